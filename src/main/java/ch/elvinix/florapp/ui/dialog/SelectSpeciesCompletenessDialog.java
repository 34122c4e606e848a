/*
 * Lets the user pick a species completeness level or leave it undefined. The array starts with
 * null for the undefined row. Labels come from Util.speciesCompleteness, or from
 * R.string.undefined for the null entry, and the same array, null included, goes to
 * DisplayLogicCallback.
 */
package ch.elvinix.florapp.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.ArrayAdapter;

import ch.elvinix.florapp.R;
import ch.elvinix.florapp.domain.model.SpeciesCompleteness;
import ch.elvinix.florapp.ui.common.DisplayLogicCallback;
import ch.elvinix.florapp.ui.common.dialog.AlertDialogBuilder;
import ch.elvinix.florapp.ui.common.dialog.BaseDialogFragment;
import ch.elvinix.florapp.util.Util;

import java.util.List;

import kotlin.collections.ArraysKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class SelectSpeciesCompletenessDialog extends BaseDialogFragment {

	@NotNull
	@Override
	public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
		super.onCreateDialog(savedInstanceState);

		// There are four rows: index 0 is null (undefined), then COMPLETE at 1, PARTIALLY_COMPLETE
		// at 2 and INCOMPLETE at 3.
		final SpeciesCompleteness[] presences = new SpeciesCompleteness[]{
				null,
				SpeciesCompleteness.COMPLETE,
				SpeciesCompleteness.PARTIALLY_COMPLETE,
				SpeciesCompleteness.INCOMPLETE,
		};

		// Only non-null entries go through Util.speciesCompleteness; the null entry gets the
		// shared undefined string.
		List<String> items =
				ArraysKt.map(presences, presence -> presence != null ? Util.speciesCompleteness(requireContext(), presence) : getString(R.string.undefined));

		ArrayAdapter<String> adapter = new ArrayAdapter<>(requireContext(), R.layout.simple_list_item, items);
		AlertDialogBuilder builder = new AlertDialogBuilder(requireContext());
		builder.setTitle(R.string.select_species_completeness_title);
		builder.setAdapter(adapter, new DisplayLogicCallback(this, 28, presences));
		return builder.create();
	}
}
