/*
 * Settings screen for a GPS trigger widget whose area is edited on a map inside a TriggerView.
 * onCreate initialises the Maps SDK, keeps the status it returns and passes the saved state to the
 * map view. Each lifecycle callback after that is forwarded to the MapView, as a standalone
 * MapView requires. loadWidget pushes the stored enter flag, latitude, longitude and radius into
 * the view, and applyChanges copies them back. When Play services are not available, onVisible
 * shows the error dialog only once, guarded by a stored preference, and skips the location
 * permission check.
 */
package cc.zenbefen.activity.settings;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.ScrollView;

import app.resources.ZenbefenApplication;
import app.util.ActivityHelper;

import cc.zenbefen.R;
import cc.zenbefen.widget.gps.TriggerView;

import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.sensors.GPSTrigger;
import com.zenbefen.android.themes.AppTheme;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.LatLng;

public final class GPSTriggerEditActivity extends TargetColorEditActivity<GPSTrigger> {

    private TriggerView triggerView;
    /**
     * Result of MapsInitializer.initialize, compared with ConnectionResult.SUCCESS in onVisible.
     */
    private int playServicesStatus;

    @Override
    protected void onVisible() {
        super.onVisible();

        ZenbefenApplication app = (ZenbefenApplication) getApplication();
        if (playServicesStatus != ConnectionResult.SUCCESS) {
            // The Play services error dialog is shown only once
            SharedPreferences sharedPreferences = app.getPreferences();
            if (!sharedPreferences.getBoolean("MapsInitializer", false)) {
                // The flag is stored before the dialog is shown, so it never appears again even if
                // the user just dismisses it.
                sharedPreferences.edit().putBoolean("MapsInitializer", true).apply();
                GoogleApiAvailability.getInstance().showErrorDialogFragment(this, playServicesStatus, 100);
            }
            return;
        }

        ActivityHelper.checkLocationPermission(this);
    }

    @Override
    protected void applyChanges() {
        super.applyChanges();

        // The view keeps an exit flag while the widget keeps an enter flag, hence the negation.
        widget.setIsTriggerOnEnter(!triggerView.isTriggerOnExit());

        LatLng triggerLoc = triggerView.getTriggerLocation();
        // Without a chosen location the widget keeps its previous latitude and longitude. The
        // radius is always copied.
        if (triggerLoc != null) {
            // LatLng holds doubles, and the widget stores them narrowed to float.
            widget.setTriggerLat((float) triggerLoc.latitude);
            widget.setTriggerLon((float) triggerLoc.longitude);
        }
        widget.setTriggerRadius(triggerView.getTriggerRadius());
    }

    @Override
    protected void onThemeApplied() {
        super.onThemeApplied();

        AppTheme appTheme = getAppTheme2();

        triggerView.applyTheme(appTheme);
    }

    @Override
    protected void loadWidget(GPSTrigger widget) {
        super.loadWidget(widget);

        triggerView.setTriggerOnEnter(widget.isTriggerOnEnter());
        triggerView.setTriggerArea(widget.getTriggerLat(), widget.getTriggerLon(), (int) widget.getTriggerRadius());
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.act_edit_gps_trigger;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // triggerView is used right after super.onCreate, so it must already be assigned by then.
        this.playServicesStatus = MapsInitializer.initialize(this);

        triggerView.getMapView().onCreate(savedInstanceState);
        triggerView.getMapAsync();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        triggerView.getMapView().onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();

        triggerView.getMapView().onLowMemory();
    }

    @Override
    protected void onPause() {
        super.onPause();

        triggerView.getMapView().onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        triggerView.getMapView().onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        triggerView.getMapView().onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();

        triggerView.getMapView().onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();

        triggerView.getMapView().onStop();
    }

    @Override
    protected WidgetType getWidgetType() {
        return WidgetType.GPS_TRIGGER;
    }

    @Override
    protected void initViews() {
        super.initViews();

        this.triggerView = findViewById(R.id.trigger);
        // The root layout is cast to ScrollView, so this screen's layout root has to be one or the
        // cast throws.
        this.triggerView.setParentScrollView((ScrollView) rootLayout);

        setPinButton(triggerView.getButtonPin());
    }

}
