/*
 * Applies the results of further observation dialogs to the edited observation and removes
 * pictures on request from the picture view. onDialogResult switches on the final classId. Each
 * branch stores one value from the bundle on activity.mObservation and calls displayObservation,
 * but only when the result is RESULT_OK and the bundle is non-null. onRemovePicture detaches a
 * picture, then refreshes the specimen display and the save/cancel state, mirroring the
 * add-picture listener.
 */
package ch.elvinix.florapp.ui.activity.observation;

import android.app.Activity;
import android.os.Bundle;

import ch.elvinix.florapp.ui.common.dialog.DialogResult;

import ch.elvinix.florapp.domain.model.Evolution;
import ch.elvinix.florapp.domain.model.Picture;
import ch.elvinix.florapp.domain.model.Presence;
import ch.elvinix.florapp.ui.common.dialog.DialogResultCallback;
import ch.elvinix.florapp.ui.common.view.PicturesView;
import ch.elvinix.florapp.ui.dialog.SelectGridDialog;

/**
 * classId 1 to 10 have their own branches, and any other value falls to the default branch, which
 * sets the origin.
 */
public final class ObservationActivityDialogAndRemovePictureListener implements DialogResultCallback, PicturesView.OnRemovePictureListener {
  public final int classId;
  public final ObservationActivity activity;

  public ObservationActivityDialogAndRemovePictureListener(ObservationActivity activity, int classId) {
    this.classId = classId;
    this.activity = activity;
  }

  @Override
  public void onDialogResult(DialogResult result) {
      Bundle bundle;
      // classId selects which dialog's result this callback applies
      switch (this.classId) {
      case 1:
        // A cancelled dialog or a null bundle changes nothing and triggers no redraw. The same
        // holds for every branch below.
        if (result.resultCode == Activity.RESULT_OK) {
          bundle = result.data;
          if (bundle != null) {
            Evolution evolution = SelectGridDialog.Companion.evolution(bundle);
            activity.mObservation.setEvolution(evolution);
            activity.displayObservation();
          }
        }
        return;
      case 2:
        if (result.resultCode == Activity.RESULT_OK) {
          bundle = result.data;
          if (bundle != null) {
            activity.mObservation.setFertility(SelectGridDialog.Companion.fertility(bundle));
            activity.displayObservation();
          }
        }
        return;
      case 3:
        if (result.resultCode == Activity.RESULT_OK) {
          bundle = result.data;
          if (bundle != null) {
            // The key "identificationBook" is read without a default, so a missing key stores
            // null. The branches below use "" defaults instead.
            activity.mObservation.setIdentificationBookFreeText(bundle.getString("identificationBook"));
            activity.displayObservation();
          }
        }
        return;
      case 4:
        if (result.resultCode == Activity.RESULT_OK) {
          bundle = result.data;
          if (bundle != null) {
            activity.mObservation.setHabitatDescription(bundle.getString("habitatDescription", ""));
            activity.displayObservation();
          }
        }
        return;
      case 5:
        if (result.resultCode == Activity.RESULT_OK) {
          bundle = result.data;
          if (bundle != null) {
            activity.mObservation.setLocalityDescription(bundle.getString("description", ""));
            activity.displayObservation();
          }
        }
        return;
      case 6:
        if (result.resultCode == Activity.RESULT_OK) {
          bundle = result.data;
          if (bundle != null) {
            activity.mObservation.setOriginalSpecies(bundle.getString("originalSpecies", ""));
            activity.displayObservation();
          }
        }
        return;
      case 7:
        if (result.resultCode == Activity.RESULT_OK) {
          bundle = result.data;
          if (bundle != null) {
            // Here the abundance comment is read as the plain string under "value". The other
            // listener's case 23 reads it through SelectGridDialog's comment accessor.
            activity.mObservation.setAbundanceComment(bundle.getString("value"));
            activity.displayObservation();
          }
        }
        return;
      case 8:
        if (result.resultCode == Activity.RESULT_OK) {
          bundle = result.data;
          if (bundle != null) {
            activity.mObservation.setPhenology(SelectGridDialog.Companion.phenology(bundle));
            activity.displayObservation();
          }
        }
        return;
      case 9:
        if (result.resultCode == Activity.RESULT_OK) {
          bundle = result.data;
          if (bundle != null) {
            activity.mObservation.setPopulationSize(SelectGridDialog.Companion.populationSize(bundle));
            activity.displayObservation();
          }
        }
        return;
      case 10:
        if (result.resultCode == Activity.RESULT_OK) {
          bundle = result.data;
          if (bundle != null) {
            Presence presence = SelectGridDialog.Companion.presence(bundle);
            activity.mObservation.setPresence(presence);
            activity.displayObservation();
          }
        }
        return;
      default:
        if (result.resultCode == Activity.RESULT_OK) {
          bundle = result.data;
          if (bundle != null) {
            // The default branch catches every unlisted classId, so a misassigned id ends up
            // overwriting the origin.
            activity.mObservation.setOrigin(SelectGridDialog.Companion.origin(bundle));
            activity.displayObservation();
          }
        }
        return;
      }
  }

  @Override
  public void onRemovePicture(Picture picture) {
    // Removal comes before both refresh calls so that the specimen display and the save/cancel
    // state no longer include the picture.
    activity.mObservation.removePicture(picture);
    activity.displaySpecimen();
    activity.updateSaveCancel();
  }
}
