package ch.elvinix.florapp.domain.repository

/**
 * The store of observations.
 */
interface ObservationsRepository {
    /**
     * The order of an observations query: by id, or newest first.
     */
    enum class Order {
        ID,
        TIME_DESCENDING
    }
}
