/*
 * Decides, when the screen opens, which of three dialogs to show: an error when no user info is
 * stored, an error when no app handles a mailto send, or a confirmation with an anonymise
 * checkbox. Confirming builds a prefilled deletion email from the stored user info and hands it to
 * the mail app through the result launcher. Every path ends by finishing the activity: from a
 * dialog button or cancel, or when the mail app returns. All dialogs go through currentDialog,
 * which always holds at most the one dialog on screen.
 */
package ch.elvinix.florapp.ui.activity.deleteaccount;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;

import ch.elvinix.florapp.R;
import ch.elvinix.florapp.data.Preferences;
import ch.elvinix.florapp.databinding.DeleteAccountConfirmationDialogBinding;
import ch.elvinix.florapp.net.user.UserInfo;
import ch.elvinix.florapp.ui.common.activity.BaseActivity;
import ch.elvinix.florapp.ui.common.dialog.AlertDialogBuilder;

import kotlin.Unit;

/**
 * Asks the user to confirm the deletion of their account, optionally including their anonymous contributions.
 *
 * In case no user info is stored or the user doesn't have an email client installed,
 * a dialog will be displayed and the Activity finished.
 */
public final class DeleteAccountActivity extends BaseActivity {
    /**
     * Each show path dismisses and clears the previous dialog before storing the new one, and
     * onDestroy dismisses it, so no dialog outlives the activity window.
     */
    public AlertDialog currentDialog;
    /** The mail app returns here whatever the user did with the request: the screen is done. */
    public final ActivityResultLauncher<Intent> sendEmailAction = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), result -> finish());

    public DeleteAccountActivity() {
        super(1);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String tag = Preferences.TAG;
        if (Preferences.instance(this).getUserInfo() != null) {
            // This mailto SENDTO intent has the same form as the one sendEmail launches, so when
            // resolveActivity finds a handler here, the later launch has one too; it returns null
            // when no installed app handles it.
            Intent action = new Intent(Intent.ACTION_SENDTO).setData(Uri.parse("mailto:"));
            if (action.resolveActivity(getPackageManager()) == null) {
                showNoEmailAppDialog$1();
                return;
            }
            final AlertDialog alertDialog = this.currentDialog;
            if (alertDialog != null) {
                alertDialog.dismiss();
            }
            this.currentDialog = null;
            View view = getLayoutInflater().inflate(R.layout.delete_account_confirmation_dialog, null, false);
            CheckBox anonymize = view.findViewById(R.id.anonymize);
            // The inflated layout must contain the checkbox; if it is missing, this fails at once
            // with its resource name instead of later on a null binding field.
            if (anonymize == null) {
                throw new NullPointerException("Missing required view with ID: "
                        .concat(view.getResources().getResourceName(R.id.anonymize)));
            }
            // The layout's root view must be a LinearLayout; any other root type makes this cast
            // throw.
            LinearLayout root = (LinearLayout) view;
            final DeleteAccountConfirmationDialogBinding deleteAccountConfirmationDialogBinding = new DeleteAccountConfirmationDialogBinding(root, anonymize);
            final AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder(this);
            alertDialogBuilder.setTitle(R.string.delete_account_confirmation_title);
            alertDialogBuilder.setView(root);
            alertDialogBuilder.setOnCancelListener(dialog -> {
                finish();
                return Unit.INSTANCE;
            });
            alertDialogBuilder.setPositiveButton(R.string.delete_account_confirmation_delete, dialog -> {
                // The checkbox is read at click time, so it reflects the user's final choice.
                sendEmail(deleteAccountConfirmationDialogBinding.anonymize.isChecked());
                return Unit.INSTANCE;
            });
            alertDialogBuilder.setNegativeButton(R.string.cancel, dialog -> {
                finish();
                return Unit.INSTANCE;
            });
            alertDialogBuilder.setOnCancelListener(dialog -> {
                finish();
                return Unit.INSTANCE;
            });
            this.currentDialog = alertDialogBuilder.show();
            return;
        }
        // Reached only when no user info is stored.
        showNoUserInfoDialog();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        final AlertDialog alertDialog = this.currentDialog;
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
        this.currentDialog = null;
    }

    /**
     * Opens the mail app with the deletion request of the stored user, saying whether their
     * contributions are to be kept anonymised or deleted.
     */
    private void sendEmail(boolean anonymize) {
        // Read again at send time; the confirm button only exists when onCreate found this
        // non-null.
        UserInfo userInfo = Preferences.instance(this).getUserInfo();
        // String.replace swaps every literal occurrence, so a template such as "Delete {user}
        // ({email}), {contributions}" gets the username, email and the chosen anonymise or delete
        // sentence.
        String text = getString(R.string.delete_account_email_text)
                .replace("{user}", userInfo.username)
                .replace("{email}", userInfo.email)
                .replace("{contributions}", getString(anonymize
                        ? R.string.delete_account_email_anonymize : R.string.delete_account_email_delete));
        // EXTRA_EMAIL takes an array of recipient addresses, here the single address from
        // resources.
        Intent intent = new Intent(Intent.ACTION_SENDTO).setData(Uri.parse("mailto:"))
                .putExtra(Intent.EXTRA_EMAIL, new String[]{getString(R.string.delete_account_email_address)})
                .putExtra(Intent.EXTRA_SUBJECT, getString(R.string.delete_account_email_subject))
                .putExtra(Intent.EXTRA_TEXT, text);
        // The registered callback finishes the activity whatever result code the mail app returns.
        sendEmailAction.launch(intent);
    }

    public final void showNoUserInfoDialog() {
        final AlertDialog alertDialog = this.currentDialog;
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
        this.currentDialog = null;
        final AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder(this);
        alertDialogBuilder.setTitle(R.string.delete_account_no_userinfo_title);
        alertDialogBuilder.setMessage(R.string.delete_account_no_userinfo_text);
        // The only button finishes the activity, since without stored user info there is nothing
        // to request.
        alertDialogBuilder.setPositiveButton(R.string.ok, dialog -> {
            finish();
            return Unit.INSTANCE;
        });
        this.currentDialog = alertDialogBuilder.show();
    }

    public final void showNoEmailAppDialog$1() {
        final AlertDialog alertDialog = this.currentDialog;
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
        this.currentDialog = null;
        final AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder(this);
        alertDialogBuilder.setTitle(R.string.delete_account_no_email_app_title);
        alertDialogBuilder.setMessage(R.string.delete_account_no_email_app_text);
        // Same pattern as the no-user-info dialog: drop the current dialog, show this one, and
        // finish on OK.
        alertDialogBuilder.setPositiveButton(R.string.ok, dialog -> {
            finish();
            return Unit.INSTANCE;
        });
        this.currentDialog = alertDialogBuilder.show();
    }
}
