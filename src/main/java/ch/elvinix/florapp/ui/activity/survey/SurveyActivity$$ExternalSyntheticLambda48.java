package ch.elvinix.florapp.ui.activity.survey;

import androidx.activity.result.ActivityResultCallback;

import ch.elvinix.florapp.ui.activity.support.SupportActivity;

public final /* synthetic */ class SurveyActivity$$ExternalSyntheticLambda48 implements ActivityResultCallback {
    public final /* synthetic */ int $r8$classId;

    public /* synthetic */ SurveyActivity$$ExternalSyntheticLambda48(int i) {
        this.$r8$classId = i;
    }

    @Override // androidx.activity.result.ActivityResultCallback
    public final void onActivityResult(Object obj) {
        // Both branches leave the result unused. The id only chooses between the survey and
        // support cases, which behave the same.
        switch (this.$r8$classId) {
            case 0: {
                int activityInit = SurveyActivity.initFlag;
                return;
            }
            default: {
                int activityInit = SupportActivity.initFlag;
                return;
            }
        }
    }
}
