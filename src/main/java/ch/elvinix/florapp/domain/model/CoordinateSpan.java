/*
 * Pairs a latitude delta with a longitude delta; spans are compared and hashed field by field.
 */
package ch.elvinix.florapp.domain.model;

import java.io.Serializable;
import java.util.Arrays;

public final class CoordinateSpan implements Serializable {
  private final double latitudeDelta;

  private final double longitudeDelta;

  public CoordinateSpan(double latitudeDelta, double longitudeDelta) {
    this.latitudeDelta = latitudeDelta;
    this.longitudeDelta = longitudeDelta;
  }

  @Override
  public final boolean equals(Object o) {
    if (o instanceof CoordinateSpan) {
      CoordinateSpan span = (CoordinateSpan) o;
      // Compares the raw doubles with ==, so both deltas must match exactly; no tolerance applies.
      if (span.latitudeDelta == latitudeDelta && span.longitudeDelta == longitudeDelta) {
        return true;
      }
    }
    return false;
  }

  public final double getLatitudeDelta() {
    return latitudeDelta;
  }

  public final double getLongitudeDelta() {
    return longitudeDelta;
  }

  @Override
  public final int hashCode() {
    // Combines the boxed latitude delta and longitude delta in that order.
    return Arrays.hashCode(new Object[]{latitudeDelta, longitudeDelta});
  }

  @Override
  public final String toString() {
    return "CoordinateSpan(latitudeDelta=" + latitudeDelta + ", longitudeDelta="
        + longitudeDelta + ")";
  }
}
