/*
 * An integer identifier typed for remote pictures, built on BaseId.
 */
package ch.elvinix.florapp.domain.model

class PictureRemoteId(value: Int) : BaseId<Int>(value)
