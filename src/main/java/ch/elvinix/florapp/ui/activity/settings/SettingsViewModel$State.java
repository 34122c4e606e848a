/*
 * Holds one immutable set of values for a settings screen: an optional user name, the time a
 * species list was last written, a test-mode flag, four display and form options, and an optional
 * message. The constructor copies each argument into a final field of the same name, so an
 * instance never changes after it is built.
 */
package ch.elvinix.florapp.ui.activity.settings;

import androidx.annotation.Nullable;

import java.util.Date;

public final class SettingsViewModel$State {

        public final @Nullable String username;
        public final @Nullable Date speciesListLastUpdate;
        public final boolean canResetSynchronization;
        public final boolean wgs84;
        public final boolean decimeterPrecision;
        public final boolean rms2d;
        public final boolean extendedLichensForm;
        public final @Nullable String message;

        /**
         * Arguments are matched by position, and the five flags after the date are all boolean, so
         * swapping two of them still compiles but puts values under the wrong names.
         */
        public SettingsViewModel$State(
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
