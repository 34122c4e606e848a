package ch.elvinix.florapp.util.extension

import androidx.activity.ComponentActivity
import androidx.lifecycle.AbstractSavedStateViewModelFactory
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelLazy

/**
 * A lazily made view model of the activity, built by [factory] with the activity's saved state
 * handle.
 */
inline fun <reified VM : ViewModel> ComponentActivity.viewModels(noinline factory: (SavedStateHandle) -> VM): Lazy<VM> {
    val activity = this
    return ViewModelLazy(VM::class, { viewModelStore }, {
        object : AbstractSavedStateViewModelFactory(activity, activity.intent?.extras) {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(key: String, modelClass: Class<T>, handle: SavedStateHandle): T =
                factory(handle) as T
        }
    })
}
