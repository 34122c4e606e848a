/*
 * Collects options for a progress dialog through chained setters, then builds and shows it in one
 * show call. show inflates the progress layout and requires five views in it. It then switches
 * between a determinate mode, with title, bar and percentage, and an indeterminate mode, with an
 * indeterminate bar and a message. Setters must run before show, since show reads the recorded
 * flags. setCancellable registers its listeners on the AlertDialog builder right away.
 */
package ch.elvinix.florapp.ui.common.dialog;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import ch.elvinix.florapp.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ProgressDialogBuilder {
    public final AlertDialog.Builder builder;
    /**
     * Fixed at 100 and used as the determinate bar's maximum, so bar values run from 0 to 100, in
     * line with the "0%" start text.
     */
    public final int max;
    public boolean determinate;
    /**
     * Shown in the title view in determinate mode and in the message view otherwise; it stays null
     * if setTitle is never called.
     */
    public String title;
    public boolean cancellable;
    public final Context context;
    public ProgressDialogBuilder(Context context) {
        this.context = context;
        this.builder = new AlertDialog.Builder(context);
        this.max = 100;
    }
    public final ProgressDialogBuilder setTitle( int titleId) {
        this.title = this.context.getString(titleId);
        return this;
    }

    public final ProgressDialogBuilder setDeterminate() {
        this.determinate = true;
        return this;
    }

    /** Adds a button with the given text that, like cancelling the dialog, calls back. */
    public final ProgressDialogBuilder setCancellable(int textId, Function0<Unit> callback) {
        // Setting the flag also makes show skip setCancelable(false) and the extra bottom padding,
        // so the dialog stays cancellable as the builder default.
        this.cancellable = true;
        this.builder.setNegativeButton(textId, (dialog, which) -> callback.invoke());
        this.builder.setOnCancelListener(dialog -> callback.invoke());
        return this;
    }

    public final AlertDialog show() {
        View view = LayoutInflater.from(this.context).inflate(R.layout.progress_dialog, (ViewGroup) null, false);
        // missingId tracks the ID being looked up, so the exception at the end names the first
        // missing view.
        int missingId = R.id.determinate_progress;
        ProgressBar determinateProgress = view.findViewById(R.id.determinate_progress);
        if (determinateProgress != null) {
            missingId = R.id.indeterminate_progress;
            ProgressBar indeterminateProgress = view.findViewById(R.id.indeterminate_progress);
            if (indeterminateProgress != null) {
                missingId = R.id.message;
                TextView messageView = view.findViewById(R.id.message);
                if (messageView != null) {
                    missingId = R.id.percentage;
                    TextView percentageView = view.findViewById(R.id.percentage);
                    if (percentageView != null) {
                        missingId = R.id.title;
                        TextView titleView = view.findViewById(R.id.title);
                        if (titleView != null) {
                            // The layout root must be a LinearLayout, or this cast throws
                            // ClassCastException.
                            LinearLayout root = (LinearLayout) view;
                            // Determinate mode puts the title in its own view and starts the
                            // percentage at 0%. Indeterminate mode shows the title as the message
                            // beside the indeterminate bar and hides the title, the determinate
                            // bar and the percentage.
                            if (this.determinate) {
                                titleView.setText(this.title);
                                messageView.setVisibility(View.GONE);
                                indeterminateProgress.setVisibility(View.GONE);
                                determinateProgress.setMax(this.max);
                                percentageView.setText("0%");
                            } else {
                                messageView.setText(this.title);
                                titleView.setVisibility(View.GONE);
                                determinateProgress.setVisibility(View.GONE);
                                percentageView.setVisibility(View.GONE);
                            }
                            if (!this.cancellable) {
                                // When not cancellable, back presses and outside touches are
                                // ignored, and since this class then adds no button row, the root
                                // gets bottom padding instead.
                                this.builder.setCancelable(false);
                                // Bottom padding from the theme's dialogPreferredPadding, 0 if unresolved
                                TypedValue value = new TypedValue();
                                // complexToDimensionPixelSize converts the theme dimension for
                                // this screen; for example, 24dp at density 2.0 becomes 48 px.
                                int dialogPreferredPadding = this.context.getTheme().resolveAttribute(R.attr.dialogPreferredPadding, value, true)
                                        ? TypedValue.complexToDimensionPixelSize(value.data, this.context.getResources().getDisplayMetrics()) : 0;
                                root.setPadding(root.getPaddingLeft(), root.getPaddingTop(), root.getPaddingRight(), dialogPreferredPadding);
                            }
                            this.builder.setView(root);
                            // The dialog is shown here, so the caller receives an already visible
                            // dialog to update or dismiss.
                            AlertDialog dialog = this.builder.create();
                            dialog.show();
                            return dialog;
                        }
                    }
                }
            }
        }
        // Reached when any of the five views is missing. getResourceName turns missingId into a
        // readable name of the form package:id/name.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(missingId)));
    }
}
