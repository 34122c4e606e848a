/*
 * Gives typed access to the settings_activity layout, a ScrollView root holding buttons, the app's
 * own CheckBox toggles and text views. inflate creates the tree from the layout and optionally
 * adds it to a parent, then bind resolves the seventeen child ids once, so callers read fields
 * instead of repeating findViewById. Every field is final and public, so a binding stays tied to
 * the tree it was built from; inflating again yields a new binding with new views.
 */
package ch.elvinix.florapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import ch.elvinix.florapp.R;
import ch.elvinix.florapp.ui.common.view.CheckBox;

public final class SettingsActivityBinding {
    public final ScrollView rootView;

    public final Button backup;

    /**
     * CheckBox here is ch.elvinix.florapp.ui.common.view.CheckBox, not android.widget.CheckBox,
     * and the same class is used for enableExtendedLichens, rms2d and wgs84; the layout must
     * declare these ids with that class for the cast in bind to succeed.
     */
    public final CheckBox decimeterPrecision;

    public final Button defaultProjects;

    public final Button deleteAccount;

    public final Button deleteObservations;

    public final Button downloadOccurrences;

    public final CheckBox enableExtendedLichens;

    public final Button login;

    public final Button logout;

    public final TextView occurrences;

    public final Button resetSync;

    public final Button restore;

    public final CheckBox rms2d;

    public final Button updateOccurrences;

    public final TextView user;

    public final TextView version;

    public final CheckBox wgs84;

    /**
     * Parameters follow the alphabetical order of the fields, and bind passes its lookups in that
     * same order. Many share the type Button or TextView, so swapping two of them still compiles
     * but silently binds the wrong widget, for example login to logout.
     */
    public SettingsActivityBinding(ScrollView rootView, Button backup,
            CheckBox decimeterPrecision, Button defaultProjects, Button deleteAccount,
            Button deleteObservations, Button downloadOccurrences, CheckBox enableExtendedLichens,
            Button login, Button logout, TextView occurrences, Button resetSync, Button restore,
            CheckBox rms2d, Button updateOccurrences, TextView user, TextView version,
            CheckBox wgs84) {
        this.rootView = rootView;
        this.backup = backup;
        this.decimeterPrecision = decimeterPrecision;
        this.defaultProjects = defaultProjects;
        this.deleteAccount = deleteAccount;
        this.deleteObservations = deleteObservations;
        this.downloadOccurrences = downloadOccurrences;
        this.enableExtendedLichens = enableExtendedLichens;
        this.login = login;
        this.logout = logout;
        this.occurrences = occurrences;
        this.resetSync = resetSync;
        this.restore = restore;
        this.rms2d = rms2d;
        this.updateOccurrences = updateOccurrences;
        this.user = user;
        this.version = version;
        this.wgs84 = wgs84;
    }

    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static SettingsActivityBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SettingsActivityBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.settings_activity, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SettingsActivityBinding bind(@NonNull View rootView) {
        // Each of the seventeen lookups that finds no view yields null in its field; nothing here
        // checks for that, so a missing id shows up only later as a NullPointerException in the
        // code that uses the field.
        return new SettingsActivityBinding((ScrollView) rootView, rootView.findViewById(R.id.backup), rootView.findViewById(R.id.decimeter_precision), rootView.findViewById(R.id.default_projects), rootView.findViewById(R.id.delete_account), rootView.findViewById(R.id.delete_observations), rootView.findViewById(R.id.download_occurrences), rootView.findViewById(R.id.enable_extended_lichens), rootView.findViewById(R.id.login), rootView.findViewById(R.id.logout), rootView.findViewById(R.id.occurrences), rootView.findViewById(R.id.reset_sync), rootView.findViewById(R.id.restore), rootView.findViewById(R.id.rms2d), rootView.findViewById(R.id.update_occurrences), rootView.findViewById(R.id.user), rootView.findViewById(R.id.version), rootView.findViewById(R.id.wgs84));
    }
}
