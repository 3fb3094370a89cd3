// Stand-in for Anko (discontinued, built on the support library, not usable with AndroidX): alerts with AndroidX's AppCompat dialog.
package org.jetbrains.anko.appcompat.v7

import android.content.Context
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import org.jetbrains.anko.AlertBuilder
import org.jetbrains.anko.AlertBuilderFactory
import org.jetbrains.anko.MessageAndTitle

val Appcompat: AlertBuilderFactory<AlertDialog> = { context -> AppcompatAlertBuilder(context) }

private class AppcompatAlertBuilder(private val context: Context) : AlertBuilder<AlertDialog>, MessageAndTitle {

    private val builder = AlertDialog.Builder(context)

    override var isCancelable: Boolean = true
        set(value) {
            field = value
            builder.setCancelable(value)
        }

    override fun setMessageAndTitle(message: String, title: String?) {
        builder.setMessage(message)
        title?.let { builder.setTitle(it) }
    }

    override fun positiveButton(buttonTextResource: Int, onClicked: (dialog: DialogInterface) -> Unit) = positiveButton(context.getString(buttonTextResource), onClicked)

    override fun positiveButton(buttonText: String, onClicked: (dialog: DialogInterface) -> Unit) {
        builder.setPositiveButton(buttonText) { dialog, _ -> onClicked(dialog) }
    }

    override fun negativeButton(buttonTextResource: Int, onClicked: (dialog: DialogInterface) -> Unit) = negativeButton(context.getString(buttonTextResource), onClicked)

    override fun negativeButton(buttonText: String, onClicked: (dialog: DialogInterface) -> Unit) {
        builder.setNegativeButton(buttonText) { dialog, _ -> onClicked(dialog) }
    }

    override fun show(): AlertDialog = builder.show()
}
