package ch.elvinix.florapp.ui.common.view

import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.view.View
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts

/**
 * Starts activities for a result from a view, through the registry of the activity the view lives
 * in. The key follows the view's id, so a recreated view gets its pending result.
 */
class ViewActivityManager(private val view: View) {

    fun registerForActivityResult(callback: (ActivityResult) -> Unit): ActivityResultLauncher<Intent> {
        var context: Context = view.context
        while (context !is ComponentActivity && context is ContextWrapper) {
            context = context.baseContext
        }
        return (context as ComponentActivity).activityResultRegistry.register(
            "ViewActivityManager:" + view.id, ActivityResultContracts.StartActivityForResult(), callback,
        )
    }
}
