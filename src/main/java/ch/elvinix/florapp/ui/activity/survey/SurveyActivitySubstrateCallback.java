/*
 * A Kotlin function taking a Substrate, which stores it on the activity's survey and redisplays,
 * returning Unit. Unlike the result callbacks, it does not call saveSurvey.
 */
package ch.elvinix.florapp.ui.activity.survey;

import ch.elvinix.florapp.domain.model.Substrate;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class SurveyActivitySubstrateCallback implements Function1 {
    public final SurveyActivity activity;

    public SurveyActivitySubstrateCallback(SurveyActivity activity) {
        this.activity = activity;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object value) {
        Substrate substrate = (Substrate) value;
        activity.mSurvey.setSubstrate(substrate);
        activity.displaySurvey();
        return Unit.INSTANCE;
    }
}
