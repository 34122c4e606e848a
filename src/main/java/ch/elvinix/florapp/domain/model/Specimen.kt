/*
 * What evidence backs an observation, with stored ids; fromId throws IllegalArgumentException for
 * null or unknown ids.
 */
package ch.elvinix.florapp.domain.model

/**
 * NONE is 0, and the combined entry's id 3 is PICTURE's 1 plus HERBARIUM_RECORD's 2.
 */
enum class Specimen(val id: Int) {
    NONE(0),
    PICTURE(1),
    HERBARIUM_RECORD(2),
    PICTURE_AND_HERBARIUM_RECORD(3);

    companion object {
        @JvmStatic
        fun fromId(id: Int?): Specimen = entries.find { it.id == id } ?: throw IllegalArgumentException("Identifier '$id' cannot be converted to ${Specimen::class.simpleName} enumeration value")
    }
}
