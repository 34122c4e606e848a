/*
 * Lets the user choose a population size class or leave it undefined. A leading null entry stands
 * for undefined and is labelled with R.string.undefined, and every other entry goes through
 * Util.populationSize. The same array, null included, is handed to DisplayLogicCallback.
 */
package ch.elvinix.florapp.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.ArrayAdapter;

import ch.elvinix.florapp.R;
import ch.elvinix.florapp.domain.model.PopulationSize;
import ch.elvinix.florapp.ui.common.DisplayLogicCallback;
import ch.elvinix.florapp.ui.common.dialog.AlertDialogBuilder;
import ch.elvinix.florapp.ui.common.dialog.BaseDialogFragment;
import ch.elvinix.florapp.util.Util;

import java.util.List;

import kotlin.collections.ArraysKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class SelectPopulationSizeDialog extends BaseDialogFragment {

	@NotNull
	@Override
	public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
		super.onCreateDialog(savedInstanceState);

		// Index 0 is null, so real sizes start at index 1. The eight rows map ONE to index 1,
		// SIX_TO_TEN to index 6 and MORE_THAN_TEN to index 7.
		final PopulationSize[] populationSizes = new PopulationSize[]{
				null,
				PopulationSize.ONE,
				PopulationSize.TWO,
				PopulationSize.THREE,
				PopulationSize.FOUR,
				PopulationSize.FIVE,
				PopulationSize.SIX_TO_TEN,
				PopulationSize.MORE_THAN_TEN,
		};

		// The null check routes index 0 to the undefined label instead of Util.populationSize.
		List<String> items =
				ArraysKt.map(populationSizes, size -> size != null ? Util.populationSize(requireContext(), size) : getString(R.string.undefined));

		ArrayAdapter<String> adapter = new ArrayAdapter<>(requireContext(), R.layout.simple_list_item, items);
		AlertDialogBuilder builder = new AlertDialogBuilder(requireContext());
		builder.setTitle(R.string.select_population_size_title);
		builder.setAdapter(adapter, new DisplayLogicCallback(this, 25, populationSizes));
		return builder.create();
	}
}
