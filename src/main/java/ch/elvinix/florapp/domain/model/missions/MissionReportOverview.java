/*
 * Serializable summary of one mission report: its date, degree of completion, and completed and
 * uploaded flags, all final and set only by the constructor.
 */
package ch.elvinix.florapp.domain.model.missions;

import java.io.Serializable;
import java.util.Date;

public final class MissionReportOverview implements Serializable {
    private final Date date;
    private final DegreeOfCompletion degreeOfCompletion;
    private final boolean completed;
    private final boolean uploaded;

    /**
     * The Date is stored by reference, so later changes the caller makes to it show through
     * getDate. The completed flag is passed separately and is never derived from
     * degreeOfCompletion.
     */
    public MissionReportOverview(Date date, DegreeOfCompletion degreeOfCompletion, boolean completed, boolean uploaded) {
        this.date = date;
        this.degreeOfCompletion = degreeOfCompletion;
        this.completed = completed;
        this.uploaded = uploaded;
    }

    public final boolean getCompleted() {
        return this.completed;
    }

    public final Date getDate() {
        return this.date;
    }

    public final DegreeOfCompletion getDegreeOfCompletion() {
        return this.degreeOfCompletion;
    }

    public final boolean getUploaded() {
        return this.uploaded;
    }
}
