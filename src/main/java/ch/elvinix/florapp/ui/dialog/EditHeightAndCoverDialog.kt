/*
 * Edits an optional height and an optional cover, both integers, checked against
 * Survey.heightRange and Survey.coverRange. The constructor stores the title resource and the two
 * nullable numbers in the arguments. onCreateDialog fills two fields from them and puts each
 * range's upper bound into its error text. On save, height is checked before cover, and the first
 * invalid field stops the handler with its error shown and focus moved to it. Only when both pass
 * is RESULT_OK returned with "height" and "cover".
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
import ch.elvinix.florapp.domain.model.Survey
import ch.elvinix.florapp.ui.common.dialog.AlertDialogBuilder
import ch.elvinix.florapp.ui.common.dialog.BaseDialogFragment

class EditHeightAndCoverDialog() : BaseDialogFragment() {

    constructor(title: Int, height: Int?, cover: Int?) : this() {
        arguments = bundleOf("title" to title, "height" to height, "cover" to cover)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        super.onCreateDialog(savedInstanceState)

        val contentView = View.inflate(requireContext(), R.layout.edit_height_and_cover, null)

        // A null height from the constructor comes back as null and leaves the field empty.
        val height = requireArguments().let { args->
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                args.getSerializable("height", Int::class.javaObjectType)
            else
                @Suppress("DEPRECATION") args.getSerializable("height") as? Int
        }
        val heightView = contentView.findViewById<EditText>(R.id.height).apply {
            setText(height?.toString())
            requestFocus()
        }
        val heightErrorView = contentView.findViewById<TextView>(R.id.height_error).apply {
            // The layout's error text holds a {max} placeholder, which is replaced with the
            // range's last value; only the upper bound is inserted.
            text = text.toString().replace("{max}", Survey.heightRange.last.toString())
            visibility = View.GONE
        }

        val cover = requireArguments().let { args ->
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                args.getSerializable("cover", Int::class.javaObjectType)
            else
                @Suppress("DEPRECATION") args.getSerializable("cover") as? Int
        }
        val coverView = contentView.findViewById<EditText>(R.id.cover).apply {
            setText(cover?.toString())
        }
        val coverErrorView = contentView.findViewById<TextView>(R.id.cover_error).apply {
            text = text.toString().replace("{max}", Survey.coverRange.last.toString())
            visibility = View.GONE
        }

        val builder = AlertDialogBuilder(requireContext()).apply {
            setTitle(requireArguments().getInt("title"))
            this.builder.setView(contentView)
            // The dialog stays open until valid values have been entered
            this.builder.setPositiveButton(R.string.save, null)
            // The onSave label lets a failed check leave this lambda early, keeping the dialog
            // open with no result set.
            positiveNoDismissButton = onSave@{
                val heightText = heightView.text.toString()
                val coverText = coverView.text.toString()

                // An empty field means no value and is valid. The text is not trimmed, so " 5"
                // fails toIntOrNull and shows the error.
                val newHeight = if(heightText.isEmpty()) {
                    null
                } else {
                    val h = heightText.toIntOrNull()
                    // Decimal text such as "1.5", a number beyond Int range, or a value outside
                    // heightRange all show the height error.
                    if(h == null || h !in Survey.heightRange) {
                        // Error views are only made visible, never hidden again, so a corrected
                        // field keeps its message while the dialog stays open.
                        heightErrorView.visibility = View.VISIBLE
                        heightView.requestFocus()
                        return@onSave
                    }
                    h
                }
                // Cover is checked only after height passes, so at most one new error appears per
                // press.
                val newCover = if(coverText.isEmpty()) {
                    null
                } else {
                    val h = coverText.toIntOrNull()
                    if(h == null || h !in Survey.coverRange) {
                        coverErrorView.visibility = View.VISIBLE
                        coverView.requestFocus()
                        return@onSave
                    }
                    h
                }
                resultCode = Activity.RESULT_OK
                // Both keys are always present; a null entry means that field was left empty.
                resultData = bundleOf("height" to newHeight, "cover" to newCover)

                dismiss()
            }
            setNegativeButton(R.string.cancel, null)
            withKeyboard = true
        }
        return builder.create()
    }
}
