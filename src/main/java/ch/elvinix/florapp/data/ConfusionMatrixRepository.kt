package ch.elvinix.florapp.data

import ch.elvinix.florapp.domain.model.Species
import ch.elvinix.florapp.domain.model.SpeciesId
import java.io.File
import java.nio.ByteBuffer

/**
 * The confusion matrix file (10-byte records: int species id, int confusable species id, byte
 * frequency, byte example flag, sorted by species id) and the species its ids resolve to.
 */
class ConfusionMatrixRepository(
    val file: File,
    val speciesResolver: (SpeciesId) -> Species?,
    val examplesOnly: Boolean,
) {
    companion object {
        /**
         * The index of a record of [speciesId] between the record indices [low] and [high], or a
         * negative number.
         */
        @JvmStatic
        fun binarySearch(buffer: ByteBuffer, speciesId: SpeciesId, low: Int, high: Int): Int {
            var from = low
            var to = high
            while (from <= to) {
                val mid = (from + to) ushr 1
                val id = buffer.getInt(mid * 10)
                when {
                    id < speciesId.value -> from = mid + 1
                    id > speciesId.value -> to = mid - 1
                    else -> return mid
                }
            }
            return -(from + 1)
        }
    }
}
