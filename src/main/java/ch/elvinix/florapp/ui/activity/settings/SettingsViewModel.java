/*
 * Backs a settings screen by reading login details, the species-list file time and stored
 * preferences into one State and publishing it through LiveData. Each setter writes one preference
 * with commit and then calls updateState, so observers get a State rebuilt from storage rather
 * than patched field by field. The tap counter and test-mode flag live only in this object and
 * feed the reset-synchronization flag. updateState publishes with setValue, which must run on the
 * main thread.
 */
package ch.elvinix.florapp.ui.activity.settings;

import android.app.Application;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import ch.elvinix.florapp.data.DependencyProvider;
import ch.elvinix.florapp.data.Preferences;
import ch.elvinix.florapp.data.occurrences.OccurrencesProvider;
import ch.elvinix.florapp.domain.model.LocationPrecision;
import ch.elvinix.florapp.net.user.OAuthLoginManager;
import ch.elvinix.florapp.net.user.UserInfo;

import java.io.File;
import java.util.Date;

public final class SettingsViewModel extends AndroidViewModel {

    /**
     * Counts taps on the version; it keeps growing after the threshold and nothing here resets it.
     */
    public int testModeClicks = 0;
    /**
     * Once set, stays true for the life of this view model and supplies canResetSynchronization.
     */
    public boolean testModeEnabled = false;

    public final MutableLiveData<State> _state = new MutableLiveData<>();
    /**
     * The same object as _state under a second name, not a read-only copy.
     */
    public final MutableLiveData<State> state = _state;

    /** Taps on the version that turn on test mode. */
    private static final int TEST_MODE_CLICKS = 7;

    public SettingsViewModel(@NonNull Application application) {
        super(application);
        // Publishes a first State during construction, so an observer that subscribes later gets a
        // value at once.
        updateState(null);
    }

    public final void updateState(@Nullable String message) {
        final Application application = getApplication();
        final Preferences preferences = Preferences.instance(application);
        final SharedPreferences prefs = preferences.getPreferences();

        final OccurrencesProvider occurrencesProvider = DependencyProvider.occurrencesProvider(application);
        final OAuthLoginManager userManager = DependencyProvider.userManager(application);
        final UserInfo userInfo = userManager.getUserInfo();
        // A name is kept only when the manager reports a login and also has user info; in every
        // other case it is null.
        final String username = userManager.isAuthenticated() && userInfo != null ? userInfo.username : null;

        // The species list is considered updated when its local file was last written
        Date speciesListLastUpdated = null;
        final File speciesListFile = occurrencesProvider.getFile();
        // Checking existence first leaves the date null for a missing file instead of producing a
        // date from a zero modification time.
        if (speciesListFile.exists()) {
            speciesListLastUpdated = new Date(speciesListFile.lastModified());
        }
        final boolean isTestMode = testModeEnabled;
        final boolean isUsingWgs84 = prefs.getBoolean("wgs84", false);
        // Precision comes from a Preferences accessor, while the three flags below read raw keys
        // and default to false when a key is absent.
        final boolean isUsingHighPrecision = preferences.getLocationPrecision() == LocationPrecision.DECIMETER;
        final boolean isUsingRms2d = prefs.getBoolean("rms2d", false);
        final boolean isUsingExtendedSpeciesForm = prefs.getBoolean("special_lichens_form_enabled", false);

        final State state = new State(
                username,
                speciesListLastUpdated,
                isTestMode,
                isUsingWgs84,
                isUsingHighPrecision,
                isUsingRms2d,
                isUsingExtendedSpeciesForm,
                message
        );
        _state.setValue(state);
    }

    public final void updateState() {
        updateState(null);
    }

    /** Clears the tokens and the user, and shows the screen logged out. */
    public final void logout() {
        // The cleared values are read back by updateState through the login manager, so the new
        // state is built after both writes.
        final Preferences preferences = Preferences.instance(getApplication());
        preferences.setAuthorizationTokens(null);
        preferences.setUserInfo(null);
        updateState(null);
    }

    public final void setWgs84(boolean enabled) {
        setBoolean("wgs84", enabled);
    }

    public final void setDecimeterPrecision(boolean enabled) {
        final LocationPrecision precision = enabled ? LocationPrecision.DECIMETER : LocationPrecision.METER;
        // The precision is stored as its code string, and commit finishes the write before the
        // state is rebuilt from preferences.
        Preferences.instance(getApplication()).getPreferences().edit().putString("location_precision", precision.getCode()).commit();
        updateState(null);
    }

    public final void setRms2d(boolean enabled) {
        setBoolean("rms2d", enabled);
    }

    public final void setExtendedLichensForm(boolean enabled) {
        setBoolean("special_lichens_form_enabled", enabled);
    }

    private void setBoolean(String key, boolean value) {
        // Shared by the three boolean setters, so each key is written and the whole state
        // republished in the same order.
        Preferences.instance(getApplication()).getPreferences().edit().putBoolean(key, value).commit();
        updateState(null);
    }

    /** Enough taps on the version turn on test mode, which shows the reset of the synchronisation. */
    public final void increaseTestModeClicks() {
        // The pre-increment counts this tap first: the seventh tap makes testModeClicks 7,
        // reaching TEST_MODE_CLICKS and enabling test mode. Later taps fail the flag check and
        // only grow the counter, so no further state is published.
        if (++testModeClicks >= TEST_MODE_CLICKS && !testModeEnabled) {
            testModeEnabled = true;
            updateState(null);
        }
    }

    /**
     * The type the LiveData carries; its fields follow the constructor order, and
     * canResetSynchronization takes the test-mode flag.
     */
    public static final class State {

        public final @Nullable String username;
        public final @Nullable Date speciesListLastUpdate;
        public final boolean canResetSynchronization;
        public final boolean wgs84;
        public final boolean decimeterPrecision;
        public final boolean rms2d;
        public final boolean extendedLichensForm;
        public final @Nullable String message;

        public State(
                @Nullable String username,
                @Nullable Date speciesListLastUpdate,
                boolean canResetSynchronization,
                boolean wgs84,
                boolean decimeterPrecision,
                boolean rms2d,
                boolean extendedLichensForm,
                @Nullable String message
        ) {
            this.username = username;
            this.speciesListLastUpdate = speciesListLastUpdate;
            this.canResetSynchronization = canResetSynchronization;
            this.wgs84 = wgs84;
            this.decimeterPrecision = decimeterPrecision;
            this.rms2d = rms2d;
            this.extendedLichensForm = extendedLichensForm;
            this.message = message;
        }

    }
}
