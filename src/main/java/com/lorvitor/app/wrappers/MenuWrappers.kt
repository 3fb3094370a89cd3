/*
 * Binds side-menu entries to recycler rows, with one wrapper per row kind: action items, coloured
 * section separators, a login row, a logged-in user row and a version row. Each wrapper hands its
 * business object, a WrapperType ordinal and a layout to the shared base class, and its
 * extractNewViewAttributes returns a private holder whose update fills that layout. Click
 * listeners are set inside update, so every rebind of a recycled row replaces them with ones tied
 * to the current business object. Action items turn a click into a deeplink intent from
 * DeeplinkDispatcherActivity, then report an analytics action.
 */
package com.lorvitor.app.wrappers

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.preference.PreferenceManager
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.talvovel.droid4me.app.Smarted
import com.talvovel.droid4me.download.BitmapDownloader
import com.talvovel.droid4me.download.DownloadSpecs
import com.talvovel.recyclerview.attributes.SmartRecyclerAttributes
import com.lorvitor.app.DeeplinkDispatcherActivity
import com.lorvitor.app.LoginActivity
import com.lorvitor.app.R
import com.lorvitor.app.UNSAPNCApplication
import com.lorvitor.app.bo.Menu
import com.lorvitor.app.bo.OnClickAction
import com.lorvitor.app.diffutil.UNSAPNCDiffUtilSmartRecyclerViewWrapper
import com.lorvitor.app.fragment.LoginFragment
import com.lorvitor.app.fragment.UNSAPNCFragment

import java.io.Serializable

import org.jetbrains.anko.intentFor

/**
 * The sealed parent has no members of its own and only groups the five nested wrappers.
 */
sealed class MenuWrappers {
    /**
     * Wraps a Menu.MenuItem for the menu_item layout under the WrapperType.MenuItem view type.
     */
    class MenuItemWrapper(businessObject: Menu.MenuItem) : UNSAPNCDiffUtilSmartRecyclerViewWrapper<Menu.MenuItem>(businessObject, UNSAPNCDiffUtilSmartRecyclerViewWrapper.WrapperType.MenuItem.ordinal, R.layout.menu_item) {

        override fun getId(): Long
            = getId(businessObject)

        override fun getDiffUtilHashCode(): Long
            = 0L

        override fun extractNewViewAttributes(context: Context, view: View, businessObjectClass: Menu.MenuItem): SmartRecyclerAttributes<*> {
            return MenuItemAttribubtes(view)
        }

        private class MenuItemAttribubtes(view: View) : SmartRecyclerAttributes<Menu.MenuItem>(view) {

            /**
             * Sets the text title first, then lets icon and titleImage decide which views show,
             * and finally rebinds the click listener.
             */
            override fun update(businessObject: Menu.MenuItem, isSelected: Boolean) {
                itemView.findViewById<TextView>(R.id.menuTitle).text = businessObject.title
                // A null or empty icon hides the icon with INVISIBLE rather than GONE, so the icon
                // keeps its layout space.
                if (!TextUtils.isEmpty(businessObject.icon)) {
                    itemView.findViewById<ImageView>(R.id.menuIcon).visibility = View.VISIBLE
                    // Loads the icon at 25 by 25 with temporary_menu as placeholder, and the row's
                    // context must implement Smarted or the cast throws ClassCastException.
                    BitmapDownloader.getInstance().get<Any>(itemView.findViewById(R.id.menuIcon), businessObject.icon, DownloadSpecs.SizedImageSpecs(R.drawable.temporary_menu, 25, 25), (context as Smarted<*>).handler, UNSAPNCApplication.CACHE_IMAGE_INSTRUCTIONS)
                } else {
                    itemView.findViewById<ImageView>(R.id.menuIcon).visibility = View.INVISIBLE
                }
                // A title image replaces the text title. Both branches set both visibilities
                // because a recycled row may still hold the other state.
                if (!TextUtils.isEmpty(businessObject.titleImage)) {
                    itemView.findViewById<ImageView>(R.id.titleImage).visibility = View.VISIBLE
                    itemView.findViewById<TextView>(R.id.menuTitle).visibility = View.GONE
                    // Same download path as the icon, but without a fixed size, and it also needs
                    // a Smarted context.
                    BitmapDownloader.getInstance().get<Any>(itemView.findViewById(R.id.titleImage), businessObject.titleImage, DownloadSpecs.TemporaryImageSpecs(R.drawable.temporary_menu), (context as Smarted<*>).handler, UNSAPNCApplication.CACHE_IMAGE_INSTRUCTIONS)
                } else {
                    itemView.findViewById<ImageView>(R.id.titleImage).visibility = View.GONE
                    itemView.findViewById<TextView>(R.id.menuTitle).visibility = View.VISIBLE
                }
                // The listener reads businessObject when clicked, so it always uses the item bound
                // by the most recent update.
                itemView.setOnClickListener {
                    // Items without an action do nothing and are not tracked
                    val action = businessObject.action ?: return@setOnClickListener
                    when (action) {
                        // Social actions need a socialNetworkId and ask for confirmation first.
                        // Only OK launches the deeplink named after the action, and cancel passes
                        // a null callback.
                        OnClickAction.twitter, OnClickAction.facebook -> {
                            businessObject.data?.socialNetworkId?.let {
                                UNSAPNCFragment.displayDialog(context, R.string.open_lignes_app_dialog_message, 0, android.R.string.ok, {
                                    context.startActivity(DeeplinkDispatcherActivity.getDeeplink(action.name)?.putExtra("socialNetworkId", it))
                                }, R.string.cancel, null)
                            }
                        }
                        // ACTION_DIAL opens the dialer with the number filled in without placing a
                        // call, so the number 5551234 becomes tel:5551234.
                        OnClickAction.phone -> {
                            businessObject.data?.number?.let {
                                context.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$it")))
                            }
                        }
                        OnClickAction.link -> {
                            businessObject.data?.url?.let {
                                context.startActivity(DeeplinkDispatcherActivity.getDeeplink(OnClickAction.link.name)?.putExtra("linkUrl", it))
                            }
                        }
                        // Mail items open the contact deeplink with the recipient and the item's
                        // subject as extras. The subject may be null even when a recipient exists.
                        OnClickAction.mail -> {
                            businessObject.data?.recipient?.let {
                                context.startActivity(DeeplinkDispatcherActivity.getDeeplink(OnClickAction.contact.name)?.putExtra("recipientExtra", it)?.putExtra("subjectExtra", businessObject.data?.subject))
                            }
                        }
                        // Opens a single document by its identifier. Without a documentId the
                        // click launches nothing.
                        OnClickAction.document -> {
                            businessObject.data?.documentId?.let {
                                context.startActivity(DeeplinkDispatcherActivity.getDeeplink(OnClickAction.document.name)?.putExtra("openDocumentActionDocIdentifier", it))
                            }
                        }
                        // Passes the category ids together with the item title, which the target
                        // screen receives under the title extra.
                        OnClickAction.documents -> {
                            businessObject.data?.categoryIds?.let {
                                context.startActivity(DeeplinkDispatcherActivity.getDeeplink(OnClickAction.documents.name)?.putExtra("categoryIds", it)?.putExtra("title", businessObject.title))
                            }
                        }

                        else -> {
                            // Any other action needs no data and opens the deeplink named after
                            // the action, with the item title as an extra.
                            context.startActivity(DeeplinkDispatcherActivity.getDeeplink(action.name)?.putExtra("title", businessObject.title))
                        }
                    }
                    // Three actions are reported under menu-specific names, for example my_daily
                    // is sent as menu_dailylife. The analytics call runs even when a branch above
                    // launched nothing because its data was missing.
                    val analyticsAction = when (action) {
                        OnClickAction.my_daily -> OnClickAction.menu_dailylife
                        OnClickAction.publications -> OnClickAction.menu_posts
                        OnClickAction.my_actions -> OnClickAction.menu_actions
                        else -> action
                    }
                    UNSAPNCApplication.unsapncAnalyticsSender.onClick(context, analyticsAction)
                }
            }
        }
    }

    /**
     * Wraps a separator title and its colours for the menu_separator_item layout under the
     * MenuItemSeparator view type.
     */
    class MenuSepItemWrapper(businessObject: MenuSeparatorItemContainer) : UNSAPNCDiffUtilSmartRecyclerViewWrapper<MenuSepItemWrapper.MenuSeparatorItemContainer>(businessObject, UNSAPNCDiffUtilSmartRecyclerViewWrapper.WrapperType.MenuItemSeparator.ordinal, R.layout.menu_separator_item) {

        override fun getId(): Long
            = getId(businessObject)

        override fun getDiffUtilHashCode(): Long
            = 0L

        override fun extractNewViewAttributes(context: Context, view: View, businessObjectClass: MenuSeparatorItemContainer?): SmartRecyclerAttributes<*> {
            return MenuSepItemAttribubtes(view)
        }

        private class MenuSepItemAttribubtes(view: View) : SmartRecyclerAttributes<MenuSeparatorItemContainer>(view) {

            /**
             * Title and line colours are resolved independently, so one may use the default while
             * the other uses a custom value.
             */
            override fun update(businessObject: MenuSeparatorItemContainer, isSelected: Boolean) {
                itemView.findViewById<TextView>(R.id.separatorTitle).text = businessObject.title
                // An empty colour string falls back to the water_blue resource. Otherwise
                // Color.parseColor is used, which accepts values such as #FF0000 or #80FF0000 and
                // throws IllegalArgumentException on text it cannot parse.
                if (businessObject.menuItemColorSet.titleColor.isEmpty()) {
                    itemView.findViewById<TextView>(R.id.separatorTitle).setTextColor(ContextCompat.getColor(context, R.color.water_blue))
                } else {
                    itemView.findViewById<TextView>(R.id.separatorTitle).setTextColor(Color.parseColor(businessObject.menuItemColorSet.titleColor))
                }
                // Same fallback rule as the title, applied to the separator line background.
                if (businessObject.menuItemColorSet.lineColor.isEmpty()) {
                    itemView.findViewById<View>(R.id.separatorLine).setBackgroundColor(ContextCompat.getColor(context, R.color.water_blue))
                } else {
                    itemView.findViewById<View>(R.id.separatorLine).setBackgroundColor(Color.parseColor(businessObject.menuItemColorSet.lineColor))
                }
            }
        }

        /**
         * Colour strings for a separator, where an empty string selects the default colour.
         */
        class MenuItemColorSet(val titleColor: String, val lineColor: String) : Serializable

        /**
         * Serializable holder pairing a separator title with its colour set, used as this
         * wrapper's business object.
         */
        class MenuSeparatorItemContainer(val title: String, val menuItemColorSet: MenuSepItemWrapper.MenuItemColorSet) : Serializable
    }

    /**
     * This wrapper displays the menu item to connect a user to the application, with a *Disconnection* action shown only when the user is authenticated
     *
     */
    class MenuLoginItemWrapper(businessObject: String) : UNSAPNCDiffUtilSmartRecyclerViewWrapper<String>(businessObject, UNSAPNCDiffUtilSmartRecyclerViewWrapper.WrapperType.MenuLoggin.ordinal, R.layout.menu_loggin_item) {

        override fun getId(): Long
            = getId(businessObject)

        override fun getDiffUtilHashCode(): Long
            = 0L

        /**
         * The connection text is the only data this row carries, and login state is read from
         * shared preferences at bind time.
         */
        override fun extractNewViewAttributes(context: Context, view: View, businessObjectClass: String): SmartRecyclerAttributes<*> {
            return MenuLoginItemAttribubtes(view)
        }

        private class MenuLoginItemAttribubtes(view: View) : SmartRecyclerAttributes<String>(view) {

            override fun update(businessObject: String, isSelected: Boolean) {
                itemView.findViewById<TextView>(R.id.connectionText).text = businessObject
                // Opens LoginActivity with isFromMenuExtra set to true, then reports menu_login to
                // analytics.
                itemView.findViewById<Button>(R.id.connectButton).setOnClickListener {
                    context.startActivity(context.intentFor<LoginActivity>("isFromMenuExtra" to true))
                    UNSAPNCApplication.unsapncAnalyticsSender.onClick(context, OnClickAction.menu_login)
                }

                // The disconnect entry shows only when the default shared preferences say the user
                // is authenticated. This is checked on every bind, so it follows login changes
                // once the row is rebound.
                if (!LoginFragment.isAuthenticated(PreferenceManager.getDefaultSharedPreferences(context))) {
                    itemView.findViewById<TextView>(R.id.changeSection).visibility = View.GONE
                } else {
                    itemView.findViewById<TextView>(R.id.changeSection).visibility = View.VISIBLE
                }

                // The listener is attached whatever the visibility, but a GONE view cannot receive
                // clicks.
                itemView.findViewById<TextView>(R.id.changeSection).setOnClickListener {
                    LoginFragment.disconnectUser(PreferenceManager.getDefaultSharedPreferences(context), context)
                }
            }
        }
    }

    /**
     * This wrapper displays the connected user name and opens the profile when clicked
     */
    class MenuLoggedItemWrapper(businessObject: String) : UNSAPNCDiffUtilSmartRecyclerViewWrapper<String>(businessObject, UNSAPNCDiffUtilSmartRecyclerViewWrapper.WrapperType.MenuLogged.ordinal, R.layout.menu_logged_item) {

        override fun getId(): Long
            = getId(businessObject)

        override fun getDiffUtilHashCode(): Long
            = 0L

        override fun extractNewViewAttributes(context: Context, view: View, businessObjectClass: String): SmartRecyclerAttributes<*> {
            return MenuLoggedItemAttribubtes(view)
        }

        private class MenuLoggedItemAttribubtes(view: View) : SmartRecyclerAttributes<String>(view) {

            override fun update(businessObject: String, isSelected: Boolean) {
                itemView.findViewById<TextView>(R.id.userName).text = businessObject
                // A click anywhere on the row opens the deeplink named by the profile action
                // without extras.
                itemView.setOnClickListener {
                    context.startActivity(DeeplinkDispatcherActivity.getDeeplink(OnClickAction.profile.toString()))
                }
            }
        }
    }

    /**
     * This wrapper displays the application version in the menu
     */
    class MenuVersionItemWrapper(businessObject: String) : UNSAPNCDiffUtilSmartRecyclerViewWrapper<String>(businessObject, UNSAPNCDiffUtilSmartRecyclerViewWrapper.WrapperType.MenuItemVersion.ordinal, R.layout.menu_version_item) {

        override fun getId(): Long
            = getId(businessObject)

        override fun getDiffUtilHashCode(): Long
            = 0L

        override fun extractNewViewAttributes(context: Context, view: View, businessObjectClass: String?): SmartRecyclerAttributes<*> {
            return MenuVersionItemAttributes(view)
        }

        private class MenuVersionItemAttributes(view: View) : SmartRecyclerAttributes<String>(view) {

            /**
             * Only displays the string and sets no click handling.
             */
            override fun update(businessObject: String, isSelected: Boolean) {
                itemView.findViewById<TextView>(R.id.versionTitle).text = businessObject
            }
        }
    }
}
