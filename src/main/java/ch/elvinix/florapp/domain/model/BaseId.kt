package ch.elvinix.florapp.domain.model

import java.io.Serializable

abstract class BaseId<T>(//region Attributes
    val value: T
) : Serializable, Comparable<BaseId<T>> {

    //endregion
    //region Methods
    override fun equals(other: Any?): Boolean {
        // Ids with equal values are equal even when they belong to different BaseId subclasses.
        return other is BaseId<*> && other.value == value
    }

    override fun hashCode(): Int {
        return if (value != null) {
            value.hashCode()
        } else 0
    }

    /**
     * Orders ids by value, so lists of ids can be sorted.
     */
    @Suppress("UNCHECKED_CAST")
    override fun compareTo(other: BaseId<T>): Int = (value as Comparable<T>).compareTo(other.value)

    override fun toString(): String {
        return value.toString()
    }
    //endregion
}
