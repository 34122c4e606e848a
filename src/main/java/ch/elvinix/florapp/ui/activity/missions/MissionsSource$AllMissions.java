/*
 * A MissionsSource variant with no parameters, held as one shared INSTANCE.
 */
package ch.elvinix.florapp.ui.activity.missions;

public final class MissionsSource$AllMissions extends MissionsSource {
	public static final MissionsSource$AllMissions INSTANCE = new MissionsSource$AllMissions();
}
