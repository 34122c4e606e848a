package ch.elvinix.florapp.domain.repository

/**
 * Reads stored observations.
 */
interface ObservationsRepository {
    /**
     * The order of the observations read: as they were made, or the newest first.
     */
    enum class Order {
        BY_ID,
        BY_TIME
    }
}
