/*
 * Serializable summary of one mission group: its id, name, mission count and two status flags, for
 * missing reports and for pending uploads. All fields are final, are set only in the constructor
 * and are read back through getters.
 */
package ch.elvinix.florapp.domain.model.missions;

import java.io.Serializable;

public final class MissionGroup implements Serializable {
    private final MissionGroupId id;
    private final String name;
    private final int numberOfMissions;
    private final boolean hasMissingReports;
    private final boolean hasPendingUploads;

    /**
     * No argument is checked, so a null id or name, or a negative count, is stored and returned
     * exactly as given.
     */
    public MissionGroup(
            MissionGroupId id, String name, int numberOfMissions,
            boolean hasMissingReports, boolean hasPendingUploads
    ) {
        this.id = id;
        this.name = name;
        this.numberOfMissions = numberOfMissions;
        this.hasMissingReports = hasMissingReports;
        this.hasPendingUploads = hasPendingUploads;
    }

    public final boolean getHasMissingReports() {
        return this.hasMissingReports;
    }

    public final boolean getHasPendingUploads() {
        return this.hasPendingUploads;
    }

    public final MissionGroupId getId() {
        return this.id;
    }

    public final String getName() {
        return this.name;
    }

    public final int getNumberOfMissions() {
        return this.numberOfMissions;
    }
}
