/*
 * Divider drawing for a RecyclerView. getItemOffsets reserves the divider's height under each row,
 * and onDraw paints the divider into that space. Both skip the last item and views with no adapter
 * position, so they agree on the rows that get a divider.
 */
package com.lorvitor.app.widget

import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Draws the divider under every row but the last, inset by the given widths on both sides.
 */
class CustomDividerItemDecoration(private val divider: Drawable, private val leftInset: Int, private val rightInset: Int) : RecyclerView.ItemDecoration() {

  /**
   * With five items, positions 0 to 3 get space below them and position 4 gets none; a view being
   * removed has NO_POSITION and gets no space.
   */
  override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
    val position = parent.getChildAdapterPosition(view)
    if (position != RecyclerView.NO_POSITION && position < state.itemCount - 1) {
      outRect.bottom = divider.intrinsicHeight
    }
  }

  override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
    // The horizontal bounds are the same for every row, so they are computed once, from the list's
    // padding and the insets.
    val left = parent.paddingLeft + leftInset
    val right = parent.width - parent.paddingRight - rightInset
    for (index in 0 until parent.childCount) {
      val child = parent.getChildAt(index)
      val position = parent.getChildAdapterPosition(child)
      if (position == RecyclerView.NO_POSITION || position >= state.itemCount - 1) {
        continue
      }
      // The divider starts below the child's bottom margin, inside the space that getItemOffsets
      // reserved.
      val top = child.bottom + (child.layoutParams as RecyclerView.LayoutParams).bottomMargin
      divider.setBounds(left, top, right, top + divider.intrinsicHeight)
      divider.draw(canvas)
    }
  }
}
