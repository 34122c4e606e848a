/*
 * Receives activity results and discards every one of them, so a caller can launch an activity
 * without handling its outcome.
 */
package ch.elvinix.florapp.ui.activity.map

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback

internal class ActivityResultHandler : ActivityResultCallback<ActivityResult> {
    override fun onActivityResult(result: ActivityResult) {
        // The result is not used.
    }
}
