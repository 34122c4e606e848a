/*
 * Uploads locally changed field data to the server as an ordered queue of steps run on one
 * background thread, and reports progress and the outcome to a listener. start builds the queue
 * with prepareSteps: survey, observation, supplement and neophyte data uploads for each
 * unsynchronized observation, then picture uploads and attachments, a project download and
 * tracklog uploads. The loop runs the head step and persists the changed entity on success. On a
 * non-fatal error it drops later steps tied to the same observation or survey, and it stops on
 * cancel, missing authorization or a fatal error. Steps register their request through setRequest
 * so cancel can abort it, and the last notification is cached so a listener attached later
 * receives it again.
 */
package ch.elvinix.florapp.net.service;

import android.content.Context;
import android.util.Log;

import ch.elvinix.florapp.R;
import ch.elvinix.florapp.data.DependencyProvider;
import ch.elvinix.florapp.domain.DomainService;
import ch.elvinix.florapp.domain.model.Observation;
import ch.elvinix.florapp.domain.model.ObservationId;
import ch.elvinix.florapp.domain.model.Picture;
import ch.elvinix.florapp.domain.model.ProjectId;
import ch.elvinix.florapp.domain.model.Survey;
import ch.elvinix.florapp.domain.model.SurveyId;
import ch.elvinix.florapp.domain.model.SurveyReference;
import ch.elvinix.florapp.domain.model.Tracklog;
import ch.elvinix.florapp.domain.model.TracklogId;
import ch.elvinix.florapp.domain.model.TracklogWithLocations;
import ch.elvinix.florapp.net.request.AttachPictureRequest;
import ch.elvinix.florapp.net.request.DownloadProjectsRequest;
import ch.elvinix.florapp.net.request.UploadNeophyteDataRequest;
import ch.elvinix.florapp.net.request.UploadObservationRequest;
import ch.elvinix.florapp.net.request.UploadPictureRequest;
import ch.elvinix.florapp.net.request.UploadSupplementsRequest;
import ch.elvinix.florapp.net.request.UploadSurveyRequest;
import ch.elvinix.florapp.net.request.UploadTracklogRequest;
import ch.elvinix.florapp.net.request.exception.BadRequestException;
import ch.elvinix.florapp.net.request.exception.ConnectionUnavailableException;
import ch.elvinix.florapp.net.request.exception.HttpException;
import ch.elvinix.florapp.net.request.exception.InternalServerErrorException;
import ch.elvinix.florapp.net.request.exception.NotFoundException;
import ch.elvinix.florapp.net.request.exception.UnauthorizedException;
import ch.elvinix.florapp.net.user.CredentialsProvider;
import ch.elvinix.florapp.net.user.UserInfo;
import ch.elvinix.florapp.util.Cancellable;
import ch.elvinix.florapp.util.NetworkUtils;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.File;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import org.apache.commons.lang3.StringUtils;

public class SynchronizeService {
    private static final String TAG = SynchronizeService.class.getSimpleName();

    /**
     * The 'Z' in both patterns is literal text, which is why the static block sets both formats to
     * UTC; the date pattern also writes a literal midnight instead of the hour fields.
     */
    private static final SimpleDateFormat sTimestampFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
    private static final SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'00:00:00'Z'");

    /**
     * Set by start before the worker thread begins; prepareSteps and every step read it for
     * services and string resources.
     */
    private android.content.Context mContext;

    private Listener mListener;
    private List<Observation> mObservations;

    /**
     * mLastStep, mLastSteps, mLastObservation, mLastErrorMessage and mLastState cache the most
     * recent notification so setListener can replay it; notifyFinished sets mLastState and clears
     * the progress fields, and notifyProgress does the reverse.
     */
    private int mLastStep;
    private int mLastSteps;
    private Observation mLastObservation;
    private String mLastErrorMessage;
    private Status mLastState;

    /**
     * Written by cancel on the caller's thread and read by the worker loop before each step and by
     * the task-named getResultFromException, which is why it is volatile.
     */
    private volatile boolean mCancel;
    /**
     * The request of the step currently running; written by Step.setRequest and read by cancel,
     * both under the lock on this service.
     */
    private Cancellable mRequest;

    static {
        sTimestampFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        sDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    public SynchronizeService() {
    }

    /**
     * The observations are modified in place by the steps (remote ids, synchronized flags, removed
     * pictures) and saved through the domain service while the run goes on. Each call starts a new
     * thread and resets the cancel flag.
     */
    public void start(final Context context, List<Observation> observations) {
        mContext = context;
        mObservations = observations;
        mCancel = false;

        Thread thread = new Thread(() -> {
            FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();

            // The step count is fixed here so progress is measured against the original queue,
            // with skipped steps counted as completed. prepareSteps always adds a project download
            // step, so totalSteps is at least one and the percentage never divides by zero.
            List<Step> steps = prepareSteps(observations);
            int totalSteps = steps.size();

            try {
                DomainService domain = DependencyProvider.domainService(context);
                while (!steps.isEmpty()) {
                    // Cancellation is checked only between steps; a step interrupted through its
                    // registered request returns CANCELED or an error, and in the error case this
                    // check ends the run on the next pass.
                    if (mCancel) {
                        notifyFinished(Status.CANCELED, null);
                        return;
                    }
                    final Step step = steps.get(0);

                    Observation observation = null;
                    if (step instanceof ObservationStep) {
                        observation = ((ObservationStep) step).mObservation;
                    }

                    // Both calls report the same fraction because the head step is removed only
                    // after execute; with 4 steps the first pass reports 0 percent twice and the
                    // second pass 25 percent.
                    notifyProgress(totalSteps - steps.size(), totalSteps, observation, null);
                    StepResult result = step.execute();
                    notifyProgress(totalSteps - steps.size(), totalSteps, observation, null);

                    // Removing after execute keeps the running step in the list, so steps.size()
                    // still counts it as pending during the progress reports above.
                    steps.remove(0);
                    switch (result.status) {
                        case SUCCESS:
                            // UploadSurveyStep is itself an ObservationStep, so it must be tested
                            // first; it persists the survey with its new remote id and
                            // synchronized flag, while every other observation step persists its
                            // observation so that a later run's prepareSteps does not repeat work
                            // already done.
                            if (step instanceof UploadSurveyStep) {
                                UploadSurveyStep uploadSurveyStep = (UploadSurveyStep) step;
                                if (uploadSurveyStep.mSurvey != null) {
                                    DependencyProvider.domainService(mContext).saveSurvey(uploadSurveyStep.mSurvey);
                                }

                            } else if (step instanceof ObservationStep) {
                                domain.saveObservation(((ObservationStep) step).mObservation);
                            }
                            break;

                        // Steps return UNAUTHORIZED when no user info is available or the server
                        // rejects the credentials; the run ends at once with no error message.
                        case UNAUTHORIZED:
                            notifyFinished(Status.UNAUTHORIZED, null);
                            return;

                        case CANCELED:
                            notifyFinished(Status.CANCELED, null);
                            return;

                        case ERROR:
                            // Falls back to the generic synchronization text when the step gave no
                            // message.
                            final String errorMessage = result.errorMessage != null ? result.errorMessage : context.getString(R.string.synchronization_error_text);
                            // Fatal results come from connection failures
                            // (ConnectionUnavailableException, or UnknownHostException in the
                            // project and tracklog steps), so the whole run stops instead of
                            // trying the remaining steps.
                            if (result.fatal) {
                                crashlytics.recordException(new RuntimeException("Fatal synchronization error: " + errorMessage));
                                notifyFinished(Status.ERROR, errorMessage);
                                return;

                            } else {
                                crashlytics.recordException(new RuntimeException("Non-fatal synchronization error: " + errorMessage));

                                // Non-fatal errors drop only dependent work: a failed survey
                                // upload removes all queued steps whose observation belongs to
                                // that survey, and any other failed observation step removes the
                                // rest of that observation's steps, e.g. a failed observation
                                // upload also drops its supplements, neophyte data and picture
                                // steps. Project and tracklog steps are not ObservationSteps, so
                                // neither helper removes them.
                                if (step instanceof ObservationStep) {
                                    ObservationStep observationStep = (ObservationStep) step;
                                    observation = observationStep.mObservation;
                                    if (step instanceof UploadSurveyStep) {
                                        if (observationStep.mSurvey != null && observationStep.mSurvey.getId() != null) {
                                            // Skip the steps of observations from the same survey
                                            skipSurveySteps(steps, observationStep.mSurvey.getId());
                                        }
                                    } else if (observation.getId() != null) {
                                        // Skip the remaining steps of the same observation
                                        skipObservationSteps(steps, observationStep.mObservation.getId());
                                    }
                                }

                                // The report carries the error and the observation it concerns;
                                // skipped steps are already gone, so with 10 steps a failure at
                                // the third step that drops 2 more reports 5 of 10, that is 50
                                // percent.
                                notifyProgress(totalSteps - steps.size(), totalSteps, observation, errorMessage);
                                continue;
                            }
                    }
                }

                // Reports 100 percent with no observation before SUCCESS is delivered.
                notifyProgress(totalSteps, totalSteps, null, null);
                notifyFinished(Status.SUCCESS, null);

            } catch (Exception exception) {
                Log.w(TAG, "Unexpected error while uploading observations", exception);
                crashlytics.log("Unexpected error while uploading observations");
                crashlytics.recordException(exception);
                notifyFinished(Status.ERROR, context.getString(R.string.synchronization_error_text));
            }
        });

        thread.start();
    }

    /**
     * The listener is swapped under the lock, then the cached state is replayed on the caller's
     * thread: a finished state via onFinished, otherwise the last progress report if it concerned
     * an observation. Progress without an observation, such as the final 100 percent or project
     * and tracklog steps, is not replayed.
     */
    public void setListener(Listener listener) {
        synchronized (this) {
            mListener = listener;
        }

        if (mLastState != null) {
            notifyFinished(mLastState, mLastErrorMessage);
        } else if (mLastObservation != null) {
            notifyProgress(mLastStep, mLastSteps, mLastObservation, mLastErrorMessage);
        }
    }

    /**
     * Read under the same lock as setListener, so notifications from the worker thread pick up the
     * latest listener.
     */
    public Listener getListener() {
        synchronized (this) {
            return mListener;
        }
    }

    /**
     * Sets the flag and aborts the currently registered request under the lock that setRequest
     * uses, so the request seen here is the one most recently registered by a step. The
     * network-on-UI-thread allowance comes first because the request's cancel runs synchronously
     * on whatever thread calls this method.
     */
    public void cancel() {
        NetworkUtils.allowNetworkOnUIThread();

        synchronized (this) {
            mCancel = true;

            Cancellable request = mRequest;
            if (request != null) {
                request.cancel();
            }
        }
    }

    /**
     * Builds the queue in dependency order: a survey upload precedes its observation upload, which
     * precedes supplements and neophyte data, and each picture upload comes directly before its
     * attachment, which needs both remote ids. One unsynchronized observation with a new survey,
     * no remote id and two new pictures, plus one unsynchronized tracklog, gives 10 steps: survey,
     * observation, supplements, neophyte data, two picture and attach pairs, projects and the
     * tracklog.
     */
    private List<Step> prepareSteps(List<Observation> observations) {
        DomainService domain = DependencyProvider.domainService(mContext);

        // Ensures a survey shared by several observations is uploaded once; the surveys map hands
        // out one instance per survey id, so repeated lookups yield the same object for this set.
        // Only the first observation of a survey carries the survey step, so skipSurveySteps
        // matches the others by survey id.
        final Set<Survey> doneSurveys = new HashSet<>();

        List<Step> steps = new ArrayList<>();
        // Caches surveys loaded from the domain service by id so each is fetched once; a survey
        // that is not found is not cached and is looked up again for the next observation
        // referring to it.
        Map<SurveyId, Survey> surveys = new HashMap<>();

        // Upload surveys, observations & pictures
        for (Observation observation : observations) {
            if (!observation.isSynchronized()) {
                Survey survey = null;
                SurveyReference surveyReference = observation.getSurvey();
                if (surveyReference != null) {
                    survey = surveys.get(surveyReference.getId());
                    if (survey == null) {
                        survey = domain.survey(surveyReference.getId());
                        if (survey != null) {
                            surveys.put(survey.getId(), survey);
                        }
                    }

                    if (survey != null && !survey.isSynchronized() && !doneSurveys.contains(survey)) {
                        steps.add(new UploadSurveyStep(survey, observation));
                        doneSurveys.add(survey);
                    }
                }

                // An observation that already has a remote id is not created again; only its
                // supplements and neophyte data are queued.
                if (observation.getRemoteId() == null) {
                    steps.add(new UploadObservationStep(observation, survey));
                }

                // These two steps are queued for every unsynchronized observation; each decides
                // itself whether a request is needed, and the neophyte step sets the synchronized
                // flag.
                steps.add(new UploadSupplementsStep(observation));
                steps.add(new UploadNeophyteDataStep(observation));
            }

            // Pictures are checked for every observation, including synchronized ones, so
            // unsynchronized pictures of a synchronized observation are still uploaded and
            // attached; a picture with a remote id gets only the attach step.
            for (Picture picture : observation.getPictures()) {
                if (!picture.isSynchronized()) {
                    if (picture.getRemoteId() == null) {
                        steps.add(new UploadPictureStep(observation, picture));
                    }

                    steps.add(new AttachPictureStep(observation, picture));
                }
            }
        }

        // Reload projects
        steps.add(new ProjectsStep());

        // Upload tracklogs
        List<Tracklog> tracklogs = domain.unsynchronizedTracklogs();
        // Tracklogs are queued last, one step each; the step reloads the tracklog with its
        // locations when it runs.
        for (Tracklog tracklog : tracklogs) {
            steps.add(new TracklogStep(tracklog));
        }


        return steps;
    }

    /**
     * Maps failures of the project and tracklog steps: once cancel is requested any exception
     * counts as CANCELED, an UnknownHostException is fatal with a message chosen by whether a
     * network is available, and anything else is a non-fatal error whose message appends the
     * exception text in parentheses when it is not blank. The task text appears in the log
     * message.
     */
    private StepResult getResultFromException(Exception exception, String task) {
        if (mCancel) {
            StringUtils.capitalize(task);
            return new StepResult(Status.CANCELED, null, false);

        } else if (exception instanceof UnknownHostException) {
            Log.e(TAG, "Error while " + task, exception);
            if (!NetworkUtils.isNetworkAvailable(mContext)) {
                return new StepResult(Status.ERROR, mContext.getString(R.string.network_connection_unavailable), true);
            } else {
                return new StepResult(Status.ERROR, mContext.getString(R.string.network_server_unavailable), true);
            }

        } else {
            Log.e(TAG, "Synchronization error", exception);
            String errorMessage = mContext.getString(R.string.synchronization_error_text);

            String exceptionMessage = StringUtils.trimToNull(exception.getLocalizedMessage());
            if (exceptionMessage != null) {
                errorMessage = errorMessage + "\n(" + exceptionMessage + ")";
            }

            return new StepResult(Status.ERROR, errorMessage, false);
        }
    }

    /**
     * Maps failures of the survey, observation and picture steps; unlike the task-named variant it
     * does not read the cancel flag, so a request aborted by cancel becomes an error and the loop
     * stops at its next cancel check. UNAUTHORIZED carries no message and
     * ConnectionUnavailableException is the only fatal case; other known exceptions pick a
     * specific message, and a generic HTTP error fills in the status code.
     */
    private StepResult getResultFromException(Exception exception) {
        String errorMessage = mContext.getString(R.string.synchronization_error_text);
        if (exception instanceof UnauthorizedException) {
            return new StepResult(Status.UNAUTHORIZED, null, false);

        } else if (exception instanceof BadRequestException) {
            errorMessage = mContext.getString(R.string.network_bad_request);

        } else if (exception instanceof NotFoundException) {
            errorMessage = mContext.getString(R.string.network_not_found);

        } else if (exception instanceof InternalServerErrorException) {
            errorMessage = mContext.getString(R.string.network_internal_server_error);

        } else if (exception instanceof ConnectionUnavailableException) {
            errorMessage = mContext.getString(R.string.network_connection_unavailable);
            return new StepResult(Status.ERROR, errorMessage, true);

        } else if (exception instanceof HttpException) {
            errorMessage = mContext.getString(R.string.network_generic_http_error);
            errorMessage = errorMessage.replace("{status}", Integer.toString(((HttpException) exception).getStatusCode()));
        }

        // The detail follows the base message with its trailing periods removed, e.g. "Upload
        // failed." with a server error "Invalid date" gives "Upload failed:\nInvalid date"; a
        // server-provided error takes precedence over the exception's own message.
        if (exception instanceof HttpException && ((HttpException) exception).getElviNixError() != null) {
            HttpException httpException = (HttpException) exception;
            errorMessage = StringUtils.stripEnd(errorMessage, ".") + ":\n" + httpException.getElviNixError();
        } else {
            errorMessage = StringUtils.stripEnd(errorMessage, ".") + ":\n" + exception.getLocalizedMessage();
        }

        return new StepResult(Status.ERROR, errorMessage, false);
    }

    /**
     * Removes in place with an index that advances only when nothing is removed, so the element
     * shifted into the current slot is checked too; steps of observations without a survey are
     * kept.
     */
    private void skipSurveySteps(List<Step> steps, SurveyId surveyId) {
        for (int i = 0; i < steps.size(); ) {
            Step step = steps.get(i);
            if ((step instanceof ObservationStep) && ((ObservationStep) step).mObservation.getSurvey() != null && ((ObservationStep) step).mObservation.getSurvey().getId().equals(surveyId)) {
                steps.remove(i);
            } else {
                ++i;
            }
        }
    }

    /**
     * Same in-place removal as skipSurveySteps, matching each observation step by its observation
     * id.
     */
    private void skipObservationSteps(List<Step> steps, ObservationId observationId) {
        for (int i = 0; i < steps.size(); ) {
            Step step = steps.get(i);
            if (step instanceof ObservationStep && ((ObservationStep) step).mObservation.getId() == observationId) {
                steps.remove(i);
            } else {
                ++i;
            }
        }
    }

    /**
     * Caches the final status and message for replay by setListener and clears the cached
     * progress, so a later listener receives only onFinished.
     */
    private void notifyFinished(Status status, String errorMessage) {
        Listener listener = getListener();
        if (listener != null) {
            listener.onFinished(status, errorMessage);
        }

        mLastState = status;
        mLastErrorMessage = errorMessage;

        mLastObservation = null;
        mLastStep = mLastSteps = 0;
    }

    /**
     * The percentage is rounded, e.g. step 1 of 3 gives 33 and step 2 of 3 gives 67; caching this
     * call clears any finished state, and the error message is kept with the progress so a replay
     * shows it again.
     */
    private void notifyProgress(int step, int steps, Observation observation, String errorMessage) {
        Listener listener = getListener();
        if (listener != null) {
            listener.onProgress((int) Math.round(100.0 * step / steps), observation, errorMessage);
        }

        mLastState = null;
        mLastErrorMessage = errorMessage;

        mLastObservation = observation;
        mLastStep = step;
        mLastSteps = steps;
    }

    public enum Status {
        SUCCESS,
        CANCELED,
        UNAUTHORIZED,
        ERROR
    }

    /**
     * Callbacks arrive on the worker thread during a run, or on the thread calling setListener
     * when cached state is replayed; percent stays between 0 and 100, and observation is null for
     * steps not tied to one.
     */
    public interface Listener {
        void onFinished(Status status, String errorMessage);

        void onProgress(int percent, Observation observation, String errorMessage);
    }

    /**
     * Wraps a step result.
     *
     * @param status       The status after the step.
     * @param errorMessage If the status is error, this field holds an error description.
     * @param fatal        This field indicates if an error ends the synchronization or not.
     */
    private record StepResult(Status status, String errorMessage, boolean fatal) {
    }

    /**
     * Steps are inner classes so they share the service's context and request slot; execute runs
     * on the worker thread and returns a StepResult for the loop to act on.
     */
    private abstract class Step {
        protected CredentialsProvider getCredentialsProvider() {
            return DependencyProvider.credentialsProvider(mContext);
        }

        /**
         * Registers the request as the one cancel should abort and returns it unchanged so callers
         * can cast and use it inline; the slot keeps the last request after the step ends.
         */
        protected Cancellable setRequest(Cancellable request) {
            synchronized (SynchronizeService.this) {
                mRequest = request;
            }
            return request;
        }

        abstract StepResult execute();
    }

    /**
     * mObservation is what the loop saves on success and what the skip helpers match on; mSurvey
     * is set only by the survey and observation upload steps and stays null in the others.
     */
    private abstract class ObservationStep extends Step {
        Observation mObservation;
        Survey mSurvey;
    }

    /**
     * Uploads a {@link Survey}.
     */
    private class UploadSurveyStep extends ObservationStep {
        UploadSurveyStep(Survey survey, Observation observation) {
            mSurvey = survey;
            mObservation = observation;
        }

        /**
         * Missing user info ends the run as UNAUTHORIZED; otherwise the survey is created under
         * the user's default project, and the loop persists the returned remote id and the
         * synchronized flag.
         */
        @Override
        public StepResult execute() {
            try {
                UserInfo userInfo = DependencyProvider.userManager(mContext).getUserInfo();
                if (userInfo == null) {
                    // Authentication is missing
                    return new StepResult(Status.UNAUTHORIZED, null, true);
                }

                UploadSurveyRequest request = (UploadSurveyRequest) setRequest(new UploadSurveyRequest(getCredentialsProvider(), userInfo.getDefaultProjectId()));
                mSurvey.setRemoteId(request.execute(mSurvey));
                mSurvey.setSynchronized(true);

                return new StepResult(Status.SUCCESS, null, false);

            } catch (Exception exception) {
                return getResultFromException(exception);
            }
        }
    }

    /**
     * Uploads an {@link Observation}.
     */
    private class UploadObservationStep extends ObservationStep {
        UploadObservationStep(Observation observation, Survey survey) {
            mObservation = observation;
            mSurvey = survey;
        }

        /**
         * Sends the observation with the user's person id, the default project and its survey, if
         * any; only the remote id is stored here, the synchronized flag being left to the neophyte
         * data step.
         */
        @Override
        public StepResult execute() {
            try {
                UserInfo userInfo = DependencyProvider.userManager(mContext).getUserInfo();
                if (userInfo == null) {
                    // Authentication is missing

                    return new StepResult(Status.UNAUTHORIZED, null, true);
                }

                UploadObservationRequest request = (UploadObservationRequest) setRequest(new UploadObservationRequest(getCredentialsProvider(), userInfo.getPersonId(), userInfo.getDefaultProjectId()));
                mObservation.setRemoteId(request.execute(mObservation, mSurvey));

                return new StepResult(Status.SUCCESS, null, false);

            } catch (Exception exception) {
                return getResultFromException(exception);
            }
        }
    }

    /**
     * Uploads the neophyte data of an {@link Observation}.
     */
    private class UploadNeophyteDataStep extends ObservationStep {
        UploadNeophyteDataStep(Observation observation) {
            mObservation = observation;
        }

        /**
         * The observation is flagged synchronized only here, after the request succeeds or when
         * none is needed; any failure of an earlier step for this observation removes this step or
         * ends the run, so the flag means each step queued before it for this observation
         * succeeded.
         */
        @Override
        StepResult execute() {
            if (!UploadNeophyteDataRequest.required(mObservation)) {
                mObservation.setSynchronized(true);
                return new StepResult(Status.SUCCESS, null, false);
            }

            try {
                UploadNeophyteDataRequest request = (UploadNeophyteDataRequest) setRequest(new UploadNeophyteDataRequest(getCredentialsProvider()));
                request.execute(mObservation);
                mObservation.setSynchronized(true);

                return new StepResult(Status.SUCCESS, null, false);
            } catch (Exception exception) {
                return getResultFromException(exception);
            }
        }
    }

    /**
     * Uploads an {@link Observation} supplement.
     */
    private class UploadSupplementsStep extends ObservationStep {
        UploadSupplementsStep(Observation observation) {
            mObservation = observation;
        }

        @Override
        StepResult execute() {
            // Nothing to send still counts as done. The neophyte data step marks the observation
            // synchronized.
            if (!UploadSupplementsRequest.required(mObservation)) {
                return new StepResult(Status.SUCCESS, null, false);
            }

            try {
                UploadSupplementsRequest request = (UploadSupplementsRequest) setRequest(new UploadSupplementsRequest(getCredentialsProvider()));
                // No id or flag is stored; a success only lets the loop save the observation.
                request.execute(mObservation);

                return new StepResult(Status.SUCCESS, null, false);
            } catch (Exception exception) {
                return getResultFromException(exception);
            }
        }
    }

    /**
     * Uploads a {@link Picture}.
     */
    private class UploadPictureStep extends ObservationStep {
        private final Picture picture;

        UploadPictureStep(Observation observation, Picture picture) {
            mObservation = observation;
            this.picture = picture;
        }

        /**
         * The picture goes to the observation's project, else the user's default project, else no
         * project; missing user info is not an error here, unlike in the survey and observation
         * steps.
         */
        @Override
        StepResult execute() {
            try {
                UserInfo userInfo = DependencyProvider.userManager(mContext).getUserInfo();

                ProjectId projectId = null;
                if (mObservation.getProject() != null) {
                    projectId = mObservation.getProject().getId();
                } else if (userInfo != null) {
                    projectId = userInfo.getDefaultProjectId();
                }

                // A picture whose file is gone is removed from the observation and the step still
                // succeeds, so the loop saves the observation without it.
                File pictureFile = DependencyProvider.picturesRepository(mContext).pictureFile(picture);

                // Check if the file exists
                if (!pictureFile.exists()) {
                    // Remove picture from observation
                    mObservation.removePicture(picture);

                } else {
                    UploadPictureRequest request = (UploadPictureRequest) setRequest(new UploadPictureRequest(getCredentialsProvider()));
                    picture.setRemoteId(request.execute(pictureFile, projectId));
                }

                return new StepResult(Status.SUCCESS, null, false);
            } catch (Exception exception) {
                return getResultFromException(exception);
            }
        }
    }

    /**
     * Links a {@link Picture} to an {@link Observation}.
     */
    private class AttachPictureStep extends ObservationStep {
        private final Picture picture;

        AttachPictureStep(Observation observation, Picture picture) {
            mObservation = observation;
            this.picture = picture;
        }

        /**
         * Uses the remote ids set by the observation and picture upload steps, in this run or a
         * saved earlier one, then flags the picture; the loop saves the observation afterwards.
         */
        @Override
        StepResult execute() {
            try {
                AttachPictureRequest request = (AttachPictureRequest) setRequest(new AttachPictureRequest(getCredentialsProvider()));
                request.execute(mObservation.getRemoteId(), picture.getRemoteId());
                picture.setSynchronized(true);

                return new StepResult(Status.SUCCESS, null, false);

            } catch (Exception exception) {
                return getResultFromException(exception);
            }
        }
    }

    /**
     * Downloads Projects from the server.
     */
    private class ProjectsStep extends Step {
        /**
         * The downloaded projects are handed to saveProjects; the request is not registered
         * through setRequest, so cancel only sets the flag, which getResultFromException reads if
         * the request fails.
         */
        @Override
        StepResult execute() {
            try {
                DownloadProjectsRequest request = new DownloadProjectsRequest(getCredentialsProvider());
                List projects = request.execute();

                DependencyProvider.domainService(mContext).saveProjects(projects);

                return new StepResult(Status.SUCCESS, null, false);

            } catch (Exception exception) {
                return getResultFromException(exception, "downloading projects");
            }
        }
    }

    /**
     * Uploads a {@link Tracklog}.
     */
    private class TracklogStep extends Step {
        private final Tracklog mTracklog;

        TracklogStep(Tracklog tracklog) {
            mTracklog = tracklog;
        }

        /**
         * The tracklog is reloaded with its locations by id before upload; without an id or a
         * stored record the step succeeds without sending anything. Its request is not registered
         * for cancel either. After the upload the reloaded copy, not the list entry passed in, is
         * flagged and saved.
         */
        @Override
        StepResult execute() {
            try {
                DomainService domain = DependencyProvider.domainService(mContext);
                UploadTracklogRequest request = new UploadTracklogRequest(getCredentialsProvider());

                TracklogId tracklogId = mTracklog.getId();
                if (tracklogId != null) {
                    TracklogWithLocations tracklogWithLocations = domain.tracklog(tracklogId);
                    if (tracklogWithLocations != null) {
                        request.execute(tracklogWithLocations);

                        // Mark as synchronized
                        tracklogWithLocations.setSynchronized(true);
                        domain.saveTracklog(tracklogWithLocations);
                    }
                }

                return new StepResult(Status.SUCCESS, null, false);

            } catch (Exception exception) {
                return getResultFromException(exception, "uploading tracklog");
            }
        }
    }

}
