/*
 * Wraps a lambda as a lifecycle Observer that forwards each changed value to it.
 */
package ch.elvinix.florapp.ui.activity.map

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

class MapActivityObserver<T>(private val function: (t: T) -> Unit) : Observer<T>, FunctionAdapter {
    override fun onChanged(value: T) = function(value)

    override fun getFunctionDelegate(): Function<*> = function

    // Two adapters are equal when they wrap the same function
    override fun equals(other: Any?): Boolean =
        other is Observer<*> && other is FunctionAdapter && function == other.getFunctionDelegate()

    /**
     * Hashes only the wrapped function, which keeps hashCode consistent with the equals above.
     */
    override fun hashCode(): Int = function.hashCode()
}
