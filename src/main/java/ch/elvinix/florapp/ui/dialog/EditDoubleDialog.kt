/*
 * Edits an optional decimal number within the inclusive range minValue to maxValue from the
 * arguments, which default to 0.0 and Double.MAX_VALUE. Title, unit and hint come from value(),
 * which accepts either a string or a string resource id for each key. Saving checks the input and,
 * if it fails, keeps the dialog open and shows the range message. An empty field returns null
 * under "value", and a valid number returns that Double, both with RESULT_OK.
 */
package ch.elvinix.florapp.ui.dialog

import android.app.Activity
import android.app.Dialog
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.core.os.bundleOf
import ch.elvinix.florapp.R
import ch.elvinix.florapp.ui.common.dialog.AlertDialogBuilder
import ch.elvinix.florapp.ui.common.dialog.BaseDialogFragment
import ch.elvinix.florapp.util.extension.formatCompact

class EditDoubleDialog : BaseDialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        super.onCreateDialog(savedInstanceState)

        val contentView = View.inflate(requireContext(), R.layout.edit_number, null)

        // The value is optional; a missing entry gives null and leaves the field empty.
        val value = if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            requireArguments().getSerializable("value", Double::class.javaObjectType)
        else
            @Suppress("DEPRECATION") requireArguments().getSerializable("value") as? Double
        val min = requireArguments().getDouble("minValue", 0.0)
        val max = requireArguments().getDouble("maxValue", Double.MAX_VALUE)

        val errorView = contentView.findViewById<TextView>(R.id.error)
        // The range message is built up front but hidden. It is later shown for both unparsable
        // and out-of-range input.
        errorView.text = requireContext().resources.getString(R.string.edit_double_range, min.formatCompact(), max.formatCompact())
        errorView.visibility = View.GONE

        val valueView = contentView.findViewById<EditText>(R.id.value).apply {
            // No signed flag is set, so the keyboard offers no minus sign.
            inputType = android.text.InputType.TYPE_NUMBER_FLAG_DECIMAL or android.text.InputType.TYPE_CLASS_NUMBER
            setText(value?.formatCompact())
            requestFocus()
        }
        contentView.findViewById<TextView>(R.id.unit)
            .apply {
                // When value() finds nothing, the TextView gets empty text and is hidden.
                text = value("unit")
                visibility = if(text.isNotEmpty()) View.VISIBLE else View.GONE
            }
        contentView.findViewById<TextView>(R.id.hint)
            .apply {
                text = value("hint")
                visibility = if(text.isNotEmpty()) View.VISIBLE else View.GONE
            }

        val builder = AlertDialogBuilder(requireContext()).apply {
            setTitle(value("title"))
            this.builder.setView(contentView)
            // The dialog stays open until a valid value has been entered
            this.builder.setPositiveButton(R.string.save, null)
            positiveNoDismissButton = {
                val text = valueView.text.toString().trim()
                if(text.isEmpty()) {
                    // A blank field is a valid answer that clears the value: it returns RESULT_OK
                    // with null, unlike cancel.
                    resultCode = Activity.RESULT_OK
                    resultData = bundleOf("value" to null)
                    dismiss()
                } else {
                    val newValue = try {
                        // Commas become dots, so "3,5" gives 3.5. Input with both separators, such
                        // as "1.234,5", becomes "1.234.5" and fails to parse.
                        text.replace(',', '.').toDouble()
                    } catch(e: NumberFormatException) {
                        null
                    }
                    // The bounds are inclusive. The negated form also rejects NaN, since every
                    // comparison with NaN is false.
                    if(newValue == null || !(min <= newValue && newValue <= max)) {
                        errorView.visibility = View.VISIBLE
                        valueView.requestFocus()
                    } else {
                        resultCode = Activity.RESULT_OK
                        resultData = bundleOf("value" to newValue)
                        dismiss()
                    }
                }
            }
            setNegativeButton(R.string.cancel, null)
            withKeyboard = true
        }
        return builder.create()
    }

    /**
     * Looks up the key as a String first. Otherwise it reads an Int resource id, with -1 meaning
     * none, and resolves that id to its text; it returns null if neither is stored.
     */
    fun value(key: String): String? =
        requireArguments().let {
            it.getString(key) ?: it.getInt(key, -1).let { id ->
                if(id != -1) getString(id) else null
            }
        }
}
