// Stand-in for Anko (discontinued, built on the support library, not usable with AndroidX): the
// helpers the app calls, each doing what its name says.
package org.jetbrains.anko

import android.app.ProgressDialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Parcelable
import java.io.Serializable
import org.jetbrains.anko.internals.AnkoInternals

/**
 * Builds an alert dialog: its buttons, whether it can be cancelled, then [show].
 */
interface AlertBuilder<out D : DialogInterface> {

    var isCancelable: Boolean

    fun positiveButton(buttonTextResource: Int, onClicked: (dialog: DialogInterface) -> Unit)

    fun positiveButton(buttonText: String, onClicked: (dialog: DialogInterface) -> Unit)

    fun negativeButton(buttonTextResource: Int, onClicked: (dialog: DialogInterface) -> Unit)

    fun negativeButton(buttonText: String, onClicked: (dialog: DialogInterface) -> Unit)

    fun show(): D
}

typealias AlertBuilderFactory<D> = (Context) -> AlertBuilder<D>

fun <D : DialogInterface> Context.alert(factory: AlertBuilderFactory<D>, message: String, title: String? = null, init: (AlertBuilder<D>.() -> Unit)? = null): AlertBuilder<D> {
    return factory(this).apply {
        setMessageAndTitle(this, message, title)
        init?.invoke(this)
    }
}

/**
 * The builders of the factories hold their message and title.
 */
interface MessageAndTitle {
    fun setMessageAndTitle(message: String, title: String?)
}

/**
 * A builder without MessageAndTitle silently gets no message or title here, unlike Anko, whose
 * AlertBuilder takes both through its own properties.
 */
private fun setMessageAndTitle(builder: AlertBuilder<*>, message: String, title: String?) {
    (builder as? MessageAndTitle)?.setMessageAndTitle(message, title)
}

fun Context.runOnUiThread(f: Context.() -> Unit) {
    if (Looper.myLooper() == Looper.getMainLooper()) f() else Handler(Looper.getMainLooper()).post { f() }
}

fun bundleOf(vararg params: Pair<String, Any?>): Bundle {
    val bundle = Bundle()
    // Byte, Short, Float and Char values have no case here and go in through putSerializable,
    // unlike Anko, which puts each with its own typed method.
    params.forEach { (key, value) ->
        when (value) {
            null -> bundle.putSerializable(key, null)
            is Boolean -> bundle.putBoolean(key, value)
            is Int -> bundle.putInt(key, value)
            is Long -> bundle.putLong(key, value)
            is Double -> bundle.putDouble(key, value)
            is String -> bundle.putString(key, value)
            is CharSequence -> bundle.putCharSequence(key, value)
            is Bundle -> bundle.putBundle(key, value)
            is Parcelable -> bundle.putParcelable(key, value)
            is Serializable -> bundle.putSerializable(key, value)
            else -> throw IllegalArgumentException("The value of '$key' cannot be put in a bundle")
        }
    }
    return bundle
}

inline fun <reified T : Any> Context.intentFor(vararg params: Pair<String, Any?>) = AnkoInternals.createIntent(this, T::class.java, params)

/**
 * Creates and shows a progress dialog that spins with the message.
 */
fun Context.indeterminateProgressDialog(message: String): ProgressDialog {
    val dialog = ProgressDialog(this)
    dialog.isIndeterminate = true
    dialog.setMessage(message)
    dialog.show()
    return dialog
}

fun Context.dimen(resource: Int): Int = resources.getDimensionPixelSize(resource)
