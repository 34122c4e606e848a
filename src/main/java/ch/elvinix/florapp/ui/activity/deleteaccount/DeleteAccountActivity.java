package ch.elvinix.florapp.ui.activity.deleteaccount;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.activity.result.ActivityResultRegistry$2;
import androidx.appcompat.app.AlertController$AlertParams;
import androidx.appcompat.app.AlertDialog;
import androidx.core.view.DifferentialMotionFlingController$$ExternalSyntheticLambda0;
import androidx.fragment.app.Fragment$7;
import androidx.work.impl.model.WorkTagDao_Impl$$ExternalSyntheticLambda1;

import ch.elvinix.florapp.R;
import ch.elvinix.florapp.data.Preferences;
import ch.elvinix.florapp.ui.common.activity.BaseActivity;
import ch.elvinix.florapp.ui.common.dialog.AlertDialogBuilder;
import ch.elvinix.florapp.ui.common.view.PicturesView$$ExternalSyntheticLambda3;

import kotlin.Unit;
import kotlin.io.ByteStreamsKt;

/**
 * Asks the user to confirm the deletion of their account, optionally including their anonymous contributions.
 *
 * In case no user info is stored or the user doesn't have an email client installed,
 * a dialog will be displayed and the Activity finished.
 */
public final class DeleteAccountActivity extends BaseActivity {
    public AlertDialog currentDialog;
    public final ActivityResultRegistry$2 sendEmailAction = registerForActivityResult(new PicturesView$$ExternalSyntheticLambda3(2, this));

    public DeleteAccountActivity() {
        super(1);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String tag = Preferences.TAG;
        // Without stored user info there is nothing to confirm, so only the explanatory dialog is
        // shown.
        if (Preferences.instance(this).getUserInfo() != null) {
            Intent action = new Intent("android.intent.action.SENDTO").setData(Uri.parse("mailto:"));
            // Checks that some app accepts a mailto SENDTO intent before asking for confirmation;
            // otherwise the user is told and the activity ends.
            if (action.resolveActivity(getPackageManager()) == null) {
                showNoEmailAppDialog$1();
                return;
            }
            // Dismisses any previous dialog first so at most one is ever held and shown.
            final AlertDialog alertDialog = this.currentDialog;
            if (alertDialog != null) {
                alertDialog.dismiss();
            }
            this.currentDialog = null;
            View view = getLayoutInflater().inflate(R.layout.delete_account_confirmation_dialog, null, false);
            CheckBox anonymize = (CheckBox) ByteStreamsKt.findChildViewById(view, R.id.anonymize);
            // The layout must contain the anonymize checkbox; without it no dialog is built.
            if (anonymize == null) {
                DifferentialMotionFlingController$$ExternalSyntheticLambda0.m("Missing required view with ID: "
                        .concat(view.getResources().getResourceName(R.id.anonymize)));
                return;
            }
            LinearLayout root = (LinearLayout) view;
            final Fragment$7 deleteAccountConfirmationDialogBinding = new Fragment$7(root, anonymize);
            final AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder(this);
            alertDialogBuilder.setTitle(R.string.delete_account_confirmation_title);
            ((AlertController$AlertParams) alertDialogBuilder.builder.pool).mView = root;
            // Every way out of the dialog other than the positive button finishes the activity, so
            // it never stays open without a dialog.
            alertDialogBuilder.setOnCancelListener(dialog -> {
                finish();
                return Unit.INSTANCE;
            });
            alertDialogBuilder.setPositiveButton(R.string.delete_account_confirmation_delete,
                    new WorkTagDao_Impl$$ExternalSyntheticLambda1(this, 14, deleteAccountConfirmationDialogBinding));
            alertDialogBuilder.setNegativeButton(R.string.cancel, dialog -> {
                finish();
                return Unit.INSTANCE;
            });
            alertDialogBuilder.setOnCancelListener(dialog -> {
                finish();
                return Unit.INSTANCE;
            });
            // Kept so later dialogs and onDestroy can dismiss it.
            this.currentDialog = alertDialogBuilder.show();
            return;
        }
        showNoUserInfoDialog();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Dismissed here so the dialog does not outlive the activity's window.
        final AlertDialog alertDialog = this.currentDialog;
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
        this.currentDialog = null;
    }

    /**
     * Replaces any open dialog; confirming it finishes the activity.
     */
    public final void showNoUserInfoDialog() {
        final AlertDialog alertDialog = this.currentDialog;
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
        this.currentDialog = null;
        final AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder(this);
        alertDialogBuilder.setTitle(R.string.delete_account_no_userinfo_title);
        alertDialogBuilder.setMessage(R.string.delete_account_no_userinfo_text);
        alertDialogBuilder.setPositiveButton(R.string.ok, dialog -> {
            finish();
            return Unit.INSTANCE;
        });
        this.currentDialog = alertDialogBuilder.show();
    }

    /**
     * Replaces any open dialog; confirming it finishes the activity.
     */
    public final void showNoEmailAppDialog$1() {
        final AlertDialog alertDialog = this.currentDialog;
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
        this.currentDialog = null;
        final AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder(this);
        alertDialogBuilder.setTitle(R.string.delete_account_no_email_app_title);
        alertDialogBuilder.setMessage(R.string.delete_account_no_email_app_text);
        alertDialogBuilder.setPositiveButton(R.string.ok, dialog -> {
            finish();
            return Unit.INSTANCE;
        });
        this.currentDialog = alertDialogBuilder.show();
    }
}
