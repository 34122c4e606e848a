package ch.elvinix.florapp.ui.activity.missions

import ch.elvinix.florapp.domain.model.missions.MissionGroupId
import ch.elvinix.florapp.domain.model.missions.MissionId
import ch.elvinix.florapp.domain.model.missions.TopicId

/**
 * Which missions a list shows; each subclass carries one kind of selection.
 */
sealed class MissionsSource {
    /** Stateless, so one shared instance is enough and can be compared by identity. */
    object AllMissions : MissionsSource()

    class MissionGroup(@JvmField val missionGroupId: MissionGroupId) : MissionsSource()

    /** Kept as passed, not copied. */
    class MissionIds(@JvmField val missionIds: Set<MissionId>) : MissionsSource()

    class Topic(@JvmField val topicId: TopicId) : MissionsSource()
}
