/*
 * Enumerates four marker colors: orange, yellow, green and dark green.
 */
package ch.elvinix.florapp.domain.model.missions;

public enum MissionMarkerColor {
    ORANGE,
    YELLOW,
    GREEN,
    DARK_GREEN
}
