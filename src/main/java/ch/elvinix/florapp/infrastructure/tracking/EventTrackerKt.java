/*
 * Holds the simple class name of EventTracker for use as a logging tag.
 */
package ch.elvinix.florapp.infrastructure.tracking;

import kotlin.jvm.internal.Reflection;

public abstract class EventTrackerKt {
    public static final String TAG = Reflection.getOrCreateKotlinClass(EventTracker.class).getSimpleName();
}
