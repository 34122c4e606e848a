/*
 * Applies the results of the observation screen's dialogs and its picture picker to the
 * observation being edited in an ObservationActivity. Each instance is tied to one dialog kind by
 * its final classId, and onDialogResult switches on it. Most branches read one value from the
 * result bundle, but only when the result is RESULT_OK and the bundle is non-null. They store that
 * value on activity.mObservation and call displayObservation so the screen shows it. A few
 * branches instead finish the screen, retry saving, scroll, delete the stored observation or
 * launch species selection. onAddPicture turns a file into a scaled Picture, attaches it and
 * refreshes the specimen display and the save/cancel state.
 */
package ch.elvinix.florapp.ui.activity.observation;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import ch.elvinix.florapp.ui.common.dialog.DialogResult;

import ch.elvinix.florapp.data.DependencyProvider;
import ch.elvinix.florapp.data.database.Param;
import ch.elvinix.florapp.domain.DomainService;
import ch.elvinix.florapp.domain.model.BaseId;
import ch.elvinix.florapp.domain.model.Control;
import ch.elvinix.florapp.domain.model.Picture;
import ch.elvinix.florapp.ui.activity.species.SelectSpeciesActivity;
import ch.elvinix.florapp.ui.common.DisplayLogic;
import ch.elvinix.florapp.ui.common.DisplayLogicCallback;
import ch.elvinix.florapp.ui.common.dialog.DialogResultCallback;
import ch.elvinix.florapp.ui.common.view.PicturesView;
import ch.elvinix.florapp.ui.common.view.ViewUtils;
import ch.elvinix.florapp.ui.dialog.EditDateDialog;
import ch.elvinix.florapp.ui.dialog.MessageDialog;
import ch.elvinix.florapp.ui.dialog.SelectGridDialog;
import ch.elvinix.florapp.ui.dialog.SelectUnitDialog;

import java.io.File;

/**
 * One class serves many dialogs, and nothing here checks that a classId matches the dialog that
 * produced the result. A wrong id writes the bundle's value into an unrelated field of the
 * observation.
 */
public final class ObservationActivityDialogAndAddPictureListener implements DialogResultCallback, PicturesView.OnAddPictureListener {
  /**
   * Values 1 to 28 have their own branches. Any other value, including 0, goes to the default
   * branch, which stores duplicate attributes and opens species selection.
   */
  public final int classId;
  /**
   * Every branch reads and writes this activity's fields (mObservation, mBinding and flags)
   * directly rather than returning values.
   */
  public final ObservationActivity activity;

  public ObservationActivityDialogAndAddPictureListener(ObservationActivity activity, int classId) {
    this.classId = classId;
    this.activity = activity;
  }

  @Override
  public Picture onAddPicture(File file) {
      Picture picture;
      // The file's Uri is wrapped in a DisplayLogicCallback together with the activity. A null
      // result means no scaled picture could be produced.
      picture = DisplayLogic.INSTANCE.getScaledPicture(
          activity,
          new DisplayLogicCallback(activity, 0, Uri.fromFile(file)));
      // On failure an error dialog is shown and null is returned, and the observation is left
      // without a new picture.
      if (picture == null) {
        new MessageDialog(0)
            .show(activity.getSupportFragmentManager(), null);
        return null;
      }
      // The picture is attached before both refresh calls so that displaySpecimen and
      // updateSaveCancel already see it.
      activity.mObservation.addPicture(picture);
      activity.displaySpecimen();
      activity.updateSaveCancel();
      return picture;
  }

  @Override
  public void onDialogResult(DialogResult result) {
      Bundle bundle;
      // classId selects which dialog's result this callback applies
      switch (this.classId) {
      case 1:
        // This shape repeats below: a non-OK result, such as a cancel, or a null bundle leaves the
        // observation untouched and skips the redraw.
        if (result.resultCode == Activity.RESULT_OK) {
          bundle = result.data;
          if (bundle != null) {
            activity.mObservation.setSpecialLocation(
                SelectGridDialog.Companion.specialLocation(bundle));
            activity.displayObservation();
          }
        }
        return;
      case 2:
        if (result.resultCode == Activity.RESULT_OK) {
          bundle = result.data;
          if (bundle != null) {
            activity.mObservation.setSpecimen(SelectGridDialog.Companion.specimen(bundle));
            activity.displayObservation();
          }
        }
        return;
      case 3:
        if (result.resultCode == Activity.RESULT_OK) {
          bundle = result.data;
          if (bundle != null) {
            activity.mObservation.setSubstrateDescription(
                bundle.getString("substrateDescription", ""));
            activity.displayObservation();
          }
        }
        return;
      case 4:
        if (result.resultCode == Activity.RESULT_OK) {
          bundle = result.data;
          if (bundle != null) {
            // Case 25 writes the same comment field from key "comment" with a "" default, whereas
            // this branch uses key "value" and no default.
            activity.mObservation.setComment(bundle.getString("value"));
            activity.displayObservation();
          }
        }
        return;
      case 5:
        if (result.resultCode == Activity.RESULT_OK) {
          bundle = result.data;
          if (bundle != null) {
            activity.mObservation.setAbundanceUnit(SelectUnitDialog.Companion.unit(bundle));
            // Choosing a unit hides the earlier missing-unit error.
            activity.mBinding.unitError.setVisibility(View.GONE);
            activity.displayObservation();
          }
        }
        return;
      case 6:
        if (result.resultCode == Activity.RESULT_OK) {
          bundle = result.data;
          if (bundle != null) {
            activity.mObservation.setVitality(SelectUnitDialog.Companion.vitality(bundle));
            activity.displayObservation();
          }
        }
        return;
      case 7:
        if (result.resultCode == Activity.RESULT_OK) {
          bundle = result.data;
          if (bundle != null) {
            activity.mObservation.setWoodDegradation(SelectUnitDialog.Companion.woodDegradation(bundle));
            activity.displayObservation();
          }
        }
        return;
      case 8:
        if (result.resultCode == Activity.RESULT_OK) {
          bundle = result.data;
          if (bundle != null) {
            activity.mObservation.setWoodType(SelectUnitDialog.Companion.woodType(bundle));
            activity.displayObservation();
          }
        }
        return;
      case 9:
        if (result.resultCode == Activity.RESULT_OK) {
          bundle = result.data;
          if (bundle != null) {
            // Case 27 sets the determiner too, but reads key "determiner" instead of "value".
            activity.mObservation.setDeterminer(bundle.getString("value"));
            activity.displayObservation();
          }
        }
        return;
      case 10:
        if (result.resultCode == Activity.RESULT_OK) {
          bundle = result.data;
          if (bundle != null) {
            activity.mObservation.setTreeDiameterAtBreastHeight(
                EditDateDialog.Companion.value(bundle));
            activity.displayObservation();
          }
        }
        return;
      case 11:
        if (result.resultCode == Activity.RESULT_OK) {
          bundle = result.data;
          if (bundle != null) {
            activity.mObservation.setHabitatDescription(bundle.getString("value"));
            activity.displayObservation();
          }
        }
        return;
      case 12:
        if (result.resultCode == Activity.RESULT_OK) {
          bundle = result.data;
          if (bundle != null) {
            activity.mObservation.setIdentificationBookFreeText(bundle.getString("value"));
            activity.displayObservation();
          }
        }
        return;
      case 13:
        if (result.resultCode == Activity.RESULT_OK) {
          bundle = result.data;
          if (bundle != null) {
            activity.mObservation.setLocalityDescription(bundle.getString("value"));
            activity.displayObservation();
          }
        }
        return;
      case 14:
        if (result.resultCode == Activity.RESULT_OK) {
          // Only finish is called, with no setResult here. The caller gets whatever result was set
          // earlier, or Android's default RESULT_CANCELED if none was set.
          activity.finish();
        }
        return;
      case 15:
        if (result.resultCode == Activity.RESULT_OK) {
          bundle = result.data;
          if (bundle != null) {
            activity.mObservation.setOriginalSpecies(bundle.getString("value"));
            activity.displayObservation();
            // getString can return null when "value" is missing. The scroll runs only when an
            // original species was actually stored.
            if (activity.mObservation.getOriginalSpecies() != null) {
              final View view = activity.mBinding.originalSpeciesGroup;
              // The scroll is posted to the view's queue so it runs after the current UI work,
              // once the views changed by displayObservation have been laid out.
              view.post(
                  new Runnable() {

                    @Override
                    public final void run() {
                      ViewUtils.scrollToFirstVisibleView(view);
                    }
                  });
            }
          }
        }
        return;
      case 16:
        if (result.resultCode == Activity.RESULT_OK) {
          bundle = result.data;
          if (bundle != null) {
            activity.mObservation.setSpecimenLabel(bundle.getString("value"));
            activity.displayObservation();
          }
        }
        return;
      case 17:
        if (result.resultCode == Activity.RESULT_OK) {
          bundle = result.data;
          if (bundle != null) {
            activity.mObservation.setSubstrateDescription(bundle.getString("value"));
            activity.displayObservation();
          }
        }
        return;
      case 18:
        if (result.resultCode == Activity.RESULT_OK) {
          bundle = result.data;
          if (bundle != null) {
            activity.mObservation.setTime(EditDateDialog.Companion.date$1(bundle));
            activity.displayObservation();
          }
        }
        return;
      case 19:
        if (result.resultCode == Activity.RESULT_OK) {
          // The flag must be set before performClick, because performClick runs the save button's
          // click handler synchronously within this call.
          activity.mIgnoreInaccuracy = true;
          activity.mBinding.save.performClick();
        }
        return;
      case 20:
        // No resultCode check: the location group is scrolled into view on any result, cancel
        // included.
        ViewUtils.scrollToFirstVisibleView(activity.mBinding.locationGroup);
        return;
      case 21:
        if (result.resultCode == Activity.RESULT_OK) {
          bundle = result.data;
          if (bundle != null) {
            activity.mObservation.setAbundance(SelectGridDialog.Companion.abundance(bundle));
            // Like the unit branch, choosing an abundance hides the abundance error shown earlier.
            activity.mBinding.abundanceError.setVisibility(View.GONE);
            activity.displayObservation();
          }
        }
        return;
      case 22:
        if (result.resultCode == Activity.RESULT_OK) {
          // A null id means the observation has no stored row, so nothing is deleted. The screen
          // still finishes with RESULT_OK, and the extra then carries null.
          if (activity.mObservation.getId() != null) {
            DomainService domainService = DependencyProvider.domainService(activity);
            BaseId baseId = activity.mObservation.getId();
            // The delete runs as raw SQL with the named parameter :id bound to the id's value.
            domainService.observationsRepository.provider
                .getDatabase()
                .execute(
                    "delete from observations where id = :id",
                    new Param(baseId.getValue(), "id"));
          }
          // setResult must come before finish so the calling screen receives RESULT_OK and
          // the id.
          Intent intent = new Intent();
          intent.putExtra("observationId", activity.mObservation.getId());
          activity.setResult(Activity.RESULT_OK, intent);
          activity.finish();
        }
        return;
      case 23:
        if (result.resultCode == Activity.RESULT_OK) {
          bundle = result.data;
          if (bundle != null) {
            activity.mObservation.setAbundanceComment(SelectGridDialog.Companion.comment(bundle));
            activity.displayObservation();
          }
        }
        return;
      case 24:
        if (result.resultCode == Activity.RESULT_OK) {
          bundle = result.data;
          if (bundle != null) {
            activity.mObservation.setCertainty(SelectGridDialog.Companion.certainty(bundle));
            activity.displayObservation();
          }
        }
        return;
      case 25:
        if (result.resultCode == Activity.RESULT_OK) {
          bundle = result.data;
          if (bundle != null) {
            activity.mObservation.setComment(bundle.getString("comment", ""));
            activity.displayObservation();
          }
        }
        return;
      case 26:
        if (result.resultCode == Activity.RESULT_OK) {
          bundle = result.data;
          if (bundle != null) {
            Control control = SelectGridDialog.Companion.control(bundle);
            activity.mObservation.setControl(control);
            activity.displayObservation();
          }
        }
        return;
      case 27:
        if (result.resultCode == Activity.RESULT_OK) {
          bundle = result.data;
          if (bundle != null) {
            activity.mObservation.setDeterminer(bundle.getString("determiner"));
            activity.displayObservation();
          }
        }
        return;
      case 28:
        if (result.resultCode == Activity.RESULT_OK) {
          bundle = result.data;
          if (bundle != null) {
            activity.mObservation.setDominance(SelectGridDialog.Companion.dominance(bundle));
            activity.displayObservation();
          }
        }
        return;
      default:
        // Attributes are stored on the activity before launching, so they are already in place
        // when selectDuplicateSpeciesAction receives the chosen species.
        if (result.resultCode == Activity.RESULT_OK) {
          bundle = result.data;
          if (bundle != null) {
            activity.mDuplicateAttributes = EditDateDialog.Companion.attributes(bundle);
            Intent selectSpeciesIntent =
                SelectSpeciesActivity.Companion.intent(
                    activity,
                    SelectSpeciesActivity.UsageContext.OBSERVATION,
                    null);
            activity.selectDuplicateSpeciesAction.launch(selectSpeciesIntent);
          }
        }
        return;
      }
  }
}
