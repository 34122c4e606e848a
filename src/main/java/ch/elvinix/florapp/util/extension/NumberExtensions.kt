package ch.elvinix.florapp.util.extension

import java.math.BigDecimal
import java.util.Locale

/**
 * The number with [digits] decimals and a dot, so that toDouble() reads it back.
 */
fun Double.format(digits: Int): String = String.format(Locale.ROOT, "%.${digits}f", this)

/**
 * The number without trailing zeros, followed by [unit]: 2.50 with "m²" gives "2.5m²".
 */
fun Number.formatCompact(unit: String = ""): String =
    BigDecimal(toString()).stripTrailingZeros().toPlainString() + unit
