/*
 * Lets the user pick a substrate description from values already entered, read through the
 * observations repository. The one fetched list both fills the adapter and resolves the tapped
 * index, so the shown row and the returned string always match. A tap sets the inherited
 * resultCode to RESULT_OK and puts the string under "substrateDescription".
 */
package ch.elvinix.florapp.ui.dialog;

import android.app.Activity;
import androidx.core.os.BundleKt;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.ArrayAdapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ch.elvinix.florapp.R;
import ch.elvinix.florapp.data.DependencyProvider;
import ch.elvinix.florapp.ui.common.dialog.AlertDialogBuilder;
import ch.elvinix.florapp.ui.common.dialog.BaseDialogFragment;

import java.util.ArrayList;
import kotlin.Pair;
import kotlin.Unit;


public final class SelectSubstrateDescriptionDialog extends BaseDialogFragment {

    @Override
    @NonNull
    public final Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);

        // Asks for recent values of the substrateDescription field with 20 as the limit argument.
        // If the list comes back empty, the dialog shows only its title and no choice can be made.
        ArrayList<String> choices = DependencyProvider.domainService(requireContext()).observationsRepository
                .recentValues(20, "substrateDescription");
        ArrayAdapter<String> adapter = new ArrayAdapter<>(requireContext(), R.layout.simple_list_item, choices);

        AlertDialogBuilder builder = new AlertDialogBuilder(requireContext());
        builder.setTitle(R.string.select_substrate_description_title);
        builder.setAdapter(adapter, (dialog, index) -> {
            resultCode = Activity.RESULT_OK;
            // The index comes from rows built from choices, so it always lies within that list.
            resultData = BundleKt.bundleOf(new Pair<>("substrateDescription", choices.get(index)));
            return Unit.INSTANCE;
        });

        return builder.create();
    }
}
