package ch.elvinix.florapp.data;

import android.content.Context;
import android.util.Log;

import java.io.File;

import kotlin.jvm.internal.Reflection;

public final class MissionOverlayManager {
  public final Context context;
  
  public static final String TAG = Reflection.getOrCreateKotlinClass(MissionOverlayManager.class).getSimpleName();
  
  public MissionOverlayManager(Context context) {
    this.context = context;
  }
  
  /**
   * Returns the overlays directory under the app files dir even when creating it failed. The
   * failure is only logged, so callers may get a directory that does not exist.
   */
  public final File getFolder() {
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
}
