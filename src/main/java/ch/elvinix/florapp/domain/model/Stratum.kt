/*
 * Vegetation layers from tree to moss with stored ids 1 to 4; fromId throws
 * IllegalArgumentException when no id matches.
 */
package ch.elvinix.florapp.domain.model

enum class Stratum(val id: Int) {
    TREE_LAYER(1),
    SHRUB_LAYER(2),
    HERBACEOUS_LAYER(3),
    MOSS_LAYER(4);

    companion object {
        @JvmStatic
        fun fromId(id: Int?): Stratum = entries.find { it.id == id } ?: throw IllegalArgumentException("Identifier '$id' cannot be converted to ${Stratum::class.simpleName} enumeration value")
    }
}
