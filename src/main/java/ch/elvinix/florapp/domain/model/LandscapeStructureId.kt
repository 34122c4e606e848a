/*
 * An integer identifier typed for landscape structures, built on BaseId.
 */
package ch.elvinix.florapp.domain.model

class LandscapeStructureId(value: Int) : BaseId<Int>(value)
