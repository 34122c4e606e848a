/*
 * Builds and caches the app's shared objects (database, repositories, domain service, location
 * provider and tracklog manager) in fields of one process-wide object. Most getters first call
 * bind, which clears those cached instances when the running Application object differs from the
 * one seen before, and then create the instance on first use. The domain service is assembled from
 * the other getters, so they share one database provider and one master data repository. The
 * master data repository and the confusion matrix repository are never cleared by bind, and the
 * login managers are created anew on every call.
 */
package ch.elvinix.florapp.data

import android.app.Application
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent

import ch.elvinix.florapp.data.csv.CsvMasterDataRepository
import ch.elvinix.florapp.data.database.Database
import ch.elvinix.florapp.data.database.DatabaseProvider
import ch.elvinix.florapp.data.occurrences.OccurrencesProvider
import ch.elvinix.florapp.data.repository.DatabaseSurveysRepository
import ch.elvinix.florapp.data.repository.MissionsRepository
import ch.elvinix.florapp.data.repository.PicturesRepository
import ch.elvinix.florapp.data.repository.PropertiesDataSource
import ch.elvinix.florapp.domain.DomainService
import ch.elvinix.florapp.domain.MainEventBus
import ch.elvinix.florapp.domain.model.SpeciesId
import ch.elvinix.florapp.infrastructure.location.LocationProvider
import ch.elvinix.florapp.net.user.OAuthLoginManager
import ch.elvinix.florapp.ui.activity.oauthlogin.OAuthLoginActivity

import java.io.File
import java.util.Locale

import kotlin.concurrent.thread

/**
 * Cache for the database connections and its repositories.
 */
internal object DependencyProvider {
    /**
     * Language shown in the UI.
     */
    var cachedLanguage: String? = null
    /**
     * The first read fixes the language: a default locale whose language code is not in
     * knownLanguages yields "en", and the result is stored in cachedLanguage, so later locale
     * changes are ignored while that field stays set.
     */
    @JvmStatic
    val language: String
        get() {
            return cachedLanguage ?: Locale.getDefault().language
                .let {
                    if (AndroidTextResources.knownLanguages.contains(it)) it
                    else "en"
                }
                .also { cachedLanguage = it }
        }

    /**
     * Provides the credential manager.
     *
     * The manager handles user credentials and token storage.
     *
     * @param context Context that is necessary for the credential manager.
     */
    @JvmStatic
    fun credentialsProvider(context: Context) =
        OAuthLoginManager((context.applicationContext as Application), null)

    @JvmStatic
    fun databaseProvider(context: Context): DatabaseProvider {
        // bind must run before databaseProvider is read, because a new Application instance resets
        // that field to null.
        val context = bind(context)
        var provider = databaseProvider

        if (provider == null) {
            // The lambda opens the database file, brings its schema to version 20, and hands the
            // resulting Database helper to the provider.
            provider = DatabaseProvider {
                val db = context.openOrCreateDatabase(
                    "florapp.db",
                    Context.MODE_PRIVATE,
                    null,
                    null,
                )

                val helper = Database(db)

                // Write-ahead logging and foreign keys are switched on first; foreign keys are
                // then turned off for the migration and turned back on once it has finished.
                db.enableWriteAheadLogging()
                db.setForeignKeyConstraintsEnabled(true)

                val migration: (Int) -> Unit = { version -> helper.migrate(context, version) }

                // foreign key constraints are disabled while migrating
                db.setForeignKeyConstraintsEnabled(false)

                // All migration steps and the version writes share one transaction, so if a step
                // throws, endTransaction runs without the success mark and the steps are rolled
                // back together.
                helper.beginTransaction()
                try {
                    // a new database is set up in one step, existing ones are upgraded version by version
                    if (db.version == 0) {
                        // Version 0 means a fresh file: migration(0) builds the full schema at
                        // once, and the file is stamped as version 20.
                        migration(0)
                        db.version = 20
                    } else {
                        // Runs each missing step in order: a stored version 17 runs migrations 18,
                        // 19 and 20, writing the version after each; at version 20 the range
                        // 21..20 is empty and nothing runs.
                        for (version in db.version.inc()..20) {
                            migration(version)
                            db.version = version
                        }
                    }
                    helper.setTransactionSuccessful()
                } finally {
                    helper.endTransaction()
                }

                db.setForeignKeyConstraintsEnabled(true)

                // mark observations without a remoteId as not synchronized
                helper.execute(
                    """
                        update observations
                        set synchronized = 0
                        where synchronized = 1 and remoteId is null
                    """.trimIndent()
                )

                // move the WAL contents into the main database file
                helper.database.rawQuery("pragma wal_checkpoint(truncate)", null)
                    .use { it.moveToFirst() }

                // The migrated helper is what the provider supplies as the database.
                helper
            }
            // The provider stays cached until bind sees a different Application instance.
            databaseProvider = provider
        }
        return provider
    }

    private var databaseProvider: DatabaseProvider? = null

    /**
     * The application that the database, repositories and services below belong to.
     */
    private var application: Context? = null

    /**
     * The running application, which the database, repositories and services belong to. A
     * process has one; tests start a new one each, while libraries may still hand out the
     * previous one, so what belongs to another instance is dropped.
     */
    private fun bind(context: Context): Context {
        // The context argument is not consulted; the returned context is always the Application
        // singleton, compared by identity below.
        val application: Context = ch.elvinix.florapp.Application.instance
        if (application !== this.application) {
            this.application = application
            databaseProvider = null
            tracklogManager = null
            missionsRepository = null
            picturesRepository = null
            domainService = null
            locationProvider = null
        }
        return application
    }
    /**
     * masterData is not reset by bind, so the repository and the language it was built with
     * outlive an Application change.
     */
    private var masterData: CsvMasterDataRepository? = null

    /**
     * Event bus to send and receive events.
     */
    @JvmStatic
    val eventBus = MainEventBus()

    private var tracklogManager: TracklogManager? = null

    private var missionsRepository: MissionsRepository? = null
    private var picturesRepository: PicturesRepository? = null
    private var domainService: DomainService? = null
    /**
     * Readable from outside but only assigned by locationProvider(context) or cleared by bind.
     */
    var locationProvider: LocationProvider? = null; private set
    var confusionMatrixRepository: ConfusionMatrixRepository? = null

    @JvmStatic
    fun domainService(context: Context): DomainService {
        val context = bind(context)
        // A cached service is returned as is; the repositories below are only built when no
        // service exists yet.
        domainService?.let { return it }

        val applicationContext = context.applicationContext

        // classId 1 reads recent values from the observations, 0 from the surveys
        val surveyRepo = DatabaseSurveysRepository(
            provider = databaseProvider(applicationContext),
            masterData = masterDataRepository(applicationContext),
            classId = 1,
        )

        // Same provider and master data as surveyRepo; only the classId differs.
        val splitSurveyRepo = DatabaseSurveysRepository(
            provider = databaseProvider(applicationContext),
            masterData = masterDataRepository(applicationContext),
            classId = 0,
        )

        // settingsRepo, the missions repository's source and propertiesRepo are separate
        // PropertiesDataSource objects over the same database provider.
        val settingsRepo = PropertiesDataSource(databaseProvider(applicationContext))
        
        // An existing missions repository is reused; otherwise a new one is created and stored for
        // later calls.
        val missionsRepo = missionsRepository ?: MissionsRepository(
            provider = databaseProvider(applicationContext),
            masterDataRepository = masterDataRepository(applicationContext),
            propertiesDataSource = PropertiesDataSource(databaseProvider(applicationContext)),
        ).also { missionsRepository = it }

        val propertiesRepo = PropertiesDataSource(databaseProvider(applicationContext))

        val pictureRepo = picturesRepository(applicationContext)

        val provider = databaseProvider(applicationContext)

        val textResources = AndroidTextResources(context.resources)

        val eventListener = eventBus

        return DomainService(
            masterDataRepository(applicationContext),
            surveyRepo,
            splitSurveyRepo,
            settingsRepo,
            missionsRepo,
            propertiesRepo,
            pictureRepo,
            provider,
            eventListener,
            textResources,
        ).also { domainService = it }
    }

    @JvmStatic
    fun locationProvider(context: Context): LocationProvider {
        val context = bind(context)
        var provider = locationProvider

        if (provider == null) {
            provider = LocationProvider(context.applicationContext)
            locationProvider = provider
        }
        return provider
    }

    @JvmStatic
    fun masterDataRepository(context: Context): CsvMasterDataRepository {
        // Built once with the language current at that moment; later calls return the same
        // instance whatever context they pass.
        masterData?.let { return it }
        val repository = CsvMasterDataRepository(resources = context.resources, language = language)
        masterData = repository
        return repository
    }

    /**
     * Executes a supplied function once the master data is loaded.
     */
    @JvmStatic
    fun waitForMasterData(context: Context, function: () -> Unit) {
        val dependencyProvider = masterDataRepository(context)

        // When the data is already loaded, function runs at once on the calling thread; otherwise
        // it runs later on a new background thread, after waitForMasterData returns.
        if (dependencyProvider.loaded.get()) {
            function()
        }
        else {
            thread {
                dependencyProvider.waitForMasterData()
                function()
            }
        }
    }

    @JvmStatic
    fun loginActivity(context: Context) = Intent(context, OAuthLoginActivity::class.java)

    @JvmStatic
    fun occurrencesProvider(context: Context): OccurrencesProvider {
        val masterDataRepository = masterDataRepository(context)

        // sectorNameProvider blocks until the master data is loaded before it looks up the hint,
        // while speciesProvider queries the repository without waiting.
        return OccurrencesProvider(
            context = context,
            speciesProvider = { id -> masterDataRepository.species(SpeciesId(id)) },
            sectorNameProvider = { sectorId ->
                masterDataRepository.waitForMasterData()
                masterDataRepository.occurrenceSectorData.hints[sectorId] as String?
            }
        )
    }

    @JvmStatic
    fun picturesRepository(
        context: Context
    ): ch.elvinix.florapp.domain.repository.PicturesRepository {
        val context = bind(context)
        picturesRepository?.let { return it }
        // The pictures folder lives under the app's external files directory; mkdir creates only
        // this last level.
        val picturesPath = File(context.getExternalFilesDir(null), "pictures")
        if (!picturesPath.exists()) {
            picturesPath.mkdir()
        }
        return PicturesRepository(picturesPath).also { picturesRepository = it }
    }

    /**
     * The manager handles user credentials and token storage.
     */
    @JvmStatic
    fun userManager(context: Context): OAuthLoginManager {
        // Like credentialsProvider, this builds a new OAuthLoginManager on each call instead of
        // caching one.
        return OAuthLoginManager((context.applicationContext as Application), null)
    }

    @JvmStatic
    fun tracklogManager(context: ContextWrapper): TracklogManager {
        val context = bind(context)
        var manager = tracklogManager

        if (manager == null) {
            // The manager gets its own PropertiesDataSource over the cached database provider and
            // shares the process-wide eventBus.
            manager = TracklogManager(
                context = context.applicationContext,
                propertiesRepository = PropertiesDataSource(databaseProvider(context.applicationContext)),
                eventBus = eventBus,
            )

            tracklogManager = manager
        }
        return manager
    }
}
