/*
 * Serializable summary of one topic group, shaped like MissionGroup but keyed by TopicId. It holds
 * a name, a mission count and flags for missing reports and pending uploads, all final and set by
 * the constructor.
 */
package ch.elvinix.florapp.domain.model.missions;

import java.io.Serializable;

public final class MissionTopicGroup implements Serializable {
    private final TopicId id;
    private final String name;
    private final int numberOfMissions;
    private final boolean hasMissingReports;
    private final boolean hasPendingUploads;

    /**
     * Nothing is validated, so a null id or name, or a negative count, is kept and returned
     * unchanged.
     */
    public MissionTopicGroup(
            TopicId id, String name, int numberOfMissions,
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

    public final TopicId getId() {
        return this.id;
    }

    public final String getName() {
        return this.name;
    }

    public final int getNumberOfMissions() {
        return this.numberOfMissions;
    }
}
