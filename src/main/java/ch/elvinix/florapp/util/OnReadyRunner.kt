package ch.elvinix.florapp.util

class OnReadyRunner {
    private var ready = false

    private val blocks = ArrayList<() -> Unit>()

    fun run(block: () -> Unit) {
        if (ready) block()
        else blocks.add(block)
    }

    /**
     * Queued blocks run once, in order; after that, run() executes blocks immediately.
     */
    fun setReady() {
        if (!ready) {
            blocks.forEach { it() }
            blocks.clear()
        }
        ready = true
    }
}
