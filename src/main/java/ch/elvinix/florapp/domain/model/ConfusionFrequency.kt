package ch.elvinix.florapp.domain.model

/**
 * How often a species is mistaken for another; code is the byte of the confusion matrix and
 * probability the score shown for it, in percent.
 */
enum class ConfusionFrequency(val code: Byte, val probability: Float) {
    VERY_RARELY(1, 10f),
    RARELY(2, 25f),
    SOMETIMES(3, 50f),
    OFTEN(4, 75f),
    VERY_OFTEN(5, 90f)
}
