/*
 * Converts field by field between the app's Coordinate, CoordinateBounds and LocationInfo types
 * and the Maps LatLng types. It also moves a LatLng by distances in meters, using a constant
 * meters-to-degrees factor with a cosine correction for longitude.
 */
package ch.elvinix.florapp.util.extension;

import ch.elvinix.florapp.domain.model.Coordinate;
import ch.elvinix.florapp.domain.model.CoordinateBounds;
import ch.elvinix.florapp.domain.model.LocationInfo;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public abstract class CoordinatesKt {
    /**
     * Origin constants at latitude and longitude 0, shared so callers need not build new zero
     * values.
     */
    public static final Coordinate CoordinateZero = new Coordinate(0.0d, 0.0d);
    public static final CoordinateBounds CoordinateBoundsZero = new CoordinateBounds(CoordinateZero, CoordinateZero);
    public static final LatLng LatLngZero = new LatLng(0.0d, 0.0d);

    static {
        new LatLngBounds(LatLngZero, LatLngZero);
    }

    private static final double degToRad = (3.141592653589793d / 180.0d);
    private static final double mPerMs = 8.983152841195214E-6d;

    public static final Coordinate toCoordinate(LocationInfo locationInfo) {
        return new Coordinate(locationInfo.getLatitude(), locationInfo.getLongitude());
    }

    public static final LatLng toLatLng(Coordinate coordinate) {
        return new LatLng(coordinate.getLatitude(), coordinate.getLongitude());
    }

    public static final CoordinateBounds toCoordinateBounds(LatLngBounds latLngBounds) {
        double south = latLngBounds.southwest.latitude;
        double west = latLngBounds.southwest.longitude;
        double north = latLngBounds.northeast.latitude;
        // The southwest corner becomes the first Coordinate and the northeast corner the second,
        // so the order is (south, west) then (north, east).
        return new CoordinateBounds(new Coordinate(south, west), new Coordinate(north, latLngBounds.northeast.longitude));
    }


    // Shifts a LatLng by the given eastern and northern distances in meters
    public static final LatLng addDistance(LatLng latLng, double eastDistance, double northDistance) {
        // Math.cos takes radians, so the latitude is converted first.
        double latRad = degToRad * latLng.latitude;
        double newLng = (latLng.longitude + ((mPerMs * eastDistance) / Math.cos(latRad))); // degrees of longitude per meter depend on the latitude
        // Latitude needs no correction: 1000 m north adds 1000 × 8.983e-6 ≈ 0.00898 degrees, while
        // at latitude 60 (cos = 0.5) 1000 m east adds twice that, ≈ 0.01797 degrees longitude.
        return new LatLng(latLng.latitude + (northDistance * mPerMs), newLng);
    }

}
