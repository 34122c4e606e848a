package ch.elvinix.florapp.util.extension

import java.text.DecimalFormat

/** Up to two decimals, none when whole, followed by [suffix] as it is. */
fun Double.formatCompact(suffix: String = ""): String = DecimalFormat("0.##").format(this) + suffix

fun Float.formatCompact(suffix: String = ""): String = toDouble().formatCompact(suffix)
