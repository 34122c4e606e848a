package ch.elvinix.florapp.domain.model

import java.io.Serializable

/**
 * Represent an observation picture.
 */
class Picture(//region Attribute
    /** Picture unique code  */
    val code: String, remoteId: PictureRemoteId?, isSynchronized: Boolean
) : DirtiableEntity(), Serializable {

    /** Remote unique identifier         */
    var remoteId: PictureRemoteId? = remoteId
        set(remoteId) {
            // Marks the picture dirty only on a real change, so assigning the same id keeps it
            // clean.
            if (field != remoteId) {
                isDirty = true
                field = remoteId
            }
        }

    /** Indicate if the picture has been uploaded remotely     */
    var isSynchronized: Boolean = isSynchronized
        set(synchronized) {
            if (field != synchronized) {
                isDirty = true
                field = synchronized
            }
        }
    //endregion

    //region Methods
    override fun equals(other: Any?): Boolean {
        // Identity rests on code alone, so remote id and sync state can change without affecting
        // equality or the hash.
        return other is Picture && other.code == code
    }

    override fun hashCode(): Int {
        return code.hashCode()
    }
    //endregion

}
