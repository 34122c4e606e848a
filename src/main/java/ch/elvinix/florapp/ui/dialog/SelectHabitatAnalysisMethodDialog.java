/*
 * Shows a list dialog of six habitat analysis methods in a fixed order, each row labelled by
 * Util.habitatAnalysisMethod. The same method array is handed to a DisplayLogicCallback as the
 * click listener, so a row's position and its array index line up.
 */
package ch.elvinix.florapp.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.ArrayAdapter;

import ch.elvinix.florapp.R;
import ch.elvinix.florapp.domain.model.HabitatAnalysisMethod;
import ch.elvinix.florapp.ui.common.DisplayLogicCallback;
import ch.elvinix.florapp.ui.common.dialog.AlertDialogBuilder;
import ch.elvinix.florapp.ui.common.dialog.BaseDialogFragment;
import ch.elvinix.florapp.util.Util;

import java.util.List;

import kotlin.collections.ArraysKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class SelectHabitatAnalysisMethodDialog extends BaseDialogFragment {

	@NotNull
	@Override
	public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
		// The dialog returned by the base class is ignored; the one built below is what the
		// fragment shows.
		super.onCreateDialog(savedInstanceState);

		// Row order follows this array. Adding or moving an entry shifts both the labels and the
		// array the callback holds, so the two stay aligned.
		final HabitatAnalysisMethod[] methods = {
				HabitatAnalysisMethod.TypoCH,
				HabitatAnalysisMethod.DryMeadowsPastures,
				HabitatAnalysisMethod.RaisedBog,
				HabitatAnalysisMethod.FenJura,
				HabitatAnalysisMethod.FenColline,
				HabitatAnalysisMethod.FenAlpine,
		};

		// Util.habitatAnalysisMethod is called once per element, in array order, so items.get(i)
		// is the label for methods[i].
		List<String> items = ArraysKt.map(methods, method -> Util.habitatAnalysisMethod(requireContext(), method));

		ArrayAdapter<String> adapter = new ArrayAdapter<>(requireContext(), R.layout.simple_list_item, items);
		AlertDialogBuilder builder = new AlertDialogBuilder(requireContext());
		builder.setTitle(R.string.survey_observations_habitat_analysis);
		builder.setAdapter(adapter, new DisplayLogicCallback(this, 17, methods));
		return builder.create();
	}
}
