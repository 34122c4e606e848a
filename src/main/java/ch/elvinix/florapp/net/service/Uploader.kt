/*
 * Uploads locally stored surveys, observations, pictures and tracklogs to the server and refreshes
 * the project list. start reloads the requested observations, prepareSteps turns them into an
 * ordered queue of steps, and each step runs once in turn while progress and per-observation
 * errors are published to a MutableStateFlow. Each step method sends its request through
 * withCancellableRequest, then writes the returned remote id or synchronized flag back and saves
 * it, so later steps and later runs see it. When a step fails with an HttpException, the error is
 * stored against its observation and the skip helpers drop that observation's remaining steps, or
 * the survey's steps.
 */
package ch.elvinix.florapp.net.service

import android.content.Context
import android.util.Log

import ch.elvinix.florapp.R
import ch.elvinix.florapp.data.DependencyProvider
import ch.elvinix.florapp.domain.DomainService
import ch.elvinix.florapp.domain.model.Observation
import ch.elvinix.florapp.domain.model.ObservationId
import ch.elvinix.florapp.domain.model.Picture
import ch.elvinix.florapp.domain.model.Survey
import ch.elvinix.florapp.domain.model.SurveyId
import ch.elvinix.florapp.domain.model.Tracklog
import ch.elvinix.florapp.domain.model.TracklogWithLocations
import ch.elvinix.florapp.net.request.AttachPictureRequest
import ch.elvinix.florapp.net.request.DownloadProjectsRequest
import ch.elvinix.florapp.net.request.UploadNeophyteDataRequest
import ch.elvinix.florapp.net.request.UploadObservationRequest
import ch.elvinix.florapp.net.request.UploadPictureRequest
import ch.elvinix.florapp.net.request.UploadSupplementsRequest
import ch.elvinix.florapp.net.request.UploadSurveyRequest
import ch.elvinix.florapp.net.request.UploadTracklogRequest
import ch.elvinix.florapp.net.request.exception.ConnectionUnavailableException
import ch.elvinix.florapp.net.request.exception.HttpException
import ch.elvinix.florapp.net.request.exception.UnauthorizedException
import ch.elvinix.florapp.net.request.required
import ch.elvinix.florapp.net.request.withCancellableRequest

import ch.elvinix.florapp.net.CrashReports

import java.util.concurrent.CancellationException

import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.MutableStateFlow

class Uploader {
    /**
     * Sends the request only when both remote ids are known; otherwise it does nothing and the
     * picture stays unsynchronized, so prepareSteps queues it again on the next run.
     */
    suspend fun attachPicture(context: Context, observation: Observation, picture: Picture) {
        val request =
                AttachPictureRequest(DependencyProvider.credentialsProvider(context))
        val observationId = observation.remoteId
        val pictureId = picture.remoteId
        if (observationId != null && pictureId != null) {
            request.withCancellableRequest { attachPicture(pictureId, observationId) }
            picture.isSynchronized = true
            DependencyProvider.domainService(context).saveObservation(observation)
        }
    }

    /**
     * Runs the whole upload and always leaves state as Idle or Error when it returns normally,
     * with one exception: an HttpException from a step that carries no observation ends the run
     * early with Error.
     */
    suspend fun start(
            context: Context,
            observations: List<ObservationId>,
            state: MutableStateFlow<State>
    ) {
        val crashlytics = CrashReports.getInstance()
        try {
            val service: DomainService = DependencyProvider.domainService(context)
            val collected: List<Observation> = service.observations(observations)
            // Input position of each observation id, used to put the reloaded observations back in
            // caller order. Reloaded entries that match nothing get a null key, and sortedBy
            // places those first.
            val originalIndices: Map<ObservationId, Int> = observations.withIndex().associate { it.value to it.index }
            // For example, ids [B, A] give B→0 and A→1, so reloaded observations [A, B] are sorted
            // to [B, A].
            val sorted: List<Observation> = collected.sortedBy { originalIndices[it.id] }
            val steps: ArrayList<Step> = prepareSteps(context, sorted)
            // Kept fixed so progress is measured against the original total even after skip
            // helpers remove steps.
            val initialStepCount: Int = steps.size
            // Every observation starts with a null error; a non-null value later marks it as
            // failed.
            val errors: MutableMap<Observation, String?> =
                    sorted.associateWithTo(mutableMapOf()) { _ -> null }
            while (steps.isNotEmpty()) {
                // Throws CancellationException when the coroutine is cancelled, which the outer
                // catch turns into Idle.
                currentCoroutineContext().ensureActive()
                val step: Step = steps[0]
                val stepObservation: Observation? = (step as? Step.ObservationStep)?.observation
                // Computed before the step is removed. With 4 steps the values are 0, 0.25, 0.5
                // and 0.75, and skipped steps make the value jump. The final 1f is set after the
                // loop.
                val progress: Float = 1f - (steps.size.toFloat() / initialStepCount.toFloat())
                state.value = State.Progress(progress, stepObservation?.id, errors)
                // Removed before running, so a failed step is not retried in this run.
                steps.removeAt(0)
                var uploadError: String? = null
                try {
                    when (step) {
                        is Step.UploadSurveyStep -> uploadSurvey(
                            context = context,
                            survey = step.survey
                        )

                        is Step.UploadObservationStep -> uploadObservation(
                            context = context,
                            observation = step.observation,
                            survey = step.survey
                        )

                        is Step.UploadSupplementsStep -> uploadSupplements(
                            context = context,
                            observation = step.observation
                        )

                        is Step.UploadNeophyteDataStep -> uploadNeophyteData(
                            context = context,
                            observation = step.observation
                        )

                        is Step.UploadPictureStep -> uploadPicture(
                            context = context,
                            observation = step.observation,
                            picture = step.picture
                        )

                        is Step.AttachPictureStep -> attachPicture(
                            context = context,
                            observation = step.observation,
                            picture = step.picture
                        )

                        is Step.ProjectsStep -> updateProjects(context)
                        is Step.TracklogStep -> uploadTracklog(
                            context = context,
                            tracklog = step.tracklog
                        )
                    }
                } catch (e: HttpException) {
                    // Any elviNixError text is appended on a new line after the exception message.
                    uploadError = e.localizedMessage
                    e.elviNixError?.let { uploadError = "$uploadError:\n$it" }
                }
                if (uploadError != null) {
                    val stepObservationId = stepObservation?.id
                    // Steps without an observation, such as the project refresh or a tracklog,
                    // have nowhere to store the error, so the whole run stops here.
                    if (stepObservation == null || stepObservationId == null) {
                        state.value = State.Error(uploadError)
                        return
                    } else {
                        errors[stepObservation] = uploadError
                        // A failed survey blocks every queued observation of that survey; any
                        // other failure blocks only this observation's remaining steps.
                        if (step is Step.UploadSurveyStep) {
                            skipSurveySteps(steps, step.survey)
                        } else {
                            skipObservationSteps(steps, stepObservationId)
                        }
                    }
                }
                // Pause between steps
                delay(1000)
            }
            // Publishes a final complete state carrying the collected errors. The short delay lets
            // collectors see it before Idle replaces it, since a StateFlow keeps only the latest
            // value.
            state.value = State.Progress(1f, null, errors)
            delay(10)
            state.value = State.Idle.INSTANCE
        } catch (e: CancellationException) {
            state.value = State.Idle.INSTANCE
        } catch (e: UnauthorizedException) {
            state.value = State.Idle.INSTANCE
        } catch (e: ConnectionUnavailableException) {
            state.value = State.Error(context.getString(R.string.network_connection_unavailable))
        } catch (e: Exception) {
            val message =
                e.localizedMessage ?: e.message
            state.value =
                State.Error("${context.getString(R.string.synchronization_error_text)}:\n$message")
            Log.w(TAG, "Unexpected error while uploading observations", e)
            crashlytics.log("Unexpected error while uploading observations")
            crashlytics.recordException(e)
        }
    }

    /**
     * Downloads the current projects and stores them locally.
     */
    suspend fun updateProjects(context: Context) {
        val request =
                DownloadProjectsRequest(DependencyProvider.credentialsProvider(context))
        val projects = request.withCancellableRequest { execute() }
        DependencyProvider.domainService(context).saveProjects(projects)
    }

    /**
     * Always sets the synchronized flag after a successful request. prepareSteps queues this step
     * last among an observation's own steps.
     */
    suspend fun uploadNeophyteData(context: Context, observation: Observation) {
        val request =
                UploadNeophyteDataRequest(DependencyProvider.credentialsProvider(context))
        request.withCancellableRequest { upload(observation) }
        observation.isSynchronized = true
        DependencyProvider.domainService(context).saveObservation(observation)
    }

    /**
     * Throws UnauthorizedException when no user is logged in. The observation is linked to the
     * user's person id and default project.
     */
    suspend fun uploadObservation(context: Context, observation: Observation, survey: Survey?) {
        val userInfo = DependencyProvider.userManager(context).userInfo ?: throw UnauthorizedException()
        val request =
            UploadObservationRequest(
                    DependencyProvider.credentialsProvider(context),
                    userInfo.personId,
                    userInfo.defaultProjectId,
            )
        val observationId = request.withCancellableRequest { upload(observation, survey) }
        // The remote id is saved even when the observation is not yet synchronized, so a later run
        // skips the upload step and only repeats the pending steps.
        observation.remoteId = observationId
        // The observation counts as synchronized here only if no supplements or neophyte steps
        // will follow; otherwise those steps set the flag.
        if (!observation.required() && observation.evolution == null && observation.control == null) {
            observation.isSynchronized = true
        }
        DependencyProvider.domainService(context).saveObservation(observation)
    }

    suspend fun uploadPicture(context: Context, observation: Observation, picture: Picture) {
        val userInfo = DependencyProvider.userManager(context).userInfo ?: throw UnauthorizedException()
        // Falls back to the user's default project when the observation has no project.
        val projectId =
                observation.project?.id ?: userInfo.defaultProjectId
        val pictureFile =
                DependencyProvider.picturesRepository(context)
                        .pictureFile(picture)
                        .takeIf { it.exists() }
        if (pictureFile == null) {
            // The picture file is missing, so the picture is dropped from the observation
            observation.removePicture(picture)
            DependencyProvider.domainService(context).saveObservation(observation)
        } else {
            val request =
                    UploadPictureRequest(DependencyProvider.credentialsProvider(context))
            val pictureId =
                    request.withCancellableRequest { upload(pictureFile, projectId) }
            // The picture stays unsynchronized until AttachPictureStep links it to the
            // observation.
            picture.remoteId = pictureId
            DependencyProvider.domainService(context).saveObservation(observation)
        }
    }

    suspend fun uploadSupplements(context: Context, observation: Observation) {
        val request =
                UploadSupplementsRequest(DependencyProvider.credentialsProvider(context))
        request.withCancellableRequest { upload(observation) }
        // Neophyte data still pending keeps the observation unsynchronized until
        // uploadNeophyteData finishes.
        if (observation.evolution == null && observation.control == null) {
            observation.isSynchronized = true;
        }
        DependencyProvider.domainService(context).saveObservation(observation)

    }

    suspend fun uploadSurvey(context: Context, survey: Survey) {
        // Throws UnauthorizedException when no user is logged in.
        val userInfo = DependencyProvider.userManager(context).userInfo ?: throw UnauthorizedException()
        val request =
            UploadSurveyRequest(
                    DependencyProvider.credentialsProvider(context),
                    userInfo.defaultProjectId,
            )
        val surveyId = request.withCancellableRequest { upload(survey) }
        survey.remoteId = surveyId
        survey.isSynchronized = true
        DependencyProvider.domainService(context).saveSurvey(survey)
    }

    suspend fun uploadTracklog(context: Context, tracklog: Tracklog) {
        // Returns without doing anything if the tracklog has no local id or can no longer be
        // loaded with its locations.
        val trackId = tracklog.id ?: return
        val service: DomainService = DependencyProvider.domainService(context)
        val tracklog: TracklogWithLocations = service.tracklogsRepository.tracklog(trackId) ?: return
        val request: UploadTracklogRequest =
                UploadTracklogRequest(DependencyProvider.credentialsProvider(context))
        request.withCancellableRequest { execute(tracklog) }
        tracklog.setSynchronized()
        // The id returned by saveTracklog is written back onto the reloaded tracklog.
        tracklog.id = service.tracklogsRepository.saveTracklog(tracklog)
    }

    companion object {

        /**
         * Log tag for warnings written by start.
         */
        val TAG = ObservationsUploaderService::class.simpleName

        /**
         * For each observation, steps are queued in dependency order: survey, observation,
         * supplements, neophyte data, then for each picture an upload and an attach. One project
         * refresh follows, then one step per unsynchronized tracklog. Pictures are checked even on
         * synchronized observations.
         */
        fun prepareSteps(context: Context, observations: List<Observation>): ArrayList<Step> {
            val service: DomainService = DependencyProvider.domainService(context)
            val steps: ArrayList<Step> = ArrayList()
            // Caches surveys by the id of the loaded survey, so several observations of one survey
            // share one instance; a loaded survey without an id is not cached.
            val surveysMap: MutableMap<SurveyId, Survey> = mutableMapOf()
            // Ensures a survey shared by several observations is uploaded only once, placed before
            // its first observation.
            val handledSurveys: MutableSet<Survey> = mutableSetOf()

            for (observation: Observation in observations) {
                if (!observation.isSynchronized) {
                    // Surveys are loaded once and cached by their id
                    val survey: Survey? = observation.survey?.let { ref ->
                        val key: SurveyId = ref.id
                        surveysMap[key]
                            ?: service.surveysRepository
                                .survey(key)
                                ?.also { found ->
                                    found.id?.let { surveysMap[it] = found }
                                }
                    }
                    if (survey != null && !survey.isSynchronized && !handledSurveys.contains(survey)) {
                        steps.add(Step.UploadSurveyStep(observation, survey))
                        handledSurveys.add(survey)
                    }
                    // An observation that already has a remote id was uploaded in an earlier run
                    // and needs only its pending extra steps.
                    if (observation.remoteId == null) {
                        steps.add(Step.UploadObservationStep(observation, survey))
                    }
                    if (observation.required()) {
                        steps.add(Step.UploadSupplementsStep(observation))
                    }
                    if (observation.evolution != null || observation.control != null) {
                        steps.add(Step.UploadNeophyteDataStep(observation))
                    }
                }
                for (picture: Picture in observation.pictures) {
                    if (!picture.isSynchronized) {
                        if (picture.remoteId == null) {
                            steps.add(Step.UploadPictureStep(observation, picture))
                        }
                        // The attach step is queued even when an upload step precedes it, because
                        // it needs the remote id that upload sets.
                        steps.add(Step.AttachPictureStep(observation, picture))
                    }
                }
            }
            steps.add(Step.ProjectsStep.INSTANCE)
            for (tracklog: Tracklog in service.unsynchronizedTracklogs()) {
                steps.add(Step.TracklogStep(tracklog))
            }
            return steps
        }

        /**
         * Removes every ObservationStep belonging to the given observation and keeps all other
         * steps in order. The caller's list is changed in place by clearing it and refilling it
         * with the kept steps.
         */
        fun skipObservationSteps(steps: MutableList<Step>, skipId: ObservationId) {
            val remaining = ArrayList<Step>().apply {
                for (element: Step in steps) {
                    if (!(element is Step.ObservationStep && element.observation.id == skipId)) {
                        this += element
                    }
                }
            }
            steps.clear()
            steps.addAll(remaining)
        }

        /**
         * Does nothing if the survey has no id. Each UploadObservationStep for the survey is
         * removed and its observation id remembered, so that observation's following
         * ObservationSteps are removed too. For example, [upload A, supplements A, upload B,
         * supplements B, projects] with A and B in the survey becomes [projects]. An observation
         * with no queued upload step is not matched.
         */
        fun skipSurveySteps(steps: MutableList<Step>, survey: Survey) {
            val surveyId: SurveyId = survey.id ?: return
            var observationId: ObservationId? = null
            // i advances only when nothing is removed, because removeAt shifts the next step into
            // position i.
            var i: Int = 0
            while (i < steps.size) {
                val step: Step? = steps[i]
                if (step is Step.UploadObservationStep && step.survey?.id == surveyId) {
                    observationId = step.observation.id
                    steps.removeAt(i)
                } else if (step is Step.ObservationStep && step.observation.id == observationId) {
                    steps.removeAt(i)
                } else {
                    i++
                }
            }
        }
    }
}
