/*
 * An empty abstract base type that each MissionsSource$ variant class extends.
 */
package ch.elvinix.florapp.ui.activity.missions;

public abstract class MissionsSource {
}
