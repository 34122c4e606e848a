// Stand-in for Google Maps' GoogleMap (the renderer can't be had; nothing is drawn): a map that keeps
// its markers, shapes, ground and tile overlays, camera, settings and listeners, works out the region
// it shows from the camera and its view size (web Mercator, 256 px tiles), and calls its camera
// listeners when the camera moves.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.GroundOverlay;
import com.google.android.gms.maps.model.GroundOverlayOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.gms.maps.model.TileOverlayOptions;
import com.google.android.gms.maps.model.VisibleRegion;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {
    public static final int MAP_TYPE_NONE = 0;
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;
    public static final int MAP_TYPE_TERRAIN = 3;
    public static final int MAP_TYPE_HYBRID = 4;

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface OnCameraMoveListener {
        void onCameraMove();
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnPolygonClickListener {
        void onPolygonClick(Polygon polygon);
    }

    public interface OnGroundOverlayClickListener {
        void onGroundOverlayClick(GroundOverlay groundOverlay);
    }

    private final List<Marker> markers = new ArrayList<>();
    private final List<Polygon> polygons = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private final List<GroundOverlay> groundOverlays = new ArrayList<>();
    private final List<TileOverlay> tileOverlays = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();

    private final int viewWidth;
    private final int viewHeight;
    private int paddingLeft, paddingTop, paddingRight, paddingBottom;
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(0.0, 0.0), 2.0f);
    private float minZoom = 2.0f, maxZoom = 21.0f;
    private int mapType = MAP_TYPE_NORMAL;
    private boolean myLocationEnabled;

    private OnCameraIdleListener onCameraIdleListener;
    private OnCameraMoveListener onCameraMoveListener;
    private OnMarkerClickListener onMarkerClickListener;
    private OnInfoWindowClickListener onInfoWindowClickListener;
    private OnPolygonClickListener onPolygonClickListener;
    private OnGroundOverlayClickListener onGroundOverlayClickListener;

    /** A map for a view of the given size in pixels. */
    public GoogleMap(int viewWidth, int viewHeight) {
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
    }

    public Marker addMarker(MarkerOptions options) {
        return new Marker(markers, options);
    }

    public Polygon addPolygon(PolygonOptions options) {
        return new Polygon(polygons, options);
    }

    public Polyline addPolyline(PolylineOptions options) {
        return new Polyline(polylines, options);
    }

    public GroundOverlay addGroundOverlay(GroundOverlayOptions options) {
        return new GroundOverlay(groundOverlays, options);
    }

    public TileOverlay addTileOverlay(TileOverlayOptions options) {
        return new TileOverlay(tileOverlays, options);
    }

    /** What the map holds now (what a renderer would draw). */
    public List<Marker> getMarkers() {
        // These list getters, and the click methods further down, exist only in this stub; Google
        // Maps' GoogleMap offers no way to list the markers or shapes it holds.
        return new ArrayList<>(markers);
    }

    public List<Polygon> getPolygons() {
        return new ArrayList<>(polygons);
    }

    public List<Polyline> getPolylines() {
        return new ArrayList<>(polylines);
    }

    public List<GroundOverlay> getGroundOverlays() {
        return new ArrayList<>(groundOverlays);
    }

    public List<TileOverlay> getTileOverlays() {
        return new ArrayList<>(tileOverlays);
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public int getMapType() {
        return mapType;
    }

    public void setMapType(int mapType) {
        this.mapType = mapType;
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public void setMyLocationEnabled(boolean enabled) {
        // No permission is checked here, unlike Google Maps, which throws a SecurityException when
        // no location permission has been granted.
        myLocationEnabled = enabled;
    }

    public void setPadding(int left, int top, int right, int bottom) {
        paddingLeft = left;
        paddingTop = top;
        paddingRight = right;
        paddingBottom = bottom;
    }

    public void setMinZoomPreference(float zoom) {
        minZoom = zoom;
    }

    public void setMaxZoomPreference(float zoom) {
        maxZoom = zoom;
    }

    public void resetMinMaxZoomPreference() {
        minZoom = 2.0f;
        maxZoom = 21.0f;
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    /** Moves the camera (zoom kept within the preferences) and tells the move and idle listeners. */
    public void moveCamera(CameraUpdate update) {
        CameraPosition position = update.move.apply(this);
        cameraPosition = new CameraPosition(position.target, Math.max(minZoom, Math.min(maxZoom, position.zoom)));
        if (onCameraMoveListener != null) {
            onCameraMoveListener.onCameraMove();
        }
        if (onCameraIdleListener != null) {
            onCameraIdleListener.onCameraIdle();
        }
    }

    public void animateCamera(CameraUpdate update) {
        // The camera jumps at once here and the listeners are called synchronously, unlike Google
        // Maps, which animates the move over time and reports idle only when the animation ends.
        moveCamera(update);
    }

    public Projection getProjection() {
        double worldPx = 256.0 * Math.pow(2.0, cameraPosition.zoom);
        double centerX = (cameraPosition.target.longitude + 180.0) / 360.0 * worldPx;
        double centerY = mercatorY(cameraPosition.target.latitude) * worldPx;
        // the padding moves the centre of the visible part off the middle of the view
        double left = centerX - (viewWidth + paddingLeft - paddingRight) / 2.0;
        double top = centerY - (viewHeight + paddingTop - paddingBottom) / 2.0;
        LatLng nearLeft = fromPixels(left, top + viewHeight, worldPx);
        LatLng nearRight = fromPixels(left + viewWidth, top + viewHeight, worldPx);
        LatLng farLeft = fromPixels(left, top, worldPx);
        LatLng farRight = fromPixels(left + viewWidth, top, worldPx);
        return new Projection(new VisibleRegion(nearLeft, nearRight, farLeft, farRight, new LatLngBounds(nearLeft, farRight)));
    }

    float zoomToFit(LatLngBounds bounds, int padding) {
        double east = bounds.northeast.longitude < bounds.southwest.longitude ? bounds.northeast.longitude + 360.0 : bounds.northeast.longitude;
        double width = (east - bounds.southwest.longitude) / 360.0;
        double height = mercatorY(bounds.southwest.latitude) - mercatorY(bounds.northeast.latitude);
        double zoomX = log2((viewWidth - paddingLeft - paddingRight - 2.0 * padding) / 256.0 / Math.max(width, 1e-12));
        double zoomY = log2((viewHeight - paddingTop - paddingBottom - 2.0 * padding) / 256.0 / Math.max(height, 1e-12));
        return (float) Math.min(zoomX, zoomY);
    }

    private static double log2(double value) {
        return Math.log(value) / Math.log(2.0);
    }

    private static double mercatorY(double latitude) {
        double sin = Math.sin(Math.toRadians(Math.max(-85.05112878, Math.min(85.05112878, latitude))));
        return 0.5 - Math.log((1.0 + sin) / (1.0 - sin)) / (4.0 * Math.PI);
    }

    private static LatLng fromPixels(double x, double y, double worldPx) {
        double longitude = x / worldPx * 360.0 - 180.0;
        double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1.0 - 2.0 * y / worldPx))));
        return new LatLng(latitude, Math.max(-180.0, Math.min(179.999999, longitude)));
    }

    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        onCameraIdleListener = listener;
    }

    public void setOnCameraMoveListener(OnCameraMoveListener listener) {
        onCameraMoveListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        onInfoWindowClickListener = listener;
    }

    public void setOnPolygonClickListener(OnPolygonClickListener listener) {
        onPolygonClickListener = listener;
    }

    public void setOnGroundOverlayClickListener(OnGroundOverlayClickListener listener) {
        onGroundOverlayClickListener = listener;
    }

    /** A tap on a marker, as the user would make it: the listener first, else the info window opens. */
    public boolean clickMarker(Marker marker) {
        // When there is no listener or it returns false, this only returns false and neither moves
        // the camera nor opens an info window, unlike Google Maps, whose default then centres on
        // the marker and shows its info window.
        return onMarkerClickListener != null && onMarkerClickListener.onMarkerClick(marker);
    }

    public void clickInfoWindow(Marker marker) {
        if (onInfoWindowClickListener != null) {
            onInfoWindowClickListener.onInfoWindowClick(marker);
        }
    }

    /** A tap on a clickable polygon or ground overlay. */
    public void clickPolygon(Polygon polygon) {
        if (polygon.isClickable() && onPolygonClickListener != null) {
            onPolygonClickListener.onPolygonClick(polygon);
        }
    }

    public void clickGroundOverlay(GroundOverlay overlay) {
        if (overlay.isClickable() && onGroundOverlayClickListener != null) {
            onGroundOverlayClickListener.onGroundOverlayClick(overlay);
        }
    }
}
