/*
 * Applies the outcome of a dialog to the survey being edited in SurveyActivity. onDialogResult
 * switches on classId, and most cases cast result.pool to a Bundle and read one or two values from
 * it, through a helper of EditDateDialog$Companion or SelectGridDialog$Companion or a plain Bundle
 * key. Each of these cases passes the values to a setter on activity.mSurvey, then calls
 * activity.saveSurvey() and activity.displaySurvey() in that order. Case 0 instead deletes the
 * survey's row and finishes the activity, and case 1 only opens another dialog. Cases 12, 18 and
 * 19 also hide an error label in activity.mBinding, and case 18 records the chosen type in shared
 * preferences.
 */
package ch.elvinix.florapp.ui.activity.survey;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import androidx.collection.internal.Lock;
import androidx.core.util.Pools$SimplePool;

import ch.elvinix.florapp.data.DependencyProvider;
import ch.elvinix.florapp.data.database.Param;
import ch.elvinix.florapp.domain.DomainService;
import ch.elvinix.florapp.domain.model.SurveyId;
import ch.elvinix.florapp.domain.model.SurveyType;
import ch.elvinix.florapp.ui.common.dialog.DialogResultCallback;
import ch.elvinix.florapp.ui.dialog.EditDateDialog$Companion;
import ch.elvinix.florapp.ui.dialog.SelectGridDialog$Companion;
import ch.elvinix.florapp.ui.dialog.SelectSurveyTypeDialog;

/**
 * Routes a dialog result to one survey field. classId picks the field and activity is the activity
 * whose mSurvey is edited, so one class serves every survey dialog.
 */
public final class SurveyActivityDialogResultCallback implements DialogResultCallback {
    /**
     * Values 0 to 27 each have a case, and every other value, negative ones too, falls to the
     * default branch, which edits the herbaceous layer.
     */
    public final int classId;
    /**
     * Dereferenced only after a case has seen RESULT_OK, so a cancelled dialog never touches it.
     */
    public final SurveyActivity activity;

    /**
     * Stores both arguments without validation; a classId with no case is not rejected here but is
     * later routed to the default branch.
     */
    public SurveyActivityDialogResultCallback(SurveyActivity activity, int classId) {
        this.classId = classId;
        this.activity = activity;
    }

    /**
     * Every case only acts when result.poolSize is RESULT_OK. Any other value leaves the survey and the
     * database as they were.
     */
    @Override // ch.elvinix.florapp.ui.common.dialog.DialogResultCallback
    public final void onDialogResult(Pools$SimplePool result) {
        // Each case returns on its own, so there is no fall-through; result.poolSize carries the
        // result code and result.pool the Bundle of values, which may be null.
        switch (this.classId) {
            case 0:
                if (result.poolSize == Activity.RESULT_OK) {
                    // A survey with no id has no row to delete, so for it the confirmation does
                    // nothing and the activity stays open.
                    if (activity.mSurvey.getId() != null) {
                        // mState is set to DELETED before the row is removed and before finish(),
                        // so it already reads DELETED while the activity shuts down.
                        activity.mState = SurveyActivity.State.DELETED;
                        DomainService service = DependencyProvider.domainService(activity);
                        SurveyId id = activity.mSurvey.getId();
                        // The Param binds the survey id to the :id placeholder, so only that
                        // survey's row is deleted; activity.mSurvey itself keeps its id and
                        // fields.
                        service.surveysRepository.provider.getDatabase()
                                .execute("delete from surveys where id = :id", new Param(id, "id"));
                        // The activity is closed only when a row was actually deleted.
                        activity.finish();
                    }
                    return;
                }
                return;
            case 1:
                if (result.poolSize != Activity.RESULT_OK) {
                    return;
                }
                // No survey field changes here; confirming only opens SelectSurveyTypeDialog
                // through selectSurveyTypeAction, and nothing is saved or redrawn.
                activity.selectSurveyTypeAction.launch(new SelectSurveyTypeDialog());
                return;
            case 2:
                if (result.poolSize != Activity.RESULT_OK) {
                    return;
                }
                // The cast expects the dialog to put a Bundle in pool; a null pool skips the
                // update, while an object of another type would throw ClassCastException.
                Bundle bundle = (Bundle) result.pool;
                if (bundle != null) {
                    // The setter runs before saveSurvey(), so the saved survey includes the new
                    // value, and displaySurvey() then redraws from it; most single-number cases
                    // below follow this same three-step order.
                    activity.mSurvey.setLichenLayerCover(EditDateDialog$Companion.value(bundle));
                    activity.saveSurvey();
                    activity.displaySurvey();
                    return;
                }
                return;
            case 3:
                if (result.poolSize != Activity.RESULT_OK) {
                    return;
                }
                Bundle bundle2 = (Bundle) result.pool;
                if (bundle2 != null) {
                    activity.mSurvey.setLitterCover(EditDateDialog$Companion.value(bundle2));
                    activity.saveSurvey();
                    activity.displaySurvey();
                    return;
                }
                return;
            case 4:
                if (result.poolSize != Activity.RESULT_OK) {
                    return;
                }
                Bundle bundle3 = (Bundle) result.pool;
                if (bundle3 != null) {
                    activity.mSurvey.setMossLayerCover(EditDateDialog$Companion.value(bundle3));
                    activity.saveSurvey();
                    activity.displaySurvey();
                    return;
                }
                return;
            case 5:
                if (result.poolSize != Activity.RESULT_OK) {
                    return;
                }
                Bundle bundle4 = (Bundle) result.pool;
                if (bundle4 != null) {
                    // Bundle.getString returns null when the "value" key is absent, so the name
                    // can be set to null here, unlike case 20, which supplies an empty-string
                    // default.
                    activity.mSurvey.setName(bundle4.getString("value"));
                    activity.saveSurvey();
                    activity.displaySurvey();
                    return;
                }
                return;
            case 6:
                if (result.poolSize != Activity.RESULT_OK) {
                    return;
                }
                Bundle bundle5 = (Bundle) result.pool;
                if (bundle5 != null) {
                    activity.mSurvey.setOpenSoilCover(EditDateDialog$Companion.value(bundle5));
                    activity.saveSurvey();
                    activity.displaySurvey();
                    return;
                }
                return;
            case 7:
                if (result.poolSize != Activity.RESULT_OK) {
                    return;
                }
                Bundle bundle6 = (Bundle) result.pool;
                if (bundle6 != null) {
                    // pH is read with value_2 rather than value, the same reader case 12 applies
                    // to the surface.
                    activity.mSurvey.setPH(EditDateDialog$Companion.value_2(bundle6));
                    activity.saveSurvey();
                    activity.displaySurvey();
                    return;
                }
                return;
            case 8:
                if (result.poolSize != Activity.RESULT_OK) {
                    return;
                }
                Bundle bundle7 = (Bundle) result.pool;
                if (bundle7 != null) {
                    activity.mSurvey.setRockCover(EditDateDialog$Companion.value(bundle7));
                    activity.saveSurvey();
                    activity.displaySurvey();
                    return;
                }
                return;
            case 9:
                if (result.poolSize == Activity.RESULT_OK) {
                    Bundle bundle8 = (Bundle) result.pool;
                    if (bundle8 != null) {
                        // Height and cover come from the same bundle and are both set before one
                        // saveSurvey(), so the pair is stored together; the same pattern serves
                        // the tree layer in case 14 and the herbaceous layer in the default
                        // branch.
                        Integer shrubLayerHeight = EditDateDialog$Companion.height(bundle8);
                        Integer shrubLayerCover = EditDateDialog$Companion.cover(bundle8);
                        activity.mSurvey.setShrubLayerHeight(shrubLayerHeight);
                        activity.mSurvey.setShrubLayerCover(shrubLayerCover);
                        activity.saveSurvey();
                        activity.displaySurvey();
                        return;
                    }
                    return;
                }
                return;
            case 10:
                if (result.poolSize != Activity.RESULT_OK) {
                    return;
                }
                Bundle bundle9 = (Bundle) result.pool;
                if (bundle9 != null) {
                    activity.mSurvey.setSlope(EditDateDialog$Companion.value(bundle9));
                    activity.saveSurvey();
                    activity.displaySurvey();
                    return;
                }
                return;
            case 11:
                if (result.poolSize != Activity.RESULT_OK) {
                    return;
                }
                Bundle bundle10 = (Bundle) result.pool;
                if (bundle10 != null) {
                    // Completeness here and quality in case 16 are read through
                    // SelectGridDialog$Companion rather than EditDateDialog$Companion.
                    activity.mSurvey.setSpeciesCompleteness(SelectGridDialog$Companion.completeness(bundle10));
                    activity.saveSurvey();
                    activity.displaySurvey();
                    return;
                }
                return;
            case 12:
                if (result.poolSize != Activity.RESULT_OK) {
                    return;
                }
                Bundle bundle11 = (Bundle) result.pool;
                if (bundle11 != null) {
                    // Surface can also be set from case 19, which reads it with
                    // SelectGridDialog$Companion.surface; both paths hide the same error label
                    // afterwards.
                    activity.mSurvey.setSurface(EditDateDialog$Companion.value_2(bundle11));
                    activity.saveSurvey();
                    activity.displaySurvey();
                    // View.GONE, so the error label no longer takes space once a surface is set.
                    activity.mBinding.surfaceError.setVisibility(View.GONE);
                    return;
                }
                return;
            case 13:
                if (result.poolSize != Activity.RESULT_OK) {
                    return;
                }
                Bundle bundle12 = (Bundle) result.pool;
                if (bundle12 != null) {
                    // The start is read with date$1, the only value in this switch taken from that
                    // reader.
                    activity.mSurvey.setStart(EditDateDialog$Companion.date$1(bundle12));
                    activity.saveSurvey();
                    activity.displaySurvey();
                    return;
                }
                return;
            case 14:
                if (result.poolSize == Activity.RESULT_OK) {
                    Bundle bundle13 = (Bundle) result.pool;
                    if (bundle13 != null) {
                        Integer treeLayerHeight = EditDateDialog$Companion.height(bundle13);
                        Integer treeLayerCover = EditDateDialog$Companion.cover(bundle13);
                        // Height is set before cover, as in case 9 and the default branch, and
                        // both setters run before the single saveSurvey().
                        activity.mSurvey.setTreeLayerHeight(treeLayerHeight);
                        activity.mSurvey.setTreeLayerCover(treeLayerCover);
                        activity.saveSurvey();
                        activity.displaySurvey();
                        return;
                    }
                    return;
                }
                return;
            case 15:
                if (result.poolSize != Activity.RESULT_OK) {
                    return;
                }
                Bundle bundle14 = (Bundle) result.pool;
                if (bundle14 != null) {
                    activity.mSurvey.setWaterCover(EditDateDialog$Companion.value(bundle14));
                    activity.saveSurvey();
                    activity.displaySurvey();
                    return;
                }
                return;
            case 16:
                if (result.poolSize != Activity.RESULT_OK) {
                    return;
                }
                Bundle bundle15 = (Bundle) result.pool;
                if (bundle15 != null) {
                    activity.mSurvey.setCoverQuality(SelectGridDialog$Companion.quality(bundle15));
                    activity.saveSurvey();
                    activity.displaySurvey();
                    return;
                }
                return;
            case 17:
                if (result.poolSize != Activity.RESULT_OK) {
                    return;
                }
                Bundle bundle16 = (Bundle) result.pool;
                if (bundle16 != null) {
                    activity.mSurvey.setAlgaeLayerCover(EditDateDialog$Companion.value(bundle16));
                    activity.saveSurvey();
                    activity.displaySurvey();
                    return;
                }
                return;
            case 18:
                if (result.poolSize != Activity.RESULT_OK) {
                    return;
                }
                Bundle bundle17 = (Bundle) result.pool;
                if (bundle17 != null) {
                    // The reader must yield a non-null type, since surveyType.getId() below would
                    // otherwise throw after the survey was already saved.
                    SurveyType surveyType = SelectGridDialog$Companion.surveyType(bundle17);
                    activity.mSurvey.setType(surveyType);
                    activity.saveSurvey();
                    // The chosen type id is also stored under "last_survey_type" in the
                    // preferences from Lock.instance(activity), outside the survey itself.
                    SharedPreferences preferences = Lock.instance(activity).preferences;
                    SharedPreferences.Editor edit = preferences.edit();
                    edit.putInt("last_survey_type", surveyType.getId());
                    // commit() writes to storage on this thread before returning, and its boolean
                    // result is not checked.
                    edit.commit();
                    activity.displaySurvey();
                    // typeError is hidden after displaySurvey(), so the label disappears once any
                    // type has been chosen.
                    activity.mBinding.typeError.setVisibility(View.GONE);
                    return;
                }
                return;
            case 19:
                if (result.poolSize != Activity.RESULT_OK) {
                    return;
                }
                Bundle bundle18 = (Bundle) result.pool;
                if (bundle18 != null) {
                    activity.mSurvey.setSurface(SelectGridDialog$Companion.surface(bundle18));
                    activity.saveSurvey();
                    activity.displaySurvey();
                    // As in case 12, the surface error label is removed from the layout once a
                    // surface is set.
                    activity.mBinding.surfaceError.setVisibility(View.GONE);
                    return;
                }
                return;
            case 20:
                if (result.poolSize != Activity.RESULT_OK) {
                    return;
                }
                Bundle bundle19 = (Bundle) result.pool;
                if (bundle19 != null) {
                    // Unlike case 26, which also sets the description, this reads the
                    // "description" key with an empty-string default, so a missing key gives an
                    // empty description rather than null.
                    activity.mSurvey.setDescription(bundle19.getString("description", ""));
                    activity.saveSurvey();
                    activity.displaySurvey();
                    return;
                }
                return;
            case 21:
                if (result.poolSize != Activity.RESULT_OK) {
                    return;
                }
                Bundle bundle20 = (Bundle) result.pool;
                if (bundle20 != null) {
                    // The comment is set from two cases: here from the "comment" key with an empty
                    // default, and in case 23 from the "value" key, which yields null when absent.
                    activity.mSurvey.setComment(bundle20.getString("comment", ""));
                    activity.saveSurvey();
                    activity.displaySurvey();
                    return;
                }
                return;
            case 22:
                if (result.poolSize != Activity.RESULT_OK) {
                    return;
                }
                Bundle bundle21 = (Bundle) result.pool;
                if (bundle21 != null) {
                    activity.mSurvey.setAspect(EditDateDialog$Companion.value(bundle21));
                    activity.saveSurvey();
                    activity.displaySurvey();
                    return;
                }
                return;
            case 23:
                if (result.poolSize != Activity.RESULT_OK) {
                    return;
                }
                Bundle bundle22 = (Bundle) result.pool;
                if (bundle22 != null) {
                    activity.mSurvey.setComment(bundle22.getString("value"));
                    activity.saveSurvey();
                    activity.displaySurvey();
                    return;
                }
                return;
            case 24:
                if (result.poolSize != Activity.RESULT_OK) {
                    return;
                }
                Bundle bundle23 = (Bundle) result.pool;
                if (bundle23 != null) {
                    // Overall cover uses the same EditDateDialog$Companion.value reader as the
                    // layer covers.
                    activity.mSurvey.setCover(EditDateDialog$Companion.value(bundle23));
                    activity.saveSurvey();
                    activity.displaySurvey();
                    return;
                }
                return;
            case 25:
                if (result.poolSize != Activity.RESULT_OK) {
                    return;
                }
                Bundle bundle24 = (Bundle) result.pool;
                if (bundle24 != null) {
                    activity.mSurvey.setCryptogamLayerCover(EditDateDialog$Companion.value(bundle24));
                    activity.saveSurvey();
                    activity.displaySurvey();
                    return;
                }
                return;
            case 26:
                if (result.poolSize != Activity.RESULT_OK) {
                    return;
                }
                Bundle bundle25 = (Bundle) result.pool;
                if (bundle25 != null) {
                    activity.mSurvey.setDescription(bundle25.getString("value"));
                    activity.saveSurvey();
                    activity.displaySurvey();
                    return;
                }
                return;
            case 27:
                if (result.poolSize != Activity.RESULT_OK) {
                    return;
                }
                Bundle bundle26 = (Bundle) result.pool;
                if (bundle26 != null) {
                    // Diameter at breast height also reuses EditDateDialog$Companion.value, the
                    // single-number reader of the cover cases.
                    activity.mSurvey.setTreeDiameterAtBreastHeight(EditDateDialog$Companion.value(bundle26));
                    activity.saveSurvey();
                    activity.displaySurvey();
                    return;
                }
                return;
            // Reached for classId 28 and above and for any negative classId; it updates the
            // herbaceous layer height and cover as a pair.
            default:
                if (result.poolSize == Activity.RESULT_OK) {
                    Bundle bundle27 = (Bundle) result.pool;
                    if (bundle27 != null) {
                        Integer herbaceousLayerHeight = EditDateDialog$Companion.height(bundle27);
                        Integer herbaceousLayerCover = EditDateDialog$Companion.cover(bundle27);
                        activity.mSurvey.setHerbaceousLayerHeight(herbaceousLayerHeight);
                        activity.mSurvey.setHerbaceousLayerCover(herbaceousLayerCover);
                        activity.saveSurvey();
                        activity.displaySurvey();
                        return;
                    }
                    return;
                }
                return;
        }
    }
}
