package androidx.work.impl.workers

import androidx.work.Logger
import androidx.work.impl.constraints.ConstraintsState
import androidx.work.impl.constraints.WorkConstraintsTracker
import androidx.work.impl.model.WorkSpec

import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.onEach

private val TAG = Logger.tagWithPrefix("ConstraintTrkngWrkr")

/**
 * Suspends until the tracker reports that the constraints of [workSpec] are not met,
 * and returns the reason reported for it.
 */
internal suspend fun awaitConstraintsNotMet(
    tracker: WorkConstraintsTracker,
    workSpec: WorkSpec
): Int {
    // Earlier states are only logged; the first ConstraintsNotMet ends collection. If the flow
    // completes without one, first() throws NoSuchElementException.
    return tracker.track(workSpec)
        .onEach {
            Logger.get().verbose(TAG, "Constraints changed for $workSpec")
        }
        .filterIsInstance<ConstraintsState.ConstraintsNotMet>()
        .first()
        .reason
}
