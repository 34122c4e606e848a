/*
 * Lists four status constants, the same names as the enum nested in MissionOverlayManager.
 */
package ch.elvinix.florapp.data;

public enum MissionOverlayManager$Status {
  NONE, MISSING, PARTIALLY_AVAILABLE, AVAILABLE;
}
