/*
 * Lists up to 20 recent abundance comments from the observations repository as plain text rows. A
 * click is handed to the shared callback together with this fragment, a fixed integer and the same
 * list, so displayed rows and passed values match one to one.
 */
package ch.elvinix.florapp.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.ArrayAdapter;

import androidx.annotation.NonNull;

import ch.elvinix.florapp.R;
import ch.elvinix.florapp.ui.common.DisplayLogicCallback;
import ch.elvinix.florapp.data.DependencyProvider;
import ch.elvinix.florapp.ui.common.dialog.AlertDialogBuilder;
import ch.elvinix.florapp.ui.common.dialog.BaseDialogFragment;

import java.util.List;

/**
 * Allows selecting one of the most recently used abundance comments.
 */
public final class SelectAbundanceCommentDialog extends BaseDialogFragment {
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);

        // at most 20 of the most recently used values
        List<String> values = DependencyProvider.domainService(requireContext()).observationsRepository
                .recentValues(20, "abundanceComment");

        // The repository strings are shown as they are, so an empty list gives a dialog with only
        // its title.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(requireContext(), R.layout.simple_list_item, values);
        AlertDialogBuilder dialog = new AlertDialogBuilder(requireContext());
        dialog.setTitle(R.string.select_abundance_comment_title);
        // The same list object backs both the adapter and the callback, so position i refers to
        // the same string in each.
        dialog.setAdapter(adapter, new DisplayLogicCallback(this, 3, values));
        return dialog.create();
    }
}
