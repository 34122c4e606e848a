package ch.elvinix.florapp.domain.model

import ch.elvinix.florapp.util.coordinates.LV95

/**
 * A 5 km cell of the occurrence atlas over the LV95 box of Switzerland. The value is the 1-based
 * column (easting) times 100 plus the 1-based row (northing): the cell at E 2'600'000,
 * N 1'200'000 is 2527.
 */
class OccurrenceSectorId(value: Int) : BaseId<Int>(value) {

    /**
     * The LV95 northing of the cell's south-west corner, as fromXY takes it.
     */
    val x: Int
        get() = MIN_NORTH + (value % 100 - 1) * SIZE

    /**
     * The LV95 easting of the cell's south-west corner, as fromXY takes it.
     */
    val y: Int
        get() = MIN_EAST + (value / 100 - 1) * SIZE

    companion object {
        private const val SIZE = 5000
        private const val MIN_NORTH = 1_070_000
        private const val MIN_EAST = 2_480_000
        private const val ROWS = 46
        private const val COLUMNS = 72

        /**
         * Every cell of the box, ascending.
         */
        @JvmField
        val swissSectors: IntArray = (0 until COLUMNS * ROWS).map { (it / ROWS + 1) * 100 + it % ROWS + 1 }.toIntArray()

        /**
         * Takes x and y as LV95.fromWGS84 returns them (x northing, y easting); null outside the box.
         */
        @JvmStatic
        fun fromXY(x: Int, y: Int): OccurrenceSectorId? {
            if (x < MIN_NORTH || y < MIN_EAST) return null
            val row = (x - MIN_NORTH) / SIZE
            val column = (y - MIN_EAST) / SIZE
            return if (row < ROWS && column < COLUMNS) OccurrenceSectorId((column + 1) * 100 + row + 1) else null
        }

        @JvmStatic
        fun fromLocation(location: LocationInfo): OccurrenceSectorId? {
            val xy = LV95.fromWGS84(location.latitude, location.longitude)
            return fromXY(xy.x.toInt(), xy.y.toInt())
        }
    }
}
