/*
 * Builds an information alert from a template string whose placeholders are filled with the app
 * version, the database schema version and the stored master data version, then appends a tappable
 * terms link. The terms URL is parsed from a string resource before any text is built, so a
 * malformed resource aborts dialog creation. Link handling is switched on in the builder so the
 * appended link span reacts to taps.
 */
package ch.elvinix.florapp.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;

import ch.elvinix.florapp.R;
import ch.elvinix.florapp.data.DependencyProvider;
import ch.elvinix.florapp.data.Preferences;
import ch.elvinix.florapp.ui.common.dialog.AlertDialogBuilder;
import ch.elvinix.florapp.ui.common.dialog.BaseDialogFragment;
import ch.elvinix.florapp.util.SpannableBuilder;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Displays the app, database and data versions together with a link to the terms.
 */
public final class ProgramInfoDialog extends BaseDialogFragment {
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);

        String cachedLanguage = DependencyProvider.INSTANCE.getCachedLanguage();
        // The version is read from the database opened through the shared provider, so it reflects
        // the schema actually in use.
        int databaseVersion = DependencyProvider.databaseProvider(requireContext()).getDatabase().database.getVersion();

        URL termsUrl;
        try {
            termsUrl = new URL(getString(R.string.program_info_terms_url));
        } catch (MalformedURLException e) {
            // sneakyThrow never returns normally; writing throw lets the compiler accept that
            // termsUrl is definitely assigned after the catch.
            throw sneakyThrow(e);
        }

        Preferences prefs = Preferences.instance(requireContext());
        SpannableBuilder builder = new SpannableBuilder(requireContext().getString(R.string.program_info_text));
        // Each replace substitutes a literal placeholder token that must appear with the same
        // spelling in the program_info_text resource.
        builder.replace("{appVersion}", "3.6.1 (201)");
        builder.replace("{databaseVersion}", String.valueOf(databaseVersion));
        builder.replace("{dataVersion}", prefs.getMasterDataVersion());
        builder.append("\n\n");
        // The Link addon turns only this appended terms text into a link to termsUrl; the rest of
        // the message stays plain.
        builder.append(getString(R.string.program_info_terms), new SpannableBuilder.Link(requireContext(), termsUrl));

        AlertDialogBuilder dialog = new AlertDialogBuilder(requireContext());
        dialog.setTitle(R.string.program_info_title);
        dialog.setMessage(builder.getSpannable());
        dialog.setPositiveButton(R.string.ok, null);
        // Set before create(), which builds the dialog from the builder's current state.
        dialog.handleLinks = true;

        return dialog.create();
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to the type variable is erased at runtime, so it checks nothing and the
        // original checked exception propagates unchanged; the RuntimeException return type only
        // lets callers write throw.
        throw (T) thrown;
    }
}
