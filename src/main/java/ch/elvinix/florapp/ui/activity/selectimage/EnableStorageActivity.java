/*
 * Obtains the external storage write permission and finishes with RESULT_OK once it is granted, or
 * without a result when the user declines. mState records the step reached and is saved across
 * recreation, so onStart requests only from START and re-shows the settings dialog only in
 * SHOW_SETTINGS_DIALOG. After a permanent denial, a dialog sends the user to the app's system
 * settings page, and the permission is checked again on return.
 */
package ch.elvinix.florapp.ui.activity.selectimage;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import ch.elvinix.florapp.R;
import ch.elvinix.florapp.ui.common.activity.BaseActivity;
import ch.elvinix.florapp.util.Compat;


public class EnableStorageActivity extends BaseActivity {
    private static final String STATE = "state";
    private AlertDialog mDialog;
    private final ActivityResultLauncher requestStoragePermission;
    private final ActivityResultLauncher showStorageSettings;
    /**
     * Read before the request: true when the user has declined before. The result callback
     * combines it with a check after the request to tell an ordinary refusal from a permanent one.
     */
    private boolean mShouldShowRationale = false;
    private State mState = State.START;

    public enum State {
        START,
        REQUEST_PERMISSION,
        SHOW_SETTINGS_DIALOG,
        SHOW_LOCATION_SETTINGS
    }

    public EnableStorageActivity() {
        super(1);
        ActivityResultLauncher<String> activityResultLauncherRegisterForActivityResult = registerForActivityResult(new ActivityResultContracts.RequestPermission(), granted -> {
            if (granted) {
                setResult(Activity.RESULT_OK);
                finish();
            } else if (mShouldShowRationale || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                finish();
            } else {
                // Permission was denied permanently; only the app settings can grant it now
                mState = State.SHOW_SETTINGS_DIALOG;
                showSettingsDialog();
            }
        });
        this.requestStoragePermission = activityResultLauncherRegisterForActivityResult;
        // The settings screen's result code is ignored; the permission itself is checked again.
        this.showStorageSettings = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                setResult(Activity.RESULT_OK);
            }
            finish();
        });
    }

    @Override
    public void onCreate(Bundle savedState) {
      super.onCreate(savedState);
        if (savedState != null) {
          mState = Compat.getSerializableOrNull(savedState, STATE, State.class);
        } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
          setResult(Activity.RESULT_OK);
        finish();
      }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
      super.onSaveInstanceState(outState);
      outState.putSerializable(STATE, mState);
    }

    @Override
    public void onStart() {
      super.onStart();
      // The state moves past START before launching, so a later onStart, such as the one after the
      // permission prompt closes, does not request again.
      if (mState == State.START) {
        mShouldShowRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        mState = State.REQUEST_PERMISSION;
        requestStoragePermission.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE);
      } else if (mState == State.SHOW_SETTINGS_DIALOG) {
        showSettingsDialog();
      }
    }

    @Override
    public void onStop() {
      super.onStop();
        // Because mState stays SHOW_SETTINGS_DIALOG, onStart rebuilds the dialog dismissed here
        // when the activity returns.
        if (mDialog != null) {
          mDialog.dismiss();
          mDialog = null;
      }
    }

    public final void showSettingsDialog() {
      AlertDialog.Builder builder = new AlertDialog.Builder(this);
      builder.setTitle(R.string.enable_storage_title);
      builder.setPositiveButton(R.string.settings, (dialog, which) -> {
        // Leaving SHOW_SETTINGS_DIALOG first keeps onStart from reopening the dialog when the user
        // comes back from the settings page.
        mState = State.SHOW_LOCATION_SETTINGS;
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        showStorageSettings.launch(intent);
      });
      builder.setNegativeButton(R.string.cancel, (dialog, which) -> finish());
      // Back cannot dismiss the dialog, so it closes only through one of its two buttons.
      builder.setCancelable(false);
      builder.setMessage(R.string.enable_storage_text);
      AlertDialog dialog = builder.create();
      dialog.show();
      mDialog = dialog;
    }
}
