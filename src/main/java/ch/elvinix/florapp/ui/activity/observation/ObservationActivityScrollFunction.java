/*
 * Runs when the observation error dialog is confirmed or cancelled, and scrolls to the first
 * visible view of the array it was built with; each classId does the same.
 */
package ch.elvinix.florapp.ui.activity.observation;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import ch.elvinix.florapp.ui.common.view.ViewUtils;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final /* synthetic */ class ObservationActivityScrollFunction implements Function1 {
    // Selects which of the activity's scroll handlers this function runs
    public final /* synthetic */ int classId;
    public final /* synthetic */ View[] views;

    public /* synthetic */ ObservationActivityScrollFunction(View[] views, int classId) {
        this.classId = classId;
        this.views = views;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object value) {
        // The argument is cast to AlertDialog, so a caller must pass one; the dialog is not used
        // after the cast.
        AlertDialog alertDialog = (AlertDialog) value;
        switch (this.classId) {
            case 0:
                ViewUtils.scrollToFirstVisibleView(views);
                return Unit.INSTANCE;
            default:
                ViewUtils.scrollToFirstVisibleView(views);
                return Unit.INSTANCE;
        }
    }
}
