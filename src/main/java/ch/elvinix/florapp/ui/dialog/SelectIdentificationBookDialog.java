/*
 * Lists up to 20 identification book names from the observations repository and wires them to a
 * DisplayLogicCallback. Books arrive as StringWithDate; only their str text is shown and passed
 * on, so the date part is dropped here.
 */
package ch.elvinix.florapp.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.ArrayAdapter;

import ch.elvinix.florapp.R;
import ch.elvinix.florapp.data.DependencyProvider;
import ch.elvinix.florapp.domain.repository.StringWithDate;
import ch.elvinix.florapp.ui.common.DisplayLogicCallback;
import ch.elvinix.florapp.ui.common.dialog.AlertDialogBuilder;
import ch.elvinix.florapp.ui.common.dialog.BaseDialogFragment;

import java.util.List;

import kotlin.collections.CollectionsKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class SelectIdentificationBookDialog extends BaseDialogFragment {

	@NotNull
	@Override
	public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
		super.onCreateDialog(savedInstanceState);

		// take keeps the first 20 entries in the repository's order, or all of them if there are
		// fewer: 35 books give 20 rows, 5 give 5, and none gives an empty dialog.
		List<StringWithDate> identificationBooks = CollectionsKt.take(
				DependencyProvider.domainService(requireContext()).observationsRepository.identificationBooks(),
				20);

		List<String> items = CollectionsKt.map(identificationBooks, book -> book.str);

		ArrayAdapter<String> adapter = new ArrayAdapter<>(requireContext(), R.layout.simple_list_item, items);
		AlertDialogBuilder builder = new AlertDialogBuilder(requireContext());
		builder.setTitle(R.string.select_identification_book_title);
		// The callback receives the text list rather than the StringWithDate objects,
		// index-aligned with the rows.
		builder.setAdapter(adapter, new DisplayLogicCallback(this, 19, items));
		return builder.create();
	}
}
