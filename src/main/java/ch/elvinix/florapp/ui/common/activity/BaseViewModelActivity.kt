package ch.elvinix.florapp.ui.common.activity

import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import ch.elvinix.florapp.ui.common.dialog.DialogResult
import ch.elvinix.florapp.ui.common.dialog.DialogResultCallback

/**
 * Activity base that hands out view models and dialog launchers. A dialog launched through a
 * launcher returns its result to the callback registered with it.
 */
abstract class BaseViewModelActivity : AppCompatActivity() {

    // Launchers are registered as field initializers, so each one gets the same key again after
    // the activity is recreated.
    private var nextDialogKey = 0

    /**
     * Opens dialogs whose result goes to one callback. A launched dialog sends it under this
     * launcher's key when it is dismissed.
     */
    class LauncherDialog<T : DialogFragment> internal constructor(
        private val activity: BaseViewModelActivity,
        private val key: String,
        private val callback: DialogResultCallback,
    ) {
        fun launch(dialog: T) {
            val args = dialog.arguments ?: android.os.Bundle()
            args.putString("BaseDialogFragment.key", key)
            dialog.arguments = args
            dialog.show(activity.supportFragmentManager, key)
        }

        /**
         * Shows the builder's dialog; the button pressed comes back as the result code, with
         * [userData] handed back as it is.
         */
        operator fun invoke(builder: AlertDialog.Builder, userData: Any?) {
            val dialog = builder.create()
            dialog.setOnCancelListener { callback.onDialogResult(DialogResult(0, null, userData)) }
            dialog.show()
            for (which in intArrayOf(DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_NEUTRAL)) {
                dialog.getButton(which)?.setOnClickListener {
                    dialog.dismiss()
                    callback.onDialogResult(DialogResult(which, null, userData))
                }
            }
        }
    }

    fun <T : DialogFragment> registerForDialogResult(callback: DialogResultCallback): LauncherDialog<T> {
        val key = "dialogResult" + nextDialogKey++
        supportFragmentManager.setFragmentResultListener(key, this) { _, bundle ->
            callback.onDialogResult(DialogResult(bundle.getInt("resultCode"), bundle.getBundle("resultData")))
        }
        return LauncherDialog(this, key, callback)
    }

    fun <T : ViewModel> getViewModel(modelClass: Class<T>, factory: () -> T): T =
        ViewModelProvider(this, object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <V : ViewModel> create(modelClass: Class<V>): V = factory() as V
        })[modelClass]
}
