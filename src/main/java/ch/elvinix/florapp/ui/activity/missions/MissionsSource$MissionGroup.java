/*
 * A MissionsSource variant that carries one MissionGroupId, which is fixed at construction because
 * the field is final.
 */
package ch.elvinix.florapp.ui.activity.missions;

import ch.elvinix.florapp.domain.model.missions.MissionGroupId;

public final class MissionsSource$MissionGroup extends MissionsSource {

	public final MissionGroupId missionGroupId;

	public MissionsSource$MissionGroup(MissionGroupId missionGroupId) {
		this.missionGroupId = missionGroupId;
	}
}
