/*
 * Lets the user set a station state or leave it undefined. A leading null entry is labelled with
 * R.string.undefined, and the rest are labelled by Util.stationState. A tap records RESULT_OK in
 * resultCode and the chosen state, under the state key, in resultData.
 */
package ch.elvinix.florapp.ui.dialog;

import android.app.Activity;
import androidx.core.os.BundleKt;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.ArrayAdapter;

import ch.elvinix.florapp.R;
import ch.elvinix.florapp.domain.model.StationState;
import ch.elvinix.florapp.ui.common.dialog.AlertDialogBuilder;
import ch.elvinix.florapp.ui.common.dialog.BaseDialogFragment;
import ch.elvinix.florapp.util.Util;

import java.util.List;

import kotlin.collections.ArraysKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import kotlin.Pair;
import kotlin.Unit;

public final class SelectStationStateDialog extends BaseDialogFragment {

	@NotNull
	@Override
	public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
		super.onCreateDialog(savedInstanceState);

		// There are seven rows: index 0 is null, STATION_PRESENT is 1 and UNKNOWN is 6. UNKNOWN is
		// a separate choice from the null undefined row.
		final StationState[] states = new StationState[]{
				null,
				StationState.STATION_PRESENT,
				StationState.STATION_LOST,
				StationState.STATION_PROBABLY_LOST,
				StationState.UNFAVORABLE_YEAR,
				StationState.ACCESS_IMPOSSIBLE,
				StationState.UNKNOWN,
		};

		List<String> items =
				ArraysKt.map(states, state -> state != null ? Util.stationState(requireContext(), state) : getString(R.string.undefined));

		ArrayAdapter<String> adapter = new ArrayAdapter<>(requireContext(), R.layout.simple_list_item, items);
		AlertDialogBuilder builder = new AlertDialogBuilder(requireContext());
		builder.setTitle(R.string.mission_report_station_state);
		// Tapping the first row puts the state key into the bundle with a null value, while any
		// other row stores its StationState. Unit.INSTANCE is returned because the listener is a
		// Kotlin function.
		builder.setAdapter(adapter, (dialog, index) -> {
		    resultCode = Activity.RESULT_OK;
		    resultData = BundleKt.bundleOf(new Pair<>("state", states[index]));
		    return Unit.INSTANCE;
		});
		return builder.create();
	}
}
