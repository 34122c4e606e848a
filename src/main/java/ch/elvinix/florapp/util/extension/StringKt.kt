@file:JvmName("StringKt")

package ch.elvinix.florapp.util.extension

val diacriticalMarksPattern = Regex("\\p{InCombiningDiacriticalMarks}+")

/**
 * Only the first character changes, and only if it is lowercase; an empty string comes back empty.
 */
fun String.capitalized(): String = replaceFirstChar { if (it.isLowerCase()) it.uppercaseChar() else it }

/**
 * null, "" and whitespace-only strings all give null; anything else comes back trimmed.
 */
fun String?.trimToNull(): String? = this?.trim()?.ifEmpty { null }
