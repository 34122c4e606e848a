/*
 * Checks the text matching behind species search: how hits are ranked, what a blank filter does,
 * how words are split, and a HostFilter over species names.
 */
package ch.elvinix.florapp.filter

import ch.elvinix.florapp.domain.model.species
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test

class FilterTest {
    @Test
    fun matchesKeepOnlyHitsBestFirst() {
        val names = listOf("Abies alba", "Carex alba", "Albizia julibrissin", "Poa annua")
        // A whole later word outweighs a prefix of the first one; equal strengths go by text.
        assertEquals(listOf("Abies alba", "Carex alba", "Albizia julibrissin"), Filter.match(" ALB ", names) { it })
        // A blank filter returns the very same list instance, unfiltered.
        assertSame(names, Filter.match("  ", names) { it })
        // Accents and punctuation are dropped, and the hyphenated word is joined into one
        // lowercase token.
        assertEquals(listOf("epilobium"), Filter.splitFilter("Épi-lobium!"))
    }

    @Test
    fun speciesFilterSearchesNames() {
        val species = listOf(species(1, "Abies alba"), species(2, "Poa annua"))
        assertEquals(listOf(species[1]), HostFilter(0).filter(species, "poa", { it }))
    }
}
