/*
 * Turns domain values into display text: grids go through Util.grid, and mission values pick the
 * string-array item at the constant's ordinal.
 */
package ch.elvinix.florapp.util

import android.content.Context
import ch.elvinix.florapp.R
import ch.elvinix.florapp.domain.model.Grid
import ch.elvinix.florapp.domain.model.missions.MissionProgress
import ch.elvinix.florapp.domain.model.missions.MissionStatus

// Labels of domain values, as extensions on a Context.

fun Context.grid(value: Grid): String = Util.grid(this, value)

/**
 * mission_statuses needs one item per MissionStatus constant, in declaration order; a constant
 * past the array's end throws.
 */
fun Context.missionStatus(value: MissionStatus): String = resources.getStringArray(R.array.mission_statuses)[value.ordinal]

fun Context.missionProgress(value: MissionProgress): String = resources.getStringArray(R.array.mission_progresses)[value.ordinal]
