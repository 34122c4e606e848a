/*
 * Immutable descriptions of upload work items with no behaviour of their own, so a consumer
 * decides what to do by checking each step's type. Apart from ProjectsStep and TracklogStep, the
 * concrete steps extend ObservationStep and carry the observation they belong to. Some also carry
 * a picture or a survey. Their fields are public final, and most have matching getters.
 */
package ch.elvinix.florapp.net.service;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ch.elvinix.florapp.domain.model.Observation;
import ch.elvinix.florapp.domain.model.Picture;
import ch.elvinix.florapp.domain.model.Survey;
import ch.elvinix.florapp.domain.model.Tracklog;

/**
 * Represents a unit of work to be performed by the upload service.
 */
public abstract class Step {

    /**
     * Represents a unit of work associated with a specific observation.
     */
    public abstract static class ObservationStep extends Step {

        /**
         * Callers must pass a non-null observation; the constructor stores it as given.
         */
        @NonNull
        public final Observation observation;

        public ObservationStep(@NonNull Observation observation) {
            this.observation = observation;
        }

        /**
         * Being final, the getter returns this exact field in every subclass.
         */
        @NonNull
        public final Observation getObservation() {
            return observation;
        }

    }

    /**
     * Holds the same data as UploadPictureStep, so only the step's type tells the consumer which
     * action to take.
     */
    public static final class AttachPictureStep extends ObservationStep {

        @NonNull
        public final Picture picture;

        public AttachPictureStep(@NonNull Observation observation, @NonNull Picture picture) {
            super(observation);
            this.picture = picture;
        }

        @NonNull
        public final Picture getPicture() {
            return picture;
        }

    }

    /**
     * Downloads the list of projects from the V4 API.
     */
    public static final class ProjectsStep extends Step {

        /**
         * The step carries no data, so this one shared instance can stand for every projects
         * download.
         */
        public static final ProjectsStep INSTANCE = new ProjectsStep();

    }

    /**
     * Represents a unit of work uploading a tracklog.
     */
    public static final class TracklogStep extends Step {

        @NonNull
        public final Tracklog tracklog;

        /**
         * Unlike most steps here, this one is not tied to an observation.
         */
        public TracklogStep(@NonNull Tracklog tracklog) {
            this.tracklog = tracklog;
        }

        @NonNull
        public final Tracklog getTracklog() {
            return tracklog;
        }

    }

    /**
     * Carries only the observation; the type alone names the work.
     */
    public static final class UploadNeophyteDataStep extends ObservationStep {

        public UploadNeophyteDataStep(@NonNull Observation observation) {
            super(observation);
        }

    }

    public static final class UploadObservationStep extends ObservationStep {

        /**
         * May be null here, unlike UploadSurveyStep, which requires a survey.
         */
        @Nullable
        public final Survey survey;

        public UploadObservationStep(@NonNull Observation observation, @Nullable Survey survey) {
            super(observation);
            this.survey = survey;
        }

        @Nullable
        public final Survey getSurvey() {
            return survey;
        }

    }

    public static final class UploadPictureStep extends ObservationStep {

        @NonNull
        public final Picture picture;

        public UploadPictureStep(@NonNull Observation observation, @NonNull Picture picture) {
            super(observation);
            this.picture = picture;
        }

        @NonNull
        public final Picture getPicture() {
            return picture;
        }

    }

    /**
     * Like UploadNeophyteDataStep, it carries only the observation.
     */
    public static final class UploadSupplementsStep extends ObservationStep {

        public UploadSupplementsStep(@NonNull Observation observation) {
            super(observation);
        }

    }

    /**
     * Has no getter, so callers read the survey field directly.
     */
    public static final class UploadSurveyStep extends ObservationStep {

        @NonNull
        public final Survey survey;

        public UploadSurveyStep(@NonNull Observation observation, @NonNull Survey survey) {
            super(observation);
            this.survey = survey;
        }

    }

}
