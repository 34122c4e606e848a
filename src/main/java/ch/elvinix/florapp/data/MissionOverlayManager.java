/*
 * Locates mission overlay image files in an overlays folder under the app's files directory and
 * reports how much of a mission's overlay set is present on the device.
 */
package ch.elvinix.florapp.data;

import android.content.Context;
import android.util.Log;

import ch.elvinix.florapp.domain.model.missions.MissionOverlay;
import ch.elvinix.florapp.domain.model.missions.MissionOverview;

import java.io.File;

import kotlin.jvm.internal.Reflection;

public final class MissionOverlayManager {
  public final Context context;
  
  public static final String TAG = Reflection.getOrCreateKotlinClass(MissionOverlayManager.class).getSimpleName();
  
  public MissionOverlayManager(Context context) {
    this.context = context;
  }
  
  public final File getFolder() {
    // The folder is created on any call that finds it missing; if mkdirs fails, only a warning is
    // logged and the File is still returned, so later existence checks find nothing.
    File file = new File(this.context.getFilesDir(), "overlays");
    if (!file.exists()) {
      boolean created = file.mkdirs();
      if (!created) {
        String tag = TAG;
        String message = "Cannot create overlays directory at " + file;
        Log.w(tag, message);
      } 
    } 
    return file;
  }

  /**
   * How many of the mission's overlay images are on the device, complete (of their image size).
   */
  public final Status status(MissionOverview mission) {
    int available = 0;
    for (MissionOverlay overlay : mission.getOverlays()) {
      File file = new File(getFolder(), overlay.getImageName());
      // A file counts only when its byte length equals the expected image size, so a truncated or
      // oversized file is treated as missing.
      if (file.exists() && file.length() == overlay.getImageSize()) available++;
    }
    // Checked after the loop, so a mission without overlays gives NONE rather than MISSING.
    if (mission.getOverlays().isEmpty()) return Status.NONE;
    if (available == 0) return Status.MISSING;
    // For example 2 of 3 present gives PARTIALLY_AVAILABLE and 3 of 3 gives AVAILABLE.
    return available < mission.getOverlays().size() ? Status.PARTIALLY_AVAILABLE : Status.AVAILABLE;
  }

  public enum Status {
    NONE, MISSING, PARTIALLY_AVAILABLE, AVAILABLE;
  }
}
