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

/**
 * Builds a progress dialog from R.layout.progress_dialog. Set determinate, title and cancellable
 * before show(); later changes do not reach a dialog already shown.
 */
public final class ProgressDialogBuilder {
    public final AlertDialog.Builder builder;
    public final int max;
    public boolean determinate;
    public String title;
    public boolean cancellable;
    public final Context context;
    public ProgressDialogBuilder(Context context) {
        this.context = context;
        this.builder = new AlertDialog.Builder(context);
        // The determinate bar's maximum is fixed at 100, and the percentage label starts at "0%".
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
        this.cancellable = true;
        this.builder.setNegativeButton(textId, (dialog, which) -> callback.invoke());
        this.builder.setOnCancelListener(dialog -> callback.invoke());
        return this;
    }

    public final AlertDialog show() {
        View inflate = LayoutInflater.from(this.context).inflate(R.layout.progress_dialog, (ViewGroup) null, false);
        // i tracks the ID being looked up, so the exception at the end names the first missing
        // view.
        int i = R.id.determinate_progress;
        ProgressBar progressBar = (ProgressBar) inflate.findViewById(R.id.determinate_progress);
        if (progressBar != null) {
            i = R.id.indeterminate_progress;
            ProgressBar progressBar2 = (ProgressBar) inflate.findViewById(R.id.indeterminate_progress);
            if (progressBar2 != null) {
                i = R.id.message;
                TextView textView = (TextView) inflate.findViewById(R.id.message);
                if (textView != null) {
                    i = R.id.percentage;
                    TextView textView2 = (TextView) inflate.findViewById(R.id.percentage);
                    if (textView2 != null) {
                        i = R.id.title;
                        TextView textView3 = (TextView) inflate.findViewById(R.id.title);
                        if (textView3 != null) {
                            // Assumes the layout root is a LinearLayout. Any other root type fails
                            // this cast.
                            LinearLayout root = (LinearLayout) inflate;
                            // Determinate mode puts the title in the title view and shows the bar
                            // and percentage. Indeterminate mode puts the title in the message
                            // view and hides the rest.
                            if (this.determinate) {
                                textView3.setText(this.title);
                                textView.setVisibility(View.GONE);
                                progressBar2.setVisibility(View.GONE);
                                progressBar.setMax(this.max);
                                textView2.setText("0%");
                            } else {
                                textView.setText(this.title);
                                textView3.setVisibility(View.GONE);
                                progressBar.setVisibility(View.GONE);
                                textView2.setVisibility(View.GONE);
                            }
                            // Only non-cancellable dialogs get the extra bottom padding.
                            // Cancellable ones keep the layout's own padding.
                            if (!this.cancellable) {
                                this.builder.setCancelable(false);
                                // Bottom padding from the theme's dialogPreferredPadding, 0 if unresolved
                                TypedValue value = new TypedValue();
                                int dialogPreferredPadding = this.context.getTheme().resolveAttribute(R.attr.dialogPreferredPadding, value, true)
                                        ? TypedValue.complexToDimensionPixelSize(value.data, this.context.getResources().getDisplayMetrics()) : 0;
                                root.setPadding(root.getPaddingLeft(), root.getPaddingTop(), root.getPaddingRight(), dialogPreferredPadding);
                            }
                            this.builder.setView(root);
                            // The dialog is shown before it is returned, so the caller gets a live
                            // dialog to update or dismiss.
                            AlertDialog create = this.builder.create();
                            create.show();
                            return create;
                        }
                    }
                }
            }
        }
        // Reached when any of the five views is missing. getResourceName turns i into a readable
        // name of the form package:id/name.
        throw new NullPointerException("Missing required view with ID: ".concat(inflate.getResources().getResourceName(i)));
    }
}
