/*
 * Edits a location trigger. The trigger area is whatever the map shows: its centre is the
 * position, and the distance from the centre to the north edge is the radius. A switch picks enter
 * or exit, and a pin button asks a listener for a pin. setTriggerArea turns a position and radius
 * into camera bounds; before the map is ready and laid out, it keeps them as pending values that
 * setupMap or the first onLayout apply later. While the view is visible and location permission is
 * granted, fixes arrive through locationCallback and centre the map until the camera moves. Child
 * views keep their saved state inside this view's own saved state.
 */
package cc.zenbefen.widget.gps;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cc.zenbefen.R;

import com.zenbefen.android.model.Pin;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemeManager;
import com.zenbefen.android.widget.ThemeAware;
import com.zenbefen.android.widget.pin.OnPinRequestedListener;
import com.zenbefen.android.widget.themed.PinButton;
import com.zenbefen.android.widget.themed.ThemedButton;
import com.zenbefen.android.widget.themed.switcher.SwitchTextLayout;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.text.DecimalFormat;

import app.resources.AppLog;
import app.util.ActivityHelper;
import app.util.FormatUtils;

public class TriggerView extends LinearLayout implements ThemeAware {

    /**
     * Saved state that carries the children's hierarchy state alongside the superclass state, so
     * both survive parceling together.
     */
    static class TriggerViewState extends BaseSavedState {
        public static final ClassLoaderCreator<TriggerViewState> CREATOR =
                new ClassLoaderCreator<TriggerViewState>() {
                    @Override
                    public TriggerViewState[] newArray(int size) {
                        return new TriggerViewState[size];
                    }

                    @Override
                    public TriggerViewState createFromParcel(Parcel source, ClassLoader loader) {
                        return new TriggerViewState(source, loader);
                    }

                    @Override
                    public TriggerViewState createFromParcel(Parcel in) {
                        // Without an explicit loader, this class's loader is used so the child
                        // states can be read back.
                        return createFromParcel(in, TriggerView.class.getClassLoader());
                    }
                };
        /**
         * Filled by onSaveInstanceState with each child's saved hierarchy, keyed by view id.
         */
        SparseArray childStates;

        TriggerViewState(Parcelable parcelable) {
            super(parcelable);
        }

        private TriggerViewState(Parcel source, ClassLoader loader) {
            super(source);
            childStates = source.readSparseArray(loader);
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeSparseArray(childStates);
        }
    }

    private PinButton pinButton;
    private SwitchTextLayout triggerSwitch;
    private TextView radiusText;
    private ThemedButton lockButton;

    private MapViewLayout mapViewLayout;
    private MapView mapView;
    private HoleDrawable holeDrawable;

    private GoogleMap googleMap;

    private String themeName;

    private OnPinRequestedListener pinRequestedListener;

    private DecimalFormat distanceFormat = FormatUtils.createPatternFormat("#.##");
    /**
     * Removed from the handler when the view is detached.
     */
    private final Runnable lockRunnable = new Runnable() {
        @Override
        public void run() {
            setLocked(true);
        }
    };

    private Handler handler = new Handler();
    /**
     * True while waiting for a location fix to centre the map on.
     */
    private boolean locating = false;
    /**
     * Ensures onLayout applies the pending area only once.
     */
    private boolean positionApplied = false;
    /**
     * 100 and 200 lie outside the valid latitude and longitude ranges and mark "no position yet";
     * the radius is in metres.
     */
    private float pendingLatitude = 100;
    private float pendingLongitude = 200;
    private int pendingRadius = 500;

    /**
     * Latest known position, reused by the position button and by setupMap.
     */
    private Location location;

    public TriggerView(Context context) {
        super(context);
        initViews();
    }

    public TriggerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void centerOn(Location location) {
        // Nothing happens before the map is ready or without a known position; the zoom level is
        // left as it is.
        if (location == null || googleMap == null) {
            return;
        }
        googleMap.animateCamera(
                CameraUpdateFactory.newLatLng(
                        new LatLng(location.getLatitude(), location.getLongitude())));
    }

    private LocationCallback locationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {
            // Fixes are ignored once locating is cleared. locating ends only when setTriggerArea
            // succeeds, so a fix that arrives before the map is laid out is stored as pending and
            // the next fix tries again.
            if (locating) {
                //sets position only until user have dragged map
                Location location = locationResult.getLastLocation();
                if (location != null
                        && setTriggerArea((float) location.getLatitude(), (float) location.getLongitude(), pendingRadius)) {
                    locating = false;
                }
                // The fix is kept even when setTriggerArea failed, so centerOnCurrentLocation can
                // use it.
                TriggerView.this.location = location;
            }
        }
    };

    private void setupMap(GoogleMap googleMap) {
        this.googleMap = googleMap;
        googleMap.setOnCameraMoveListener(new GoogleMap.OnCameraMoveListener() {
            @Override
            public void onCameraMove() {
                // Any camera movement ends the wait, so later fixes no longer move the map.
                if (locating) {
                    locating = false;
                }
            }
        });

        // The my-location layer is shown only with permission. The map's built-in location button
        // is turned off below, and centring is done by the position button wired in initViews.
        if (ActivityHelper.hasLocationPermission(getContext())) {
            googleMap.setMyLocationEnabled(true);
        }
        UiSettings settings = googleMap.getUiSettings();
        settings.setRotateGesturesEnabled(false);
        settings.setZoomControlsEnabled(false);
        settings.setMyLocationButtonEnabled(false);
        settings.setTiltGesturesEnabled(false);

        if (location == null) {
            location = ActivityHelper.getLastKnownLocation(getContext());
        }

        // Order of choice: first an explicitly set area, then the last known location with the
        // pending radius, and otherwise zoom out to the minimum zoom plus 2 and wait for a fix.
        if (Float.compare(pendingLatitude, 100f) != 0
                && Float.compare(pendingLongitude, 200f) != 0) {
            setTriggerArea(pendingLatitude, pendingLongitude, pendingRadius);
        } else {
            if (location != null) {
                setTriggerArea((float) location.getLatitude(), (float) location.getLongitude(), pendingRadius);
            } else {
                //wait locating
                locating = true;
                googleMap.animateCamera(CameraUpdateFactory.zoomTo(googleMap.getMinZoomLevel()  + 2));
            }
        }
    }

    private void updateRadiusText() {
        int radius = getTriggerRadius();
        Resources resources = getResources();
        // Below 1000 metres the text shows whole metres, e.g. 750 m. From 1000 up it shows
        // kilometres with at most two decimals, so 1234 becomes 1.23 km.
        if (radius < 1000) {
            radiusText.setText(
                    resources.getString(R.string.prompt_radius, radius, resources.getString(R.string.format_meter)));
        } else {
            float radiusInKm = radius / 1000f;
            radiusText.setText(
                    resources.getString(R.string.prompt_radius,
                            distanceFormat.format(radiusInKm),
                            resources.getString(R.string.format_kilometer)));
        }
    }

    @Override
    protected void dispatchRestoreInstanceState(SparseArray<Parcelable> container) {
        // Only this view's own state goes through the shared container; children are restored from
        // TriggerViewState instead.
        dispatchThawSelfOnly(container);
    }

    @Override
    protected void dispatchSaveInstanceState(SparseArray<Parcelable> container) {
        // Children are left out of the shared container here and saved inside TriggerViewState by
        // onSaveInstanceState.
        dispatchFreezeSelfOnly(container);
    }

    @Override
    public void applyTheme(AppTheme appTheme) {
        // An unchanged theme name skips reapplying colours.
        if (TextUtils.equals(themeName, appTheme.getName())) {
            return;
        }

        themeName = appTheme.getName();

        pinButton.applyTheme(appTheme);
        triggerSwitch.applyTheme(appTheme);

        // The ring around the map hole takes the widget body's background colour.
        holeDrawable.setColor(appTheme.parseColor(appTheme.widgetSettings.body.getBackgroundColor()));
    }

    public PinButton getButtonPin() {
        return pinButton;
    }

    public void getMapAsync() {
        mapView.getMapAsync(new OnMapReadyCallback() {

            @Override
            public void onMapReady(GoogleMap map) {
                setupMap(map);
            }
        });
    }

    public MapView getMapView() {
        return mapView;
    }

    public String getThemeName() {
        return themeName;
    }

    public LatLng getTriggerLocation() {
        if (googleMap == null) {
            return null;
        }
        // The centre of the visible region is the trigger position; the result is null until the
        // map is ready.
        return googleMap.getProjection().getVisibleRegion().latLngBounds.getCenter();
    }

    public int getTriggerRadius() {
        if (googleMap == null) {
            return 0;
        }
        // The radius is the distance in metres from the centre to the north edge of the visible
        // region, measured along the centre's meridian and truncated to whole metres. It is 0
        // until the map is ready.
        LatLngBounds latLngBounds = googleMap.getProjection().getVisibleRegion().latLngBounds;
        LatLng center = latLngBounds.getCenter();
        float[] distance = new float[1];
        Location.distanceBetween(center.latitude, center.longitude, latLngBounds.northeast.latitude, center.longitude, distance);
        return (int) distance[0];
    }

    protected void initViews() {
        setOrientation(VERTICAL);
        inflate(getContext(), R.layout.settings_view_gps_trigger, this);

        pinButton = (PinButton) findViewById(R.id.button_pin_trigger);
        pinButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                requestPin();
            }
        });
        triggerSwitch = (SwitchTextLayout) findViewById(R.id.switch_trigger);

        radiusText = (TextView) findViewById(R.id.text_radius);

        lockButton = (ThemedButton) findViewById(R.id.button_lock);
        lockButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleLock();
            }
        });

        mapViewLayout = (MapViewLayout) findViewById(R.id.map_view_layout);

        View positionButton = findViewById(R.id.button_position);
        positionButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                centerOnCurrentLocation();
            }
        });

        mapView = (MapView) findViewById(R.id.mapview);

        View above = findViewById(R.id.view_above);
        int centerRadius = getResources().getDimensionPixelOffset(R.dimen.gps_trigger_center);
        holeDrawable = new HoleDrawable();
        // The centre dot is white, with the dimension's pixel radius; the ring colour is set by
        // applyTheme below.
        holeDrawable.updateCenter(Color.WHITE, centerRadius);
        above.setBackground(holeDrawable);

        triggerSwitch.setPromptLeft(R.string.trigger_enter);
        triggerSwitch.setPromptRight(R.string.trigger_exit);

        // Must come last, because applyTheme uses pinButton, triggerSwitch and holeDrawable, which
        // are all assigned above.
        AppTheme appTheme = ThemeManager.getInstance().getCurrentAppTheme();
        applyTheme(appTheme);
    }

    public boolean isTriggerOnExit() {
        // Checked means the trigger fires on exit, matching the right-hand exit prompt.
        return triggerSwitch.isChecked();
    }

    public void setLocked(boolean locked) {
    }

    public void toggleLock() {
        // The local value ends up as the new enabled state of the map layout. Flipping it turns
        // map touches on or off, and the button is selected while the map is disabled.
        boolean locked = mapViewLayout.isEnabled();
        locked = !locked;

        mapViewLayout.setEnabled(locked);
        lockButton.setSelected(!locked);
    }

    public void requestPin() {
        if (pinRequestedListener != null) {
            // The pin button's id tells the listener which button asked.
            pinRequestedListener.onPinRequested(R.id.button_pin_trigger);
        }
    }

    public void centerOnCurrentLocation() {
        if (location == null) {
            // Falls back to the last known location when no fix has arrived yet.
            location = ActivityHelper.getLastKnownLocation(getContext());
        }
        centerOn(location);
    }

    public boolean setTriggerArea(float latitude, float longitude, int radius) {
        // The marker pair means no position was ever set, so nothing is stored or moved.
        if (Float.compare(latitude, 100f) == 0 && Float.compare(longitude, 200f) == 0) {
            return false;
        }

        // Without a map, or with a zero-sized map view, the bounds cannot be fitted yet. The
        // values are kept for setupMap or onLayout, and false is returned.
        if (googleMap == null || mapView.getHeight() == 0 || mapView.getWidth() == 0) {
            pendingLatitude = latitude;
            pendingLongitude = longitude;
            pendingRadius = radius;
            return false;
        } else {
            LatLngBounds bounds = null;

            // angular offsets in degrees covering the radius on a sphere of the earth's radius
            double degLonToMeter = Math.asin(radius / (Math.cos(latitude * 3.141592653589793d / 180) * 6378000)) * 180d / Math.PI;
            // For a 500 m radius, asin(500 / 6378000) gives about 0.0045 degrees of latitude. At
            // latitude 60 the longitude formula divides by cos 60° = 0.5, giving about 0.009
            // degrees.
            double degLatToMeter = Math.asin(radius / 6378000d) * 180d / Math.PI;

            double lat = latitude;
            double lon = longitude;

            double latMin = lat - degLatToMeter;
            double latMax = lat + degLatToMeter;
            double lonMin = lon - degLonToMeter;
            double lonMax = lon + degLonToMeter;

            // Each corner is passed through the helper's normalization before the LatLngs are
            // built.
            latMin = ActivityHelper.normalizeLatitude(latMin);
            latMax = ActivityHelper.normalizeLatitude(latMax);
            lonMin = ActivityHelper.normalizeLongitude(lonMin);
            lonMax = ActivityHelper.normalizeLongitude(lonMax);

            try {
                LatLng ne = new LatLng(latMax, lonMax);
                LatLng sw = new LatLng(latMin, lonMin);
                // The bounds are built from the two corners. A failure is logged with both corners
                // and leaves bounds null, so the call returns false.
                bounds = new LatLngBounds.Builder().include(ne).include(sw).build();
            } catch (IllegalStateException e) {
                AppLog.error(TriggerView.class.getSimpleName(), latMax + "," + lonMax + ":" + latMin + "," + lonMin, e);
            }

            if (bounds == null) {
                return false;
            }
            // Padding 0 fits the bounds to the map's edges; the radius text is refreshed right
            // after the animation starts.
            googleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 0));
            updateRadiusText();
            return true;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // The lock runnable is cancelled and location updates stop, so the callback no longer
        // fires for a detached view.
        handler.removeCallbacks(lockRunnable);
        LocationServices.getFusedLocationProviderClient(getContext())
                .removeLocationUpdates(locationCallback);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // The first layout gives the map view a size, so an area set earlier can be applied now;
        // if the map is still not ready, the values are stored as pending again.
        if (!positionApplied) {
            positionApplied = true;
            setTriggerArea(pendingLatitude, pendingLongitude, pendingRadius);
        }
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // The cast expects the state produced by onSaveInstanceState below.
        TriggerViewState savedState = (TriggerViewState) state;
        super.onRestoreInstanceState(savedState.getSuperState());

        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            // Each child reads its own entry from the nested array by id.
            getChildAt(i).restoreHierarchyState(savedState.childStates);
        }
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable parcelable = super.onSaveInstanceState();
        TriggerViewState savedState = new TriggerViewState(parcelable);

        // A fresh array on each save holds the hierarchy of every child.
        savedState.childStates = new SparseArray();
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            getChildAt(i).saveHierarchyState(savedState.childStates);
        }

        return savedState;
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        // Without location permission, updates are neither requested nor removed here.
        if (!ActivityHelper.hasLocationPermission(getContext())) {
            return;
        }

        if (visibility == VISIBLE) {
            // Updates are requested only when Play Services reports SUCCESS: at most one every 10
            // s, normally every 15 s, batched for up to 60 s, at balanced power accuracy. They are
            // delivered on the main looper, so the callback runs on the UI thread and can move the
            // map.
            if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(getContext())
                    == ConnectionResult.SUCCESS) {
                LocationRequest request = new LocationRequest()
                        .setFastestInterval(10000)
                        .setInterval(15000)
                        .setMaxWaitTime(60000)
                        .setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);

                LocationServices.getFusedLocationProviderClient(changedView.getContext())
                        .requestLocationUpdates(request, locationCallback, Looper.getMainLooper());
            }
        } else {
            // Any visibility other than VISIBLE stops updates.
            LocationServices.getFusedLocationProviderClient(changedView.getContext())
                    .removeLocationUpdates(locationCallback);
        }
    }

    public void setOnPinRequestedListener(OnPinRequestedListener pinRequestedListener) {
        this.pinRequestedListener = pinRequestedListener;
    }

    public void setParentScrollView(ScrollView parentScrollView) {
        // During map drags, the map layout then blocks this scroll view instead of its direct
        // parent.
        mapViewLayout.setViewParent(parentScrollView);
    }

    public void setPin(Pin pin) {
        if (pinButton != null) {
            pinButton.setPin(pin);
        }
    }

    public void setTriggerOnEnter(boolean triggerOn) {
        // The value is stored inverted: triggering on enter leaves the switch unchecked.
        triggerSwitch.setChecked(!triggerOn);
    }

}
