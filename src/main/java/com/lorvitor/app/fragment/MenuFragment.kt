/*
 * Builds the menu list as row wrappers: a header row that depends on login state, then a titled
 * separator and item rows for each menu with at least one visible item, then a fixed label row at
 * the end. onRetrieveBusinessObjectsCustom rebuilds the shared wrappers list from scratch each
 * time it runs. The broadcast listener watches UPDATE_USER_STATUS_ACTION and calls
 * refreshBusinessObjectsAndDisplay with setWrapperForDiff as its callback, so the header follows
 * changes in user status.
 */
package com.lorvitor.app.fragment

import android.content.Intent
import android.content.IntentFilter

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.talvovel.droid4me.LifeCycle
import com.talvovel.droid4me.app.AppPublics
import com.talvovel.droid4me.ext.app.ActivityAnnotations
import com.lorvitor.app.R
import com.lorvitor.app.UNSAPNCApplication
import com.lorvitor.app.bo.Publication
import com.lorvitor.app.wrappers.MenuWrappers
import com.lorvitor.app.ws.UNSAPNCServices
import com.lorvitor.app.ws.UNSAWebServiceCaller

@ActivityAnnotations.FragmentAnnotation(layoutIdentifier = R.layout.menu_fragment, fragmentTitleIdentifier = R.string.applicationName)
class MenuFragment : AbstractRecyclerViewFragment() {

    companion object {
        /**
         * The same value is registered in the intent filter and compared in onReceive, so senders
         * must use exactly this action string.
         */
        const val UPDATE_USER_STATUS_ACTION = "updateUserStatusAction"
    }

    override fun getBroadcastListener(): AppPublics.BroadcastListener {
        return object : AppPublics.BroadcastListener {
            override fun getIntentFilter(): IntentFilter {
                val intentFilter = IntentFilter()
                intentFilter.addAction(UPDATE_USER_STATUS_ACTION)
                return intentFilter
            }

            override fun onReceive(intent: Intent) {
                if (UPDATE_USER_STATUS_ACTION == intent.action) {
                    refreshBusinessObjectsAndDisplay(true, Runnable(this@MenuFragment::setWrapperForDiff), true)
                }
            }
        }
    }

    @Throws(LifeCycle.BusinessObjectUnavailableException::class)
    override fun onRetrieveBusinessObjectsCustom() {
        // Clearing first stops rows from piling up each time a refresh rebuilds the list.
        wrappers.clear()
        // The menu is fetched before the header is chosen; a null result skips only the menu
        // section, and the header and final rows are still added.
        val menuList = UNSAWebServiceCaller.getMenu(false)
        if (LoginFragment.isConnected(preferences)) {
            var user = UNSAPNCApplication.userLocal
            // The cached local user is preferred, and the service is called only when it is
            // missing, using the stored immatriculation or an empty string when none is stored.
            if (user == null) user = UNSAPNCServices.getUser(true, LoginFragment.getImmatriculation(preferences) ?: "", "")
            if (user != null) {
                wrappers.add(MenuWrappers.MenuLoggedItemWrapper(user.completeName))
            } else {
                // A connected state with no user found is treated as stale: the user is
                // disconnected and redirected. This only happens while a context is attached, and
                // no header row is added in this case.
                if (context != null) {
                    val context = requireContext()
                    LoginFragment.disconnectUser(preferences, context)
                    LoginFragment.goToPublicationOrConnect(context, Publication("", "", 0, 0, emptyList(), 0, "", "", "", "", emptyList()))
                }
            }
        } else {
            // An authenticated but not connected user gets menu_login_title; everyone else gets
            // the visitor title.
            val userCompleteName = getString(
                    if (LoginFragment.isAuthenticated(preferences)) R.string.menu_login_title
                    else R.string.menu_login_title_visitor)
            wrappers.add(MenuWrappers.MenuLoginItemWrapper(userCompleteName))
        }
        if (menuList != null) {
            // Only menus with at least one item visible to the current user are shown; when not
            // connected, items also require discover mode.
            for (menu in menuList) {
                // Example: a not-connected visitor in discover mode, with a menu of three items
                // where one is connectedOnly, gets a separator plus two item rows. Without
                // discover mode, that menu is skipped.
                val visibleItems = menu.list.orEmpty().filter { menuItem -> LoginFragment.isConnected(preferences) || (LoginFragment.isInDiscoverMode(preferences) && !menuItem.connectedOnly) }
                if (visibleItems.isEmpty()) continue
                // A separator is added only for a non-empty title, and it carries the menu's own
                // text and line colours.
                if (menu.title.isNotEmpty()) wrappers.add(MenuWrappers.MenuSepItemWrapper(MenuWrappers.MenuSepItemWrapper.MenuSeparatorItemContainer(menu.title, MenuWrappers.MenuSepItemWrapper.MenuItemColorSet(menu.textColor, menu.lineColor))))
                for (menuItem in visibleItems) wrappers.add(MenuWrappers.MenuItemWrapper(menuItem))
            }
        }
        // Added after every other row, so it always sits last.
        wrappers.add(MenuWrappers.MenuVersionItemWrapper("v2.9.1 (56)"))
    }

    override fun onFulfillDisplayObjects() {
        super.onFulfillDisplayObjects()
        val context = context
        if (context != null) {
            // The white background is set only while a context is attached.
            requireView().findViewById<RecyclerView?>(R.id.recyclerView).setBackgroundColor(ContextCompat.getColor(context, R.color.white))
        }
    }

    override fun destroyIfHomeIsClicked() = false

    override fun isSwipeToRefreshEnabled() = false

}
