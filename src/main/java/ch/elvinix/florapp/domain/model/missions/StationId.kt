/*
 * A typed station id that holds an Int through BaseId.
 */
package ch.elvinix.florapp.domain.model.missions

import ch.elvinix.florapp.domain.model.BaseId

class StationId(value: Int) : BaseId<Int>(value)
