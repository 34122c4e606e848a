package ch.elvinix.florapp.domain.model

/**
 * Habitat analysis methods; code is the group column of the taxon-group tables. The fen variants
 * share the species of the general Fen group.
 */
enum class HabitatAnalysisMethod(val code: String) {
    TypoCH("typoch"),
    DryMeadowsPastures("tww"),
    RaisedBog("hm"),
    Fen("fm"),
    FenJura("fm-jura"),
    FenColline("fm-colline"),
    FenAlpine("fm-alpine");

    companion object {
        /**
         * An unknown or null code yields null instead of throwing.
         */
        @JvmStatic
        fun fromCode(code: String?): HabitatAnalysisMethod? = entries.firstOrNull { it.code == code }
    }
}
