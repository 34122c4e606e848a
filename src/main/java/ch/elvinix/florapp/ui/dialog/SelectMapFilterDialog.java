/*
 * Lets the user pick one of three map filter types. Labels are read from string resources and
 * paired with their MapFilterType. The pair list feeds both the adapter, which shows each pair's
 * label, and a DisplayLogicCallback, which gets the whole pairs.
 */
package ch.elvinix.florapp.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.ArrayAdapter;

import ch.elvinix.florapp.R;
import ch.elvinix.florapp.ui.activity.map.MapFilterType;
import ch.elvinix.florapp.ui.common.DisplayLogicCallback;
import ch.elvinix.florapp.ui.common.dialog.AlertDialogBuilder;
import ch.elvinix.florapp.ui.common.dialog.BaseDialogFragment;

import java.util.List;

import kotlin.Pair;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class SelectMapFilterDialog extends BaseDialogFragment {

	@NotNull
	@Override
	public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
		super.onCreateDialog(savedInstanceState);

		// The strings are fetched in a different order from the rows; only the order of the array
		// below decides what appears where.
		String observations = getString(R.string.select_map_filter_observations);
		String missions = getString(R.string.select_map_filter_missions);
		String neophytes = getString(R.string.select_map_filter_neophytes);

		// Rows in MapFilterType's order: OBSERVATIONS, NEOPHYTES, MISSIONS. The adapter and the
		// listener both use this list, so their positions match.
		List<Pair<MapFilterType, String>> filterItems = ArraysKt.filterNotNull(new Pair[]{
				new Pair<MapFilterType, String>(MapFilterType.OBSERVATIONS, observations),
				new Pair<MapFilterType, String>(MapFilterType.NEOPHYTES, neophytes),
				new Pair<MapFilterType, String>(MapFilterType.MISSIONS, missions),
		});
		// filterItems holds all three pairs, because no array entry is null. The adapter maps each
		// pair to its label, so row 1 reads the neophytes string and matches
		// MapFilterType.NEOPHYTES.
		ArrayAdapter<String> adapter = new ArrayAdapter<>(
				requireContext(),
				R.layout.simple_list_item,
				CollectionsKt.map(filterItems, Pair::getSecond)
		);
		AlertDialogBuilder builder = new AlertDialogBuilder(requireContext());
		builder.setTitle(R.string.select_map_filter_title);
		// The callback is given the pairs rather than just the labels, so the filter type for each
		// row is available to it.
		builder.setAdapter(adapter, new DisplayLogicCallback(this, 21, filterItems));
		return builder.create();
	}
}
