/*
 * Holds one MissionReportFieldVisibility setting for each of sixteen report fields. Each setting
 * is passed once to the constructor and read back through its own getter. The class does no
 * defaulting and no validation, so every setting comes straight from whoever builds the instance.
 * Two pairs of fields have close names but are separate: preciseCount and preciseCounts, and
 * estimatedSize and abundanceEstimations.
 */
package ch.elvinix.florapp.domain.model.missions;

import java.io.Serializable;

/**
 * The class implements Serializable, so writing an instance only succeeds when every non-null
 * field value is serializable too.
 */
public final class MissionReportFields implements Serializable {
    /**
     * Fields are declared in constructor parameter order, while the getters below run
     * alphabetically, so a new field has to be placed correctly in both orders.
     */
    private final MissionReportFieldVisibility stationState;
    private final MissionReportFieldVisibility evolution;
    private final MissionReportFieldVisibility estimatedSize;
    private final MissionReportFieldVisibility preciseCount;
    private final MissionReportFieldVisibility surface;
    private final MissionReportFieldVisibility populationSizeComment;
    private final MissionReportFieldVisibility threat;
    private final MissionReportFieldVisibility threatDescription;
    private final MissionReportFieldVisibility threatLevel;
    private final MissionReportFieldVisibility photo;
    private final MissionReportFieldVisibility delimitation;
    private final MissionReportFieldVisibility grid;
    private final MissionReportFieldVisibility tracklog;
    private final MissionReportFieldVisibility partialVisit;
    private final MissionReportFieldVisibility abundanceEstimations;
    private final MissionReportFieldVisibility preciseCounts;

    /**
     * All sixteen parameters share one type and are matched only by position, so swapping two of
     * them, for example preciseCount and preciseCounts, still compiles but gives each field the
     * other's visibility. Nulls are stored as given.
     */
    public MissionReportFields(
            MissionReportFieldVisibility stationState,
            MissionReportFieldVisibility evolution,
            MissionReportFieldVisibility estimatedSize,
            MissionReportFieldVisibility preciseCount,
            MissionReportFieldVisibility surface,
            MissionReportFieldVisibility populationSizeComment,
            MissionReportFieldVisibility threat,
            MissionReportFieldVisibility threatDescription,
            MissionReportFieldVisibility threatLevel,
            MissionReportFieldVisibility photo,
            MissionReportFieldVisibility delimitation,
            MissionReportFieldVisibility grid,
            MissionReportFieldVisibility tracklog,
            MissionReportFieldVisibility partialVisit,
            MissionReportFieldVisibility abundanceEstimations,
            MissionReportFieldVisibility preciseCounts
    ) {
        this.stationState = stationState;
        this.evolution = evolution;
        this.estimatedSize = estimatedSize;
        this.preciseCount = preciseCount;
        this.surface = surface;
        this.populationSizeComment = populationSizeComment;
        this.threat = threat;
        this.threatDescription = threatDescription;
        this.threatLevel = threatLevel;
        this.photo = photo;
        this.delimitation = delimitation;
        this.grid = grid;
        this.tracklog = tracklog;
        this.partialVisit = partialVisit;
        this.abundanceEstimations = abundanceEstimations;
        this.preciseCounts = preciseCounts;
    }

    /**
     * Returns the fifteenth constructor argument, not the third (estimatedSize), even though both
     * fields deal with population size.
     */
    public final MissionReportFieldVisibility getAbundanceEstimations() {
        return this.abundanceEstimations;
    }

    public final MissionReportFieldVisibility getDelimitation() {
        return this.delimitation;
    }

    public final MissionReportFieldVisibility getEstimatedSize() {
        return this.estimatedSize;
    }

    public final MissionReportFieldVisibility getEvolution() {
        return this.evolution;
    }

    public final MissionReportFieldVisibility getGrid() {
        return this.grid;
    }

    public final MissionReportFieldVisibility getPartialVisit() {
        return this.partialVisit;
    }

    public final MissionReportFieldVisibility getPhoto() {
        return this.photo;
    }

    public final MissionReportFieldVisibility getPopulationSizeComment() {
        return this.populationSizeComment;
    }

    /**
     * Returns the fourth constructor argument, the singular preciseCount; getPreciseCounts returns
     * the sixteenth, and the two fields are independent.
     */
    public final MissionReportFieldVisibility getPreciseCount() {
        return this.preciseCount;
    }

    public final MissionReportFieldVisibility getPreciseCounts() {
        return this.preciseCounts;
    }

    public final MissionReportFieldVisibility getStationState() {
        return this.stationState;
    }

    public final MissionReportFieldVisibility getSurface() {
        return this.surface;
    }

    public final MissionReportFieldVisibility getThreat() {
        return this.threat;
    }

    public final MissionReportFieldVisibility getThreatDescription() {
        return this.threatDescription;
    }

    public final MissionReportFieldVisibility getThreatLevel() {
        return this.threatLevel;
    }

    public final MissionReportFieldVisibility getTracklog() {
        return this.tracklog;
    }
}
