/*
 * Holds one value per language and picks one by exact language match; equality and hashing follow
 * the items in their given order.
 */
package ch.elvinix.florapp.domain.model

import timber.log.Timber
import java.io.Serializable

class TranslatedItem<T>(vararg val items: LanguageItem<T>) : Serializable {

    override fun equals(other: Any?): Boolean {
        return other is TranslatedItem<*> && items.contentEquals(other.items)
    }

    override fun hashCode(): Int = items.contentHashCode()

    /**
     * Returns the first item whose language equals the argument; a miss, or a match holding a null
     * value, logs an error and yields null.
     */
    fun item(language: String?): T? {
        val selected = items.find { it.language == language }?.item
        if (selected != null) {
            return selected
        } else {
            Timber.e("No item defined for language $language")
            return null
        }
    }
}
