/*
 * Lets the user choose between taking a camera photo and picking a gallery image. It finishes with
 * RESULT_OK and an intent carrying the image File under "file" and its origin under "source" (1
 * camera, 2 gallery). On Android 10 and lower, onStart first runs EnableStorageActivity and shows
 * the choice dialog only after that succeeds; newer versions show the dialog at once. The camera
 * path creates its target file up front in mFile, which is saved across recreation, while the
 * gallery path copies the picked content into the cache.
 */
package ch.elvinix.florapp.ui.activity.selectimage;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;

import ch.elvinix.florapp.R;
import ch.elvinix.florapp.ui.common.activity.BaseActivity;
import ch.elvinix.florapp.util.Compat;
import ch.elvinix.florapp.util.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import kotlin.io.ByteStreamsKt;

public class SelectImageActivity extends BaseActivity {
    private static final String TAG = "SelectImageActivity";
    private AlertDialog mDialog;
    /**
     * Target of the camera capture. It is set before the camera launches and read by the camera
     * result callback, and it is kept in the instance state in case the activity is recreated
     * while the camera app is in front.
     */
    private File mFile;
    private final ActivityResultLauncher pickPhoto;
    private final ActivityResultLauncher requestStoragePermission;
    private final ActivityResultLauncher takePicture;

    public SelectImageActivity() {
        super(1);
        ActivityResultLauncher<Intent> activityResultLauncherRegisterForActivityResult = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            // RESULT_OK from EnableStorageActivity means the permission is held; any other result
            // ends the selection.
            if (result.getResultCode() == Activity.RESULT_OK) {
                displaySelectionDialog();
            } else {
                finish();
            }
        });
        this.requestStoragePermission = activityResultLauncherRegisterForActivityResult;
        this.pickPhoto = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            Intent intent;
            if (result.getResultCode() == Activity.RESULT_OK && (intent = result.getData()) != null) {
                Uri uri = intent.getData();
                if (uri != null) {
                    // Copy the picked image into the cache so it can be passed on as a file
                    try {
                        // A fixed name, so each gallery pick overwrites the previous copy.
                        File outFile = new File(getCacheDir(), "gallery_image.jpg");
                        try (InputStream in = getContentResolver().openInputStream(uri)) {
                            if (in != null) {
                                try (FileOutputStream out = new FileOutputStream(outFile)) {
                                    ByteStreamsKt.copyTo(in, out, 8192);
                                    Intent resultIntent = new Intent();
                                    resultIntent.putExtra("file", outFile);
                                    // Source 2 marks a gallery image, matching code 2 in the
                                    // selection dialog.
                                    resultIntent.putExtra("source", 2);
                                    setResult(Activity.RESULT_OK, resultIntent);
                                }
                            }
                        }
                    } catch (IOException ex) {
                        Log.w(TAG, "Cannot create temporary image file", ex);
                    }
                }
            }
            // Reached on every path. When nothing was picked or the copy failed, no result was
            // set, so the caller receives RESULT_CANCELED.
            finish();
        });
        this.takePicture = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            if (result.getResultCode() == Activity.RESULT_OK) {
                Intent intent = new Intent();
                // mFile is the file handed to the camera as EXTRA_OUTPUT, or the one restored
                // after recreation.
                intent.putExtra("file", mFile);
                intent.putExtra("source", 1);
                setResult(Activity.RESULT_OK, intent);
            }
            finish();
        });
    }

    public final void displaySelectionDialog() {
        // Only one dialog exists at a time; onStop clears mDialog so the next start can build a
        // new one.
        if (mDialog != null) {
            return;
        }
        // The codes run parallel to the labels: index 0 is the camera (code 1) and index 1 is the
        // gallery (code 2).
        int[] codes = {1, 2};
        String[] labels = {getString(R.string.select_image_camera), getString(R.string.select_image_gallery)};
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogTheme);
        builder.setTitle(R.string.select_image_title);
        builder.setItems(labels, (dialog, which) -> {
            File pictureFile;
            if (codes[which] == 1) {
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                File pictureDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                File folder = new File(pictureDir, "FlorApp");
                // An existing folder is used as it is; if the folder cannot be created, the camera
                // path ends.
                if (!folder.exists() && !folder.mkdirs()) {
                    pictureFile = null;
                } else {
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US);
                    String dateStr = simpleDateFormat.format(new Date());
                    // The name comes from the current time in the yyyyMMdd_HHmmss pattern, giving
                    // names such as IMG_20240101_120000.jpg.
                    pictureFile = new File(folder, "IMG_" + dateStr + ".jpg");
                }
                mFile = pictureFile;
                if (pictureFile == null) {
                    finish();
                    return;
                }
                Uri uri = Util.getImageUriFromFile(this, pictureFile);
                if (uri == null) {
                    finish();
                    return;
                }
                // FLAG_GRANT_WRITE_URI_PERMISSION lets the camera app write to this uri.
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                cameraIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                // If no app handles the capture intent, the activity finishes instead of launching
                // it.
                if (cameraIntent.resolveActivity(getPackageManager()) != null) {
                    takePicture.launch(cameraIntent);
                } else {
                    finish();
                }
                return;
            }
            Intent pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            // Cleared so that no old camera file stays in the saved state while the gallery is
            // open.
            mFile = null;
            if (pickIntent.resolveActivity(getPackageManager()) != null) {
                pickPhoto.launch(pickIntent);
            } else {
                finish();
            }
        });
        // Cancelling the dialog, with back or a touch outside, ends the activity without a result.
        builder.setOnCancelListener((DialogInterface.OnCancelListener) dialog -> {
            finish();
        });
        mDialog = builder.create();
        mDialog.show();
    }

    @Override
    public void onCreate(Bundle savedState) {
      super.onCreate(savedState);
        if (savedState != null) {
          this.mFile = Compat.getSerializableOrNull(savedState, "file", File.class);
      }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
      super.onSaveInstanceState(outState);
      outState.putSerializable("file", this.mFile);
    }

    @Override
    public void onStart() {
      super.onStart();
        // Up to Android 10 the storage permission is needed to write the image file
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
            // EnableStorageActivity finishes at once with RESULT_OK when the permission is already
            // held, so the dialog then follows straight away.
            Intent intent = new Intent(this, EnableStorageActivity.class);
            requestStoragePermission.launch(intent);
        } else {
            displaySelectionDialog();
        }
    }

    @Override
    public void onStop() {
      super.onStop();
      // Dismissing on stop and clearing the field lets displaySelectionDialog build a fresh dialog
      // later.
      if (this.mDialog != null) {
          AlertDialog alertDialog = this.mDialog;
          alertDialog.dismiss();
          this.mDialog = null;
      }
    }
}
