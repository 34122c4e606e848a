package ch.elvinix.florapp.ui.common.dialog

import android.content.Context
import android.content.DialogInterface
import android.text.method.LinkMovementMethod
import android.view.View
import android.view.WindowManager
import android.widget.ListAdapter
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import ch.elvinix.florapp.R

/**
 * The app's alert dialogs: an AlertDialog.Builder with one-argument button callbacks, a positive
 * button that can keep the dialog open, links in the message and the keyboard shown at once.
 */
class AlertDialogBuilder(context: Context) {
    @JvmField
    val builder = AlertDialog.Builder(context)

    /** When set, the positive button runs this instead of closing the dialog. */
    @JvmField
    var positiveNoDismissButton: (() -> Unit)? = null

    @JvmField
    var withKeyboard = false

    /** Makes links in the message clickable. */
    @JvmField
    var handleLinks = false

    fun setTitle(titleId: Int) = apply { builder.setTitle(titleId) }

    fun setTitle(title: CharSequence?) = apply { builder.setTitle(title) }

    fun setMessage(messageId: Int) = apply { builder.setMessage(messageId) }

    fun setMessage(message: CharSequence?) = apply { builder.setMessage(message) }

    fun setView(view: View) = apply { builder.setView(view) }

    fun setPositiveButton(textId: Int, callback: ((DialogInterface) -> Unit)?) =
        apply { builder.setPositiveButton(textId, callback?.let { cb -> DialogInterface.OnClickListener { d, _ -> cb(d) } }) }

    fun setNegativeButton(textId: Int, callback: ((DialogInterface) -> Unit)?) =
        apply { builder.setNegativeButton(textId, callback?.let { cb -> DialogInterface.OnClickListener { d, _ -> cb(d) } }) }

    /** A cancel button that only closes the dialog. */
    fun setNeutralButton() = apply { builder.setNeutralButton(R.string.cancel, null) }

    fun setOnCancelListener(callback: ((DialogInterface) -> Unit)?) =
        apply { builder.setOnCancelListener(callback?.let { cb -> DialogInterface.OnCancelListener { cb(it) } }) }

    fun setAdapter(adapter: ListAdapter, callback: (DialogInterface, Int) -> Unit) =
        apply { builder.setAdapter(adapter) { d, which -> callback(d, which) } }

    fun create(): AlertDialog {
        val dialog = builder.create()
        dialog.setOnShowListener {
            positiveNoDismissButton?.let { cb ->
                dialog.getButton(DialogInterface.BUTTON_POSITIVE)?.setOnClickListener { cb() }
            }
            if (handleLinks) {
                dialog.findViewById<TextView>(android.R.id.message)?.movementMethod = LinkMovementMethod.getInstance()
            }
        }
        if (withKeyboard) {
            dialog.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
        }
        return dialog
    }

    fun show(): AlertDialog = create().also { it.show() }
}
