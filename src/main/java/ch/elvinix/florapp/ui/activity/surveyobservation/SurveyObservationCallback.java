package ch.elvinix.florapp.ui.activity.surveyobservation;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import ch.elvinix.florapp.ui.common.dialog.DialogResult;

import ch.elvinix.florapp.data.DependencyProvider;
import ch.elvinix.florapp.data.database.Param;
import ch.elvinix.florapp.domain.DomainService;
import ch.elvinix.florapp.domain.model.Abundance;
import ch.elvinix.florapp.domain.model.AbundanceUnit;
import ch.elvinix.florapp.domain.model.Aggregation;
import ch.elvinix.florapp.domain.model.BaseId;
import ch.elvinix.florapp.domain.model.Certainty;
import ch.elvinix.florapp.domain.model.Dominance;
import ch.elvinix.florapp.domain.model.Origin;
import ch.elvinix.florapp.domain.model.Phenology;
import ch.elvinix.florapp.domain.model.Picture;
import ch.elvinix.florapp.domain.model.PopulationSize;
import ch.elvinix.florapp.domain.model.SpecialLocation;
import ch.elvinix.florapp.domain.model.Specimen;
import ch.elvinix.florapp.domain.model.Stratum;
import ch.elvinix.florapp.domain.model.Vitality;
import ch.elvinix.florapp.ui.common.DisplayLogic;
import ch.elvinix.florapp.ui.common.DisplayLogicCallback;
import ch.elvinix.florapp.ui.common.dialog.DialogResultCallback;
import ch.elvinix.florapp.ui.common.view.PicturesView;
import ch.elvinix.florapp.ui.common.view.ViewUtils;
import ch.elvinix.florapp.ui.dialog.ConfirmActiveSurveyDialog;
import ch.elvinix.florapp.ui.dialog.EditDateDialog;
import ch.elvinix.florapp.ui.dialog.MessageDialog;
import ch.elvinix.florapp.ui.dialog.SelectGridDialog;
import ch.elvinix.florapp.ui.dialog.SelectUnitDialog;

import java.io.File;


/**
 * Dialog and picture callbacks for {@link SurveyObservationActivity}; {@code classId} selects
 * which dialog result is handled. The pool's size carries the result code, its pool the result bundle.
 */
public final class SurveyObservationCallback
        implements DialogResultCallback, PicturesView.OnAddPictureListener, PicturesView.OnRemovePictureListener {
    public final int classId;
    public final SurveyObservationActivity activity;

    /**
     * classId stays fixed for this instance and picks the branch in onDialogResult.
     */
    public SurveyObservationCallback(SurveyObservationActivity activity, int classId) {
        this.classId = classId;
        this.activity = activity;
    }

    @Override
    public Picture onAddPicture(File file) {
        int counter = SurveyObservationActivity.initCounter;
        Picture picture = DisplayLogic.getScaledPicture(this.activity, new DisplayLogicCallback(this.activity, 0, Uri.fromFile(file)));
        if (picture == null) {
            new MessageDialog(0).show(this.activity.getSupportFragmentManager(), null);
            return null;
        }
        // The picture is added before redisplay, so displaySpecimen and displaySaveCancel reflect
        // the new picture list.
        this.activity.mObservation.addPicture(picture);
        this.activity.displaySpecimen();
        this.activity.displaySaveCancel();
        return picture;
    }

    @Override
    public void onDialogResult(DialogResult pool) {
        int i9 = this.classId;
        SurveyObservationActivity surveyObservationActivity = this.activity;
        switch (i9) {
            case 1: {
                int counter = SurveyObservationActivity.initCounter;
                if (pool.resultCode == -1) {
                    Bundle bundle = (Bundle) pool.data;
                    if (bundle != null) {
                        // The post-recording flag is set before the save, so onSaveClick sees it.
                        // A confirm without a bundle neither sets the flag nor saves.
                        if (ConfirmActiveSurveyDialog.Companion.action(bundle)
                                == ConfirmActiveSurveyDialog.Action.POST_RECORDING) {
                            surveyObservationActivity.mObservation.setPostRecording();
                        }
                        // mForceSave is set before onSaveClick is called, so that call already
                        // sees it.
                        surveyObservationActivity.mForceSave = true;
                        surveyObservationActivity.onSaveClick();
                        return;
                    }
                    return;
                }
                return;
            }
            case 2: {
                int counter = SurveyObservationActivity.initCounter;
                int resultCode = pool.resultCode;
                Bundle bundle = (Bundle) pool.data;
                if (resultCode == -1 && bundle != null) {
                    // The abundance error is hidden (8 is View.GONE) as soon as a value is chosen,
                    // before the value is stored and shown.
                    surveyObservationActivity.mBinding.abundanceError.setVisibility(8);
                    Abundance abundance = SelectGridDialog.Companion.abundance(bundle);
                    surveyObservationActivity.mObservation.setAbundance(abundance);
                    surveyObservationActivity.displayObservation();
                    return;
                }
                return;
            }
            case 3: {
                int counter = SurveyObservationActivity.initCounter;
                Bundle bundle;
                if (pool.resultCode == -1 && (bundle = (Bundle) pool.data) != null) {
                    Aggregation aggregation = SelectGridDialog.Companion.aggregation(bundle);
                    surveyObservationActivity.mObservation.setAggregation(aggregation);
                    surveyObservationActivity.displayObservation();
                    return;
                }
                return;
            }
            case 4: {
                int counter = SurveyObservationActivity.initCounter;
                Bundle bundle;
                if (pool.resultCode != -1 || (bundle = (Bundle) pool.data) == null) {
                    return;
                }
                Certainty certainty = SelectGridDialog.Companion.certainty(bundle);
                surveyObservationActivity.mObservation.setCertainty(certainty);
                surveyObservationActivity.displayObservation();
                return;
            }
            case 5: {
                int counter = SurveyObservationActivity.initCounter;
                Bundle bundle;
                if (pool.resultCode == -1 && (bundle = (Bundle) pool.data) != null) {
                    // The "" default means a missing key clears the comment to an empty string
                    // rather than null.
                    String string2 = bundle.getString("comment", "");
                    surveyObservationActivity.mObservation.setComment(string2);
                    surveyObservationActivity.displayObservation();
                    return;
                }
                return;
            }
            case 6: {
                int counter = SurveyObservationActivity.initCounter;
                Bundle bundle;
                if (pool.resultCode == -1 && (bundle = (Bundle) pool.data) != null) {
                    Dominance dominance = SelectGridDialog.Companion.dominance(bundle);
                    surveyObservationActivity.mObservation.setDominance(dominance);
                    surveyObservationActivity.displayObservation();
                    return;
                }
                return;
            }
            case 7: {
                int counter = SurveyObservationActivity.initCounter;
                Bundle bundle;
                if (pool.resultCode != -1 || (bundle = (Bundle) pool.data) == null) {
                    return;
                }
                // The "" default means a missing key stores an empty string, unlike branch 22,
                // which may store null.
                String string3 = bundle.getString("originalSpecies", "");
                surveyObservationActivity.mObservation.setOriginalSpecies(string3);
                surveyObservationActivity.displayObservation();
                return;
            }
            case 8: {
                int counter = SurveyObservationActivity.initCounter;
                Bundle bundle;
                if (pool.resultCode == -1 && (bundle = (Bundle) pool.data) != null) {
                    Origin origin = SelectGridDialog.Companion.origin(bundle);
                    surveyObservationActivity.mObservation.setOrigin(origin);
                    surveyObservationActivity.displayObservation();
                    return;
                }
                return;
            }
            case 9: {
                int counter = SurveyObservationActivity.initCounter;
                // No bundle is read here; a confirmed result alone closes the activity.
                if (pool.resultCode == -1) {
                    surveyObservationActivity.finish();
                    return;
                }
                return;
            }
            case 10: {
                int counter = SurveyObservationActivity.initCounter;
                Bundle bundle;
                if (pool.resultCode == -1 && (bundle = (Bundle) pool.data) != null) {
                    Phenology phenology = SelectGridDialog.Companion.phenology(bundle);
                    surveyObservationActivity.mObservation.setPhenology(phenology);
                    surveyObservationActivity.displayObservation();
                    return;
                }
                return;
            }
            case 11: {
                int counter = SurveyObservationActivity.initCounter;
                Bundle bundle;
                if (pool.resultCode == -1 && (bundle = (Bundle) pool.data) != null) {
                    PopulationSize populationSize = SelectGridDialog.Companion.populationSize(bundle);
                    surveyObservationActivity.mObservation.setPopulationSize(populationSize);
                    surveyObservationActivity.displayObservation();
                    return;
                }
                return;
            }
            case 12: {
                int counter = SurveyObservationActivity.initCounter;
                Bundle bundle;
                if (pool.resultCode == -1 && (bundle = (Bundle) pool.data) != null) {
                    SpecialLocation specialLocation = SelectGridDialog.Companion.specialLocation(bundle);
                    surveyObservationActivity.mObservation.setSpecialLocation(specialLocation);
                    surveyObservationActivity.displayObservation();
                    return;
                }
                return;
            }
            case 13: {
                int counter = SurveyObservationActivity.initCounter;
                Bundle bundle;
                if (pool.resultCode == -1 && (bundle = (Bundle) pool.data) != null) {
                    Specimen specimen = SelectGridDialog.Companion.specimen(bundle);
                    surveyObservationActivity.mObservation.setSpecimen(specimen);
                    surveyObservationActivity.displayObservation();
                    return;
                }
                return;
            }
            case 14: {
                int counter = SurveyObservationActivity.initCounter;
                Bundle bundle;
                if (pool.resultCode == -1 && (bundle = (Bundle) pool.data) != null) {
                    Stratum stratum = SelectGridDialog.Companion.stratum(bundle);
                    surveyObservationActivity.mObservation.setStratum(stratum);
                    surveyObservationActivity.displayObservation();
                    return;
                }
                return;
            }
            case 15: {
                int counter = SurveyObservationActivity.initCounter;
                int resultCode = pool.resultCode;
                Bundle bundle = (Bundle) pool.data;
                if (resultCode == -1 && bundle != null) {
                    // The unit error is hidden (8 is View.GONE) once a unit is chosen, in the same
                    // order as the abundance branch.
                    surveyObservationActivity.mBinding.unitError.setVisibility(8);
                    AbundanceUnit abundanceUnit = SelectUnitDialog.Companion.unit(bundle);
                    surveyObservationActivity.mObservation.setAbundanceUnit(abundanceUnit);
                    surveyObservationActivity.displayObservation();
                    return;
                }
                return;
            }
            case 16: {
                int counter = SurveyObservationActivity.initCounter;
                Bundle bundle;
                if (pool.resultCode == -1 && (bundle = (Bundle) pool.data) != null) {
                    Vitality vitality = SelectUnitDialog.Companion.vitality(bundle);
                    surveyObservationActivity.mObservation.setVitality(vitality);
                    surveyObservationActivity.displayObservation();
                    return;
                }
                return;
            }
            case 17: {
                int counter = SurveyObservationActivity.initCounter;
                if (pool.resultCode == -1) {
                    // Deletion needs a stored id. An observation with a null id leaves the
                    // activity open and runs no statement.
                    if (surveyObservationActivity.mObservation.getId() != null) {
                        DomainService domainServiceDelegate = DependencyProvider.domainService(surveyObservationActivity);
                        BaseId id = surveyObservationActivity.mObservation.getId();
                        // The row is removed by a direct SQL statement, with the id bound to the
                        // named parameter :id.
                        domainServiceDelegate.observationsRepository.provider.getDatabase()
                                .execute("delete from observations where id = :id", new Param(id.getValue(), "id"));
                        // The result data is set before finish(), so it is in place when the
                        // activity closes.
                        surveyObservationActivity.setResultData(1);
                        surveyObservationActivity.finish();
                        return;
                    }
                    return;
                }
                return;
            }
            case 18: {
                int counter = SurveyObservationActivity.initCounter;
                Bundle bundle;
                if (pool.resultCode == -1 && (bundle = (Bundle) pool.data) != null) {
                    // Bundle.getString without a default returns null when "value" is absent, so
                    // the abundance comment can be set to null here.
                    String string4 = bundle.getString("value");
                    surveyObservationActivity.mObservation.setAbundanceComment(string4);
                    surveyObservationActivity.displayObservation();
                    return;
                }
                return;
            }
            case 19: {
                int counter = SurveyObservationActivity.initCounter;
                Bundle bundle;
                if (pool.resultCode == -1 && (bundle = (Bundle) pool.data) != null) {
                    // This branch reads "value" and may store null. Branch 5 reads "comment" and
                    // falls back to "", so both dialogs write the same field with different empty
                    // results.
                    String string5 = bundle.getString("value");
                    surveyObservationActivity.mObservation.setComment(string5);
                    surveyObservationActivity.displayObservation();
                    return;
                }
                return;
            }
            case 20: {
                int counter = SurveyObservationActivity.initCounter;
                Bundle bundle;
                if (pool.resultCode == -1 && (bundle = (Bundle) pool.data) != null) {
                    // The value for tree diameter at breast height comes from
                    // EditDateDialog.Companion.value.
                    surveyObservationActivity.mObservation.setTreeDiameterAtBreastHeight(EditDateDialog.Companion.value(bundle));
                    surveyObservationActivity.displayObservation();
                    return;
                }
                return;
            }
            case 21: {
                int counter = SurveyObservationActivity.initCounter;
                Bundle bundle;
                if (pool.resultCode == -1 && (bundle = (Bundle) pool.data) != null) {
                    // Absolute dominance uses value_2 from the same dialog companion.
                    surveyObservationActivity.mObservation.setAbsoluteDominance(EditDateDialog.Companion.value_2(bundle));
                    surveyObservationActivity.displayObservation();
                    return;
                }
                return;
            }
            case 22: {
                int counter = SurveyObservationActivity.initCounter;
                Bundle bundle;
                if (pool.resultCode == -1 && (bundle = (Bundle) pool.data) != null) {
                    String str = bundle.getString("value");
                    surveyObservationActivity.mObservation.setOriginalSpecies(str);
                    surveyObservationActivity.displayObservation();
                    // The post happens only when an original species was actually stored, and only
                    // after displayObservation has refreshed the views. post() runs the task on a
                    // later turn of the UI thread, after the current refresh.
                    if (surveyObservationActivity.mObservation.getOriginalSpecies() != null) {
                        View originalSpeciesGroup = surveyObservationActivity.mBinding.originalSpeciesGroup;
                        String str2 = ViewUtils.TAG;
                        originalSpeciesGroup.post(() -> ViewUtils.scrollTo(originalSpeciesGroup));
                    }
                    return;
                }
                return;
            }
            // Any classId outside 1 to 22 lands here and writes the specimen label, which may be
            // null when "value" is absent.
            default: {
                int counter = SurveyObservationActivity.initCounter;
                Bundle bundle;
                if (pool.resultCode == -1 && (bundle = (Bundle) pool.data) != null) {
                    String string = bundle.getString("value");
                    surveyObservationActivity.mObservation.setSpecimenLabel(string);
                    surveyObservationActivity.displayObservation();
                    return;
                }
                return;
            }
        }
    }

    @Override
    public void onRemovePicture(Picture picture) {
        this.activity.mObservation.removePicture(picture);
        this.activity.displaySpecimen();
        this.activity.displaySaveCancel();
    }
}
