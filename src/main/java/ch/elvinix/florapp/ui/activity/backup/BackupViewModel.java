package ch.elvinix.florapp.ui.activity.backup;

import android.app.Application;
import android.net.Uri;
import android.util.Log;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import ch.elvinix.florapp.data.BackupGenerator;
import ch.elvinix.florapp.util.Util;

import kotlin.Unit;
import kotlin.jvm.internal.Reflection;

public final class BackupViewModel extends AndroidViewModel {
    public final MutableLiveData<State> _state;
    public final LiveData<State> state;
    public static final String TAG = Reflection.getOrCreateKotlinClass(BackupViewModel.class).getSimpleName();

    public BackupViewModel(Application app) {
        super(app);
        // Starts in the GetFile state, because the backup cannot begin until a file handle has
        // been chosen.
        this._state = new MutableLiveData<>(State.GetFile.INSTANCE);
        this.state = _state;
    }

    /**
     * Writes the backup to the chosen document on a background thread, reporting Backup(percent)
     * states, then Done with the document's name, or Error. A null uri is an error.
     */
    public void backup(Uri uri) {
        _state.setValue(new State.Backup(0));
        new Thread(() -> {
            Application app = getApplication();
            try {
                new BackupGenerator(app).backup(app, uri, percent -> {
                    _state.postValue(new State.Backup(percent));
                    return Unit.INSTANCE;
                });
                _state.postValue(new State.Done(Util.getFileNameFromUri(app, uri)));
            } catch (Exception e) {
                Log.e(TAG, "Cannot back up", e);
                _state.postValue(new State.Error(e.getLocalizedMessage()));
            }
        }).start();
    }

    /**
     * Class to represent the current state of the Backup process and UI.
     */
    public abstract static class State {
        /**
         * Represents the state before starting the backup to wait for the backup file handle.
         */
        public static final class GetFile extends State {
            /**
             * Holds no data, so this one shared instance serves every use.
             */
            public static final GetFile INSTANCE = new GetFile();
        }

        /**
         * Represents the state of an in-progress backup operation.
         */
        public static final class Backup extends State {
            /**
             * Stored as given; nothing here limits it to 0–100.
             */
            public final int percent;

            public Backup(int percent) {
                this.percent = percent;
            }
        }

        /**
         * Represents the state of a completed backup operation.
         */
        public static final class Done extends State {
            /**
             * Stored as given; nothing here rejects null or empty names.
             */
            public final String fileName;

            public Done(String fileName) {
                this.fileName = fileName;
            }
        }

        /**
         * Represents the state of a completed backup operation resulting in an error.
         */
        public static final class Error extends State {
            /**
             * Stored as given; nothing here rejects null or empty messages.
             */
            public final String errorMessage;

            public Error(String errorMessage) {
                this.errorMessage = errorMessage;
            }
        }
    }
}
