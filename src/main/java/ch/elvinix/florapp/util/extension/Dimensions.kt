/*
 * Both overloads multiply by the system display density: 16 dp at density 2.0 gives 32 px.
 */
package ch.elvinix.florapp.util.extension

import android.content.res.Resources

/** Density-independent pixels to screen pixels. */
fun Int.toPx(): Float = this * Resources.getSystem().displayMetrics.density

fun Float.toPx(): Float = this * Resources.getSystem().displayMetrics.density
