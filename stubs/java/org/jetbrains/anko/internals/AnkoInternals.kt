// Stand-in for Anko (discontinued, built on the support library, not usable with AndroidX): its intent helper.
package org.jetbrains.anko.internals

import android.content.Context
import android.content.Intent
import org.jetbrains.anko.bundleOf

object AnkoInternals {

    /**
     * An intent for the class, with the pairs as extras.
     */
    @JvmStatic
    fun <T> createIntent(context: Context, clazz: Class<out T>, params: Array<out Pair<String, Any?>>): Intent {
        val intent = Intent(context, clazz)
        if (params.isNotEmpty()) {
            intent.putExtras(bundleOf(*params))
        }
        return intent
    }
}
