package ch.elvinix.florapp.domain.model

/**
 * List orders; the observations list picks its comparator by ordinal (BY_MATCH keeps the order).
 */
enum class SortOrder(val code: String) {
    BY_MATCH("match"),
    BY_NAME("name"),
    BY_TIME("time"),
    BY_CERTAINTY("certainty"),
    BY_YEAR_ASCENDING("yearAscending"),
    BY_YEAR_DESCENDING("yearDescending");

    companion object {
        /**
         * An unknown or null code falls back to BY_TIME instead of throwing.
         */
        @JvmStatic
        fun fromCode(code: String?): SortOrder = entries.firstOrNull { it.code == code } ?: BY_TIME
    }
}
