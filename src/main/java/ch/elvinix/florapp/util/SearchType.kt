package ch.elvinix.florapp.util

import ch.elvinix.florapp.domain.model.Occurrence
import ch.elvinix.florapp.filter.HostFilter

/** What a text search over species looks at. */
enum class SearchType { SCIENTIFIC_OR_LOCAL_NAME }

/**
 * The occurrences whose species' scientific or local name matches [text], best match first; all
 * of them, in their order, when the text has no terms.
 */
@Suppress("UNCHECKED_CAST")
fun List<Occurrence>.filtered(text: String, searchType: SearchType): List<Occurrence> = when (searchType) {
    SearchType.SCIENTIFIC_OR_LOCAL_NAME -> HostFilter(0).filter(this, text) { (it as Occurrence).species } as List<Occurrence>
}
