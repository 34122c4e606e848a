/*
 * Saves one survey and one observation of species 1005 linked to it. It then opens the habitat
 * analysis for that survey with the TypoCH method in selectable mode, taps the first habitat and
 * confirms, and checks that the activity returns that habitat's code. The survey is saved first
 * because its id is needed both for the observation's SurveyReference and for the start intent.
 */
package ch.elvinix.florapp.ui.activity.habitatanalysis

import android.app.Activity
import android.app.Application
import android.content.DialogInterface
import android.content.Intent
import android.widget.ListView
import androidx.appcompat.app.AlertDialog
import androidx.test.core.app.ApplicationProvider
import ch.elvinix.florapp.R
import ch.elvinix.florapp.data.DependencyProvider
import ch.elvinix.florapp.domain.HabitatAnalyzer
import ch.elvinix.florapp.domain.model.FormType
import ch.elvinix.florapp.domain.model.HabitatAnalysisMethod
import ch.elvinix.florapp.domain.model.Observation
import ch.elvinix.florapp.domain.model.SpeciesId
import ch.elvinix.florapp.domain.model.Survey
import ch.elvinix.florapp.domain.model.SurveyReference
import ch.elvinix.florapp.domain.model.SurveyType
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class HabitatAnalysisTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()

    @Test
    fun aHabitatOfTheSurveysObservationsIsConfirmedAndReturned() {
        val service = DependencyProvider.domainService(app)
        val survey = Survey(FormType.NORMAL).apply { name = "Ried"; type = SurveyType.BASIC_SPECIES_LIST }
        // After saving, survey.id is read with !! below, so saving must have set it or the test
        // fails there.
        service.saveSurvey(survey)
        val species = DependencyProvider.masterDataRepository(app).species(SpeciesId(1005))!!
        service.saveObservation(Observation(species).apply {
            this.survey = SurveyReference(survey.id!!, "Ried", SurveyType.BASIC_SPECIES_LIST, FormType.NORMAL)
        })

        val intent = Intent(app, HabitatAnalysisActivity::class.java).putExtra("surveyId", survey.id)
            .putExtra("method", HabitatAnalysisMethod.TypoCH).putExtra("selectable", true)
        val activity = Robolectric.buildActivity(HabitatAnalysisActivity::class.java, intent).setup().get()
        val list = activity.findViewById<ListView>(R.id.list)
        // Read before the click so the returned code can be compared with the row that was
        // actually tapped.
        val habitat = list.adapter.getItem(0) as HabitatAnalyzer.Habitat
        // The tap opens a confirmation dialog; its positive button is clicked next.
        shadowOf(list).performItemClick(0)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Runs whatever the click queued on the main looper before the result is read.
        ShadowLooper.idleMainLooper()

        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        // The activity hands the code back under selectedHabitatCode.
        assertEquals(habitat.code, shadowOf(activity).resultIntent.getStringExtra("selectedHabitatCode"))
    }
}
