package ch.elvinix.florapp.ui.common.dialog

import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import ch.elvinix.florapp.R

/**
 * Moves the bar and the percentage of a determinate dialog made by ProgressDialogBuilder.
 */
fun AlertDialog.setProgress(percent: Int) {
    findViewById<ProgressBar>(R.id.determinate_progress)?.progress = percent
    findViewById<TextView>(R.id.percentage)?.text = "$percent%"
}
