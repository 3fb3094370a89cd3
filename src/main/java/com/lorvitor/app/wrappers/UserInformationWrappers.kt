/*
 * Provides the recycler-row wrappers for the user information screen: a title/value row, a
 * separator row and a row whose button opens the account edit page. Each wrapper passes its
 * business object, a WrapperType ordinal and a layout to the diff-util base class, then builds its
 * own attributes holder in extractNewViewAttributes. Each holder fills its inflated view in
 * update. The nested classes extend that base class, not the sealed class around them.
 */
package com.lorvitor.app.wrappers

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.Button
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.talvovel.customtab.helper.android.ChromeCustomTabHelper
import com.talvovel.droid4me.support.v4.content.LocalBroadcastManager
import com.talvovel.recyclerview.attributes.SmartRecyclerAttributes
import com.lorvitor.app.R
import com.lorvitor.app.diffutil.UNSAPNCDiffUtilSmartRecyclerViewWrapper
import com.lorvitor.app.fragment.UserInformationFragment

import java.io.Serializable

sealed class UserInformationWrappers {

    class UserInformationWrapper : UNSAPNCDiffUtilSmartRecyclerViewWrapper<UserInformationWrapper.UserItemContainer> {

        /**
         * isFirst picks the view type and the layout together: true gives UserInformationFirst's
         * ordinal with user_information_first_item, false gives UserInformation's ordinal with
         * user_information_item, so the two never mismatch.
         */
        constructor(businessOject: UserItemContainer, isFirst: Boolean) : super(
            businessOject,
            (if (isFirst) WrapperType.UserInformationFirst else WrapperType.UserInformation).ordinal,
            if (isFirst) R.layout.user_information_first_item else R.layout.user_information_item
        )

        /**
         * Every row except the first uses this constructor; the first row must call the
         * two-argument constructor with true.
         */
        constructor(businessOject: UserItemContainer) : this(businessOject, false)


        /**
         * Creates a new holder for each inflated view; the business object is not read here and is
         * bound only later through update.
         */
        override fun extractNewViewAttributes(
            context: Context,
            view: View,
            businessObjectClass: UserItemContainer
        ): Any {
            return UserInformationAttributes(view)
        }

        override fun getId(): Long {
            return this.getId(businessObject)
        }

        /**
         * Every instance returns the same constant, so this value cannot tell two rows apart; only
         * getId depends on the content.
         */
        override fun getDiffUtilHashCode(): Long {
            return 0
        }

        /**
         * Holds the title/value pair bound into one row; the value is shown unchanged.
         */
        class UserItemContainer(val title: String, val value: String) : Serializable

        class UserInformationAttributes(view: View) :
            SmartRecyclerAttributes<UserItemContainer>(view) {

            /**
             * Looks each view up by id on every bind; for example a title of "Email %1$s" is
             * displayed as "Email ".
             */
            override fun update(businessObject: UserItemContainer, isSelected: Boolean) {
                // The title may contain a format placeholder, which is stripped before display
                itemView.findViewById<TextView>(R.id.title).text =
                    businessObject.title.replace("%1\$s", "")
                itemView.findViewById<TextView>(R.id.value).text =
                    businessObject.value
            }

        }
    }

    /**
     * All separators hold the same empty string as their business object, so getId is computed
     * from identical input for each of them.
     */
    class UserSeparatorWrapper : UNSAPNCDiffUtilSmartRecyclerViewWrapper<Any>(
        "",
        WrapperType.UserInformationSeparator.ordinal,
        R.layout.user_information_sperator_item
    ) {

        override fun getId(): Long {
            return this.getId(businessObject)
        }

        override fun getDiffUtilHashCode(): Long {
            return 0
        }

        override fun extractNewViewAttributes(
            context: Context,
            view: View,
            businessObjectClass: Any?
        ): Any {
            return UserSeparatorAttributes(view)
        }

        class UserSeparatorAttributes(view: View) :
            SmartRecyclerAttributes<Any>(view) {

            /**
             * Nothing is bound, so every separator row looks the same.
             */
            override fun update(businessObject: Any?, isSelected: Boolean) {

            }

        }
    }

    /**
     * The web token is the business object, so it feeds getId and is the value the click handler
     * puts into the page address.
     */
    class UserUpdateWrapper(webToken: String) : UNSAPNCDiffUtilSmartRecyclerViewWrapper<String>(
        webToken,
        WrapperType.UserInformationUpdate.ordinal,
        R.layout.user_information_update_item
    ) {

        override fun getId(): Long {
            return this.getId(businessObject)
        }

        override fun getDiffUtilHashCode(): Long {
            return 0
        }

        override fun extractNewViewAttributes(
            context: Context,
            view: View,
            businessObjectClass: String
        ): Any {
            return UserUpdateAttributes(view)
        }

        class UserUpdateAttributes(view: View) :
            SmartRecyclerAttributes<String>(view) {

            override fun update(businessObject: String, isSelected: Boolean) {
                // The listener is registered again on each bind, which replaces the earlier one,
                // so a click always uses the token of the wrapper bound most recently.
                itemView.findViewById<Button>(R.id.disconnectButton).setOnClickListener {
                    val token: String = businessObject

                    // Opens the account edit page in a custom tab, falling back to a plain VIEW intent
                    val chromeHelper = ChromeCustomTabHelper.getInstance()
                    // The cast requires the item view's context to be an Activity; the trailing
                    // lambda is the custom fallback, which receives the URL and starts a plain
                    // VIEW intent.
                    chromeHelper.openUrl(
                        context as Activity,
                        ChromeCustomTabHelper.FallbackType.Custom,
                        ChromeCustomTabHelper.CustomTabBuilder(
                            arrayListOf(),
                            null,
                            null,
                            "https://www.aircrew-union.example/mon-compte/page___mes-informations-edit/token___$token",
                            ContextCompat.getColor(context, R.color.colorPrimary),
                            false
                        )
                    ) { url ->
                        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                    }

                    // Sent after openUrl returns, whichever path opened the page, so receivers of
                    // UPDATE_CLICK_ACTION hear about every click.
                    LocalBroadcastManager.getInstance(context).sendBroadcast(Intent(UserInformationFragment.UPDATE_CLICK_ACTION))
                }
            }
        }

    }

}
