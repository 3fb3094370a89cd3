/*
 * Sets gaps around publication cells in a grid RecyclerView, covering both the sides and the outer
 * rows. For each child it finds the adapter position, derives how many columns items of that size
 * form, and only for publication rows assigns offsets. The column index comes from the
 * publication's internalPosition, while the first-row and last-row checks use adapter positions
 * and the state's item count. Smartphones get equal side padding only, and larger screens get
 * per-column spacing for three or two columns.
 */
package com.lorvitor.app.widget

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talvovel.droid4me.log.Logger
import com.talvovel.droid4me.log.LoggerFactory
import com.talvovel.recyclerview.adapter.SmartRecyclerAdapter
import com.lorvitor.app.R
import com.lorvitor.app.UNSAPNCApplication
import com.lorvitor.app.bo.Publication
import com.lorvitor.app.diffutil.UNSAPNCDiffUtilSmartRecyclerAdapter
import com.lorvitor.app.diffutil.UNSAPNCDiffUtilSmartRecyclerViewWrapper
import org.jetbrains.anko.dimen

/**
 * The [PublicationsSpaceDecoration] is useful to space elements among themselves within the context of a RecyclerView, dedicated to the representation of [Publication]s.
 * This can be obtained by calling [RecyclerView.addItemDecoration].
 */
class PublicationsSpaceDecoration : RecyclerView.ItemDecoration() {

   companion object {

      /**
       * The [Logger].
       */
      val log: Logger = LoggerFactory.getInstance(PublicationsSpaceDecoration::class.java)

   }

   /**
    * @param outRect Rect to receive the output.From [ItemDecoration.getItemOffsets]. If this method is not overridden, it sets the bounds outRect to 0.
    * @param view The child view to decorate.
    * @param parent RecyclerView this ItemDecoration is decorating.
    * @param state The current state of RecyclerView.
    */
   override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
      super.getItemOffsets(outRect, view, parent, state)

      // This cast throws unless the adapter is a UNSAPNCDiffUtilSmartRecyclerAdapter, and the
      // layout manager must likewise be a GridLayoutManager.
      val adapter: SmartRecyclerAdapter = parent.adapter as UNSAPNCDiffUtilSmartRecyclerAdapter

      val position = parent.getChildAdapterPosition(view)

      // Views without an adapter position (-1) keep the offsets from super.
      if (position > -1) {

         val viewType = adapter.getItemViewType(position)
         val gridLayoutManager = parent.layoutManager as GridLayoutManager
         // Dividing total spans by this item's span size gives columns per row, such as 3 when a
         // size-1 item sits in a 3-span grid.
         val spanCount = gridLayoutManager.spanCount / gridLayoutManager.spanSizeLookup.getSpanSize(position)

         if (viewType == UNSAPNCDiffUtilSmartRecyclerViewWrapper.WrapperType.Publications.ordinal) {

            // The Publication is fetched through its wrapper by item id so its internalPosition
            // can choose the column.
            val publication = (parent.adapter as UNSAPNCDiffUtilSmartRecyclerAdapter).getItemWrapper(adapter.getItemId(position)).businessObject as Publication

            // Only the sides are set here, and top and bottom remain as super left them.
            if (UNSAPNCApplication.applicationConstants.isSmartphone) {
               outRect.left = view.context.dimen(R.dimen.horizontal_list_padding)
               outRect.right = view.context.dimen(R.dimen.horizontal_list_padding)
            } else {
               // Other span counts leave the rect unchanged.
               when (spanCount) {
                  3 -> {
                     // Example: internalPosition 5 gives 5 % 3 = 2, the right column, with no left
                     // gap and the full padding on the right.
                     when (publication.internalPosition % spanCount) {
                        0 -> {
                           outRect.left = view.context.dimen(R.dimen.horizontal_list_padding)
                           outRect.right = 0
                        }
                        1 -> {
                           outRect.left = view.context.dimen(R.dimen.horizontal_list_padding2)
                           outRect.right = view.context.dimen(R.dimen.horizontal_list_padding2)
                        }
                        2 -> {
                           outRect.left = 0
                           outRect.right = view.context.dimen(R.dimen.horizontal_list_padding)
                        }
                     }
                     // Adapter positions 0 to 2 make the first row of three and get the wider edge
                     // padding on top, while other rows use dimen7dip.
                     outRect.top = if (position == 0 || position == 1 || position == 2) {
                        view.context.dimen(R.dimen.horizontal_list_padding)
                     } else {
                        view.context.dimen(R.dimen.dimen7dip)
                     }
                     // The last three positions get the edge padding below, for example positions
                     // 7, 8 and 9 when itemCount is 10.
                     outRect.bottom = if (position == state.itemCount - 1 || position == state.itemCount - 2 || position == state.itemCount - 3) {
                        view.context.dimen(R.dimen.horizontal_list_padding)
                     } else {
                        view.context.dimen(R.dimen.dimen7dip)
                     }
                  }
                  2 -> {
                     // Two columns split the inner gap as dimen5dip on each facing side, so
                     // adjacent cells sit a combined 10 dip-sized gap apart.
                     when (publication.internalPosition % spanCount) {
                        0 -> {
                           outRect.left = view.context.dimen(R.dimen.horizontal_list_padding)
                           outRect.right = view.context.dimen(R.dimen.dimen5dip)
                        }
                        1 -> {
                           outRect.left = view.context.dimen(R.dimen.dimen5dip)
                           outRect.right = view.context.dimen(R.dimen.horizontal_list_padding)
                        }
                     }
                     // Positions 0 and 1 make the first two-column row and get a larger top gap.
                     outRect.top = if (position == 0 || position == 1) {
                        view.context.dimen(R.dimen.dimen7dip)
                     } else {
                        view.context.dimen(R.dimen.dimen5dip)
                     }
                     // Unlike the three-column case, the last row gets no special bottom padding.
                     outRect.bottom = view.context.dimen(R.dimen.dimen5dip)
                  }
               }
            }
         }
      }
   }

}
