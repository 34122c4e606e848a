/*
 * Supplies factory functions that build the survey layer and the mission overlay layer, passing
 * each the z-index values it draws with, taken from ZIndex.
 */
package ch.elvinix.florapp.ui.activity.map

import ch.elvinix.florapp.ui.activity.map.layer.MissionOverlaysLayer
import ch.elvinix.florapp.ui.activity.map.layer.SurveysLayer

internal class SurveysLayerProvider : () -> SurveysLayer {
    override fun invoke(): SurveysLayer {
        // The survey layer gets two indices: one for ordinary surveys and a separate one for the
        // active survey.
        return SurveysLayer(
            ZIndex.SURVEY.index,
            ZIndex.ACTIVE_SURVEY.index
        )
    }
}

internal class MissionOverlaysLayerProvider : () -> MissionOverlaysLayer {
    override fun invoke(): MissionOverlaysLayer {
        return MissionOverlaysLayer(
            ZIndex.OVERLAY.index,
        )
    }
}
