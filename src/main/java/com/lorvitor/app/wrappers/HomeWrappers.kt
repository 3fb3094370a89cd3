/*
 * Defines the row wrappers for a home screen recycler list. Each wrapper pairs a business object
 * with a view type ordinal, a layout and a span size, and gives the diff-based adapter a stable id
 * and a diff hash. Each wrapper also creates an attributes holder whose update binds the object to
 * the row view. A category row nests its own horizontal recycler and fills it with item wrappers
 * built from the category list. Item rows take an enabled or disabled look from the login state
 * and their action, and clicks route to an activity, a dialog or a deeplink before analytics are
 * sent.
 */
package com.lorvitor.app.wrappers

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.net.Uri
import android.preference.PreferenceManager
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talvovel.customtab.helper.android.ChromeCustomTabHelper
import com.talvovel.droid4me.app.Smarted
import com.talvovel.droid4me.download.BitmapDownloader
import com.talvovel.droid4me.download.DownloadSpecs
import com.talvovel.droid4me.support.v4.content.LocalBroadcastManager
import com.talvovel.recyclerview.attributes.SmartRecyclerAttributes
import com.lorvitor.app.CategoryImpotActivity
import com.lorvitor.app.DeeplinkDispatcherActivity
import com.lorvitor.app.LoginActivity
import com.lorvitor.app.MainActivity
import com.lorvitor.app.R
import com.lorvitor.app.UNSAPNCApplication
import com.lorvitor.app.UNSAPNCApplication.Companion.unsapncAnalyticsSender
import com.lorvitor.app.app.UNSAPNCAnalyticsSender
import com.lorvitor.app.bo.HomeCategory
import com.lorvitor.app.bo.OnClickAction
import com.lorvitor.app.bo.Publication
import com.lorvitor.app.diffutil.UNSAPNCDiffUtilSmartRecyclerAdapter
import com.lorvitor.app.diffutil.UNSAPNCDiffUtilSmartRecyclerViewWrapper
import com.lorvitor.app.fragment.LoginFragment
import com.lorvitor.app.fragment.UNSAPNCFragment
import java.io.Serializable
import kotlinx.android.synthetic.main.home_adhesion_item.view.*
import kotlinx.android.synthetic.main.home_category.view.*
import kotlinx.android.synthetic.main.home_category_item.view.*
import kotlinx.android.synthetic.main.home_category_title.view.*
import kotlinx.android.synthetic.main.home_publication_item.view.*
import kotlinx.android.synthetic.main.home_subscription_item.view.*
import org.jetbrains.anko.bundleOf
import org.jetbrains.anko.intentFor

/**
 * Only groups the wrapper kinds as nested classes. None of the nested classes extend it, so it is
 * never instantiated and has no subclasses here.
 */
sealed class HomeWrappers {


  /**
   * Header row for a category, created with span size 12 and the home_category_title layout.
   */
  class HomeCategoryTitleWrapper(businessObject: HomeCategoryTitleContainer)
    : UNSAPNCDiffUtilSmartRecyclerViewWrapper<HomeCategoryTitleWrapper.HomeCategoryTitleContainer>(businessObject, UNSAPNCDiffUtilSmartRecyclerViewWrapper.WrapperType.HomeCategoryTitle.ordinal, R.layout.home_category_title, 12) {

    /**
     * Both the id and the diff hash come from the title text alone. The diff therefore sees a
     * header as unchanged while its title is the same, even if its colours or action differ.
     */
    override fun getId(): Long
      = businessObject.categoryTitle.hashCode().toLong()

    override fun getDiffUtilHashCode(): Long
      = businessObject.categoryTitle.hashCode().toLong()

    override fun extractNewViewAttributes(context: Context, view: View, businessObjectClass: HomeCategoryTitleContainer): Any {
      return HomeCategoryTitleAttributes(view)
    }

    data class HomeCategoryTitleContainer(val identifier: Int, val onClickAction: OnClickAction, val categoryTitle: String, val colorSet: ColorSet) : Serializable

    class HomeCategoryTitleAttributes(view: View) : SmartRecyclerAttributes<HomeCategoryTitleContainer>(view) {

      /**
       * The colours in colorSet are resource ids, resolved through ContextCompat at bind time. The
       * see-more listener is replaced on every bind, so it always uses the object bound last. It
       * logs the category title, then opens the deeplink named after the action.
       */
      override fun update(businessObject: HomeCategoryTitleContainer, isSelected: Boolean) {
        itemView.categoryTitle.text = businessObject.categoryTitle
        itemView.categoryTitle.setTextColor(ContextCompat.getColor(itemView.context, businessObject.colorSet.titleColor))
        itemView.setBackgroundColor(ContextCompat.getColor(itemView.context, businessObject.colorSet.backgroundColor))
        itemView.seeMore.setOnClickListener {
          unsapncAnalyticsSender.onClick(context, businessObject.onClickAction, bundleOf(UNSAPNCAnalyticsSender.FirebaseExtras.Category.toString() to businessObject.categoryTitle))
          context.startActivity(DeeplinkDispatcherActivity.getDeeplink(businessObject.onClickAction.name))
        }
        // INVISIBLE rather than GONE keeps the button's space in the layout for the update action.
        itemView.seeMore.visibility = if (businessObject.onClickAction == OnClickAction.update) View.INVISIBLE else View.VISIBLE
      }

    }
  }

  /**
   * Row holding a whole category with a horizontal list of its items. The id falls back to 0 when
   * the category has no identifier, and the diff hash follows the HomeCategory's own hashCode.
   */
  class HomeCategoryWrapper(businessObject: HomeCategoryContainer)
    : UNSAPNCDiffUtilSmartRecyclerViewWrapper<HomeCategoryWrapper.HomeCategoryContainer>(businessObject, UNSAPNCDiffUtilSmartRecyclerViewWrapper.WrapperType.HomeCategory.ordinal, R.layout.home_category, 12) {

    override fun getId(): Long
      = businessObject.homeCategory.identifier?.toLong() ?: 0L

    override fun getDiffUtilHashCode(): Long
      = businessObject.homeCategory.hashCode().toLong()

    override fun extractNewViewAttributes(context: Context, view: View, businessObjectClass: HomeCategoryContainer): Any {
      return HomeCategoryAttributes(view, context)
    }

    /**
     * A plain class, not a data class, so equality is identity. Its hashCode field is copied into
     * every item container built from it.
     */
    class HomeCategoryContainer(val homeCategory: HomeCategory, val colorSet: ColorSet, val hashCode: Int) : Serializable

    /**
     * Each view holder owns its nested adapter, layout manager and wrapper list. They are built
     * once in init and reused on every rebind of a recycled row.
     */
    class HomeCategoryAttributes(view: View, context: Context) : SmartRecyclerAttributes<HomeCategoryContainer>(view) {

      private val layoutManager: RecyclerView.LayoutManager
      private val wrappers: MutableList<UNSAPNCDiffUtilSmartRecyclerViewWrapper<*>>
      private val smartRecyclerAdapter: UNSAPNCDiffUtilSmartRecyclerAdapter

      init {

        layoutManager = LinearLayoutManager(view.context, RecyclerView.HORIZONTAL, false)

        wrappers = ArrayList()
        smartRecyclerAdapter = UNSAPNCDiffUtilSmartRecyclerAdapter(context)
        // Stable ids come from HomeCategoryItemWrapper.getId, which is 0 for every item without an
        // identifier.
        smartRecyclerAdapter.setHasStableIds(true)
        // Tells the nested RecyclerView that adapter content changes do not alter its own size.
        itemView.recyclerView.setHasFixedSize(true)
        itemView.recyclerView.adapter = smartRecyclerAdapter
        itemView.recyclerView.layoutManager = layoutManager
      }

      override fun update(businessObject: HomeCategoryContainer, isSelected: Boolean) {
        itemView.setBackgroundColor(ContextCompat.getColor(itemView.context, businessObject.colorSet.backgroundColor))
        // The same list object is refilled on every bind. Clearing it first stops items of the
        // category bound earlier from remaining in a recycled row.
        wrappers.clear()

        // Picks colours per category. For my_actions each item gets ColorSet(blood, white),
        // meaning a blood title on a white background. Every other action gets a home_item_grey
        // title on white.
        businessObject.homeCategory.list.forEach { item ->

          val homeCategoryItemContainer: HomeCategoryItemWrapper.HomeCategoryItemContainer =
            if (OnClickAction.my_actions == businessObject.homeCategory.action) {
              HomeCategoryItemWrapper.HomeCategoryItemContainer(item, ColorSet(R.color.blood, R.color.white), businessObject.hashCode)
            }
            else HomeCategoryItemWrapper.HomeCategoryItemContainer(item, ColorSet(R.color.home_item_grey, R.color.white), businessObject.hashCode);

          wrappers.add(HomeCategoryItemWrapper(homeCategoryItemContainer))
        }

        // Hands the rebuilt list to the nested adapter through its diff-based setter, so only
        // changed items are rebound.
        smartRecyclerAdapter.setWrappersForDiffUtil(wrappers)
      }
    }

  }

  /**
   * One tile inside a category. The one-argument constructor uses home_category_item with the
   * superclass default span. The two-argument one uses category_screen_item with the caller's span
   * and the same view type ordinal.
   */
  class HomeCategoryItemWrapper : UNSAPNCDiffUtilSmartRecyclerViewWrapper<HomeCategoryItemWrapper.HomeCategoryItemContainer> {

    constructor(businessObject: HomeCategoryItemContainer)
      : super(businessObject, UNSAPNCDiffUtilSmartRecyclerViewWrapper.WrapperType.HomeCategoryItem.ordinal, R.layout.home_category_item)

    constructor(businessOject: HomeCategoryItemContainer, spanSize: Int)
      : super(businessOject, UNSAPNCDiffUtilSmartRecyclerViewWrapper.WrapperType.HomeCategoryItem.ordinal, R.layout.category_screen_item, spanSize)

    /**
     * The id falls back to 0 when the item has no identifier. The diff hash follows the item's own
     * hashCode.
     */
    override fun getId(): Long
      = businessObject.homeCategoryItem.identifier?.toLong() ?: 0L

    override fun getDiffUtilHashCode(): Long
      = businessObject.homeCategoryItem.hashCode().toLong()

    override fun extractNewViewAttributes(context: Context, view: View, businessObjectClass: HomeCategoryItemContainer): Any? {
      return HomeCategoryItemAttributes(view)
    }

    class HomeCategoryItemContainer(val homeCategoryItem: HomeCategory.HomeCategoryItem, val colorSet: ColorSet, val hashCode: Int) : Serializable

    class HomeCategoryItemAttributes(view: View) : SmartRecyclerAttributes<HomeCategoryItemContainer>(view) {

      /**
       * The enabled or disabled look is applied before the badge and title. The new badge shows
       * only when newIcon is exactly true; null and false both hide it.
       */
      override fun update(businessObject: HomeCategoryItemContainer, isSelected: Boolean) {
        computeEnabledState(businessObject)
        itemView.newIcon.visibility = if (businessObject.homeCategoryItem.newIcon == true) View.VISIBLE else View.INVISIBLE
        itemView.title.text = businessObject.homeCategoryItem.title

        // Login state is read from the default shared preferences when the tile is tapped, not
        // when it is bound. An item not meant for this user shows the authentication dialog and
        // returns, so no action runs and no analytics are sent.
        itemView.content.setOnClickListener {
          if (!businessObject.homeCategoryItem.shouldDisplayForUser(LoginFragment.isConnected(PreferenceManager.getDefaultSharedPreferences(context)))) {
            UNSAPNCFragment.showRequiredAuthenticationDialog(context)
            return@setOnClickListener
          }

          val action = businessObject.homeCategoryItem.action

          when (action) {
            OnClickAction.impot -> {
              context.startActivity(Intent(context, CategoryImpotActivity::class.java))
            }
            // The deeplink is launched only from the dialog's positive action; cancel does
            // nothing.
            OnClickAction.escales_application -> {
              //Display alert dialog
              val runnable = Runnable {
                context.startActivity(DeeplinkDispatcherActivity.getDeeplink(action.name))
              }
              UNSAPNCFragment.displayDialog(context, R.string.open_lignes_app_dialog_message, positiveAction = runnable, negativeButtonText = R.string.cancel)
            }
            // These five actions also need action.isEnabled for the current login state, the same
            // set that computeEnabledState greys out. When enabled, they pass the item and its
            // title as extras. Otherwise showDialog is called.
            OnClickAction.taf,
            OnClickAction.tsv,
            OnClickAction.tsv_radd_lc,
            OnClickAction.peq_composition,
            OnClickAction.calc_edit_planified_activity -> {
              if (action.isEnabled(LoginFragment.isConnected(PreferenceManager.getDefaultSharedPreferences(context)))) {
                context.startActivity(DeeplinkDispatcherActivity.getDeeplink(action.name)?.putExtra("businessObject", businessObject.homeCategoryItem)?.putExtra("title", businessObject.homeCategoryItem.title));
              }
              else {
                UNSAPNCFragment.showDialog(context)
              }
            }
            // The unknow action falls through to the analytics step below without opening
            // anything.
            OnClickAction.unknow -> {
              //do nothing
            }
            else -> {
              // Generic actions add the item slug as a path segment. For example, an action named
              // a with slug b gives the path "a/b". Other actions use only the action name.
              val path = if (action.isGeneric()) "${action.name}/${businessObject.homeCategoryItem.slug}" else action.name
              context.startActivity(DeeplinkDispatcherActivity.getDeeplink(path)?.putExtra("businessObject", businessObject.homeCategoryItem)?.putExtra("title", businessObject.homeCategoryItem.title))
            }
          }

          // Analytics go out only when the host is MainActivity. They run after every branch that
          // did not return early, including unknow and the disabled-action dialog.
          if (context is MainActivity) {
            unsapncAnalyticsSender.onClick(context, action, bundleOf(UNSAPNCAnalyticsSender.FirebaseExtras.Category.toString() to businessObject.homeCategoryItem.title))
          }
        }
      }

      /**
       * Uses the same checks as the click handler, in the same order: first the per-user display
       * rule, then isEnabled for the same five actions. The disabled look therefore matches the
       * taps that will be refused.
       */
      private fun computeEnabledState(businessObject: HomeCategoryItemContainer) {
        if (!businessObject.homeCategoryItem.shouldDisplayForUser(LoginFragment.isConnected(PreferenceManager.getDefaultSharedPreferences(context)))) {
          disableDisplay(businessObject)
          return
        }
        val action = businessObject.homeCategoryItem.action
        when (action) {
          OnClickAction.peq_composition,
          OnClickAction.taf,
          OnClickAction.tsv,
          OnClickAction.tsv_radd_lc,
          OnClickAction.calc_edit_planified_activity -> {
            if (!action.isEnabled(LoginFragment.isConnected(PreferenceManager.getDefaultSharedPreferences(context)))) {
              disableDisplay(businessObject)
            }
            else {
              defaultDisplay(businessObject)
            }
          }
          else -> {
            defaultDisplay(businessObject)
          }
        }
      }

      /**
       * The tint is cleared before configureIcon, so a recycled view that was disabled before
       * loses its white tint.
       */
      private fun defaultDisplay(businessObject: HomeCategoryItemContainer) {
        itemView.content.setBackgroundResource(R.drawable.bg_menu_enabled_item)
        itemView.icon.imageTintList = null
        itemView.title.setTextColor(ContextCompat.getColor(itemView.context, businessObject.colorSet.titleColor))
        configureIcon(businessObject)
      }

      /**
       * The white tint is set after configureIcon, so it applies to whichever icon was chosen,
       * resource or downloaded.
       */
      private fun disableDisplay(businessObject: HomeCategoryItemContainer) {
        itemView.content.setBackgroundResource(R.drawable.bg_menu_disabled_item)
        itemView.title.setTextColor(ContextCompat.getColor(itemView.context, R.color.disabled_state))
        configureIcon(businessObject)
        itemView.icon.imageTintList = ColorStateList.valueOf(Color.WHITE)
      }

      /**
       * First looks for a bundled drawable named ic_home_ plus the action name; for the impot
       * action that is ic_home_impot. getIdentifier returns 0 when no such drawable exists. In
       * that case a blank or null iconUrl hides the icon, and any other URL is downloaded with the
       * temporary placeholder.
       */
      private fun configureIcon(businessObject: HomeCategoryItemContainer) {

        val identifier = itemView.resources.getIdentifier("ic_home_${businessObject.homeCategoryItem.action.name}", "drawable", itemView.context.packageName)
        if (identifier != 0) {
          itemView.icon.setImageResource(identifier)
          itemView.icon.visibility = View.VISIBLE
        }
        else {
          if (businessObject.homeCategoryItem.iconUrl.isNullOrBlank()) {
            itemView.icon.visibility = View.INVISIBLE
          }
          else {
            // The host context must implement Smarted, because its handler is passed to the
            // downloader. Any other context makes this cast throw.
            BitmapDownloader.getInstance().get(itemView.icon, businessObject.homeCategoryItem.iconUrl, DownloadSpecs.TemporaryImageSpecs(R.drawable.temporary), (context as Smarted<*>).handler, UNSAPNCApplication.CACHE_IMAGE_INSTRUCTIONS)
            itemView.icon.visibility = View.VISIBLE
          }
        }
      }

    }

  }

  /**
   * Open, with a default view type and layout, so a subclass can reuse this binding with other
   * values. The id falls back to 0 when the title is null, and the diff hash follows
   * Publication.hashCode.
   */
  open class PublicationWrapper(businessOject: Publication, spanSize: Int, type: Int = UNSAPNCDiffUtilSmartRecyclerViewWrapper.WrapperType.Publications.ordinal, layoutResourceId: Int = R.layout.home_publication_item) : UNSAPNCDiffUtilSmartRecyclerViewWrapper<Publication>(businessOject, type, layoutResourceId, spanSize) {

    override fun getId(): Long
      = businessObject.title?.hashCode()?.toLong() ?: 0L

    override fun getDiffUtilHashCode(): Long
      = businessObject.hashCode().toLong()

    override fun extractNewViewAttributes(context: Context, view: View, businessObjectClass: Publication): Any {
      return PublicationAttributes(view)
    }

    class PublicationAttributes(view: View) : SmartRecyclerAttributes<Publication>(view) {

      override fun update(businessObject: Publication, isSelected: Boolean) {
        itemView.publicationTitle.text = businessObject.title
        // The picture is requested on every bind, with the temporary drawable shown until it
        // loads. As above, the host context must implement Smarted.
        BitmapDownloader.getInstance().get(itemView.publicationPicture, businessObject.pictureUrl, DownloadSpecs.TemporaryImageSpecs(R.drawable.temporary), (context as Smarted<*>).handler, UNSAPNCApplication.CACHE_IMAGE_INSTRUCTIONS)

        setOnClickListenerInternal(itemView.home_publication_item, businessObject)
      }

      private fun setOnClickListenerInternal(view: View?, businessObject: Publication) {
        view?.setOnClickListener {
          // The analytics action depends on the host: publications_home inside MainActivity,
          // publication elsewhere. The article title is sent as the extra.
          unsapncAnalyticsSender.onClick(it.context, if (context is MainActivity) OnClickAction.publications_home else OnClickAction.publication, bundleOf(UNSAPNCAnalyticsSender.FirebaseExtras.Article.toString() to businessObject.title))
          LoginFragment.goToPublicationOrConnect(context, businessObject);
        }
      }
    }
  }

  /**
   * Has no business object, so the id and diff hash are both 0. Its attributes class does not
   * override update, so the row only shows its static layout.
   */
  class EmptySearchWrapper : UNSAPNCDiffUtilSmartRecyclerViewWrapper<Any?>(null, UNSAPNCDiffUtilSmartRecyclerViewWrapper.WrapperType.EmptySearch.ordinal, R.layout.home_empty_search_result_item, 12) {

    override fun getId(): Long
      = 0L

    override fun getDiffUtilHashCode(): Long
      = businessObject?.hashCode()?.toLong() ?: 0L

    override fun extractNewViewAttributes(context: Context?, view: View, businessObjectClass: Any?): Any {
      return EmptySearchAttributes(view)
    }

    private class EmptySearchAttributes(view: View) : SmartRecyclerAttributes<Any?>(view)
  }

  /**
   * Open, with a default type and layout, so a subclass can reuse it. Its business object is null,
   * and the id and diff hash are the constant 0.
   */
  open class SubscriptionWrapper : UNSAPNCDiffUtilSmartRecyclerViewWrapper<Any?> {

    constructor(type: Int = UNSAPNCDiffUtilSmartRecyclerViewWrapper.WrapperType.Subscription.ordinal, layoutResourceId: Int = R.layout.home_subscription_item) : super(null, type, layoutResourceId, 12)

    override fun getId(): Long
      = 0L

    override fun getDiffUtilHashCode(): Long
      = 0L

    override fun extractNewViewAttributes(context: Context, view: View, businessObjectClass: Any?): Any {
      return SubscriptionAttributes(view)
    }

    class SubscriptionAttributes(view: View) : SmartRecyclerAttributes<Any?>(view) {

      override fun update(businessObject: Any?, isSelected: Boolean) {

        itemView.subscribe_button.setOnClickListener {
          // Opens the membership form in a custom tab coloured with colorPrimary. The lambda is
          // the custom fallback, which opens the same URL through an ACTION_VIEW intent.
          ChromeCustomTabHelper.getInstance().openUrl(context as Activity, ChromeCustomTabHelper.FallbackType.Custom, ChromeCustomTabHelper.CustomTabBuilder(ArrayList(),
                                                                                                                                                            null,
                                                                                                                                                            null,
                                                                                                                                                            "https://www.crew-union.example/formulaire-adhesion",
                                                                                                                                                            ContextCompat.getColor(context, R.color.colorPrimary),
                                                                                                                                                            false),
                                                      { url ->
                                                        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                                                      })
        }

        itemView.subscription_connect.setOnClickListener {
          // Opens LoginActivity with isFromMenuExtra set to true, then logs menu_login.
          itemView.context.startActivity(context.intentFor<LoginActivity>("isFromMenuExtra" to true))
          unsapncAnalyticsSender.onClick(context, OnClickAction.menu_login)
        }

        itemView.subscription_close.setOnClickListener {
          // The listener removes itself before broadcasting, so further taps before the row goes
          // away send nothing more. Removing the block is left to a local receiver of
          // removeSubscriptionBlockAction.
          itemView.subscription_close.setOnClickListener(null)
          LocalBroadcastManager.getInstance(context).sendBroadcast(Intent("removeSubscriptionBlockAction"))
        }

      }

    }
  }

  /**
   * Membership row with no business object, so the id and diff hash are 0, and span size 12.
   */
  class AdhesionWrapper : UNSAPNCDiffUtilSmartRecyclerViewWrapper<Any?> {

    constructor() : super(null, UNSAPNCDiffUtilSmartRecyclerViewWrapper.WrapperType.Adhesion.ordinal, R.layout.home_adhesion_item, 12)

    override fun getId(): Long
      = businessObject?.hashCode()?.toLong() ?: 0L

    override fun getDiffUtilHashCode(): Long
      = businessObject?.hashCode()?.toLong() ?: 0L

    override fun extractNewViewAttributes(context: Context?, view: View, businessObjectClass: Any?): Any {
      return AdhesionAttributes(view)
    }

    private class AdhesionAttributes(view: View) : SmartRecyclerAttributes<Any?>(view) {

      /**
       * Binds inside onBusinessObjectUpdated instead of update, calling the superclass first. Its
       * buttons match the subscription row, but there is no close button.
       */
      override fun onBusinessObjectUpdated(businessObject: Any?, isSelected: Boolean) {
        super.onBusinessObjectUpdated(businessObject, isSelected)

        itemView.adhesion.setOnClickListener {
          ChromeCustomTabHelper.getInstance().openUrl(context as Activity, ChromeCustomTabHelper.FallbackType.Custom, ChromeCustomTabHelper.CustomTabBuilder(ArrayList(),
                                                                                                                                                            null,
                                                                                                                                                            null,
                                                                                                                                                            "https://www.crew-union.example/formulaire-adhesion",
                                                                                                                                                            ContextCompat.getColor(context, R.color.colorPrimary),
                                                                                                                                                            false),
                                                      { url ->
                                                        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                                                      })
        }

        itemView.connect.setOnClickListener {
          context.startActivity(context.intentFor<LoginActivity>("isFromMenuExtra" to true))
          unsapncAnalyticsSender.onClick(context, OnClickAction.menu_login)
        }

      }

    }
  }

  /**
   * Both values are color resource ids, not ARGB ints; they are resolved with
   * ContextCompat.getColor when a row binds.
   */
  class ColorSet(val titleColor: Int, val backgroundColor: Int)
}
