/*
 * Gives each map layer a fixed string code so a layer choice can be saved as text and read back
 * into the enum.
 */
package ch.elvinix.florapp.ui.activity.map

/**
 * The layers of the map; [code] is the form stored in the preferences.
 */
enum class Layer(val code: String) {
    OBSERVATIONS("observations"),
    SURVEYS("surveys"),
    FLASH_INVENTORIES("flash_inventories"),
    MISSIONS("missions"),
    OCCURRENCES("occurrences"),
    NEOPHYTE_SUMMARIES("neophyte_summaries"),
    NEOPHYTE_OCCURRENCES("neophyte_occurrences"),
    TRACKLOG("tracklog"),
    PERIMETER("perimeter"),
    SAMPLING_AREA("sampling_area"),
    KNOWN_PLACES("known_places"),
    OVERLAY1("overlay1"),
    OVERLAY2("overlay2"),
    OVERLAY3("overlay3"),
    OVERLAY4("overlay4"),
    OVERLAY5("overlay5"),
    SWISSTOPO_MAP("swisstopo_map"),
    SWISSTOPO_PHOTO("swisstopo_photo");

    companion object {
        /**
         * fromCode scans the entries for an exact, case-sensitive match of code. Null, an unknown
         * code or other casing such as "Tracklog" throws IllegalArgumentException instead of
         * falling back to some layer, so renaming a code makes values stored under the old code
         * unreadable.
         */
        @JvmStatic
        fun fromCode(code: String?): Layer = entries.find { it.code == code }
            ?: throw IllegalArgumentException("Code '$code' cannot be converted to ${Layer::class.simpleName} enumeration value")
    }
}
