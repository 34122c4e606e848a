/*
 * Brings the local overlay folder in line with the overlays that the mission overviews refer to.
 * overlayInfo scans the missions and compares each overlay's expected size with its file on disk.
 * download then fetches each missing image into a temporary file, copies it into the folder,
 * reports percent progress through the listener, and finally deletes files that no overlay names.
 * cancel sets the shared flag, which download checks before each overlay, and cancels the request
 * held in the request field while it executes.
 */
package ch.elvinix.florapp.net;

import android.content.Context;
import android.util.Log;

import ch.elvinix.florapp.data.DependencyProvider;
import ch.elvinix.florapp.data.MissionOverlayManager;
import ch.elvinix.florapp.domain.model.missions.MissionOverlay;
import ch.elvinix.florapp.domain.model.missions.MissionOverview;
import ch.elvinix.florapp.net.request.CancellableRequest;
import ch.elvinix.florapp.net.request.DownloadOverlayRequest;
import ch.elvinix.florapp.net.request.exception.CanceledException;
import ch.elvinix.florapp.net.request.exception.NotFoundException;
import ch.elvinix.florapp.net.user.OAuthLoginManager;
import ch.elvinix.florapp.util.Cancellable;
import ch.elvinix.florapp.util.ProgressInfo;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.Unit;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import kotlin.io.FilesKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Reflection;

public final class MissionOverlaysDownloader implements Cancellable {
    /**
     * Set by cancel and read before each overlay download. Nothing resets it, so after a cancel
     * this instance stops at the next overlay on every later run.
     */
    public final AtomicBoolean cancelled;
    /**
     * Receives the overall download percent. It is checked for null before each call, so progress
     * reporting is optional.
     */
    public final Function1 listener;
    /**
     * Lets cancel reach the request in flight. It is assigned before execute and cleared after a
     * successful one.
     */
    public DownloadOverlayRequest request;
    public static final String tag = Reflection.getOrCreateKotlinClass(MissionOverlaysDownloader.class).getSimpleName();

    public MissionOverlaysDownloader(Function1<? super Integer, Unit> listener) {
        this.cancelled = new AtomicBoolean();
        this.listener = listener;
    }

    /**
     * An overlay is missing unless a file with its image name exists in the overlay folder with
     * exactly its expected size, so a partial or different-sized file counts as missing. Example:
     * overlays of 300 and 500 bytes, where only the first is on disk with 300 bytes, give all with
     * 2 entries, missing with 1, and a missing size of 500.
     */
    public static MissionOverlaysDownloader$OverlayInfo overlayInfo(Context context) {
        List missionOverviews = DependencyProvider.domainService(context).missionOverviews();
        MissionOverlayManager missionOverlayManager = new MissionOverlayManager(context);
        ArrayList all = new ArrayList();
        ArrayList missing = new ArrayList();
        Iterator missionIterator = missionOverviews.iterator();
        long missingSize = 0;
        while (missionIterator.hasNext()) {
            Iterator overlayIterator = ((MissionOverview) missionIterator.next()).getOverlays().iterator();
            while (overlayIterator.hasNext()) {
                MissionOverlay missionOverlay = (MissionOverlay) overlayIterator.next();
                all.add(missionOverlay);
                File file = new File(missionOverlayManager.getFolder(), missionOverlay.getImageName());
                if (file.exists() && file.length() == missionOverlay.getImageSize()) {
                    // already downloaded completely
                    continue;
                }
                missing.add(missionOverlay);
                // This total becomes the 100 percent basis for progress in download.
                missingSize += missionOverlay.getImageSize();
            }
        }
        return new MissionOverlaysDownloader$OverlayInfo(all, missing, missingSize);
    }

    @Override // ch.elvinix.florapp.util.Cancellable
    public final void cancel() {
        // The flag is set first so that download stops before the next overlay even when no
        // request is in flight.
        this.cancelled.set(true);
        // The field is read once into a local, so a concurrent clearing between the null check and
        // the call cannot cause a null dereference.
        CancellableRequest cancellableRequest = this.request;
        if (cancellableRequest != null) {
            cancellableRequest.cancel();
        }
    }

    /**
     * Downloads the missing overlays one after another, then removes orphaned files and reports
     * 100. Each image goes to a fresh temporary file and is copied into the folder only after its
     * request completes, so a failed or cancelled request never touches the file under the real
     * name. A not-found overlay is logged and counted as done. A cancellation, whether seen by the
     * flag or thrown by the request, returns at once, without the cleanup and without the final
     * 100. Any other IOException reaches the caller after the temporary file is deleted.
     */
    public final void download(Context context) throws IOException {
        OAuthLoginManager credentialsProvider = DependencyProvider.credentialsProvider(context);
        MissionOverlayManager missionOverlayManager = new MissionOverlayManager(context);
        // The missing list and the total are fixed here, and the cleanup later uses the same all
        // list.
        MissionOverlaysDownloader$OverlayInfo overlayInfo = overlayInfo(context);
        // Percent measures bytes across all missing images, not a count of overlays.
        ProgressInfo progressInfo = new ProgressInfo(overlayInfo.missingOverlaysTotalSize);
        Iterator missingIterator = overlayInfo.missing.iterator();
        while (true) {
            String logTag = tag;
            // Apart from a cancellation or an exception, the loop ends only here, so the cleanup
            // runs only after every missing overlay was handled.
            if (!missingIterator.hasNext()) {
                // remove overlay files that no mission refers to anymore
                Iterable iterable = overlayInfo.all;
                ArrayList imageNames = new ArrayList(overlayInfo.all.size());
                Iterator overlayIterator = iterable.iterator();
                while (overlayIterator.hasNext()) {
                    imageNames.add(((MissionOverlay) overlayIterator.next()).getImageName());
                }
                // Duplicate image names across missions collapse into one entry, and each file
                // lookup below is a hash lookup.
                HashSet imageNameSet = CollectionsKt.toHashSet(imageNames);
                File[] files = missionOverlayManager.getFolder().listFiles();
                // listFiles returns null when the folder is absent or unreadable, and that case is
                // treated as an empty folder.
                Iterator fileIterator = (files != null ? ArraysKt.toList(files) : EmptyList.INSTANCE).iterator();
                while (fileIterator.hasNext()) {
                    File file = (File) fileIterator.next();
                    if (!imageNameSet.contains(file.getName())) {
                        // A failed delete is only logged, so the cleanup continues with the
                        // remaining files.
                        if (!file.delete()) {
                            Log.w(MissionOverlayManager.TAG, "Cannot delete orphaned overlay file " + file.getName());
                        }
                    }
                }
                Function1 progressListener = this.listener;
                if (progressListener != null) {
                    // This is sent even when nothing was missing and no percent was reported
                    // before.
                    progressListener.invoke(100);
                    return;
                }
                return;
            }
            MissionOverlay missionOverlay = (MissionOverlay) missingIterator.next();
            // A cancel between two downloads stops here, before another temporary file is created.
            if (this.cancelled.get()) {
                Log.i(logTag, "Mission overlays download cancelled");
                return;
            }
            // The temporary file is created in the default temporary directory, so the overlay
            // folder never holds a half-written download.
            File tempFile = File.createTempFile("download", "dat");
            try {
                DownloadOverlayRequest downloadOverlayRequest = new DownloadOverlayRequest(credentialsProvider);
                // It is published before execute so that cancel can abort this request while it
                // runs.
                this.request = downloadOverlayRequest;
                // A one-element array is used because the lambda cannot assign a captured local.
                // It holds the cumulative byte count from the previous callback.
                long[] copied = {0};
                // The request reports the bytes copied so far; the progress takes each new chunk,
                // and the listener hears the percent only when it changes.
                downloadOverlayRequest.execute(missionOverlay.getImageName(), tempFile, bytesCopied -> {
                    int percent = progressInfo.getPercent();
                    // Example: callbacks reporting 4096 and then 10240 add 4096 and then 6144 to
                    // the progress.
                    progressInfo.update((int) (bytesCopied - copied[0]));
                    if (listener != null && progressInfo.getPercent() != percent) listener.invoke(progressInfo.getPercent());
                    copied[0] = bytesCopied;
                    return Unit.INSTANCE;
                });
                // Cleared so a later cancel does not reach a request that has already finished.
                this.request = null;
                // Overwrites a local file of the wrong size, which is why it is downloaded again.
                FilesKt.copyTo(tempFile, new File(missionOverlayManager.getFolder(), missionOverlay.getImageName()), true, 8192);
            } catch (NotFoundException unused) {
                Log.i(logTag, "Mission overlay " + missionOverlay.getImageName() + " not found");
                // The expected size is counted as done so the progress can still reach its full
                // total.
                progressInfo.update(missionOverlay.getImageSize());
            } catch (CanceledException unused) {
                Log.i(logTag, "Mission overlays download cancelled");
                // Returns without removing orphaned files or reporting 100, but the finally block
                // still deletes the temporary file.
                return;
            } finally {
                // Runs on success, not-found, cancel and any other exception. A failed delete is
                // only logged.
                if (!tempFile.delete()) {
                    Log.w(logTag, "Cannot delete temporary download file " + tempFile);
                }
            }
        }
    }
}
