package ch.elvinix.florapp.ui.activity.missions

import android.content.Context
import android.content.Intent

// A piece of MissionsActivity's companion object, which the first commit kept in EditDateDialog's
// companion: it joins that companion when the screen is written and stays in not-built.txt until then.

    /**
     * Each source kind writes its own key. Mission ids go in as a plain IntArray of their
     * values, and any other source kind adds no extra.
     */
    fun intent(context: Context, source: MissionsSource): Intent {
        val intent = Intent(context, MissionsActivity::class.java)
        when (source) {
            is MissionsSource.MissionGroup -> intent.putExtra("missionGroupId", source.missionGroupId)
            is MissionsSource.Topic -> intent.putExtra("topicId", source.topicId)
            is MissionsSource.MissionIds ->
                intent.putExtra("missionIds", source.missionIds.map { it.value }.toIntArray())
            else -> {}
        }
        return intent
    }
