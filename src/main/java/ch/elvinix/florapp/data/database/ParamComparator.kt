package ch.elvinix.florapp.data.database

/**
 * Orders parameters by name, longest first, so that `:idx` is replaced before `:id`.
 */
class ParamComparator : Comparator<Param> {
    override fun compare(a: Param, b: Param): Int = b.name.length.compareTo(a.name.length)
}
