/*
 * Guides the user through granting fine location permission, turning on device location and, when
 * the launching intent asks for it, granting notification permission, then closes with RESULT_OK
 * only if location is both enabled and permitted. onCreate starts either with the permission
 * request or with checkLocationEnabled, and each step's result callback moves on to the next,
 * ending in checkNotificationPermission, which finishes the activity. Every declining path calls
 * finish without setResult, so the caller gets the default RESULT_CANCELED. shouldShowRationale is
 * shared between the code that launches a permission request and the callback that handles its
 * answer.
 */
package ch.elvinix.florapp.ui.activity.enablelocation;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import ch.elvinix.florapp.R;
import ch.elvinix.florapp.data.DependencyProvider;
import ch.elvinix.florapp.infrastructure.location.LocationProvider;
import ch.elvinix.florapp.ui.common.activity.BaseActivity;
import ch.elvinix.florapp.ui.common.dialog.AlertDialogBuilder;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class EnableLocationActivity extends BaseActivity {
    /**
     * Built on the first getValue and only once, so every check reads the same provider instance.
     */
    public final Lazy<LocationProvider> locationProvider = LazyKt.lazy(() -> DependencyProvider.locationProvider(this));
    /**
     * Set just before each permission request launches. A first request starts with false, and a
     * first denial turns the system flag true, so only a request that both started and ended with
     * false counts as permanently denied.
     */
    public boolean shouldShowRationale;
    public boolean withNotificationPermission;
    /**
     * Shared by the location and the notification settings dialogs. Its callback looks only at the
     * location permission, so a return from the notification settings with location permitted runs
     * every later step again through checkLocationEnabled.
     */
    public final ActivityResultLauncher<Intent> showAppSettingsAction;
    public final ActivityResultLauncher<Intent> showLocationSettingsAction;
    public final ActivityResultLauncher<String> requestLocationPermissionAction;
    public final ActivityResultLauncher<String> requestNotificationPermissionAction;

    /**
     * All four launchers are registered here because the activity result API requires registration
     * before the activity reaches the started state, and onCreate already launches one of them.
     */
    public EnableLocationActivity() {
        super(1);
        // Back from the app settings: ask again unless the permission was granted there
        this.showAppSettingsAction = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public final void onActivityResult(ActivityResult result) {
                if (locationProvider.getValue().getPermitted()) {
                    checkLocationEnabled();
                } else {
                    shouldShowRationale = ActivityCompat.shouldShowRequestPermissionRationale(EnableLocationActivity.this, Manifest.permission.ACCESS_FINE_LOCATION);
                    requestLocationPermissionAction.launch(Manifest.permission.ACCESS_FINE_LOCATION);
                }
            }
        });
        // Coming back from the location settings checks again, so if location is still off the
        // same dialog reappears until the user enables it or picks continue.
        this.showLocationSettingsAction = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public final void onActivityResult(ActivityResult result) {
                checkLocationEnabled();
            }
        });
        // Answer to the fine location request: granted moves to the enabled check, a permanent
        // denial offers the app settings, and any other denial closes without a result.
        this.requestLocationPermissionAction = registerForActivityResult(new ActivityResultContracts.RequestPermission(), new ActivityResultCallback<Boolean>() {
            @Override
            public final void onActivityResult(Boolean granted) {
                if (granted) {
                    checkLocationEnabled();
                } else if (!shouldShowRationale && !ActivityCompat.shouldShowRequestPermissionRationale(EnableLocationActivity.this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                    // Permission is permanently denied, only the app settings can grant it
                    AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder(EnableLocationActivity.this);
                    alertDialogBuilder.setTitle(R.string.enable_location_permission_title);
                    alertDialogBuilder.setMessage(R.string.enable_location_permission_text);
                    alertDialogBuilder.setPositiveButton(R.string.enable_location_grant, new Function1() {
                        @Override
                        public final Object invoke(Object dialog) {
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            intent.setData(Uri.fromParts("package", getPackageName(), null));
                            showAppSettingsAction.launch(intent);
                            return Unit.INSTANCE;
                        }
                    });
                    alertDialogBuilder.setNegativeButton(R.string.enable_location_continue, new Function1() {
                        @Override
                        public final Object invoke(Object dialog) {
                            finish();
                            return Unit.INSTANCE;
                        }
                    });
                    // The dialog cannot be cancelled, so the user has to pick one of its buttons,
                    // each of which either opens the settings or finishes the activity.
                    alertDialogBuilder.builder.setCancelable(false);
                    alertDialogBuilder.show();
                } else {
                    // Denied while the system would still show a rationale, so the activity closes
                    // with no result set.
                    finish();
                }
            }
        });
        // Answer to the notification request; granting calls checkNotificationPermission again,
        // which now finds the permission held and goes on to report the location state and finish.
        this.requestNotificationPermissionAction = registerForActivityResult(new ActivityResultContracts.RequestPermission(), new ActivityResultCallback<Boolean>() {
            @Override
            public final void onActivityResult(Boolean granted) {
                if (granted) {
                    checkNotificationPermission();
                } else if (!shouldShowRationale && !ActivityCompat.shouldShowRequestPermissionRationale(EnableLocationActivity.this, Manifest.permission.POST_NOTIFICATIONS)) {
                    // Permission is permanently denied, only the app settings can grant it
                    AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder(EnableLocationActivity.this);
                    alertDialogBuilder.setTitle(R.string.enable_notification_permission_title);
                    alertDialogBuilder.setMessage(R.string.enable_notification_permission_text);
                    alertDialogBuilder.setPositiveButton(R.string.enable_location_grant, new Function1() {
                        @Override
                        public final Object invoke(Object dialog) {
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            intent.setData(Uri.fromParts("package", getPackageName(), null));
                            showAppSettingsAction.launch(intent);
                            return Unit.INSTANCE;
                        }
                    });
                    alertDialogBuilder.setNegativeButton(R.string.enable_notification_permission_continue, new Function1() {
                        @Override
                        public final Object invoke(Object dialog) {
                            // Declining notifications still reports RESULT_OK when location
                            // is enabled and permitted. Notifications are not part of that
                            // condition.
                            if (locationProvider.getValue().getEnabled() && locationProvider.getValue().getPermitted()) {
                                setResult(RESULT_OK);
                            }
                            finish();
                            return Unit.INSTANCE;
                        }
                    });
                    alertDialogBuilder.builder.setCancelable(false);
                    alertDialogBuilder.show();
                } else {
                    // Declining notifications still reports RESULT_OK when location is enabled and
                    // permitted.
                    if (locationProvider.getValue().getEnabled() && locationProvider.getValue().getPermitted()) {
                        setResult(RESULT_OK);
                    }
                    finish();
                }
            }
        });
    }

    /**
     * Second step, reached once location permission is held: if device location is on it goes
     * straight to the notification step, otherwise it offers the location settings, whose return
     * leads back here.
     */
    public final void checkLocationEnabled() {
        if (this.locationProvider.getValue().getEnabled()) {
            checkNotificationPermission();
            return;
        }
        AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder(this);
        alertDialogBuilder.setTitle(R.string.enable_location_disabled_title);
        alertDialogBuilder.setMessage(R.string.enable_location_disabled_text);
        alertDialogBuilder.setPositiveButton(R.string.enable_location_enable, new Function1() {
            @Override
            public final Object invoke(Object dialog) {
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                showLocationSettingsAction.launch(intent);
                return Unit.INSTANCE;
            }
        });
        alertDialogBuilder.setNegativeButton(R.string.enable_location_continue, new Function1() {
            @Override
            public final Object invoke(Object dialog) {
                // Continuing without enabling location closes with no result, so the caller sees
                // RESULT_CANCELED.
                finish();
                return Unit.INSTANCE;
            }
        });
        alertDialogBuilder.builder.setCancelable(false);
        alertDialogBuilder.show();
    }

    /**
     * Last step of every path that gets this far: it either launches the notification request,
     * whose callback comes back here or finishes, or sets the result and finishes. The location
     * state is read again here rather than assumed from earlier steps.
     */
    public final void checkNotificationPermission() {
        // Runtime notification permission exists only from API 33. It is requested only when not
        // granted and the caller asked for it through the intent extra.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED && this.withNotificationPermission) {
            // Captured before the request for the same permanent-denial test that the location
            // request uses.
            this.shouldShowRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.POST_NOTIFICATIONS);
            this.requestNotificationPermissionAction.launch(Manifest.permission.POST_NOTIFICATIONS);
            return;
        }
        if (this.locationProvider.getValue().getEnabled() && this.locationProvider.getValue().getPermitted()) {
            setResult(RESULT_OK);
        }
        finish();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra defaults to false, so callers that do not set it never see the
        // notification request.
        this.withNotificationPermission = getIntent().getBooleanExtra("withNotificationPermission", false);
        // With the permission already held, the request is skipped and the flow starts at the
        // enabled check.
        if (this.locationProvider.getValue().getPermitted()) {
            checkLocationEnabled();
        } else {
            this.shouldShowRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION);
            this.requestLocationPermissionAction.launch(Manifest.permission.ACCESS_FINE_LOCATION);
        }
    }
}
