/*
 * Lets the user reuse an earlier survey comment. Recent "comment" values from the surveys
 * repository fill the list. The tapped string is returned under the key "comment", with RESULT_OK
 * in the inherited resultCode.
 */
package ch.elvinix.florapp.ui.dialog;

import android.app.Activity;
import androidx.core.os.BundleKt;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.ArrayAdapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ch.elvinix.florapp.R;
import ch.elvinix.florapp.data.DependencyProvider;
import ch.elvinix.florapp.ui.common.dialog.AlertDialogBuilder;
import ch.elvinix.florapp.ui.common.dialog.BaseDialogFragment;

import java.util.ArrayList;
import kotlin.Pair;
import kotlin.Unit;


public final class SelectSurveyCommentDialog extends BaseDialogFragment {

    @Override
    @NonNull
    public final Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);

        // The limit argument is 20. The same list later resolves the tapped index, so it must keep
        // its order between building the adapter and the tap.
        ArrayList<String> choices = DependencyProvider.domainService(requireContext()).surveysRepository
                .recentValues(20, "comment");
        ArrayAdapter<String> adapter = new ArrayAdapter<>(requireContext(), R.layout.simple_list_item, choices);

        AlertDialogBuilder builder = new AlertDialogBuilder(requireContext());
        builder.setTitle(R.string.select_comment_title);
        builder.setAdapter(adapter, (dialog, index) -> {
            resultCode = Activity.RESULT_OK;
            // An empty list yields no rows, so this callback only runs with a valid index.
            resultData = BundleKt.bundleOf(new Pair<>("comment", choices.get(index)));
            return Unit.INSTANCE;
        });

        return builder.create();
    }
}
