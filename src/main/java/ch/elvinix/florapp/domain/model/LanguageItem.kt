package ch.elvinix.florapp.domain.model

import java.io.Serializable
import java.util.Arrays

/**
 * Represent a language-dependent element (example: name in a language).
 *
 */
class LanguageItem<T>(//region Getters
    val language: String,
    val item: T
) : Serializable {
    //endregion

    //region Methods
    override fun equals(other: Any?): Boolean {
        return other is LanguageItem<*> && other.language == language && other.item == item
    }

    /**
     * Language and item are hashed together, matching equals, so the same item in two languages
     * counts as two entries.
     */
    override fun hashCode(): Int {
        return Arrays.hashCode(arrayOf<Any?>(language, item))
    }
    //endregion
}
