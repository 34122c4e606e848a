/*
 * Lets the user pick a date and time for an observation or a survey; the Context only chooses the
 * title. The secondary constructor stores the context and an optional date in the arguments, and
 * onCreateDialog reads them back. The pickers are filled from a Calendar. On save, the picked
 * fields are written into that same Calendar, and its Date is returned under "date" with
 * RESULT_OK.
 */
package ch.elvinix.florapp.ui.dialog

import android.app.Activity
import android.app.Dialog
import android.os.Build
import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.View
import android.widget.DatePicker
import android.widget.TimePicker
import androidx.core.os.bundleOf
import ch.elvinix.florapp.R
import ch.elvinix.florapp.ui.common.dialog.AlertDialogBuilder
import ch.elvinix.florapp.ui.common.dialog.BaseDialogFragment
import java.util.Calendar
import java.util.Date

class EditDateTimeDialog() : BaseDialogFragment() {

    enum class Context {
        OBSERVATION,
        SURVEY,
    }

    /**
     * Values travel in the arguments rather than in fields, so a fragment recreated through the
     * no-arg constructor still finds them.
     */
    constructor(context: Context, date: Date?) : this() {
        arguments = bundleOf("context" to context, "date" to date)
    }

    /**
     * Assigned in onCreateDialog and read in the save handler; reading them earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var datePicker: DatePicker
    lateinit var timePicker: TimePicker

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        super.onCreateDialog(savedInstanceState)

        val context = if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            requireArguments().getSerializable("context", Context::class.java) as Context
        else
            @Suppress("DEPRECATION") requireArguments().getSerializable("context") as Context
        // Unlike context, the date may be absent, and then this yields null.
        val date = if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            requireArguments().getSerializable("date", Date::class.java)
        else
            @Suppress("DEPRECATION") requireArguments().getSerializable("date") as? Date

        val title = when(context) {
            Context.OBSERVATION -> R.string.edit_date_time_observation_title
            Context.SURVEY -> R.string.edit_date_time_survey_title
        }

        // Starts at the current time unless a date was given. Seconds and milliseconds are never
        // overwritten on save, so the returned Date keeps those of this starting value.
        val calendar = Calendar.getInstance().also {
            if(date != null) it.time = date
        }

        // Wrapping the context applies NumberPickerStyle only to this inflated view tree.
        val contentView = View.inflate(ContextThemeWrapper(requireContext(),
            R.style.NumberPickerStyle
        ), R.layout.datetime_picker, null)
        datePicker = contentView.findViewById(R.id.date)
        // Calendar.MONTH is zero-based, as DatePicker expects, so it passes through unchanged; for
        // example, March is 2 on both sides.
        datePicker.updateDate(calendar[Calendar.YEAR], calendar[Calendar.MONTH], calendar[Calendar.DAY_OF_MONTH])
        timePicker = contentView.findViewById(R.id.time)
        // 24-hour mode paired with HOUR_OF_DAY (0 to 23), so 14:30 shows as 14 and 30.
        timePicker.setIs24HourView(true)
        @Suppress("DEPRECATION")
        timePicker.currentHour = calendar[Calendar.HOUR_OF_DAY]
        @Suppress("DEPRECATION")
        timePicker.currentMinute = calendar[Calendar.MINUTE]

        val builder = AlertDialogBuilder(requireContext()).apply {
            setTitle(title)
            this.builder.setView(contentView)
            setPositiveButton(R.string.save) {
                calendar.set(Calendar.YEAR, datePicker.year)
                calendar.set(Calendar.MONTH, datePicker.month)
                calendar.set(Calendar.DAY_OF_MONTH, datePicker.dayOfMonth)
                calendar.set(Calendar.HOUR_OF_DAY, timePicker.hour)
                calendar.set(Calendar.MINUTE, timePicker.minute)

                resultCode = Activity.RESULT_OK
                resultData = bundleOf("date" to calendar.time)
            }
            setNegativeButton(R.string.cancel, null)
        }
        return builder.create()
    }
}
