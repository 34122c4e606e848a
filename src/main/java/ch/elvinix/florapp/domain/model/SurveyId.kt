/*
 * An integer identifier typed for surveys, built on BaseId.
 */
package ch.elvinix.florapp.domain.model

class SurveyId(value: Int) : BaseId<Int>(value)
