package ch.elvinix.florapp.ui.activity.missionfilter

import android.content.Context
import android.content.Intent
import ch.elvinix.florapp.domain.model.missions.MissionFilter
import ch.elvinix.florapp.ui.activity.missions.MissionsSource

// A piece of MissionFilterActivity's companion object, which the first commit kept in EditDateDialog's
// companion: it joins that companion when the screen is written and stays in not-built.txt until then.

    /**
     * Unlike the MissionsActivity builder, a Topic source adds nothing here. Only the filter
     * and a group id or id array are carried.
     */
    fun intent(context: Context, filter: MissionFilter, source: MissionsSource): Intent {
        val intent = Intent(context, MissionFilterActivity::class.java)
        intent.putExtra("filter", filter)
        when (source) {
            is MissionsSource.MissionGroup -> intent.putExtra("missionGroupId", source.missionGroupId)
            is MissionsSource.MissionIds ->
                intent.putExtra("missionIds", source.missionIds.map { it.value }.toIntArray())
            else -> {}
        }
        return intent
    }
