/*
 * Serializable, read-only record of a habitat type and two flags, dominant and characteristic,
 * exposed through getters. It defines no equals or hashCode, so instances compare by identity.
 */
package ch.elvinix.florapp.domain.model;

import java.io.Serializable;

public final class HabitatStatistics implements Serializable {
  private final HabitatType habitatType;

  private final boolean dominant;

  private final boolean characteristic;

  public HabitatStatistics(HabitatType habitatType, boolean dominant, boolean characteristic) {
    this.habitatType = habitatType;
    this.dominant = dominant;
    this.characteristic = characteristic;
  }

  public final boolean getCharacteristic() {
    return characteristic;
  }

  public final boolean getDominant() {
    return dominant;
  }

  public final HabitatType getHabitatType() {
    return habitatType;
  }
}
