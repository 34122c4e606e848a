/*
 * Result of an overlay scan: every overlay the missions list, the ones not yet fully on disk, and
 * the summed image size of those missing ones.
 */
package ch.elvinix.florapp.net;

import java.util.ArrayList;

public final class MissionOverlaysDownloader$OverlayInfo {
    public final ArrayList all;
    public final ArrayList missing;
    public final long missingOverlaysTotalSize;

    public MissionOverlaysDownloader$OverlayInfo(ArrayList all, ArrayList missing, long missingOverlaysTotalSize) {
        this.all = all;
        this.missing = missing;
        this.missingOverlaysTotalSize = missingOverlaysTotalSize;
    }
}
