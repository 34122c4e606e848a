/*
 * A MissionsSource variant that holds the given set of mission ids by reference.
 */
package ch.elvinix.florapp.ui.activity.missions;

import java.util.Set;

public final class MissionsSource$MissionIds extends MissionsSource {

	public final Set missionIds;

	public MissionsSource$MissionIds(Set missionIds) {
		this.missionIds = missionIds;
	}
}
