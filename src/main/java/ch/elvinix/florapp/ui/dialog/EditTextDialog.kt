/*
 * Shows an inflated text field for a title resource and a start value, single- or multi-line. Save
 * trims the input with trimToNull and checks its length, showing the hidden error if the length is
 * out of range or else returning the text and dismissing. The length range comes from the
 * arguments and defaults to 0..Int.MAX_VALUE.
 */
package ch.elvinix.florapp.ui.dialog

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.text.InputType
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.core.os.bundleOf
import ch.elvinix.florapp.R
import ch.elvinix.florapp.ui.common.dialog.AlertDialogBuilder
import ch.elvinix.florapp.ui.common.dialog.BaseDialogFragment
import ch.elvinix.florapp.util.extension.trimToNull

/**
 * Edits a text. Save returns the trimmed text under "value", null when empty; a non-empty text
 * outside minLength..maxLength keeps the dialog open with an error.
 */
class EditTextDialog() : BaseDialogFragment() {

    @JvmOverloads
    constructor(title: Int, value: String?, multiline: Boolean = false, minLength: Int = 0, maxLength: Int = Int.MAX_VALUE) : this() {
        arguments = bundleOf(
            "title" to title, "value" to value, "multiline" to multiline,
            "minLength" to minLength, "maxLength" to maxLength,
        )
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        super.onCreateDialog(savedInstanceState)

        val args = requireArguments()
        val minLength = args.getInt("minLength", 0)
        val maxLength = args.getInt("maxLength", Int.MAX_VALUE)
        val contentView = View.inflate(requireContext(), R.layout.edit_text, null)
        val errorView = contentView.findViewById<TextView>(R.id.error).apply {
            // The error text shows both bounds, even the Int.MAX_VALUE default.
            text = getString(R.string.edit_text_length, minLength, maxLength)
            visibility = View.GONE
        }
        val valueView = contentView.findViewById<EditText>(R.id.value).apply {
            // Both input types capitalise sentences. The multiline flag only adds line breaks.
            inputType = if (args.getBoolean("multiline")) {
                InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
            } else {
                InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
            }
            setText(args.getString("value"))
            requestFocus()
        }

        val builder = AlertDialogBuilder(requireContext()).apply {
            setTitle(args.getInt("title"))
            setView(contentView)
            builder.setPositiveButton(R.string.save, null)
            // Length is measured after trimToNull. Example with range 2..5: "abcdef" keeps the
            // dialog open, and a text that becomes null is saved as null even when minLength is
            // above 0.
            positiveNoDismissButton = {
                val text = valueView.text.toString().trimToNull()
                if (text != null && text.length !in minLength..maxLength) {
                    errorView.visibility = View.VISIBLE
                } else {
                    resultCode = Activity.RESULT_OK
                    resultData = bundleOf("value" to text)
                    dismiss()
                }
            }
            setNegativeButton(R.string.cancel, null)
            withKeyboard = true
        }
        return builder.create()
    }
}
