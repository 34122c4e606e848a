/*
 * Pairs a Survey.Error with the TextView where it is shown, as an immutable value compared by both
 * parts. Equality, hashing and the text form all use error and view together.
 */
package ch.elvinix.florapp.ui.activity.survey;

import android.widget.TextView;

import ch.elvinix.florapp.domain.model.Survey;

import com.android.tools.r8.RecordTag;

import java.util.Objects;

public final class SurveyActivity$ErrorInfo extends RecordTag {

    public final Survey.Error error;
    public final TextView view;

    public SurveyActivity$ErrorInfo(Survey.Error error, TextView textView) {
        this.error = error;
        this.view = textView;
    }

    /**
     * error is compared with equals and so must be non-null, while view may be null on either
     * side.
     */
    public final boolean equals(Object obj) {
        if (obj instanceof SurveyActivity$ErrorInfo) {
            SurveyActivity$ErrorInfo other = (SurveyActivity$ErrorInfo) obj;
            if (this.error.equals(other.error) && Objects.equals(this.view, other.view)) {
                return true;
            }
        }
        return false;
    }

    public final int hashCode() {
        // Combines as 31 times the error hash plus the view hash, with a null view counting as 0;
        // for example, hashes 2 and 5 give 67.
        int hashCode = this.error.hashCode() * 31;
        return Objects.hashCode(this.view) + hashCode;
    }

    public final String toString() {
        Object[] values = {this.error, this.view};
        // The name order must match values.
        String[] names = "error;view".length() == 0 ? new String[0] : "error;view".split(";");
        StringBuilder sb = new StringBuilder();
        sb.append(getClass().getSimpleName());
        sb.append("[");
        // Yields, for example, SurveyActivity$ErrorInfo[error=X, view=null], with no comma after
        // the last pair.
        for (int i = 0; i < names.length; i++) {
            sb.append(names[i]);
            sb.append("=");
            sb.append(values[i]);
            if (i != names.length - 1) {
                sb.append(", ");
            }
        }
        sb.append("]");
        return sb.toString();
    }
}
