/*
 * Builds a dialog listing eight Origin values in a fixed order, labelled by Util.origin, and
 * attaches a DisplayLogicCallback holding the same Origin array.
 */
package ch.elvinix.florapp.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.ArrayAdapter;

import ch.elvinix.florapp.R;
import ch.elvinix.florapp.domain.model.Origin;
import ch.elvinix.florapp.ui.common.DisplayLogicCallback;
import ch.elvinix.florapp.ui.common.dialog.AlertDialogBuilder;
import ch.elvinix.florapp.ui.common.dialog.BaseDialogFragment;
import ch.elvinix.florapp.util.Util;

import java.util.List;

import kotlin.collections.ArraysKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class SelectOriginDialog extends BaseDialogFragment {

	@NotNull
	@Override
	public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
		super.onCreateDialog(savedInstanceState);

		// UNDEFINED is a real entry here, placed last, unlike the dialogs that model an undefined
		// choice with a leading null. The array holds no null, so Util.origin is called for every
		// element.
		final Origin[] origins = new Origin[]{
				Origin.NATURAL,
				Origin.SUBSPONTANEOUS,
				Origin.CULTIVATED,
				Origin.UNCLEAR,
				Origin.ADVENTITIOUS,
				Origin.OFFICIAL_REINTRODUCTION,
				Origin.UNOFFICIAL_REINTRODUCTION,
				Origin.UNDEFINED,
		};
		List<String> items = ArraysKt.map(origins, origin -> Util.origin(requireContext(), origin));

		ArrayAdapter<String> adapter = new ArrayAdapter<>(requireContext(), R.layout.simple_list_item, items);
		AlertDialogBuilder builder = new AlertDialogBuilder(requireContext());
		builder.setTitle(R.string.select_origin_title);
		// Row i shows the label of origins[i]; for example, the fifth row is ADVENTITIOUS, at
		// index 4.
		builder.setAdapter(adapter, new DisplayLogicCallback(this, 22, origins));
		return builder.create();
	}
}
