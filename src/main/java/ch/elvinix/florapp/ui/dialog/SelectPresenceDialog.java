/*
 * Shows six Presence values as a pick list, labelled via Util.presence, and gives a
 * DisplayLogicCallback the same Presence array so rows and array indices stay aligned.
 */
package ch.elvinix.florapp.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.ArrayAdapter;

import ch.elvinix.florapp.R;
import ch.elvinix.florapp.domain.model.Presence;
import ch.elvinix.florapp.ui.common.DisplayLogicCallback;
import ch.elvinix.florapp.ui.common.dialog.AlertDialogBuilder;
import ch.elvinix.florapp.ui.common.dialog.BaseDialogFragment;
import ch.elvinix.florapp.util.Util;

import java.util.List;

import kotlin.collections.ArraysKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class SelectPresenceDialog extends BaseDialogFragment {

	@NotNull
	@Override
	public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
		super.onCreateDialog(savedInstanceState);

		// There is no null entry, so every row is a concrete Presence, from EXISTING at index 0 to
		// INACCESSIBLE at index 5. The three NOTFOUND variants sit together at indices 2 to 4.
		final Presence[] presences = new Presence[]{
				Presence.EXISTING,
				Presence.EXTINCT,
				Presence.NOTFOUND,
				Presence.NOTFOUND_PRESENCE_LIKELY,
				Presence.NOTFOUND_PRESENCE_UNLIKELY,
				Presence.INACCESSIBLE,
		};

		// Util.presence is called once per element, in array order, to build the row labels.
		List<String> items = ArraysKt.map(presences, presence -> Util.presence(requireContext(), presence));

		ArrayAdapter<String> adapter = new ArrayAdapter<>(requireContext(), R.layout.simple_list_item, items);
		AlertDialogBuilder builder = new AlertDialogBuilder(requireContext());
		builder.setTitle(R.string.select_presence_title);
		builder.setAdapter(adapter, new DisplayLogicCallback(this, 26, presences));
		return builder.create();
	}
}
