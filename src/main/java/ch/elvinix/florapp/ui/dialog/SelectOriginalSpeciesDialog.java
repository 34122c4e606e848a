/*
 * Offers recently recorded original species names from the observations repository as a list whose
 * rows and DisplayLogicCallback share one string list.
 */
package ch.elvinix.florapp.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.ArrayAdapter;

import ch.elvinix.florapp.R;
import ch.elvinix.florapp.data.DependencyProvider;
import ch.elvinix.florapp.ui.common.DisplayLogicCallback;
import ch.elvinix.florapp.ui.common.dialog.AlertDialogBuilder;
import ch.elvinix.florapp.ui.common.dialog.BaseDialogFragment;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class SelectOriginalSpeciesDialog extends BaseDialogFragment {

	@NotNull
	@Override
	public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
		super.onCreateDialog(savedInstanceState);

		// recentValues is called with 20 and the originalSpecies field name. Whatever list it
		// returns is shown as is, so an empty result gives a dialog with only its title.
		ArrayList<String> items = DependencyProvider.domainService(requireContext()).observationsRepository
				.recentValues(20, "originalSpecies");

		ArrayAdapter<String> adapter = new ArrayAdapter<>(requireContext(), R.layout.simple_list_item, items);
		AlertDialogBuilder builder = new AlertDialogBuilder(requireContext());
		builder.setTitle(R.string.select_original_species_title);
		// Because items is shared, row positions and the callback's list stay identical.
		builder.setAdapter(adapter, new DisplayLogicCallback(this, 23, items));
		return builder.create();
	}
}
