package ch.elvinix.florapp.domain.model

import java.io.Serializable

/**
 * What an observation knows of the survey it belongs to.
 */
class SurveyReference(
    val id: SurveyId,
    val name: String,
    val type: SurveyType,
    val formType: FormType
) : Serializable {

    override fun equals(other: Any?): Boolean = other is SurveyReference && other.id == id

    override fun hashCode(): Int = id.hashCode()
}
