package ch.elvinix.florapp.net.service;

import androidx.annotation.Nullable;

import ch.elvinix.florapp.domain.model.ObservationId;

import java.util.Map;

/**
 * Represents the state of a background service that goes through a list of steps.
 */
public abstract class State {

    /**
     * Represents an error.
     */
    public static final class Error extends State {

        /**
         * An error message that can be logged
         */
        public final String message;

        /**
         * The message is for logging only. Unlike the network exceptions, it has no localized
         * form.
         */
        public Error(String message) {
            this.message = message;
        }
    }

    /**
     * Represents the "idle" state, when no steps are currently running.
     */
    public static final class Idle extends State {
        public static final Idle INSTANCE_1 = new Idle();
        public static final Idle INSTANCE_2 = new Idle();
        public static final Idle INSTANCE = new Idle();
        public static final Idle INSTANCE_3 = new Idle();
    }

    /**
     * Represents the "in progress" state, when steps are currently running or waiting.
     */
    public static final class Progress extends State {

        /**
         * Overall progress (between 0 and 1) across all running steps
         */
        public final float progress;

        /**
         * Identifier of the observation being processed, or null if the engine is idle
         */
        @Nullable
        public final ObservationId current;

        /**
         * Errors associated with records in the engine (observations and tracklogs)
         */
        public final Map errors;

        /**
         * Nothing is checked here. Callers keep progress within 0 to 1 and pass null for current
         * when no observation is being processed. The errors map is stored as given.
         */
        public Progress(float progress, @Nullable ObservationId current, Map errors) {
            this.progress = progress;
            this.current = current;
            this.errors = errors;
        }
    }

}
