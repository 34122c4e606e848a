/*
 * Wraps the occurrence records stored in a file named occurrences.ifo in the app's files directory
 * and turns them into domain objects. Each lookup passes the raw id values to an OccurrencesFile,
 * which is opened on first use. Species come in as objects, and sector names come from the
 * injected provider. The companion builds the text shown for an occurrence from its type and the
 * year it was last observed.
 */
package ch.elvinix.florapp.data.occurrences

import android.content.Context
import ch.elvinix.florapp.R
import ch.elvinix.florapp.domain.model.Occurrence
import ch.elvinix.florapp.domain.model.OccurrenceSector
import ch.elvinix.florapp.domain.model.OccurrenceSectorId
import ch.elvinix.florapp.domain.model.OccurrenceType
import ch.elvinix.florapp.domain.model.Species
import ch.elvinix.florapp.ui.common.activity.BaseActivity
import java.io.File
import java.util.Calendar

/**
 * Provides access to the records of the species in an occurrence sectors.
 */
class OccurrencesProvider(context: Context, val speciesProvider: (Int) -> Species?, private val sectorNameProvider: (OccurrenceSectorId) -> String?) {
    private val context = context.applicationContext
    val file = File(context.filesDir, "occurrences.ifo")
    /**
     * Lazy, so building the provider reads no file; the first lookup opens it and later lookups
     * reuse that instance.
     */
    val occurrencesFile by lazy { OccurrencesFile(file) }

    fun occurrence(id: OccurrenceSectorId, species: Species): Occurrence? {
        val occurrence = occurrencesFile.occurrence(id.value, species.id.value)

        return if (occurrence != null) {
            // A lastObserved of zero or below means no known year and is stored as null.
            Occurrence(
                species,
                OccurrenceType.fromId(occurrence.type),
                if (occurrence.lastObserved > 0) occurrence.lastObserved else null
            )
        } else {
            null
        }
    }

    /** The records of every species in the sector, as the file holds them. */
    fun occurrences(id: OccurrenceSectorId): List<OccurrencesFile.Occurrence> = occurrencesFile.occurrences(id.value)

    fun sector(id: OccurrenceSectorId): OccurrenceSector? =
        occurrencesFile.sector(id.value)?.run {
            // If the name provider returns null, the localized unknown-sector string is used; the
            // counts and progress values are copied as the file holds them.
            OccurrenceSector(
                id,
                (sectorNameProvider(id) ?: context.getString(R.string.occurrences_provider_unknown_sector)),
                occurrences,
                occurrencesLast5Years,
                occurrencesLast10Years,
                occurrencesLast20Years,
                occurrencesSince1983,
                occurrencesSince1967,
                occurrencesProbable,
                occurrencesPossible,
                occurrencesPotential,
                progressLast5Years,
                progressLast10Years,
                progressLast20Years
            )
        }

    companion object {
        /**
         * The downloader uses this as its log tag.
         */
        val TAG = OccurrencesProvider::class.simpleName

        /**
         * A null occurrence gives the unknown text, while a null result means there is no note to
         * show.
         */
        fun occurrenceDescription(activity: BaseActivity, occurrence: Occurrence?): String? = when (occurrence) {
            null -> activity.getString(R.string.occurrence_unknown)
            else -> when (occurrence.type) {
                OccurrenceType.CONFIRMED -> if (occurrence.lastObserved != null) {
                    // For example, a species last seen in 1960 gets the 1967 text with {year} set
                    // to 1960.
                    if (occurrence.lastObserved <= 1967) {
                        activity.getString(R.string.occurrence_confirmed_1967)
                            .replace("{year}", occurrence.lastObserved.toString())
                    } else if (Calendar.getInstance().get(Calendar.YEAR) - occurrence.lastObserved > 20) {
                        // More than 20 years before the current calendar year: 21 years back gives
                        // this text, but exactly 20 years back falls through to null.
                        activity.getString(R.string.occurrence_confirmed_20_years)
                            .replace("{year}", occurrence.lastObserved.toString())
                    } else {
                        null
                    }
                } else {
                    null
                }
                OccurrenceType.PROBABLE, OccurrenceType.UNKNOWN_BUT_PROBABLE -> activity.getString(R.string.occurrence_unknown_but_probable)
                OccurrenceType.POSSIBLE, OccurrenceType.UNKNOWN_BUT_POSSIBLE -> activity.getString(R.string.occurrence_unknown_but_possible)
            }
        }
    }
}
