/*
 * An integer identifier typed for missions, built on BaseId.
 */
package ch.elvinix.florapp.domain.model.missions

import ch.elvinix.florapp.domain.model.BaseId

class MissionId(value: Int) : BaseId<Int>(value)
