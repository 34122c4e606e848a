package ch.elvinix.florapp.domain.model

/**
 * Map grid and report grid resolutions; size is the side of a cell in metres.
 */
enum class Grid(val size: Int) {
    NONE(0),
    GRID_1(1),
    GRID_5(5),
    GRID_10(10),
    GRID_25(25),
    GRID_50(50),
    GRID_100(100),
    GRID_1000(1000),
    GRID_5000(5000),
    GRID_10000(10000);

    companion object {
        /**
         * Matches on grid size, so only sizes declared by an entry are accepted.
         */
        @JvmStatic
        fun fromSize(size: Int?): Grid = entries.find { it.`size` == size } ?: throw IllegalArgumentException("Identifier '$size' cannot be converted to ${Grid::class.simpleName} enumeration value")
    }
}
