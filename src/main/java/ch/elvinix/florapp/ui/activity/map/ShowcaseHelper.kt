package ch.elvinix.florapp.ui.activity.map

import android.app.Activity
import android.view.View
import androidx.appcompat.app.AlertDialog
import ch.elvinix.florapp.data.Preferences

/**
 * Usage hints shown once each: the hints added under a key not shown before are shown one after
 * the other when [show] is called, and their keys are remembered.
 */
class ShowcaseHelper(private val activity: Activity) {
    private val hints = mutableListOf<Triple<String, Int, Int>>()

    /**
     * The view is the one the hint is about; the hint names it in its title and text.
     */
    @Suppress("UNUSED_PARAMETER")
    fun addShowcase(key: String, view: View, titleId: Int, textId: Int) {
        hints += Triple(key, titleId, textId)
    }

    fun show() {
        val preferences = Preferences.instance(activity).preferences
        val hint = hints.firstOrNull { !preferences.getBoolean("showcase_" + it.first, false) } ?: return
        preferences.edit().putBoolean("showcase_" + hint.first, true).apply()
        hints.remove(hint)
        AlertDialog.Builder(activity)
            .setTitle(hint.second)
            .setMessage(hint.third)
            .setPositiveButton(android.R.string.ok, null)
            .setOnDismissListener { show() }
            .show()
    }
}
