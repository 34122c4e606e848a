/*
 * WorkManager job that downloads missions when the last recorded download is old enough, and
 * reports success whether or not a download ran.
 */
package ch.elvinix.florapp.data;

import android.content.Context;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import ch.elvinix.florapp.net.request.exception.UnauthorizedException;
import ch.elvinix.florapp.net.user.OAuthLoginManager;
import ch.elvinix.florapp.ui.activity.downloadmissions.MissionsDownloadKt;
import ch.elvinix.florapp.util.Util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import kotlin.time.DurationKt;
import kotlin.time.DurationUnit;

public final class DownloadMissionsWorker$DownloadWorker extends Worker {
  public DownloadMissionsWorker$DownloadWorker(Context context, WorkerParameters parameters) {
    super(context, parameters);
  }
  
  @Override
  public final Result doWork() {
    Context context = getApplicationContext();
    // The stored text is parsed with the shared timestamp format; a missing or unparsable value
    // falls back to the epoch, which makes the elapsed time span decades.
    String lastDownload = Preferences.instance(context).getPreferences().getString("last_missions_download_time", null);
    Date date;
    if (lastDownload != null) {
      try {
        SimpleDateFormat simpleDateFormat = Preferences.getTimestampFormat();
        date = simpleDateFormat.parse(lastDownload);
      } catch (ParseException parseException) {
        date = null;
      } 
    } else {
      date = null;
    } 
    if (date == null)
      date = new Date(0L); 
    Date now = new Date();
    // Elapsed time as a Kotlin Duration, held in a long.
    long elapsed = DurationKt.toDuration(now.getTime() - date.getTime(), DurationUnit.MILLISECONDS);
    // A download runs past DOWNLOAD_REQUIRED_DELAY of seven days on any network, or past
    // DOWNLOAD_POSSIBLE_DELAY of one day only when the network is not metered; three days since
    // the last download thus downloads on an unmetered network but waits on a metered one.
    if (MissionsDownloadKt.isLonger(elapsed, DownloadMissionsWorker.DOWNLOAD_REQUIRED_DELAY) || (
      !Util.isNetworkMetered(context) && 
      MissionsDownloadKt.isLonger(elapsed, DownloadMissionsWorker.DOWNLOAD_POSSIBLE_DELAY))) {
      OAuthLoginManager oAuthLoginManager = DependencyProvider.credentialsProvider(context);
      try {
        // An UnauthorizedException from the credentialed attempt leads to a second attempt with
        // null credentials; an exception from that second attempt leaves doWork.
        MissionsDownloadKt.download(context, oAuthLoginManager);
      } catch (UnauthorizedException unauthorizedException) {
        // Retry without credentials
        MissionsDownloadKt.download(context, null);
      } 
    } 
    return Result.success();
  }
}
