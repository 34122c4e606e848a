/*
 * Three map filter choices: observations, neophytes and missions.
 */
package ch.elvinix.florapp.ui.activity.map;

public enum MapFilterType {
    OBSERVATIONS,
    NEOPHYTES,
    MISSIONS
}
