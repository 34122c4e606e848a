package ch.elvinix.florapp.domain.model

import java.util.Objects

/**
 * A taxon group of a habitat analysis, identified by its [method] and [value].
 */
class TaxonGroup(
        @JvmField val method: HabitatAnalysisMethod,
        @JvmField val value: String,
        @JvmField val name: String
) {
    /**
     * The name is left out of equality, so groups with the same method and value are equal even
     * when their names differ.
     */
    override fun equals(other: Any?) =
            other is TaxonGroup && other.method == method && other.value == value

    override fun hashCode() = Objects.hash(method, value)
}
