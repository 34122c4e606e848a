/*
 * Receives an activity result and discards it: for classId 0 and for any other id the switch
 * returns at once without reading the result, so a launch registered with this callback has no
 * follow-up.
 */
package ch.elvinix.florapp.ui.activity.survey;

import androidx.activity.result.ActivityResultCallback;

public final class SurveyActivityIgnoredResultCallback implements ActivityResultCallback {
    public final int classId;

    public SurveyActivityIgnoredResultCallback(int classId) {
        this.classId = classId;
    }

    @Override // androidx.activity.result.ActivityResultCallback
    public final void onActivityResult(Object result) {
        switch (this.classId) {
            case 0: {
                return;
            }
            default: {
                return;
            }
        }
    }
}
