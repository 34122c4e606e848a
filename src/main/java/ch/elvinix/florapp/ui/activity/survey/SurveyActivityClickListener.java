/*
 * Handles every tappable element of the survey screen, with each instance bound to one numeric
 * action chosen at construction. Most actions read a field of the activity's current survey,
 * preload it into a dialog or intent and start it through the matching launcher field on the
 * activity. This class only starts those launchers and never reads their results. Other actions
 * change activity state directly (mProjectAccepted, mShowDefaultProjectHint) and then call
 * displayProject. Action 25 also checks the survey, shows or hides the error labels and scrolls to
 * the first problem or to the project group before observations can be edited.
 */
package ch.elvinix.florapp.ui.activity.survey;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import ch.elvinix.florapp.R;
import ch.elvinix.florapp.data.DependencyProvider;
import ch.elvinix.florapp.domain.DomainService;
import ch.elvinix.florapp.domain.model.DefaultProject;
import ch.elvinix.florapp.domain.model.HabitatAnalysisMethod;
import ch.elvinix.florapp.domain.model.Observation;
import ch.elvinix.florapp.domain.model.Survey;
import ch.elvinix.florapp.domain.model.SurveyId;
import ch.elvinix.florapp.ui.activity.habitatanalysis.HabitatAnalysisActivity;
import ch.elvinix.florapp.ui.activity.habitattypes.SelectHabitatTypeActivity;
import ch.elvinix.florapp.ui.activity.landscapestructures.SelectLandscapeStructureActivity;
import ch.elvinix.florapp.ui.activity.projects.ProjectsActivity;
import ch.elvinix.florapp.ui.activity.soiltypes.SelectSoilTypeActivity;
import ch.elvinix.florapp.ui.activity.surveyobservations.SurveyObservationsActivity;
import ch.elvinix.florapp.ui.common.view.ViewUtils;
import ch.elvinix.florapp.ui.dialog.ChangeSurveyTypeDialog;
import ch.elvinix.florapp.ui.dialog.EditDoubleDialog;
import ch.elvinix.florapp.ui.dialog.EditHeightAndCoverDialog;
import ch.elvinix.florapp.ui.dialog.EditNumberDialog;
import ch.elvinix.florapp.ui.dialog.EditTextDialog;
import ch.elvinix.florapp.ui.dialog.LocationHintDialog;
import ch.elvinix.florapp.ui.dialog.SelectCoverQualityDialog;
import ch.elvinix.florapp.ui.dialog.SelectSpeciesCompletenessDialog;
import ch.elvinix.florapp.ui.dialog.SelectSurveyTypeDialog;

import com.google.android.material.snackbar.Snackbar;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One listener instance exists per clickable view; they differ only in classId and share the same
 * activity and its mSurvey.
 */
public final class SurveyActivityClickListener implements View.OnClickListener {
	/**
	 * Values 0 to 28 map to explicit cases; any other value, including a negative one, falls to
	 * the default branch and starts location tracking.
	 */
	public final int classId;
	public final SurveyActivity activity;

	public SurveyActivityClickListener(SurveyActivity activity, int classId) {
		// classId selects which click action this listener performs
		this.classId = classId;
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {

		// Each case ends with return, so exactly one action runs per click and no case falls
		// through into the next.
		switch(classId) {
			case 0: {
				// The survey's current name is passed as the dialog's initial text, so editing
				// starts from the stored value.
				activity.editNameAction.launch(new EditTextDialog(R.string.survey_name, activity.mSurvey.getName(), false, 0, 50));
				return;
			}
			case 1: {
				// Numeric dialogs get their settings through a Bundle; the keys title, unit,
				// minValue, maxValue and value are shared by every EditNumberDialog case here.
				Bundle bundle = new Bundle();
				bundle.putInt("title", R.string.survey_slope);
				bundle.putInt("unit", R.string.survey_degrees);
				// The bounds are the first and last values of the survey's slope range, so the
				// dialog enforces the same limits as the model.
				bundle.putInt("minValue", Survey.slopeRange.getFirst());
				bundle.putInt("maxValue", Survey.slopeRange.getLast());
				// putSerializable is used instead of putInt so that an unset slope can be passed
				// as null rather than forced to a number.
				bundle.putSerializable("value", activity.mSurvey.getSlope());
				EditNumberDialog dialog = new EditNumberDialog();
				dialog.setArguments(bundle);
				activity.editSlopeAction.launch(dialog);
				return;
			}
			case 2: {
				Intent intent = new Intent(activity, ProjectsActivity.class);
				// The cast picks the Serializable overload of putExtra, which a bare null would
				// leave ambiguous; the project extra is sent explicitly as null.
				intent.putExtra("project", (Serializable)null);
				activity.selectProjectAction.launch(intent);
				return;
			}
			case 3: {
				Intent intent = new Intent(activity, SelectHabitatTypeActivity.class);
				activity.selectHabitatTypeAction.launch(intent);

				return;
			}
			case 4: {
				// The analysis screen needs a saved survey id; for an unsaved survey the click
				// does nothing and shows no message.
				if (activity.mSurvey.getId() == null) {
					return;
				}

				Intent intent = new Intent(activity, HabitatAnalysisActivity.class);
				intent.putExtra("surveyId", activity.mSurvey.getId());
				// The analysis is opened with the TypoCH method and in selectable mode, so a
				// result can be picked there.
				intent.putExtra("method", HabitatAnalysisMethod.TypoCH);
				intent.putExtra("selectable", true);

				activity.showHabitatAnalysisAction.launch(intent);
				return;
			}
			case 5: {
				Intent intent = new Intent(activity, SelectLandscapeStructureActivity.class);
				activity.selectLandscapeStructureAction.launch(intent);
				return;
			}
			case 6: {
				Bundle bundle = new Bundle();
				bundle.putInt("title", R.string.observation_dbh);
				bundle.putInt("unit", R.string.observation_dbh_unit);
				// The diameter limits come from Observation, not Survey, although the value shown
				// is read from the survey.
				bundle.putInt("minValue", Observation.dbhRange.getFirst());
				bundle.putInt("maxValue", Observation.dbhRange.getLast());
				bundle.putSerializable("value", activity.mSurvey.getTreeDiameterAtBreastHeight());
				EditNumberDialog dialog = new EditNumberDialog();
				dialog.setArguments(bundle);
				activity.editDbhAction.launch(dialog);
				return;
			}
			case 7: {
				Intent intent = new Intent(activity, SelectSoilTypeActivity.class);
				activity.selectSoilTypeAction.launch(intent);

				return;
			}
			case 8: {
				Bundle bundle = new Bundle();
				bundle.putInt("title", R.string.survey_ph);
				// pH is a decimal, so it uses putDouble and EditDoubleDialog, and no unit key is
				// set.
				bundle.putDouble("minValue", Survey.phRange.getFirst());
				bundle.putDouble("maxValue", Survey.phRange.getLast());
				bundle.putSerializable("value", activity.mSurvey.getPH());
				EditDoubleDialog dialog = new EditDoubleDialog();
				dialog.setArguments(bundle);
				activity.editPhAction.launch(dialog);
				return;
			}
			case 9: {
				// Layer dialogs take their title, height and cover through the constructor instead
				// of a Bundle.
				activity.editTreeLayerHeightAndCoverAction.launch(new EditHeightAndCoverDialog(R.string.survey_tree_layer, activity.mSurvey.getTreeLayerHeight(), activity.mSurvey.getTreeLayerCover()));
				return;
			}
			case 10: {
				activity.editShrubLayerHeightAndCoverAction.launch(new EditHeightAndCoverDialog(R.string.survey_shrub_layer, activity.mSurvey.getShrubLayerHeight(), activity.mSurvey.getShrubLayerCover()));
				return;
			}
			case 11: {
				// The null check short-circuits, so an unsaved survey counts as having no
				// observations and the domain service is never queried with a null id.
				boolean hasObservations = (activity.mSurvey.getId() != null && !DependencyProvider.domainService(activity).observations(activity.mSurvey.getId()).isEmpty());
				// canEditType decides between picking a type freely and the dialog for changing an
				// existing type.
				if (activity.mSurvey.canEditType(hasObservations)) {
					activity.selectSurveyTypeAction.launch(new SelectSurveyTypeDialog());
				} else {
					activity.changeSurveyTypeAction.launch(new ChangeSurveyTypeDialog());
				}
				return;
			}
			case 12: {
				activity.editHerbaceousLayerHeightAndCoverAction.launch(new EditHeightAndCoverDialog(R.string.survey_herbaceous_layer, activity.mSurvey.getHerbaceousLayerHeight(), activity.mSurvey.getHerbaceousLayerCover()));
				return;
			}
			case 13: {
				Bundle bundle = new Bundle();
				bundle.putInt("title", R.string.survey_moss_layer);
				bundle.putInt("unit", R.string.survey_percent);
				bundle.putInt("minValue", Survey.coverRange.getFirst());
				bundle.putInt("maxValue", Survey.coverRange.getLast());
				bundle.putSerializable("value", activity.mSurvey.getMossLayerCover());
				EditNumberDialog dialog = new EditNumberDialog();
				dialog.setArguments(bundle);
				activity.editMossLayerCoverAction.launch(dialog);
				return;
			}
			case 14: {
				DomainService domainService = DependencyProvider.domainService(activity);

				DefaultProject defaultProject = domainService.defaultSurveyProject();
				// The default project is written again only when a stored default exists and
				// equals the survey's project; if there is no default, nothing is stored.
				if(defaultProject != null && defaultProject.getProject().equals(activity.mSurvey.getProject())) {
					domainService.setDefaultSurveyProject(activity.mSurvey.getProject());
				}

				// The flag is set before displayProject runs, so the redraw reads the new value.
				activity.mProjectAccepted = true;

				activity.displayProject();
				return;
			}
			// Cases 13 and 15 to 21 share one pattern and differ only in title, getter and
			// launcher; each is a percentage limited to Survey.coverRange.
			case 15: {
				Bundle bundle = new Bundle();
				bundle.putInt("title", R.string.survey_lichen_layer);
				bundle.putInt("unit", R.string.survey_percent);
				bundle.putInt("minValue", Survey.coverRange.getFirst());
				bundle.putInt("maxValue", Survey.coverRange.getLast());
				bundle.putSerializable("value", activity.mSurvey.getLichenLayerCover());
				EditNumberDialog dialog = new EditNumberDialog();
				dialog.setArguments(bundle);
				activity.editLichenLayerCoverAction.launch(dialog);
				return;
			}
			case 16: {
				Bundle bundle = new Bundle();
				bundle.putInt("title", R.string.survey_cryptogam_layer);
				bundle.putInt("unit", R.string.survey_percent);
				bundle.putInt("minValue", Survey.coverRange.getFirst());
				bundle.putInt("maxValue", Survey.coverRange.getLast());
				bundle.putSerializable("value", activity.mSurvey.getCryptogamLayerCover());
				EditNumberDialog dialog = new EditNumberDialog();
				dialog.setArguments(bundle);
				activity.editCryptogamLayerCoverAction.launch(dialog);
				return;
			}
			case 17: {
				Bundle bundle = new Bundle();
				bundle.putInt("title", R.string.survey_algae_layer);
				bundle.putInt("unit", R.string.survey_percent);
				bundle.putInt("minValue", Survey.coverRange.getFirst());
				bundle.putInt("maxValue", Survey.coverRange.getLast());
				bundle.putSerializable("value", activity.mSurvey.getAlgaeLayerCover());
				EditNumberDialog dialog = new EditNumberDialog();
				dialog.setArguments(bundle);
				activity.editAlgaeLayerCoverAction.launch(dialog);
				return;
			}
			case 18: {
				Bundle bundle = new Bundle();
				bundle.putInt("title", R.string.survey_litter);
				bundle.putInt("unit", R.string.survey_percent);
				bundle.putInt("minValue", Survey.coverRange.getFirst());
				bundle.putInt("maxValue", Survey.coverRange.getLast());
				bundle.putSerializable("value", activity.mSurvey.getLitterCover());
				EditNumberDialog dialog = new EditNumberDialog();
				dialog.setArguments(bundle);
				activity.editLitterLayerCoverAction.launch(dialog);
				return;
			}
			case 19: {
				Bundle bundle = new Bundle();
				bundle.putInt("title", R.string.survey_open_soil);
				bundle.putInt("unit", R.string.survey_percent);
				bundle.putInt("minValue", Survey.coverRange.getFirst());
				bundle.putInt("maxValue", Survey.coverRange.getLast());
				bundle.putSerializable("value", activity.mSurvey.getOpenSoilCover());
				EditNumberDialog dialog = new EditNumberDialog();
				dialog.setArguments(bundle);
				activity.editOpenSoilCoverAction.launch(dialog);
				return;
			}
			case 20: {
				Bundle bundle = new Bundle();
				bundle.putInt("title", R.string.survey_rock);
				bundle.putInt("unit", R.string.survey_percent);
				bundle.putInt("minValue", Survey.coverRange.getFirst());
				bundle.putInt("maxValue", Survey.coverRange.getLast());
				bundle.putSerializable("value", activity.mSurvey.getRockCover());
				EditNumberDialog dialog = new EditNumberDialog();
				dialog.setArguments(bundle);
				activity.editRockCoverAction.launch(dialog);
				return;
			}
			case 21: {
				Bundle bundle = new Bundle();
				bundle.putInt("title", R.string.survey_water);
				bundle.putInt("unit", R.string.survey_percent);
				bundle.putInt("minValue", Survey.coverRange.getFirst());
				bundle.putInt("maxValue", Survey.coverRange.getLast());
				bundle.putSerializable("value", activity.mSurvey.getWaterCover());
				EditNumberDialog dialog = new EditNumberDialog();
				dialog.setArguments(bundle);
				activity.editWaterCoverAction.launch(dialog);
				return;
			}
			case 22: {
				Bundle bundle = new Bundle();
				bundle.putInt("title", R.string.survey_surface);
				bundle.putInt("unit", R.string.survey_m2);
				// Surface has no minValue or maxValue keys, so no range is passed to the dialog.
				bundle.putSerializable("value", activity.mSurvey.getSurface());
				EditDoubleDialog dialog = new EditDoubleDialog();
				dialog.setArguments(bundle);
				activity.editSurfaceAction.launch(dialog);
				return;
			}
			case 23: {
				activity.editSpeciesCompletenessAction.launch(new SelectSpeciesCompletenessDialog());
				return;
			}
			case 24: {
				activity.selectCoverQualityAction.launch(new SelectCoverQualityDialog());
				return;
			}
			case 25: {
				// The location is fixed first when the activity allows it, so the check below sees
				// the fixed location.
				if(activity.canFixLocation()) {
					activity.fixLocation();
				}

				ArrayList<Survey.Error> errors = new ArrayList<>();
				// canEditObservations must stay first in this condition: it fills errors, and
				// thanks to short-circuiting it always runs, while the id and project checks only
				// run after it passes.
				if(activity.mSurvey.canEditObservations(errors) && activity.mSurvey.getId() != null && !activity.isProjectWarningRequired()) {
					SurveyId surveyId = activity.mSurvey.getId();

					Intent intent = new Intent(activity, SurveyObservationsActivity.class);
					intent.putExtra("surveyId", surveyId);

					activity.editObservationsAction.launch(intent);
				}

				// The array order is the order of the fields on screen, so the first entry with an
				// error is the one scrolled to.
				SurveyActivity.ErrorInfo[] errorInfos = new SurveyActivity.ErrorInfo[] {
						new SurveyActivity.ErrorInfo(Survey.Error.LOCATION_MISSING, activity.mBinding.locationError),
						new SurveyActivity.ErrorInfo(Survey.Error.SURVEY_TYPE_MISSING, activity.mBinding.typeError),
						new SurveyActivity.ErrorInfo(Survey.Error.SURFACE_MISSING, activity.mBinding.surfaceError),
						new SurveyActivity.ErrorInfo(Survey.Error.FUTURE_TIME, activity.mBinding.timeError)
				};

				View focusView = null;
				// Walking backwards leaves focusView on the earliest error in the array; with
				// LOCATION_MISSING and SURFACE_MISSING, i=2 sets surface, then i=0 replaces it
				// with location.
				for(int i = errorInfos.length-1;i>=0;i--) {
					SurveyActivity.ErrorInfo errorInfo = errorInfos[i];
					Survey.Error error = errorInfo.error;
					View errorView = errorInfo.view;

					// Each label is set every time, so errors fixed since the last tap are hidden
					// again.
					if(errors.contains(error)) {
						errorView.setVisibility(View.VISIBLE);
						focusView = errorView;
					} else {
						errorView.setVisibility(View.GONE);
					}
				}

				// A pending project warning takes priority over field errors when choosing where
				// to scroll.
				if(activity.isProjectWarningRequired()) {
					// Scroll to the project group so the project warning is visible
					//noinspection ConstantConditions
					View projectGroup = activity.mBinding.projectGroup;
					// post defers the scroll to a later pass of the UI thread, after this click
					// handler has finished changing visibility.
					projectGroup.post(() -> ViewUtils.scrollTo(projectGroup));
				} else if(focusView != null) {
					// A separate local is needed because focusView is reassigned in the loop and
					// so cannot be captured by the lambda.
					View scrollTarget = focusView;
					scrollTarget.post(() -> ViewUtils.scrollTo(scrollTarget));
				}

				return;
			}
			case 26: {
				// Unlike case 14, this stores the survey's project as default with no condition,
				// even when that project is null.
				DependencyProvider.domainService(activity).setDefaultSurveyProject(activity.mSurvey.getProject());
				activity.mShowDefaultProjectHint = false;
				activity.displayProject();

				// A null project is shown with the generic default-project string instead of a
				// name.
				String projectName = activity.mSurvey.getProject() == null ? activity.getString(R.string.default_projects_default) : activity.mSurvey.getProject().getName();
				// The {project} placeholder in the resource string is replaced literally with the
				// chosen name.
				String message = activity.getString(R.string.survey_project_default_set).replace("{project}", projectName);

				Snackbar snackbar = Snackbar.make(activity.getWindow().getDecorView(), message, Snackbar.LENGTH_LONG);

				// The text view is looked up by the Material Snackbar's own id, and the null check
				// covers a layout without that id.
				TextView textView = snackbar.getView().findViewById(R.id.snackbar_text);
				if (textView != null) {
					// Five lines lets a long project name be shown in full rather than cut off.
					textView.setMaxLines(5);
				}

				snackbar.show();
				return;
			}
			case 27: {
				// Hides the default-project hint without storing anything, unlike case 26.
				activity.mShowDefaultProjectHint = false;
				activity.displayProject();
				return;
			}
			case 28: {
				// The dialog is shown with a null fragment tag.
				new LocationHintDialog().show(activity.getSupportFragmentManager(), null);
				return;
			}
			default: {
				// Every classId without its own case ends here.
				activity.trackLocation();
			}
		}


	}
}
