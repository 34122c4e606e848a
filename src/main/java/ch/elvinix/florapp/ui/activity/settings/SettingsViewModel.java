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

/**
 * Each state is an immutable snapshot of preferences, login and the species list file, so every
 * change needs a new updateState call.
 */
public final class SettingsViewModel extends AndroidViewModel {

    public int testModeClicks = 0;
    public boolean testModeEnabled = false;

    public final MutableLiveData<SettingsViewModel$State> _state = new MutableLiveData<>();
    public final MutableLiveData<SettingsViewModel$State> state = _state;

    public SettingsViewModel(@NonNull Application application) {
        super(application);
        // Publishes a first state right away, with no message, so observers always receive a
        // value.
        updateState(null);
    }

    public final void updateState(@Nullable String message) {
        final Application application = getApplication();
        final Preferences preferences = Preferences.instance(application);
        final SharedPreferences prefs = preferences.preferences;

        final OccurrencesProvider occurrencesProvider = DependencyProvider.occurrencesProvider(application);
        final OAuthLoginManager userManager = DependencyProvider.userManager(application);
        final UserInfo userInfo = userManager.getUserInfo();
        // Stays null unless the user is authenticated and user info is present.
        final String username = userManager.isAuthenticated() && userInfo != null ? userInfo.username : null;

        // The species list is considered updated when its local file was last written
        Date speciesListLastUpdated = null;
        final File speciesListFile = occurrencesProvider.file;
        // When the file is missing, the date stays null.
        if (speciesListFile.exists()) {
            speciesListLastUpdated = new Date(speciesListFile.lastModified());
        }
        final boolean isTestMode = testModeEnabled;
        // Unset preference keys read as false.
        final boolean isUsingWgs84 = prefs.getBoolean("wgs84", false);
        final boolean isUsingHighPrecision = preferences.getLocationPrecision() == LocationPrecision.DECIMETER;
        final boolean isUsingRms2d = prefs.getBoolean("rms2d", false);
        final boolean isUsingExtendedSpeciesForm = prefs.getBoolean("special_lichens_form_enabled", false);

        // Arguments are positional. Test mode fills canResetSynchronization, so reordering them
        // would silently swap flags.
        final SettingsViewModel$State state = new SettingsViewModel$State(
                username,
                speciesListLastUpdated,
                isTestMode,
                isUsingWgs84,
                isUsingHighPrecision,
                isUsingRms2d,
                isUsingExtendedSpeciesForm,
                message
        );
        // LiveData.setValue requires the main thread.
        _state.setValue(state);
    }

}
