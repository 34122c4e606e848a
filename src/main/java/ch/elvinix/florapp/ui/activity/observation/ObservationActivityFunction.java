package ch.elvinix.florapp.ui.activity.observation;

import ch.elvinix.florapp.domain.model.Substrate;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Kotlin callback, with classId 0 for the chosen substrate and any other value for the
 * accompanying-tree list. The argument is cast without checking.
 */
public final class ObservationActivityFunction implements Function1 {
    public final int classId;
    public final ObservationActivity activity;

    public ObservationActivityFunction(ObservationActivity observationActivity, int classId) {
        this.classId = classId;
        this.activity = observationActivity;
    }

    @Override
    public final Object invoke(Object value) {
        // Kotlin's Function1 must return a value, so Unit.INSTANCE stands in for "no result".
        switch (this.classId) {
            case 0:
                activity.mObservation.setSubstrate((Substrate) value);
                activity.displayObservation();
                return Unit.INSTANCE;
            default:
                activity.mObservation.setAccompanyingTrees((List) value);
                activity.displayObservation();
                return Unit.INSTANCE;
        }
    }
}
