/*
 * Holds blocks until setReady is called, then runs them in the order they were added; blocks
 * passed after that run immediately.
 */
package ch.elvinix.florapp.util

class OnReadyRunner {
    private var ready = false

    private val blocks = ArrayList<() -> Unit>()

    fun run(block: () -> Unit) {
        if (ready) block()
        else blocks.add(block)
    }

    fun setReady() {
        if (!ready) {
            var i = 0
            while (i < blocks.size) blocks[i++].invoke()
            blocks.clear()
        }
        ready = true
    }
}
