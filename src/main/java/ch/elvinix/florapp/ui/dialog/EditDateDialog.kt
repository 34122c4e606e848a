/*
 * Lets the user pick a calendar day no later than today, starting from a date passed in the
 * fragment arguments, and returns that day as a Date with hour and minute set to zero.
 * onCreateDialog reads the "date" argument into one Calendar and shows it in an inflated picker
 * whose time part is hidden. On save, it writes the picked day back into that same Calendar and
 * stores the result under "date". The companion object holds static readers that pull values out
 * of Intents and Bundles by fixed keys. Each Serializable reader uses the class-typed lookup from
 * API 33 on, and a plain lookup with a Kotlin cast below that.
 */
package ch.elvinix.florapp.ui.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.View
import android.view.accessibility.AccessibilityNodeInfo
import android.widget.DatePicker
import androidx.core.os.bundleOf
import ch.elvinix.florapp.R
import ch.elvinix.florapp.domain.model.AccompanyingTree
import ch.elvinix.florapp.domain.model.Attribute
import ch.elvinix.florapp.domain.model.Habitat
import ch.elvinix.florapp.domain.model.HabitatType
import ch.elvinix.florapp.domain.model.Host
import ch.elvinix.florapp.domain.model.IdentificationBook
import ch.elvinix.florapp.domain.model.LandscapeStructure
import ch.elvinix.florapp.domain.model.MicroHabitat
import ch.elvinix.florapp.domain.model.Observation
import ch.elvinix.florapp.domain.model.Project
import ch.elvinix.florapp.domain.model.SoilType
import ch.elvinix.florapp.domain.model.Species
import ch.elvinix.florapp.domain.model.Substrate
import ch.elvinix.florapp.domain.model.Survey
import ch.elvinix.florapp.domain.model.SurveyId
import ch.elvinix.florapp.domain.model.Tracklog
import ch.elvinix.florapp.domain.model.Tree
import ch.elvinix.florapp.domain.model.missions.MissionFilter
import ch.elvinix.florapp.domain.model.missions.MissionGroupId
import ch.elvinix.florapp.domain.model.missions.MissionId
import ch.elvinix.florapp.domain.model.missions.MissionReportId
import ch.elvinix.florapp.domain.model.missions.MissionTypeNameId
import ch.elvinix.florapp.domain.model.missions.TopicId
import ch.elvinix.florapp.ui.common.dialog.AlertDialogBuilder
import ch.elvinix.florapp.ui.common.dialog.BaseDialogFragment
import java.util.Calendar
import java.util.Date
import java.util.EnumSet

/**
 * Arguments must be set before the dialog is created. A missing or non-Date "date" entry makes the
 * picker start at the current moment.
 */
class EditDateDialog : BaseDialogFragment() {

    /**
     * Assigned in onCreateDialog, so reading it earlier throws
     * UninitializedPropertyAccessException. The save callback reads the chosen year, month and day
     * from this field.
     */
    lateinit var datePicker: DatePicker

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        super.onCreateDialog(savedInstanceState)
        // requireArguments throws IllegalStateException when no arguments bundle was supplied.
        val args = requireArguments()
        // Both branches give null for an absent key or a value of another type: the typed lookup
        // returns null on a mismatch, and the older branch uses as?.
        val date = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            args.getSerializable("date", Date::class.java)
        } else {
            args.getSerializable("date") as? Date
        }
        // Calendar.getInstance starts at the current time in the default zone. That time is
        // replaced only when a date was passed.
        val calendar = Calendar.getInstance().apply { date?.let { time = it } }

        // Inflating through a ContextThemeWrapper applies NumberPickerStyle to the widgets in
        // datetime_picker. That layout holds both a date part and a time part.
        val view = View.inflate(ContextThemeWrapper(requireContext(), R.style.NumberPickerStyle), R.layout.datetime_picker, null)
        datePicker = view.findViewById(R.id.date)
        // Calendar.MONTH is zero-based, like DatePicker's month, so it passes through unchanged. A
        // calendar in March gives 2, and the picker shows March.
        datePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH))
        // Bounding the picker at the current instant keeps any later day from being chosen.
        datePicker.maxDate = Date().time
        // Only the date part is used. GONE removes the time view from the layout entirely, rather
        // than leaving blank space.
        view.findViewById<View>(R.id.time).visibility = View.GONE

        // The positive listener ignores its single parameter and reads the picker directly. The
        // negative button gets no listener.
        val builder = AlertDialogBuilder(requireContext())
            .setTitle(R.string.edit_date_title)
            .setView(view)
            .setPositiveButton(R.string.save) { _ ->
                calendar.apply {
                    set(
                        datePicker.year,
                        datePicker.month,
                        datePicker.dayOfMonth,
                        0,
                        0,
                    )
                }
                // The five-argument Calendar.set above replaces year, month, day, hour of day and
                // minute. It keeps the seconds and milliseconds of the incoming date, so a stored
                // 14:37:22.500 becomes 00:00:22.500 on the picked day.
                resultCode = Activity.RESULT_OK
                // calendar.time produces a new Date from the current fields. The "date" key here
                // is the same one the date reader below looks up.
                resultData = bundleOf("date" to calendar.time)
            }.setNegativeButton(R.string.cancel, null)

        // Cancelling runs no code here, so resultCode and resultData are not touched on that path.
        return builder.create()
    }

    /**
     * Every reader looks up one key, and its return type shows whether that key may be absent.
     * Nullable readers return null for a missing or mismatched value. Non-null readers cast with
     * as, which throws when the key is missing or holds another type.
     */
    companion object {

        /**
         * Reads "tree" as an AccompanyingTree. The tree reader further down reads the same key as
         * a Tree, so the caller must choose the reader that matches what the sender stored.
         */
        fun accompanyingTree(intent: Intent): AccompanyingTree? =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                intent.getSerializableExtra("tree", AccompanyingTree::class.java)
            } else {
                intent.getSerializableExtra("tree") as? AccompanyingTree
            }

        /**
         * The EnumSet class carries no element type, so the cast to EnumSet<Attribute> is
         * unchecked. Elements of another enum would pass this cast and fail only when used. A
         * missing key throws.
         */
        @Suppress("UNCHECKED_CAST")
        fun attributes(bundle: Bundle): EnumSet<Attribute> =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                bundle.getSerializable("attributes", EnumSet::class.java) as EnumSet<Attribute>
            } else {
                bundle.getSerializable("attributes") as EnumSet<Attribute>
            }

        /**
         * Int::class.javaObjectType is java.lang.Integer, the boxed class that a stored Int
         * actually has. Int::class.java would be the primitive int class instead.
         */
        fun cover(bundle: Bundle): Int? =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                bundle.getSerializable("cover", Int::class.javaObjectType)
            } else {
                bundle.getSerializable("cover") as? Int
            }

        /**
         * Reads the Date that onCreateDialog puts in its result bundle. It throws when "date" is
         * missing.
         */
        fun date(bundle: Bundle): Date =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                bundle.getSerializable("date", Date::class.java) as Date
            } else {
                bundle.getSerializable("date") as Date
            }

        /**
         * Uses the same key and the same casts as date, so both give the same result for any
         * bundle.
         */
        fun `date$1`(bundle: Bundle): Date =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                bundle.getSerializable("date", Date::class.java) as Date
            } else {
                bundle.getSerializable("date") as Date
            }

        /**
         * The filter is required: the cast throws when "filter" is absent.
         */
        fun filter(intent: Intent): MissionFilter =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                intent.getSerializableExtra("filter", MissionFilter::class.java) as MissionFilter
            } else {
                intent.getSerializableExtra("filter") as MissionFilter
            }

        /**
         * Returns null when "soilType" is absent or holds something other than a SoilType.
         */
        fun getSoilType(intent: Intent): SoilType? =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                intent.getSerializableExtra("soilType", SoilType::class.java)
            } else {
                intent.getSerializableExtra("soilType") as? SoilType
            }

        /**
         * AccessibilityNodeInfo.uniqueId exists only from API 33, and this reader does no level
         * check, so it may only be called on such devices.
         */
        fun getUniqueId(info: AccessibilityNodeInfo): String? = info.uniqueId

        /**
         * Nullable, like the other optional readers.
         */
        fun habitat(intent: Intent): Habitat? =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                intent.getSerializableExtra("habitat", Habitat::class.java)
            } else {
                intent.getSerializableExtra("habitat") as? Habitat
            }

        /**
         * Throws when "habitatType" is missing. The next reader reads the same key but returns
         * null instead.
         */
        fun habitatType(intent: Intent): HabitatType =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                intent.getSerializableExtra("habitatType", HabitatType::class.java) as HabitatType
            } else {
                intent.getSerializableExtra("habitatType") as HabitatType
            }

        /**
         * The lenient form of the habitatType reader: it returns null instead of throwing.
         */
        fun `habitatType$1`(intent: Intent): HabitatType? =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                intent.getSerializableExtra("habitatType", HabitatType::class.java)
            } else {
                intent.getSerializableExtra("habitatType") as? HabitatType
            }

        /**
         * Reads a boxed Integer, the same way as cover.
         */
        fun height(bundle: Bundle): Int? =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                bundle.getSerializable("height", Int::class.javaObjectType)
            } else {
                bundle.getSerializable("height") as? Int
            }

        /**
         * Returns null when "host" is absent.
         */
        fun host(intent: Intent): Host? =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                intent.getSerializableExtra("host", Host::class.java)
            } else {
                intent.getSerializableExtra("host") as? Host
            }

        /**
         * Returns null when "identificationBook" is absent.
         */
        fun identificationBook(intent: Intent): IdentificationBook? =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                intent.getSerializableExtra("identificationBook", IdentificationBook::class.java)
            } else {
                intent.getSerializableExtra("identificationBook") as? IdentificationBook
            }

        /**
         * isTextSelectable also needs API 33, and there is no level check here.
         */
        fun isTextSelectable(info: AccessibilityNodeInfo): Boolean = info.isTextSelectable

        fun landscapeStructure(intent: Intent): LandscapeStructure? =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                intent.getSerializableExtra("landscapeStructure", LandscapeStructure::class.java)
            } else {
                intent.getSerializableExtra("landscapeStructure") as? LandscapeStructure
            }

        fun microHabitat(intent: Intent): MicroHabitat? =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                intent.getSerializableExtra("microHabitat", MicroHabitat::class.java)
            } else {
                intent.getSerializableExtra("microHabitat") as? MicroHabitat
            }

        /**
         * Required: the cast throws when "missionGroupId" is missing.
         */
        fun missionGroupId(intent: Intent): MissionGroupId =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                intent.getSerializableExtra("missionGroupId", MissionGroupId::class.java) as MissionGroupId
            } else {
                intent.getSerializableExtra("missionGroupId") as MissionGroupId
            }

        /**
         * Returns null when no mission id was sent.
         */
        fun missionId(intent: Intent): MissionId? =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                intent.getSerializableExtra("missionId", MissionId::class.java)
            } else {
                intent.getSerializableExtra("missionId") as? MissionId
            }

        /**
         * Returns null when no report id was sent.
         */
        fun missionReportId(intent: Intent): MissionReportId? =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                intent.getSerializableExtra("missionReportId", MissionReportId::class.java)
            } else {
                intent.getSerializableExtra("missionReportId") as? MissionReportId
            }

        /**
         * Reads the key "missionTypeNameId" and throws when it is absent.
         */
        fun missionType(intent: Intent): MissionTypeNameId =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                intent.getSerializableExtra("missionTypeNameId", MissionTypeNameId::class.java) as MissionTypeNameId
            } else {
                intent.getSerializableExtra("missionTypeNameId") as MissionTypeNameId
            }

        /**
         * Wraps each int in a MissionId, and toSet collapses duplicates, so [3, 3, 7] gives
         * {MissionId(3), MissionId(7)}. A missing array gives an empty set, not null.
         */
        fun modifiedMissions(intent: Intent): Set<MissionId> =
            intent.getIntArrayExtra("missionIds")?.map { MissionId(it) }?.toSet() ?: emptySet()

        /**
         * Returns null when no observation was sent.
         */
        fun observation(intent: Intent): Observation? =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                intent.getSerializableExtra("observation", Observation::class.java)
            } else {
                intent.getSerializableExtra("observation") as? Observation
            }

        /**
         * Returns null when no project was sent.
         */
        fun project(intent: Intent): Project? =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                intent.getSerializableExtra("project", Project::class.java)
            } else {
                intent.getSerializableExtra("project") as? Project
            }

        /**
         * Required: a missing species throws.
         */
        fun species(intent: Intent): Species =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                intent.getSerializableExtra("species", Species::class.java) as Species
            } else {
                intent.getSerializableExtra("species") as Species
            }

        /**
         * Returns null when "substrate" is absent.
         */
        fun substrate(intent: Intent): Substrate? =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                intent.getSerializableExtra("substrate", Substrate::class.java)
            } else {
                intent.getSerializableExtra("substrate") as? Substrate
            }

        /**
         * Returns null when "survey" is absent.
         */
        fun survey(intent: Intent): Survey? =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                intent.getSerializableExtra("survey", Survey::class.java)
            } else {
                intent.getSerializableExtra("survey") as? Survey
            }

        /**
         * Required: a missing survey id throws.
         */
        fun surveyId(intent: Intent): SurveyId =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                intent.getSerializableExtra("surveyId", SurveyId::class.java) as SurveyId
            } else {
                intent.getSerializableExtra("surveyId") as SurveyId
            }

        /**
         * Reads the same "topicId" key with the same casts as topicId, so the two readers are
         * interchangeable.
         */
        fun topic(intent: Intent): TopicId =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                intent.getSerializableExtra("topicId", TopicId::class.java) as TopicId
            } else {
                intent.getSerializableExtra("topicId") as TopicId
            }

        fun topicId(intent: Intent): TopicId =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                intent.getSerializableExtra("topicId", TopicId::class.java) as TopicId
            } else {
                intent.getSerializableExtra("topicId") as TopicId
            }

        /**
         * The Bundle form throws when "tracklog" is missing. The Intent overload at the end
         * returns null instead.
         */
        fun tracklog(bundle: Bundle): Tracklog =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                bundle.getSerializable("tracklog", Tracklog::class.java) as Tracklog
            } else {
                bundle.getSerializable("tracklog") as Tracklog
            }

        /**
         * Reads "tree" as a Tree and returns null when it holds an AccompanyingTree.
         */
        fun tree(intent: Intent): Tree? =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                intent.getSerializableExtra("tree", Tree::class.java)
            } else {
                intent.getSerializableExtra("tree") as? Tree
            }

        /**
         * This reader and value_2 both read "value" and each returns null for the other's type. A
         * stored 5 gives 5 here but null from value_2.
         */
        fun value(bundle: Bundle): Int? =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                bundle.getSerializable("value", Int::class.javaObjectType)
            } else {
                bundle.getSerializable("value") as? Int
            }

        /**
         * Needs the boxed java.lang.Double class for the typed lookup, for the same reason as the
         * Int readers.
         */
        fun value_2(bundle: Bundle): Double? =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                bundle.getSerializable("value", Double::class.javaObjectType)
            } else {
                bundle.getSerializable("value") as? Double
            }

        /**
         * The lenient Intent counterpart to the Bundle tracklog reader.
         */
        fun tracklog(intent: Intent): Tracklog? =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                intent.getSerializableExtra("tracklog", Tracklog::class.java)
            } else {
                intent.getSerializableExtra("tracklog") as? Tracklog
            }
    }
}
