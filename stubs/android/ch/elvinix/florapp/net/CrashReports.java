package ch.elvinix.florapp.net;

import android.util.Log;

/**
 * Stand-in for the crash reporting service (Firebase Crashlytics), which can't be had here: the
 * breadcrumbs, the user id and the recorded exceptions go to the local log.
 */
public final class CrashReports {

    private static final String TAG = "CrashReports";
    private static final CrashReports instance = new CrashReports();

    private volatile String userId;

    public static CrashReports getInstance() {
        return instance;
    }

    public void log(String message) {
        Log.i(TAG, userId == null ? message : "[" + userId + "] " + message);
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void recordException(Throwable throwable) {
        Log.e(TAG, "Recorded for " + userId, throwable);
    }
}
