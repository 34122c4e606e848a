package ch.elvinix.florapp.domain.model

import java.io.Serializable

/**
 * An entity that remembers whether it changed since it was last stored. A survey never stored
 * (no id yet) counts as changed, so that it is written when it opens.
 */
abstract class DirtiableEntity : Serializable {
    open var dirty: Boolean = false
        get() = field || this is Survey && id == null

    var isDirty: Boolean
        get() = dirty
        @JvmName("markDirty")
        set(value) {
            dirty = value
        }
}
