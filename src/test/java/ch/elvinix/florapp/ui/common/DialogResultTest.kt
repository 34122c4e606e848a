/*
 * Robolectric tests that show dialog fragments through a host activity's result launcher and check
 * what each dialog hands back. The host activity appends every DialogResult it receives to one
 * list, in arrival order. The tests read that list after they click a button or a list item. Each
 * click is followed by idling the main looper, so that posted dismissals and result deliveries run
 * before the assertions.
 */
package ch.elvinix.florapp.ui.common

import android.app.Activity
import android.content.DialogInterface
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import ch.elvinix.florapp.R
import ch.elvinix.florapp.ui.common.activity.BaseActivity
import ch.elvinix.florapp.ui.common.dialog.DialogResult
import ch.elvinix.florapp.ui.dialog.EditDateTimeDialog
import ch.elvinix.florapp.ui.dialog.EditDoubleDialog
import ch.elvinix.florapp.ui.dialog.SelectGridDialog
import ch.elvinix.florapp.ui.dialog.SelectThreatDialog
import ch.elvinix.florapp.domain.model.missions.Threat
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.util.Date

class DialogHostActivity : BaseActivity() {
    val results = ArrayList<DialogResult>()
    /**
     * Every result is appended to results, whichever dialog sends it, so a test that launches
     * twice reads the entries by launch order (index 0, then 1).
     */
    val launcher = registerForDialogResult<DialogFragment> { results.add(it) }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is set before super.onCreate, so it is already in place when the base activity
        // builds anything.
        setTheme(R.style.AppTheme)
        super.onCreate(savedInstanceState)
    }
}

@RunWith(RobolectricTestRunner::class)
class DialogResultTest {
    /**
     * setup() takes the activity through create, start and resume, so the launcher can show a
     * dialog straight away.
     */
    private val activity = Robolectric.buildActivity(DialogHostActivity::class.java).setup().get()

    private fun shownDialog(): AlertDialog {
        // A DialogFragment is shown through work posted on the main looper, so the looper is idled
        // before the latest dialog is read.
        shadowOf(Looper.getMainLooper()).idle()
        return ShadowDialog.getLatestDialog() as AlertDialog
    }

    private fun click(dialog: AlertDialog, which: Int) {
        dialog.getButton(which).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun numberOutsideTheRangeKeepsTheDialogOpenAndAValidOneIsReturned() {
        activity.launcher.launch(EditDoubleDialog().apply {
            arguments = bundleOf("title" to "Height", "minValue" to 1.0, "maxValue" to 10.0)
        })
        val dialog = shownDialog()
        val value = dialog.findViewById<EditText>(R.id.value)!!

        // 12 lies above maxValue 10, so a positive click must leave the dialog open, make the
        // error view visible and deliver no result.
        value.setText("12")
        click(dialog, DialogInterface.BUTTON_POSITIVE)
        assertTrue(dialog.isShowing)
        assertEquals(View.VISIBLE, dialog.findViewById<TextView>(R.id.error)!!.visibility)
        assertTrue(activity.results.isEmpty())

        // The comma in "2,5" must be read as a decimal separator, giving 2.5, which lies inside
        // the range 1 to 10 and is returned under the key "value".
        value.setText("2,5")
        click(dialog, DialogInterface.BUTTON_POSITIVE)
        val result = activity.results.single()
        assertEquals(DialogResult.Type.Positive, result.type)
        assertEquals(2.5, result.data!!.getDouble("value"), 0.0)
    }

    @Test
    fun dateIsReturnedAndCancelGivesNoData() {
        val date = Date(1_700_000_000_000)
        activity.launcher.launch(EditDateTimeDialog(EditDateTimeDialog.Context.SURVEY, date))
        click(shownDialog(), DialogInterface.BUTTON_POSITIVE)
        assertEquals(Activity.RESULT_OK, activity.results[0].resultCode)
        // Both times are divided by 60_000, so only the whole minute has to match; the dialog may
        // drop seconds and milliseconds.
        assertEquals(date.time / 60_000, (activity.results[0].data!!.getSerializable("date") as Date).time / 60_000)

        activity.launcher.launch(EditDateTimeDialog(EditDateTimeDialog.Context.SURVEY, date))
        // The negative button still delivers a result, of type Canceled and with null data, so
        // results gains a second entry.
        click(shownDialog(), DialogInterface.BUTTON_NEGATIVE)
        assertEquals(DialogResult.Type.Canceled, activity.results[1].type)
        assertEquals(null, activity.results[1].data)
    }

    @Test
    fun listChoiceIsReturnedUnderItsKey() {
        activity.launcher.launch(SelectThreatDialog())
        val dialog = shownDialog()
        // A tap on position 2 alone closes the dialog, with no button, and SelectGridDialog.threat
        // must read Threat.YES from the returned data.
        dialog.listView.performItemClick(null, 2, 2)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(!dialog.isShowing)
        assertEquals(Threat.YES, SelectGridDialog.threat(activity.results.single().data!!))
    }
}
