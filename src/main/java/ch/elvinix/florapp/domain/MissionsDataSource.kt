package ch.elvinix.florapp.domain

import ch.elvinix.florapp.data.database.DatabaseProvider
import ch.elvinix.florapp.data.database.Param
import ch.elvinix.florapp.domain.model.missions.Mission
import ch.elvinix.florapp.domain.model.missions.MissionId
import ch.elvinix.florapp.domain.model.missions.MissionOverview
import ch.elvinix.florapp.domain.model.missions.MissionReport
import ch.elvinix.florapp.domain.model.missions.Topic

/**
 * The stored missions, their reports, topics and the user's favourites.
 */
interface MissionsDataSource {
    val provider: DatabaseProvider

    val databaseProvider: DatabaseProvider
        get() = provider

    /**
     * The missions matching [whereClause] (on the table alias m), with its parameters.
     */
    fun missions(whereClause: String, vararg params: Param): List<Mission>

    fun missionOverviews(language: String): List<MissionOverview>

    fun reports(): List<MissionReport>

    fun topics(): List<Topic>

    fun isMissionFavorite(id: MissionId): Boolean

    fun addFavorite(id: MissionId)

    fun removeFavorite(id: MissionId)
}
