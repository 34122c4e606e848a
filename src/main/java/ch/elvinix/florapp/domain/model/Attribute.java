/*
 * Enum with two values, LOCATION and TIME, and no fields or behavior.
 */
package ch.elvinix.florapp.domain.model;

public enum Attribute {
  LOCATION,
  TIME;

  Attribute() {}
}
