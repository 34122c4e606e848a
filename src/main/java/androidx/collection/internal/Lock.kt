/*
 * Combines several library callbacks in one open class. It builds a framework SQLite open helper
 * from a configuration's fields, reads a package's signatures, rewrites one column after a
 * migration and supplies preference summaries. Its companion object holds two static slots and a
 * cached Preferences instance created on first request. It also holds lookup functions that turn
 * stored codes, identifiers or sizes into domain enum entries and throw IllegalArgumentException
 * when nothing matches.
 */
package androidx.collection.internal

import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.content.pm.Signature
import android.text.TextUtils
import androidx.core.util.Pools.SimplePool
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.preference.EditTextPreference
import androidx.preference.Preference
import androidx.profileinstaller.ProfileInstaller
import androidx.room.migration.AutoMigrationSpec
import androidx.sqlite.db.SupportSQLiteOpenHelper
import androidx.sqlite.db.framework.FrameworkSQLiteDatabase
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelper
import ch.elvinix.florapp.R
import ch.elvinix.florapp.data.Preferences
import ch.elvinix.florapp.domain.model.AbundanceUnit
import ch.elvinix.florapp.domain.model.Certainty
import ch.elvinix.florapp.domain.model.Control
import ch.elvinix.florapp.domain.model.Dominance
import ch.elvinix.florapp.domain.model.EvolutionTrend
import ch.elvinix.florapp.domain.model.Grid
import ch.elvinix.florapp.domain.model.Origin
import ch.elvinix.florapp.domain.model.PopulationSize
import ch.elvinix.florapp.domain.model.Rank
import ch.elvinix.florapp.domain.model.SpeciesCompleteness
import kotlinx.serialization.json.JsonConfiguration
import kotlin.coroutines.CoroutineContext

open class Lock() : CreationExtras.Key<Any>, Preference.SummaryProvider<EditTextPreference>, ProfileInstaller.DiagnosticsCallback, CoroutineContext.Key<CoroutineContext.Element>, SupportSQLiteOpenHelper.Factory, AutoMigrationSpec {
    // The configuration holds context, name, callback and the two recovery flags in shared fields
    override fun create(configuration: JsonConfiguration): SupportSQLiteOpenHelper = FrameworkSQLiteOpenHelper(
        configuration.classDiscriminator as Context,
        configuration.prettyPrintIndent,
        configuration.classDiscriminatorMode as SimplePool<*>,
        configuration.explicitNulls,
        configuration.useAlternativeNames
    )

    /**
     * Returns the signatures of the given package.
     */
    @Throws(PackageManager.NameNotFoundException::class)
    open fun getSigningSignatures(pm: PackageManager, packageName: String): Array<Signature>? = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures

    /**
     * Only rows whose last_enqueue_time is exactly 0 are set to -1; other rows are left alone.
     * Running it again changes nothing unless new zero rows have appeared.
     */
    override fun onPostMigrate(db: FrameworkSQLiteDatabase) {
        db.execSQL("UPDATE WorkSpec SET `last_enqueue_time` = -1 WHERE `last_enqueue_time` = 0")
    }

    override fun onResultReceived(resultCode: Int, data: Any?) {
            return

    }

    /**
     * TextUtils.isEmpty is true for both null and "", so either case shows the not_set string
     * resolved through the preference's own context; any other text is returned as entered.
     */
    override fun provideSummary(preference: EditTextPreference): CharSequence? = if (TextUtils.isEmpty(preference.text)) {
        preference.context.getString(R.string.not_set)
    } else {
        preference.text
    }

    companion object {
        @JvmField
        var sSimpleSummaryProvider: Lock? = null

        @JvmField
        var DEFAULT: Lock? = null

        /**
         * Searches the entries in declaration order and returns the first whose code equals the
         * argument. Kotlin == is null-safe, so a null argument matches only an entry whose code is
         * null. For example, "x" with no such entry throws "Code 'x' cannot be converted to
         * EvolutionTrend enumeration value".
         */
        @JvmStatic
        fun fromCode(`code`: String?): EvolutionTrend = EvolutionTrend.entries.find { it.`code` == `code` } ?: throw IllegalArgumentException("Code '${`code`}' cannot be converted to ${EvolutionTrend::class.simpleName} enumeration value")
        @JvmStatic
        fun fromId(`id`: Int?): AbundanceUnit = AbundanceUnit.entries.find { it.`id` == `id` } ?: throw IllegalArgumentException("Identifier '${`id`}' cannot be converted to ${AbundanceUnit::class.simpleName} enumeration value")
        /**
         * Matches on the Grid size rather than an id, though the error message still says
         * Identifier.
         */
        @JvmStatic
        fun fromSize(size: Int?): Grid = Grid.entries.find { it.`size` == size } ?: throw IllegalArgumentException("Identifier '$size' cannot be converted to ${Grid::class.simpleName} enumeration value")
        /**
         * The first call builds Preferences from the application context, so the cached object
         * keeps that context rather than the one passed in. It then commits gps_warning_necessary
         * as true synchronously before storing the instance. Later calls return the cached object
         * and leave the flag as it is.
         */
        @JvmStatic
        fun instance(context: Context): Preferences {
            var instance: Preferences? = Preferences.instance
            if (instance == null) {
                instance = Preferences(context.applicationContext)
                val edit: SharedPreferences.Editor = instance.preferences.edit()
                edit.putBoolean("gps_warning_necessary", true)
                edit.commit()
                Preferences.instance = instance
            }

            return instance
        }

        /**
         * The String argument is compared against PopulationSize's id property, not a property
         * named code.
         */
        @JvmStatic
        fun fromPopulationCode(`code`: String?): PopulationSize = PopulationSize.entries.find { it.`id` == `code` } ?: throw IllegalArgumentException("Code '${`code`}' cannot be converted to ${PopulationSize::class.simpleName} enumeration value")

        /**
         * This and the following lookups work the same way: a linear search by id where the first
         * match wins, and an IllegalArgumentException naming the value and the enum when none
         * matches.
         */
        @JvmStatic
        fun fromCertaintyId(`id`: Int?): Certainty = Certainty.entries.find { it.`id` == `id` } ?: throw IllegalArgumentException("Identifier '${`id`}' cannot be converted to ${Certainty::class.simpleName} enumeration value")

        @JvmStatic
        fun fromControlId(`id`: Int?): Control = Control.entries.find { it.`id` == `id` } ?: throw IllegalArgumentException("Identifier '${`id`}' cannot be converted to ${Control::class.simpleName} enumeration value")

        @JvmStatic
        fun fromDominanceId(`id`: Int?): Dominance = Dominance.entries.find { it.`id` == `id` } ?: throw IllegalArgumentException("Identifier '${`id`}' cannot be converted to ${Dominance::class.simpleName} enumeration value")

        @JvmStatic
        fun fromOriginId(`id`: Int?): Origin = Origin.entries.find { it.`id` == `id` } ?: throw IllegalArgumentException("Identifier '${`id`}' cannot be converted to ${Origin::class.simpleName} enumeration value")

        @JvmStatic
        fun fromRankId(`id`: Int?): Rank = Rank.entries.find { it.`id` == `id` } ?: throw IllegalArgumentException("Identifier '${`id`}' cannot be converted to ${Rank::class.simpleName} enumeration value")

        @JvmStatic
        fun fromSpeciesCompletenessId(`id`: Int?): SpeciesCompleteness = SpeciesCompleteness.entries.find { it.id == id } ?: throw IllegalArgumentException("Identifier '${`id`}' cannot be converted to ${SpeciesCompleteness::class.simpleName} enumeration value")
    }
}
