package ch.elvinix.florapp.domain.model

import java.io.Serializable

/**
 * An entity that remembers whether it changed since it was last stored.
 */
abstract class DirtiableEntity : Serializable {
    open var dirty: Boolean = false

    var isDirty: Boolean
        get() = dirty
        @JvmName("markDirty")
        set(value) {
            dirty = value
        }
}
