package ch.elvinix.florapp.util

/**
 * Progress through a known number of bytes, as a whole percentage.
 */
class ProgressInfo(private val total: Long) {

    private var done = 0L

    val percent: Int
        get() = if (total <= 0) 100 else (done * 100 / total).toInt().coerceAtMost(100)

    fun update(bytes: Int) {
        done += bytes
    }
}
