package ch.elvinix.florapp.ui.dialog;

import static androidx.core.os.BundleKt.bundleOf;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import ch.elvinix.florapp.R;
import ch.elvinix.florapp.ui.common.dialog.AlertDialogBuilder;
import ch.elvinix.florapp.ui.common.dialog.BaseDialogFragment;
import ch.elvinix.florapp.util.SpannableBuilder;

import kotlin.Pair;

/**
 * Displays a general purpose message.
 */
public final class MessageDialog extends BaseDialogFragment {
    /**
     * Public no-argument constructor used when the fragment is recreated; all content then comes
     * from the arguments bundle, never from fields.
     */
    public MessageDialog() { }

    /**
     * Displays the error message for observation pictures.
     *
     * @param messageId not used
     */
    public MessageDialog(@StringRes int messageId) {
        this(R.string.error, R.string.observation_picture_error);
    }

    /**
     * @param titleId resource ID of the title
     * @param messageId resource ID of the message to display
     */
    public MessageDialog(@StringRes int titleId, @StringRes int messageId) {
        this();

        // Details are stored as null, so onCreateDialog appends nothing after the message.
        setArguments(bundleOf(new Pair<>("titleId", titleId), new Pair<>("messageId", messageId), new Pair<>("details", null)));
    }

    /**
     * @param title string of the title
     * @param message description
     * @param details error code, stack trace etc.
     *
     * Flexible class to display different content
     */
    public MessageDialog(String title, String message, String details) {
        this();

        setArguments(bundleOf(new Pair<>("title", title), new Pair<>("message", message), new Pair<>("details", details)));
    }

    /**
     * A non-null "title" or "message" string takes precedence over its resource ID. If neither is
     * present, getInt returns 0 and getString(0) throws Resources.NotFoundException.
     */
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);

        Bundle args = requireArguments();

        String title = args.getString("title");
        if (title == null) {
            title = getString(args.getInt("titleId"));
        }

        String errorDetails = args.getString("details");
        String message = args.getString("message");
        if (message == null) {
            message = getString(args.getInt("messageId"));
        }

        SpannableBuilder builder = new SpannableBuilder(message);
        if (errorDetails != null) {
            // A blank line separates the details from the message text.
            builder.append("\n\n" + errorDetails, new SpannableBuilder.Addon(requireContext(), 0));
        }

        AlertDialogBuilder dialog = new AlertDialogBuilder(requireContext());
        dialog.setTitle(title);
        dialog.setMessage(builder.getSpannable());
        dialog.setPositiveButton(R.string.ok, null);

        return dialog.create();
    }
}
