package ch.elvinix.florapp.ui.activity.survey;

import ch.elvinix.florapp.domain.model.Substrate;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Applies a chosen substrate and redraws. Unlike the result callbacks, it does not call saveSurvey
 * itself.
 */
public final class SurveyActivitySubstrateCallback implements Function1 {
    public final SurveyActivity f$0;

    public SurveyActivitySubstrateCallback(SurveyActivity surveyActivity) {
        this.f$0 = surveyActivity;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        Substrate substrate = (Substrate) obj;
        SurveyActivity surveyActivity = this.f$0;
        surveyActivity.mSurvey.setSubstrate(substrate);
        surveyActivity.displaySurvey();
        return Unit.INSTANCE;
    }
}
