/*
 * Combines a species with three serializable summaries: observation, control and evolution. Each
 * summary has a count, an optional start/end date range and optional detail values. The nested
 * classes compare field by field, hash with a 31 multiplier and print every field in toString. The
 * outer class does not override equals, so its instances compare by identity.
 */
package ch.elvinix.florapp.domain.model

import java.io.Serializable
import java.util.Date

/**
 * Represent the details of a neophyte report.
 */
class NeophyteReportDetails(//region Getters
    val species: Species,
    val observation: ObservationInfo,
    val control: ControlInfo,
    val evolution: EvolutionInfo
) : Serializable {
    //endregion

    class ObservationInfo(//region Properties
        val count: Int,
        val startDate: Date?,
        val endDate: Date?,
        val presence: Presence?,
        val abundance: Abundance?
    ) : Serializable {

        /**
         * An identity shortcut comes first. After that, fields are checked in declaration order
         * and the first mismatch returns false. Nullable fields use ==, so two nulls count as
         * equal.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ObservationInfo) return false

            if (count != other.count) return false
            if (startDate != other.startDate) return false
            if (endDate != other.endDate) return false
            if (presence != other.presence) return false
            if (abundance != other.abundance) return false

            return true
        }

        /**
         * Starts from count and folds in each field as 31 * result + hash, with null counting as
         * 0. For example, count 2 with all fields null gives 2·31⁴ = 1847042. Any field compared
         * in equals must be folded in here too.
         */
        override fun hashCode(): Int {
            var result = count
            result = 31 * result + (startDate?.hashCode() ?: 0)
            result = 31 * result + (endDate?.hashCode() ?: 0)
            result = 31 * result + (presence?.hashCode() ?: 0)
            result = 31 * result + (abundance?.hashCode() ?: 0)
            return result
        }

        /**
         * Lists every field, so two instances with equal fields print the same text.
         */
        override fun toString(): String {
            return "ObservationInfo(count=$count, startDate=$startDate, endDate=$endDate, presence=$presence, abundance=$abundance)"
        }
        //endregion

    }

    /**
     * Adds first and last control entries to the same count-and-date-range shape used by
     * ObservationInfo.
     */
    class ControlInfo(//region Properties
        val count: Int, val startDate: Date?, val endDate: Date?, val firstControl: Control?,
        val lastControl: Control?
    ) : Serializable {

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ControlInfo) return false

            if (count != other.count) return false
            if (startDate != other.startDate) return false
            if (endDate != other.endDate) return false
            if (firstControl != other.firstControl) return false
            if (lastControl != other.lastControl) return false

            return true
        }

        /**
         * Uses the same 31-multiplier fold, here over the dates and the first and last controls.
         */
        override fun hashCode(): Int {
            var result = count
            result = 31 * result + (startDate?.hashCode() ?: 0)
            result = 31 * result + (endDate?.hashCode() ?: 0)
            result = 31 * result + (firstControl?.hashCode() ?: 0)
            result = 31 * result + (lastControl?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "ControlInfo(count=$count, startDate=$startDate, endDate=$endDate," +
                    " firstControl=$firstControl, lastControl=$lastControl)"
        }
        //endregion

    }

    /**
     * Combines the first and last evolution entries with an abundance value.
     */
    class EvolutionInfo(//region Properties
        val count: Int,
        val startDate: Date?,
        val endDate: Date?,
        val firstEvolution: Evolution?,
        val lastEvolution: Evolution?,
        val abundance: Abundance?
    ) : Serializable {

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is EvolutionInfo) return false

            if (count != other.count) return false
            if (startDate != other.startDate) return false
            if (endDate != other.endDate) return false
            if (firstEvolution != other.firstEvolution) return false
            if (lastEvolution != other.lastEvolution) return false
            if (abundance != other.abundance) return false

            return true
        }

        /**
         * Folds five fields after count, so count 1 with all fields null gives 31⁵ = 28629151.
         */
        override fun hashCode(): Int {
            var result = count
            result = 31 * result + (startDate?.hashCode() ?: 0)
            result = 31 * result + (endDate?.hashCode() ?: 0)
            result = 31 * result + (firstEvolution?.hashCode() ?: 0)
            result = 31 * result + (lastEvolution?.hashCode() ?: 0)
            result = 31 * result + (abundance?.hashCode() ?: 0)
            return result
        }

        /**
         * The string is split in two only for line length, and the printed text has no break.
         */
        override fun toString(): String {
            return "EvolutionInfo(count=$count, startDate=$startDate, endDate=$endDate," +
                    " firstEvolution=$firstEvolution, lastEvolution=$lastEvolution, abundance=$abundance)"
        }
        //endregion

    }
}
