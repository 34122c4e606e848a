/*
 * Turns one or more images into the draft of a plant observation and publishes it as UI state. The
 * secondary constructor scales the pictures and reads capture time and GPS position from their
 * EXIF data on the IO dispatcher, or falls back to file and content-provider dates. It keeps the
 * results in the SavedStateHandle behind an "initialized" flag, so a restored view model skips
 * this work. emitReadyState rebuilds a Ready state from those saved values, the tracking flag and
 * the location provider after every change, and one-off requests such as enabling location go out
 * through the action event.
 */
package ch.elvinix.florapp.ui.activity.observationfromimage

import ch.elvinix.florapp.data.Preferences

import android.app.Application
import android.content.ContentResolver
import android.database.Cursor
import android.net.Uri
import android.provider.MediaStore
import androidx.annotation.VisibleForTesting
import androidx.core.net.toFile
import androidx.exifinterface.media.ExifInterface
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import ch.elvinix.florapp.R
import ch.elvinix.florapp.data.DependencyProvider
import ch.elvinix.florapp.domain.model.LocationInfo
import ch.elvinix.florapp.domain.model.LocationPrecision
import ch.elvinix.florapp.domain.model.LocationSource
import ch.elvinix.florapp.domain.model.Observation
import ch.elvinix.florapp.domain.model.Picture
import ch.elvinix.florapp.domain.model.Species
import ch.elvinix.florapp.infrastructure.location.LocationProvider
import ch.elvinix.florapp.ui.common.DisplayLogic
import ch.elvinix.florapp.ui.common.DisplayLogicCallback
import ch.elvinix.florapp.util.Util
import ch.elvinix.florapp.util.livedata.NonNullMutableLiveData
import ch.elvinix.florapp.util.livedata.SingleLiveEvent
import java.io.File
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ObservationFromImageViewModel private constructor(
        application: Application,
        val savedState: SavedStateHandle
) : AndroidViewModel(application) {
    /**
     * Ready carries only display-ready values: time and location are already formatted strings,
     * and the species fields are null until updateSpecies has run.
     */
    abstract class State {
        object Loading : State()

        class Ready(
                val pictures: List<Picture>,
                val time: String,
                val location: String,
                val locationHint: String?,
                val tracking: Boolean,
                val canTrackLocation: Boolean,
                val canFixLocation: Boolean,
                val showAccuracyWarning: Boolean,
                val showLocationHint: Boolean,
                val speciesName: String?,
                val speciesAltName: String?,
                val speciesUrl: String?
        ) : State()
    }

    sealed class Action {
        class CreateObservation(val species: Species?, val time: Date,
                                val location: LocationInfo?, val pictures: List<Picture>) : Action()

        class EditTime(val time: Date) : Action()

        class Identify(val species: Species?, val time: Date,
                       val location: LocationInfo?, val pictures: List<Picture>) : Action()

        class ShowMap(val observation: Observation) : Action()

        object EnableLocation : Action()
    }

    /**
     * Unlike the other values, this flag lives only in memory and is not written to savedState.
     */
    private var tracking = false
    /**
     * Stays Loading until emitReadyState finds the "initialized" flag set.
     */
    private val _state = NonNullMutableLiveData(State.Loading)
    val state: NonNullMutableLiveData = _state
    private val _action = SingleLiveEvent()
    val action: SingleLiveEvent = _action
    /**
     * Built from the app's full_date string in the default locale and used only to format the
     * displayed time.
     */
    private val dateTimeFormat = SimpleDateFormat(application.getString(R.string.full_date), Locale.getDefault())
    lateinit var locationProvider: LocationProvider

    constructor(
            application: Application,
            savedState: SavedStateHandle,
            imageUris: List<Uri>,
            source: ObservationFromImageSource
    ) : this(application, savedState) {
        val startLocationTracking = source == ObservationFromImageSource.CAMERA

        locationProvider = DependencyProvider.locationProvider(application)
        // Each new tracked location rebuilds the state, so the waiting text switches as soon as
        // the provider reports a fix.
        viewModelScope.launch {
            locationProvider.location.collect { emitReadyState() }
        }

        viewModelScope.launch(Dispatchers.IO) {
            // Pictures, time and location are read once, and a restored savedState reuses them
            // instead of decoding the images again.
            if (savedState.get<Boolean>("initialized") != true) {
                val pictures: MutableList<Picture> = ArrayList()
                for (imageUri in imageUris) {
                    // Pictures that cannot be scaled come back as null and are dropped, so the
                    // list may be shorter than imageUris.
                    val picture = DisplayLogic.getScaledPicture(application, DisplayLogicCallback(application, 0, imageUri))

                    if (picture != null) {
                        pictures.add(picture)
                    }
                }
                savedState["pictures"] = pictures

                extractTimeAndLocationFromImages(imageUris)
                // A position taken from EXIF is only flagged for the accuracy warning when
                // tracking will not replace it, that is for non-camera sources.
                if (location != null && !startLocationTracking) {
                    savedState["showAccuracyWarning"] = true
                }

                savedState["initialized"] = true
            }

            // Runs on every creation, not only the first, so a camera flow resumes tracking after
            // restore.
            if (startLocationTracking) {
                startTracking()
            }

            val preferences = Preferences.instance(application)
            // The hint is shown only for shared images that carried no position, and only until
            // the user turns it off for good in closeLocationHint.
            if (location == null && source == ObservationFromImageSource.SHARING &&
                    preferences.preferences.getBoolean("show_shared_location_hint", true)) {
                savedState["showLocationHint"] = true
            }
            emitReadyState()
        }
    }

    private fun emitReadyState() {
        // Loading lasts until the pictures, time and location are read from the images.
        if (savedState.get<Boolean>("initialized") != true) return
        val location = location
        val species = savedState.get<Species>("species")
        val pictures = pictures
        val time = dateTimeFormat.format(time)

        val locationProvider = locationProvider
        val context = getApplication<Application>()
        // Order matters: a known location wins, then disabled location, missing permission,
        // waiting for a fix while tracking, and finally the plain "no location" text.
        val locationText = if (location != null) {
            val preferences = Preferences.instance(context)
            Util.formatLocationWithAccuracy(
                    location,
                    (if (location.source == LocationSource.MAP) LocationPrecision.METER else preferences.locationPrecision),
                    preferences.preferences.getBoolean("wgs84", false)
            )
        } else if (!locationProvider.enabled) {
            context.getString(R.string.observation_location_deactivated)
        } else if (!locationProvider.permitted) {
            context.getString(R.string.observation_location_permission_missing)
        } else if (tracking) {
            context.getString(R.string.observation_waiting_for_fix)
        } else {
            context.getString(R.string.observation_from_image_no_location)
        }

        // No hint is shown while tracking; otherwise it says the location is fixed, or suggests
        // tracking when the provider is usable, or manual entry when it is not.
        val locationHint = if (location != null && !tracking) {
            context.getString(R.string.observation_location_fixed)
        } else if (location == null && !tracking) {
            if (locationProvider.enabled && locationProvider.permitted) {
                context.getString(R.string.observation_from_image_no_location_hint)
            } else {
                context.getString(R.string.observation_location_manual)
            }
        } else {
            null
        }

        val showAccuracyWarning = savedState.get<Boolean>("showAccuracyWarning") ?: false
        val showLocationHint = savedState.get<Boolean>("showLocationHint") ?: false
        _state.postValue(State.Ready(
                pictures, time, locationText, locationHint,
                tracking, canTrackLocation = !tracking, canFixLocation = tracking,
                showAccuracyWarning, showLocationHint,
                speciesName = species?.name, speciesAltName = species?.altName, speciesUrl = species?.infoUrl))
    }

    @VisibleForTesting
    fun extractTimeAndLocationFromImages(imageUris: List<Uri>) {
        // Time is overwritten for each image, so it ends up from the first image that has a GPS
        // position, or from the last image if none has one.
        for (imageUri in imageUris) {
            val context = getApplication<Application>()
            val input = context.contentResolver.openInputStream(imageUri) ?: continue
            val exif = input.use { ExifInterface(it) }

            // Extract date and time from exif
            val exifTime: String? = exif.getAttribute(ExifInterface.TAG_DATETIME_ORIGINAL) ?: exif.getAttribute(ExifInterface.TAG_DATETIME)

            // Get time zone offset
            val zoneOffset = exif.getAttribute(ExifInterface.TAG_OFFSET_TIME)

            // Falls back from EXIF time to the file or provider date and finally to the current
            // time, so a time is always stored.
            savedState["time"] = parseExifDate(exifTime, zoneOffset)
                ?: dateFromUri(context.contentResolver, imageUri)
                ?: Date()

            // Extract location from exif, null if not present or not parsable
            val exifLocation: DoubleArray? = exif.latLong

            if (exifLocation != null) {
                // ExifInterface.latLong returns latitude at index 0 and longitude at index 1.
                val longitude = exifLocation[1]
                val latitude = exifLocation[0]
                // Exif does not offer information about the location accuracy, assume a fixed accuracy.
                savedState["location"] = LocationInfo(latitude, longitude, 50f, time, LocationSource.GPS)
                break
            }
        }
    }

    private fun parseExifDate(exifTime: String?, zoneOffset: String?): Date? {
        if (exifTime != null) {
            // EXIF stores times as "yyyy:MM:dd HH:mm:ss" without a zone, so the zone has to be set
            // separately below.
            val dateFormat = SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.ENGLISH)

            val pattern = "[+-]\\d\\d:\\d\\d"
            val r = Regex(pattern)

            // For OffsetTime set timezone of DateFormat, else use default timezone
            if (zoneOffset != null && r.matches(zoneOffset)) {
                // An offset "+02:00" becomes the zone GMT+02:00, so a stored 14:30:00 is read as
                // 12:30 UTC; offsets not matching ±HH:MM are ignored.
                dateFormat.timeZone = TimeZone.getTimeZone("GMT$zoneOffset")
            } else {
                // use default timezone when we didn't find any information in OffsetTime tags of exif
                dateFormat.timeZone = TimeZone.getDefault()
            }

            try {
                // A time that does not match the pattern throws ParseException and yields null,
                // which lets the caller try the next source.
                return dateFormat.parse(exifTime)
            } catch (e: ParseException) {
                // Ignore and fall back to other sources
            }
        }
        return null
    }

    private fun dateFromUri(contentResolver: ContentResolver, imageUri: Uri): Date? {
        // File URIs use the file's modification time directly; when that is refused with a
        // SecurityException the content provider is asked instead.
        if(imageUri.scheme == "file") {
            val file = imageUri.toFile()
            if (file.exists()) {
                try {
                    return Date(file.lastModified())
                }
                catch(e: SecurityException){
                    // Falling back onto content provider...
                }
            }
        }
        // The cursor is closed by use; a null cursor means no date from this source.
        contentResolver.query(imageUri, null, null, null, null)?.use {
            return dateFromCursor(it)
        }
        return null
    }

    private fun dateFromCursor(cursor: Cursor): Date? {
        // Only the first row is read.
        cursor.moveToFirst()

        // Try to get date from the provider's date columns
        val dateModifiedColumn = cursor.getColumnIndex("last_modified")
        // Columns are tried in order last_modified, DATE_TAKEN, then the file named in DATA, and
        // zero or negative values count as missing.
        if (dateModifiedColumn >= 0) {
            val dateModified = cursor.getLong(dateModifiedColumn)
            if (dateModified > 0) return Date(dateModified)
        }

        val dateTakenColumn = cursor.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN)
        if (dateTakenColumn >= 0) {
            val dateTaken = cursor.getLong(dateTakenColumn)
            if (dateTaken > 0)
                return Date(dateTaken)
        }

        // Try to get date from data column
        val dataColumn = cursor.getColumnIndex(MediaStore.Images.Media.DATA)
        if (dataColumn >= 0) {
            val file = File(cursor.getString(dataColumn))
            if (file.exists())
                return Date(file.lastModified())
        }
        return null
    }

    /**
     * These getters read savedState on each access, so they reflect the latest stored values.
     */
    val location: LocationInfo?
        get() = savedState["location"]

    val pictures: List<Picture>
        get() = savedState["pictures"] ?: mutableListOf()

    /**
     * With no stored time, each read returns a new current Date.
     */
    val time: Date
        get() = savedState["time"] ?: Date()

    override fun onCleared() {
        // Uses the same "observation" tag as startTracking and fixLocation.
        locationProvider.stopLocationTracking("observation")
    }

    fun startTracking() {
        // Calling again while already tracking does nothing.
        if (tracking)
            return

        // Instead of tracking, the view is asked through the action event to enable location or
        // grant permission; tracking stays off.
        if (!locationProvider.enabled || !locationProvider.permitted) {
            _action.postValue(Action.EnableLocation)
            return
        }

        tracking = true
        locationProvider.startLocationTracking("observation")
        emitReadyState()
    }

    /** Takes the tracked location, if there is one, as the observation's and stops tracking. */
    fun fixLocation() {
        // The fix time is now, not the image time, and without a current reading the previous
        // location is kept while tracking still stops.
        locationProvider.location.value?.let {
            savedState["location"] = LocationInfo(it.latitude, it.longitude, it.accuracy, Date(), LocationSource.GPS)
        }
        tracking = false
        locationProvider.stopLocationTracking("observation")
        emitReadyState()
    }

    fun updateTime(time: Date) {
        // Replaces the EXIF-derived time; the displayed string is reformatted in emitReadyState.
        savedState["time"] = time
        emitReadyState()
    }

    /** The species identified from the pictures. */
    fun updateSpecies(species: Species) {
        savedState["species"] = species
        emitReadyState()
    }

    /** Hides the hint on shared pictures without a location; [permanently] for later shares too. */
    fun closeLocationHint(permanently: Boolean) {
        if (permanently) {
            Preferences.instance(getApplication()).preferences.edit().putBoolean("show_shared_location_hint", false).apply()
        }
        savedState["showLocationHint"] = false
        emitReadyState()
    }

    val species: Species?
        get() = savedState["species"]
}
