/*
 * Shows the species groups returned by the domain service, one row per group using its name, and
 * hands the group list to a DisplayLogicCallback. Unlike the fixed enum dialogs, the row count and
 * order depend entirely on what speciesGroups() returns.
 */
package ch.elvinix.florapp.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.ArrayAdapter;

import ch.elvinix.florapp.R;
import ch.elvinix.florapp.data.DependencyProvider;
import ch.elvinix.florapp.domain.model.SpeciesGroup;
import ch.elvinix.florapp.ui.common.DisplayLogicCallback;
import ch.elvinix.florapp.ui.common.dialog.AlertDialogBuilder;
import ch.elvinix.florapp.ui.common.dialog.BaseDialogFragment;

import java.util.List;

import kotlin.collections.CollectionsKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class SelectSpeciesGroupDialog extends BaseDialogFragment {

	@NotNull
	@Override
	public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
		super.onCreateDialog(savedInstanceState);

		// The list is neither truncated nor sorted here; an empty list yields a dialog with no
		// rows.
		List<SpeciesGroup> items = DependencyProvider.domainService(requireContext()).speciesGroups();

		ArrayAdapter<String> adapter = new ArrayAdapter<>(
				requireContext(),
				R.layout.simple_list_item,
				CollectionsKt.map(items, SpeciesGroup::getName)
		);
		AlertDialogBuilder builder = new AlertDialogBuilder(requireContext());
		builder.setTitle(R.string.select_species_group_title);
		// The callback gets the SpeciesGroup objects while the adapter gets only their names, both
		// in the same order.
		builder.setAdapter(adapter, new DisplayLogicCallback(this, 29, items));
		return builder.create();
	}
}
