/*
 * An integer identifier typed for remote surveys, built on BaseId.
 */
package ch.elvinix.florapp.domain.model

class SurveyRemoteId(value: Int) : BaseId<Int>(value)
