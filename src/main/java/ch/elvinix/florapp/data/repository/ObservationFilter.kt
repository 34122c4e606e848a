package ch.elvinix.florapp.data.repository

import ch.elvinix.florapp.domain.model.SurveyId

/**
 * Which observations [DatabaseSurveysRepository.observations] reads: those of one survey, those
 * with the given ids, synchronized or not. A null field does not filter.
 */
class ObservationFilter(
	val surveyId: SurveyId? = null,
	val ids: List<Int>? = null,
	val isSynchronized: Boolean? = null,
)
