package ch.elvinix.florapp.domain.model

/**
 * How precisely locations are shown; code is the stored setting value.
 */
enum class LocationPrecision(val code: String) {
    METER("meter"),
    DECIMETER("decimeter")
}
