/*
 * Robolectric test that SingleLiveEvent hands a value to one observer only. A value set before
 * anyone observes is delivered once, and a second observer added later receives neither that value
 * nor the next one.
 */
package ch.elvinix.florapp.util.livedata

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.Observer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SingleLiveEventTest {
    private class Owner : LifecycleOwner {
        /**
         * The registry is put in RESUMED at once, so each observer is active and gets values as
         * soon as it subscribes.
         */
        override val lifecycle = LifecycleRegistry(this).apply { currentState = Lifecycle.State.RESUMED }
    }

    @Test
    fun aValueReachesOnlyOneObserverOnce() {
        val event = SingleLiveEvent()
        val received = mutableListOf<Any?>()
        event.value = "open"
        event.observe(Owner(), Observer<Any?> { received += it })
        // A later observer, as after a screen rotation, does not see the value again.
        event.observe(Owner(), Observer<Any?> { received += "again $it" })
        event.value = "close"
        assertEquals(listOf<Any?>("open", "close"), received)
    }
}
