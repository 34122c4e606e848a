/*
 * Holds six immutable flags, fixed at construction, that say which optional observation details to
 * show; each getter just returns its flag. Implementing Serializable lets an instance be stored in
 * a Bundle or Intent extra as one value.
 */
package ch.elvinix.florapp.ui.activity.surveyobservations;

import java.io.Serializable;

public final class SurveyObservationsSettings implements Serializable {

    private final boolean showAltName;
    private final boolean showReference;
    private final boolean showStratum;
    private final boolean showDominance;
    private final boolean showAggregation;
    private final boolean showVitality;

    /**
     * Arguments are positional and all boolean, so callers must pass them in this exact order;
     * swapping two still compiles and silently toggles the wrong detail.
     */
    public SurveyObservationsSettings(boolean showAltName, boolean showReference, boolean showStratum, boolean showDominance, boolean showAggregation, boolean showVitality) {
        this.showAltName = showAltName;
        this.showReference = showReference;
        this.showStratum = showStratum;
        this.showDominance = showDominance;
        this.showAggregation = showAggregation;
        this.showVitality = showVitality;
    }

    public final boolean getShowAggregation() {
        return this.showAggregation;
    }

    public final boolean getShowAltName() {
        return this.showAltName;
    }

    public final boolean getShowDominance() {
        return this.showDominance;
    }

    public final boolean getShowReference() {
        return this.showReference;
    }

    public final boolean getShowStratum() {
        return this.showStratum;
    }

    public final boolean getShowVitality() {
        return this.showVitality;
    }
}
