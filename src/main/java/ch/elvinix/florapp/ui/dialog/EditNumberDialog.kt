/*
 * Shows an inflated number field with optional unit and hint lines and a hidden range error. On
 * Save it checks the input, then either shows the error or returns the value and dismisses. Title,
 * unit and hint are read by the private text helper, which takes a string argument or else a
 * nonzero string resource id under the same key.
 */
package ch.elvinix.florapp.ui.dialog

import android.app.Activity
import android.app.Dialog
import android.os.Build
import android.os.Bundle
import android.text.InputType
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.core.os.bundleOf
import ch.elvinix.florapp.R
import ch.elvinix.florapp.ui.common.dialog.AlertDialogBuilder
import ch.elvinix.florapp.ui.common.dialog.BaseDialogFragment

/**
 * Edits a whole number (arguments "title", "unit", "hint", "minValue", "maxValue", "value"). Save
 * returns it under "value", null when the field is empty; a number out of range keeps the dialog
 * open with the range shown.
 */
class EditNumberDialog : BaseDialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        super.onCreateDialog(savedInstanceState)

        val args = requireArguments()
        val contentView = View.inflate(requireContext(), R.layout.edit_number, null)
        // From API 33 the typed getSerializable is used. On older versions, as? turns a missing or
        // non-Int value into null, which leaves the field empty.
        val value = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            args.getSerializable("value", Int::class.javaObjectType)
        else
            @Suppress("DEPRECATION") args.getSerializable("value") as? Int
        // Without "minValue" and "maxValue" the range is 0..Int.MAX_VALUE, so a negative number is
        // rejected.
        val min = args.getInt("minValue", 0)
        val max = args.getInt("maxValue", Int.MAX_VALUE)

        val errorView = contentView.findViewById<TextView>(R.id.error).apply {
            // The error text is built once with the range and only shown on a bad input.
            text = getString(R.string.edit_double_range, min.toString(), max.toString())
            visibility = View.GONE
        }
        val valueView = contentView.findViewById<EditText>(R.id.value).apply {
            inputType = InputType.TYPE_CLASS_NUMBER
            setText(value?.toString())
            requestFocus()
        }
        // A unit or hint with no text is hidden.
        for ((id, key) in listOf(R.id.unit to "unit", R.id.hint to "hint")) {
            contentView.findViewById<TextView>(id).apply {
                text = text(key)
                visibility = if (text.isNotEmpty()) View.VISIBLE else View.GONE
            }
        }

        val builder = AlertDialogBuilder(requireContext()).apply {
            setTitle(text("title"))
            setView(contentView)
            // The positive button gets no listener here. The positiveNoDismissButton lambda calls
            // dismiss() itself, and only on a valid input. Example with range 1..10: "12" shows
            // the error, " 5 " returns 5, and an empty field returns null.
            builder.setPositiveButton(R.string.save, null)
            positiveNoDismissButton = {
                val text = valueView.text.toString().trim()
                val newValue = text.toIntOrNull()
                if (text.isNotEmpty() && (newValue == null || newValue !in min..max)) {
                    errorView.visibility = View.VISIBLE
                } else {
                    resultCode = Activity.RESULT_OK
                    resultData = bundleOf("value" to newValue)
                    dismiss()
                }
            }
            setNegativeButton(R.string.cancel, null)
            withKeyboard = true
        }
        return builder.create()
    }

    /** A string argument, or the text of a string resource id given instead. */
    private fun text(key: String): String? =
        requireArguments().let { it.getString(key) ?: it.getInt(key, 0).takeIf { id -> id != 0 }?.let(::getString) }
}
