package ch.elvinix.florapp.ui.activity.backup;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import kotlin.jvm.internal.Reflection;

public final class BackupViewModel extends AndroidViewModel {
    public final MutableLiveData _state;
    public static final String TAG = Reflection.getOrCreateKotlinClass(BackupViewModel.class).getSimpleName();

    public BackupViewModel(Application app) {
        super(app);
        // Starts in the GetFile state, because the backup cannot begin until a file handle has
        // been chosen.
        this._state = new MutableLiveData(BackupViewModel$State$GetFile.INSTANCE);
    }
}
