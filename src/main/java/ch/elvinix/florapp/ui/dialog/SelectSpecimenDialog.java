/*
 * Offers a choice of specimen kind, split by a withPictures flag into picture or non-picture
 * options. The flag travels in the fragment arguments. onCreateDialog reads it back and labels the
 * two matching Specimen values, and on a tap it records RESULT_OK and the chosen value.
 */
package ch.elvinix.florapp.ui.dialog;

import android.app.Activity;
import androidx.core.os.BundleKt;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.ArrayAdapter;

import ch.elvinix.florapp.R;
import ch.elvinix.florapp.domain.model.Specimen;
import ch.elvinix.florapp.ui.common.dialog.AlertDialogBuilder;
import ch.elvinix.florapp.ui.common.dialog.BaseDialogFragment;
import ch.elvinix.florapp.util.Util;

import java.util.List;

import kotlin.Pair;
import kotlin.collections.ArraysKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import kotlin.Unit;

public final class SelectSpecimenDialog extends BaseDialogFragment {

	/**
	 * The flag is kept in the arguments bundle rather than a field, since Android restores
	 * arguments when it recreates the fragment through the no-argument constructor.
	 */
	public SelectSpecimenDialog(boolean withPictures) {
		this();
		setArguments(BundleKt.bundleOf(
				new Pair<>("withPictures", withPictures)
		));
	}

	@NotNull
	@Override
	public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
		super.onCreateDialog(savedInstanceState);

		boolean withPictures = requireArguments().getBoolean("withPictures");
		// There are two rows either way: true gives PICTURE and PICTURE_AND_HERBARIUM_RECORD,
		// false gives NONE and HERBARIUM_RECORD.
		final Specimen[] specimens = withPictures
				? new Specimen[]{
				Specimen.PICTURE,
				Specimen.PICTURE_AND_HERBARIUM_RECORD
		}
				: new Specimen[]{
				Specimen.NONE,
				Specimen.HERBARIUM_RECORD
		};
		List<String> items = ArraysKt.map(specimens, specimen -> Util.specimen(requireContext(), specimen));

		ArrayAdapter<String> adapter = new ArrayAdapter<>(requireContext(), R.layout.simple_list_item, items);
		AlertDialogBuilder builder = new AlertDialogBuilder(requireContext());
		builder.setTitle(R.string.select_specimen_title);
		// The listener is a Kotlin function and returns Unit.INSTANCE. With withPictures true,
		// tapping row 1 stores PICTURE_AND_HERBARIUM_RECORD under the specimen key.
		builder.setAdapter(adapter, (dialog, index) -> {
		    resultCode = Activity.RESULT_OK;
		    resultData = BundleKt.bundleOf(new Pair<>("specimen", specimens[index]));
		    return Unit.INSTANCE;
		});
		return builder.create();
	}

	public SelectSpecimenDialog() {}
}
