@file:JvmName("StringKt")

package ch.elvinix.florapp.util.extension

val diacriticalMarksPattern = Regex("\\p{InCombiningDiacriticalMarks}+")

/**
 * Only the first character changes, and only if it is lowercase; an empty string comes back empty.
 */
/**
 * The text without its diacritical marks ("Étang" gives "Etang"), for sorting.
 */
fun String.remove(): String = java.text.Normalizer.normalize(this, java.text.Normalizer.Form.NFD).replace(diacriticalMarksPattern, "")

fun String.capitalized(): String = replaceFirstChar { if (it.isLowerCase()) it.uppercaseChar() else it }

/**
 * null, "" and whitespace-only strings all give null; anything else comes back trimmed.
 */
fun String?.trimToNull(): String? = this?.trim()?.ifEmpty { null }
