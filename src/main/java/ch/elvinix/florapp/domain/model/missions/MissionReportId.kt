/*
 * An integer identifier typed for mission reports, built on BaseId.
 */
package ch.elvinix.florapp.domain.model.missions

import ch.elvinix.florapp.domain.model.BaseId

class MissionReportId(value: Int) : BaseId<Int>(value)
