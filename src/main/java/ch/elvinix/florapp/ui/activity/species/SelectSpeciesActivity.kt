/*
 * Shows a filterable species list and either hands the picked species back to the caller (SELECT)
 * or goes on to create an observation with it (CREATE_OBSERVATION). onCreate reads mode, usage
 * context, an optional restricted id list and a target species from the intent extras, then
 * loadSpecies fills allSpecies and recentSpecies on a background thread and calls updateItems on
 * the UI thread. Filter text changes re-run updateItems only after the first load. The references
 * and groups dialogs rebuild both the list and the group buttons. The group buttons lead through
 * OriginalSpeciesActivity, and creation leads through ObservationActivity, whose results this
 * activity relays before finishing.
 */
package ch.elvinix.florapp.ui.activity.species

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.ViewGroup

import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.AppCompatButton
import androidx.core.view.isVisible

import ch.elvinix.florapp.R
import ch.elvinix.florapp.data.DependencyProvider
import ch.elvinix.florapp.data.Preferences
import ch.elvinix.florapp.data.database.Param
import ch.elvinix.florapp.databinding.SelectSpeciesActivityBinding
import ch.elvinix.florapp.domain.model.LocationInfo
import ch.elvinix.florapp.domain.model.ObservationId
import ch.elvinix.florapp.domain.model.Picture
import ch.elvinix.florapp.domain.model.Species
import ch.elvinix.florapp.domain.model.SpeciesGroup
import ch.elvinix.florapp.domain.model.SpeciesId
import ch.elvinix.florapp.filter.HostFilter
import ch.elvinix.florapp.infrastructure.location.LocationProvider
import ch.elvinix.florapp.ui.activity.map.ShowcaseHelper
import ch.elvinix.florapp.ui.activity.observation.ObservationActivity
import ch.elvinix.florapp.ui.common.activity.BaseActivity
import ch.elvinix.florapp.ui.common.view.ViewUtils
import ch.elvinix.florapp.ui.dialog.SelectGridDialog
import ch.elvinix.florapp.ui.dialog.SelectReferencesDialog
import ch.elvinix.florapp.ui.dialog.SelectSpeciesGroupsDialog
import ch.elvinix.florapp.util.SpeciesTextMatch
import ch.elvinix.florapp.util.extension.formatISOTimestamp
import ch.elvinix.florapp.util.getSerializableValue

import java.io.Serializable
import java.util.Date

import kotlin.concurrent.thread
import kotlin.time.DurationUnit
import kotlin.time.toDuration

class SelectSpeciesActivity : BaseActivity() {
  private lateinit var binding: SelectSpeciesActivityBinding
  private lateinit var allSpecies: List<Species>
  private lateinit var recentSpecies: List<Species>
  private lateinit var mode: Mode
  private lateinit var usageContext: UsageContext
  private lateinit var locationProvider: LocationProvider
  /**
   * Matches allSpecies against the typed text in updateItems; it is not the text field that
   * binding.filter refers to.
   */
  private val filter = HostFilter(0)
  /**
   * Stops text-change events from calling updateItems before loadSpecies has assigned the lateinit
   * lists. It is set only on the UI thread and never reset to false, so later reloads keep
   * filtering on the previous lists until the new ones arrive.
   */
  private var loaded = false
  /**
   * When non-null, the list holds only these ids and no recent species. The references and groups
   * menu items and the extended empty options are hidden.
   */
  private var availableSpecies: ArrayList<SpeciesId>? = null
  private var hasExtendedEmptyOptions = false
  private var targetSpecies: Species? = null

  /**
   * Result of OriginalSpeciesActivity, launched from a group button. On OK with data, its species
   * and free-text original name are either returned as this activity's result or passed to
   * createObservation. Missing data or any other result code closes this screen as well.
   */
  private val defineOriginalSpeciesAction =
    registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
      when (it.resultCode) {
        RESULT_OK -> it.data?.let { data ->
          val species = OriginalSpeciesActivity.species(data)
          val originalSpecies = data.getStringExtra("originalSpecies")

          when (mode) {
            Mode.SELECT -> {
              val intent = Intent().apply {
                putExtra("species", species)
                putExtra("originalSpecies", originalSpecies)
              }
              setResult(RESULT_OK, intent)
              finish()
            }

            Mode.CREATE_OBSERVATION -> createObservation(
              species,
              originalSpecies,
            )
          }
        } ?: finish()

        else -> finish()
      }
    }

  /**
   * Both the species list and the group buttons come from the stored references, so both are
   * rebuilt after a positive answer.
   */
  private val selectReferencesAction =
    registerForDialogResult<SelectReferencesDialog> {
      when (it.resultCode) {
        DialogInterface.BUTTON_POSITIVE -> {
          loadSpecies()
          addSpeciesGroupButtons()
        }
      }
    }

  private val selectSpeciesGroupsAction =
    registerForDialogResult<SelectSpeciesGroupsDialog> {
      when (it.resultCode) {
        DialogInterface.BUTTON_POSITIVE -> it.data?.let { data ->
          val speciesGroups = SelectGridDialog.speciesGroups(data)

          // Stores the chosen group ids as strings. commit writes synchronously, so the set is
          // saved before loadSpecies starts its thread.
          Preferences.instance(this).preferences.edit().apply {
            putStringSet(
              "enabled_species_groups",
              speciesGroups.mapTo(HashSet(speciesGroups.size)) { id -> id.value },
            )
            commit()
          }

          loadSpecies()
          addSpeciesGroupButtons()
        }
      }
    }

  /**
   * Relays the new observation id under "observation", which observationId reads back. finish runs
   * for every result code, so a cancelled creation also closes this screen, without setting a
   * result.
   */
  private val createObservationAction =
    registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
      when (it.resultCode) {
        RESULT_OK -> {
          it.data?.let { value ->
            setResult(
              RESULT_OK,
              Intent().apply {
                putExtra(
                  "observation",
                  value.getSerializableValue("observationId", ObservationId::class.java),
                )
              },
            )
          }
        }
      }

      finish()
    }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    binding = SelectSpeciesActivityBinding.inflate(layoutInflater)
    binding.apply {
      // Inside this apply, filter resolves to the binding's text field. After each change the list
      // scrolls back to the top.
      filter.setOnTextChangedListener {
        if (loaded) {
          updateItems()

          list.setSelectionAfterHeaderView()
        }
      }

      list.setOnItemClickListener { _, _, position, _ ->
        val species = (list.adapter as SpeciesAdapter).getItem(position)

        when (mode) {
          Mode.SELECT -> {
            val intent = Intent().apply {
              putExtra("species", species)
            }
            setResult(RESULT_OK, intent)
            finish()
          }

          // Tapping a list row creates the observation with no original-species text; the group
          // buttons supply that text instead.
          Mode.CREATE_OBSERVATION -> createObservation(species, null)
        }
      }

      list.adapter = SpeciesAdapter()

      addSpeciesGroupButtons()
    }

    setContentView(binding.rootView)

    supportActionBar?.setDisplayHomeAsUpEnabled(true)

    // The cast throws if the extra is absent; every builder in the companion sets both mode and
    // usageContext.
    mode = intent.serializableExtra<Mode>("mode") as Mode
    usageContext = intent.serializableExtra<UsageContext>("usageContext") as UsageContext
    availableSpecies = intent.serializableExtra<ArrayList<SpeciesId>>("availableSpecies")
    targetSpecies = intent.serializableExtra<Species>("targetSpecies")
    hasExtendedEmptyOptions = availableSpecies == null

    loadSpecies()

    // finish dereferences this, so it must be assigned before anything can call finish. Tracking
    // is stopped on finish in both modes, although it is only started here for CREATE_OBSERVATION.
    locationProvider = DependencyProvider.locationProvider(this)

    if (mode == Mode.CREATE_OBSERVATION) {
      locationProvider.startLocationTracking("observation")
    }
  }

  override fun finish() {
    locationProvider.stopLocationTracking("observation")

    super.finish()
  }

  override fun onCreateOptionsMenu(menu: Menu): Boolean {
    menuInflater.inflate(R.menu.select_species, menu)
    // Reference and group choices only shape the unrestricted list.
    menu.findItem(R.id.references).isVisible = availableSpecies == null
    menu.findItem(R.id.groups).isVisible = availableSpecies == null

    ViewUtils.withOverflowMenuView(this) {
      ShowcaseHelper(this).apply {
        addShowcase(
          "menu",
          it,
          R.string.select_species_full_hint_title,
          R.string.select_species_full_hint_text,
        )

        show()
      }
    }

    return true
  }

  override fun onOptionsItemSelected(item: MenuItem): Boolean {
    return when (item.itemId) {
      android.R.id.home -> {
        onBackPressedDispatcher.onBackPressed()

        true
      }

      R.id.references -> {
        val dialog = SelectReferencesDialog()
        selectReferencesAction.launch(dialog)

        true
      }

      R.id.groups -> {
        val dialog = SelectSpeciesGroupsDialog(
          usageContext = when (usageContext) {
            UsageContext.OBSERVATION -> SelectSpeciesGroupsDialog.UsageContext.OBSERVATION
            UsageContext.SURVEY -> SelectSpeciesGroupsDialog.UsageContext.SURVEY
          },
          selection = Preferences.instance(this).enabledSpeciesGroups,
        )
        selectSpeciesGroupsAction.launch(dialog)

        true
      }

      else -> super.onOptionsItemSelected(item)
    }
  }

  private fun loadSpecies() {
    binding.content.isVisible = false
    binding.loader.isVisible = true

    thread {
      val service = DependencyProvider.domainService(this)

      // A restricted list is sorted with DescendingSpeciesOrder and shows no recent species.
      if (availableSpecies != null) {
        allSpecies = service.species(availableSpecies!!)
          .sortedWith(DescendingSpeciesOrder())
        recentSpecies = listOf()
      } else {
        val preferences = Preferences.instance(this)
        val references = preferences.references
        // The MUSHROOMS group is dropped unless the usage context is OBSERVATION, both for the
        // list and for the recent-species check below.
        val enabledSpeciesGroups = preferences.enabledSpeciesGroups
          .filter { id ->
            if (usageContext != UsageContext.OBSERVATION) {
              id != SpeciesGroup.MUSHROOMS
            } else {
              true
            }
          }
          .toHashSet()

        allSpecies = service.species(references, enabledSpeciesGroups)

        // 86,400,000 ms is 24 hours. For example, a run at 12:00 counts observations made since
        // 12:00 the day before.
        val duration = 86400000.toDuration(DurationUnit.MILLISECONDS)
        val minDate = Date(Date().time - duration.inWholeMilliseconds)

        val repository = service.observationsRepository
        val recent = ArrayList<Species>()

        // Returns each species observed since minDate once, most recently observed first, capped
        // at 10. Species missing from master data or outside the enabled groups are dropped after
        // the cap, so fewer than 10 may be shown.
        repository.provider.database
          .query(
            """
            select species
            from observations
            where time >= :minDate
            group by species
            order by max(time) desc
            limit :limit
          """.trimIndent(),
            Param(minDate.formatISOTimestamp(), "minDate"),
            Param(10, "limit"),
          )
          .use { cursor ->
            while (cursor.moveToNext()) {
              val species = service.masterData.species(SpeciesId(cursor.getInt(0)))

              if (species != null && enabledSpeciesGroups.contains(species.speciesGroup.id)) {
                recent.add(species)
              }
            }
          }

        recentSpecies = recent
      }

      // Views may only be touched on the main thread. loaded is set first so that updateItems and
      // later text events read the assigned lists.
      runOnUiThread {
        loaded = true

        updateItems()

        binding.content.isVisible = true
        binding.loader.isVisible = false

        ViewUtils.focus(binding.filter)
      }
    }
  }

  /**
   * Creates one button per stored reference id that matches a known reference; unknown ids are
   * skipped by mapNotNull. Buttons are ordered by ReferenceOrder, and old buttons are removed
   * first, so repeated calls do not add duplicates.
   */
  private fun addSpeciesGroupButtons() {
    binding.speciesGroups.removeAllViews()

    val service = DependencyProvider.domainService(this)

    val references = service.references()

    for (reference in Preferences.instance(this).references.mapNotNull { references.find { reference -> reference.id == it } }.sortedWith(ReferenceOrder())) {
      val button = AppCompatButton(this, null, R.attr.buttonStyle).apply {
        text = reference.speciesGroup.name
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
      }

      binding.speciesGroups.addView(button)

      button.setOnClickListener {
        // Opens OriginalSpeciesActivity with the reference's root species and the trimmed filter
        // text as the original name. The mode here decides what happens with the result. If the
        // root species is not in master data, the activity closes.
        service.masterData.species(reference.rootSpecies)?.let { species ->
          val originalSpecies = binding.filter.text.trim().toString()

          when (mode) {
            Mode.SELECT -> {
              defineOriginalSpeciesAction.launch(
                OriginalSpeciesActivity.intent(
                  this,
                  OriginalSpeciesActivity.Mode.SELECT,
                  species,
                  originalSpecies,
                  null,
                ),
              )
            }

            Mode.CREATE_OBSERVATION -> {
              defineOriginalSpeciesAction.launch(
                OriginalSpeciesActivity.intent(
                  this,
                  OriginalSpeciesActivity.Mode.CREATE_OBSERVATION,
                  species,
                  originalSpecies,
                  null,
                ),
              )
            }
          }
        } ?: finish()
      }
    }
  }

  /**
   * Empty text shows all species together with the recent and target species. Otherwise the
   * filtered matches are shown without them. No match shows the empty view, and its extended
   * options appear only for an unrestricted list.
   */
  private fun updateItems() {
    val text = binding.filter.text.trim().toString()

    when {
      text.isEmpty() -> {
        binding.list.isVisible = true
        (binding.list.adapter as SpeciesAdapter).updateItems(allSpecies, recentSpecies, targetSpecies)
        binding.empty.isVisible = false
      }

      else -> {
        val items =
          filter.filter(
            allSpecies,
            text,
            SpeciesTextMatch(),
          ) as List<Species>

        when {
          items.isEmpty() -> {
            binding.list.isVisible = false
            binding.empty.isVisible = true
            binding.extendedEmptyOptions.isVisible = hasExtendedEmptyOptions
          }

          else -> {
            binding.list.isVisible = true
            (binding.list.adapter as SpeciesAdapter).updateItems(items, listOf(), null)
            binding.empty.isVisible = false
          }
        }
      }
    }
  }

  /**
   * Takes the first path when the intent has a "time" extra, which only the time-based
   * createObservationIntent sets. That builder always adds pictures, so the cast below holds.
   * Otherwise ObservationActivity gets the species, the original name and the target species
   * directly.
   */
  private fun createObservation(species: Species, originalSpecies: String?) {
    val time = intent.serializableExtra<Date>("time")
    val targetSpecies = targetSpecies

    if (time != null) {
      val location = intent.serializableExtra<LocationInfo>("location")
      val pictures = intent.serializableExtra<ArrayList<Picture>>("pictures") as ArrayList<Picture>

      createObservationAction.launch(
        ObservationActivity.getCreateIntent(this, species, originalSpecies, time, location, pictures, true),
      )
    } else {
      val intent = Intent(this, ObservationActivity::class.java).apply {
        putExtra("species", species)
        putExtra("originalSpecies", originalSpecies)
        putExtra("targetSpecies", targetSpecies)
        putExtra("withToast", true)
      }

      createObservationAction.launch(intent)
    }
  }

  enum class Mode {
    SELECT,
    CREATE_OBSERVATION,
  }

  enum class UsageContext {
    OBSERVATION,
    SURVEY,
  }

  companion object {
    /**
     * Reads the species returned in SELECT mode. The cast throws if the result carries none.
     */
    fun species(intent: Intent): Species {
      return intent.serializableExtra<Species>("species") as Species
    }

    /**
     * Starts creation for an existing time, an optional location and pictures. The pictures are
     * copied into an ArrayList so that they can be stored as a serializable extra.
     */
    fun createObservationIntent(context: Context, time: Date, location: LocationInfo?, pictures: List<Picture>): Intent {
      return Intent(context, SelectSpeciesActivity::class.java).apply {
        putExtra("mode", Mode.CREATE_OBSERVATION)
        putExtra("usageContext", UsageContext.OBSERVATION)
        putExtra("time", time)
        putExtra("location", location)
        putExtra("pictures", ArrayList(pictures))
      }
    }

    fun observationId(intent: Intent): ObservationId {
      return intent.serializableExtra<ObservationId>("observation") as ObservationId
    }

    /**
     * Opens the unrestricted list in SELECT mode. targetSpecies may be null.
     */
    fun intent(
      context: Context,
      usageContext: UsageContext,
      targetSpecies: Species?,
    ): Intent {
      return Intent(context, SelectSpeciesActivity::class.java).apply {
        putExtra("mode", Mode.SELECT)
        putExtra("usageContext", usageContext)
        putExtra("targetSpecies", targetSpecies)
      }
    }

    /**
     * Opens a SELECT list limited to the given ids. It always uses the OBSERVATION context, and
     * the menu options are hidden.
     */
    fun intent(
      context: Context,
      availableSpecies: List<SpeciesId>,
    ): Intent {
      return Intent(context, SelectSpeciesActivity::class.java).apply {
        putExtra("mode", Mode.SELECT)
        putExtra("usageContext", UsageContext.OBSERVATION)
        putExtra("availableSpecies", ArrayList(availableSpecies))
      }
    }

    /**
     * Starts creation without a time. createObservation then takes its plain ObservationActivity
     * path and passes targetSpecies on.
     */
    fun createObservationIntent(
      context: Context,
      targetSpecies: Species?,
    ): Intent {
      return Intent(context, SelectSpeciesActivity::class.java).apply {
        putExtra("mode", Mode.CREATE_OBSERVATION)
        putExtra("usageContext", UsageContext.OBSERVATION)
        putExtra("targetSpecies", targetSpecies)
      }
    }
  }
}

// Reads a serializable extra, using the type-checked API on Android 13 and later.
private inline fun <reified T : Serializable> Intent.serializableExtra(name: String): T? =
  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
    getSerializableExtra(name, T::class.java)
  } else {
    @Suppress("DEPRECATION")
    getSerializableExtra(name) as? T
  }
