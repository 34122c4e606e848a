/*
 * Builds a list of candidate species for one identification and publishes it through LiveData,
 * starting at Loading and ending at Ready. On creation it reads the given species' confusable
 * species from a binary confusion-matrix file. When pictures exist and the network is available,
 * it also downscales and JPEG-compresses each picture and sends them, with location, date and the
 * local candidate ids, through RequestAccessTokenRequest. It then merges the returned
 * probabilities with the local hints. All of this runs in one coroutine on the IO dispatcher.
 * State is published with postValue, and the full merged list is kept in allSpecies.
 */
package ch.elvinix.florapp.ui.activity.identification

import ch.elvinix.florapp.data.Preferences

import android.app.Application
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Log
import android.util.Size
import androidx.exifinterface.media.ExifInterface
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import ch.elvinix.florapp.data.ConfusionMatrixRepository
import ch.elvinix.florapp.R
import ch.elvinix.florapp.data.DependencyProvider
import ch.elvinix.florapp.domain.model.ConfusableSpecies
import ch.elvinix.florapp.domain.model.ConfusionFrequency
import ch.elvinix.florapp.domain.model.LocationInfo
import ch.elvinix.florapp.domain.model.Picture
import ch.elvinix.florapp.domain.model.Species
import ch.elvinix.florapp.domain.model.SpeciesId
import ch.elvinix.florapp.net.request.GetTargetsData
import ch.elvinix.florapp.net.request.RequestAccessTokenRequest
import ch.elvinix.florapp.util.Util
import ch.elvinix.florapp.util.livedata.NonNullMutableLiveData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.RandomAccessFile
import java.nio.channels.FileChannel
import java.util.Date
import kotlin.math.roundToInt

/**
 * The constructor arguments are used only inside the init coroutine. speciesId may be null, and
 * then the local candidate list stays empty.
 */
class IdentificationViewModel(
    app: Application,
    speciesId: SpeciesId?,
    pictureDate: Date,
    locationInfo: LocationInfo?,
    pictures: List<Picture>,
) : AndroidViewModel(app) {
    /**
     * With pictures and network, Ready is posted twice: first with imageRecognitionRunning true
     * and the local list, then with the final result. On every other path it is posted once.
     */
    sealed class State {
        object Loading : State()
        data class Ready(
            val possibleSpecies: List<SpeciesVM>,
            val hint: String?,
            val imageRecognitionRunning: Boolean,
            val showMore: Boolean,
        ) : State()
    }

    /**
     * One row of the candidate list. target is true only for the species passed to the
     * constructor, and for a returned entry that took over its local row. showProbability is false
     * for local rows and true for rows built from the returned results.
     */
    class SpeciesVM(
        val species: Species,
        val name: String,
        val altName: String?,
        val hint: String?,
        val probability: Float,
        val showProbability: Boolean,
        val target: Boolean,
    )

    /**
     * Starts as Loading. Later values come from an IO thread, which is why every update uses
     * postValue.
     */
    private val _state = NonNullMutableLiveData(State.Loading)
    /**
     * Exposes the same instance as _state, not a read-only view.
     */
    val state: NonNullMutableLiveData = _state

    /**
     * Assigned only when the returned results arrive. It holds the whole merged list, while the
     * posted Ready keeps at most ten filtered entries.
     */
    var allSpecies: List<SpeciesVM> = emptyList()

    init {
        // The IO dispatcher is used because this work copies files, memory-maps the matrix,
        // decodes bitmaps and makes the request.
        viewModelScope.launch(Dispatchers.IO) {
            val possibleSpecies = buildList {
                // With no species id, the list is empty, so there is no target row and no
                // confusable rows.
                if (speciesId == null) return@buildList
                DependencyProvider.domainService(app).masterData.species(speciesId)?.let { targetSpecies ->
                    add(
                        SpeciesVM(
                            species = targetSpecies,
                            name = targetSpecies.name,
                            altName = targetSpecies.altName,
                            hint = app.getString(R.string.identification_initial),
                            probability = 100f,
                            showProbability = false,
                            target = true,
                        )
                    )
                    // The repository is built and cached in DependencyProvider only the first time
                    // it is needed, so the asset check below runs at most once while the cache
                    // holds it. The manifest timestamp is in seconds and is multiplied by a Long,
                    // so it cannot overflow: 1000 becomes Date(1000000 ms). A missing timestamp
                    // becomes the epoch.
                    val confusionMatrixRepository = DependencyProvider.confusionMatrixRepository ?: ConfusionMatrixRepository(
                        File(app.filesDir, "confusion-matrix.dat").also { file ->
                            val timestampDate = Preferences.instance(app).manifestInt("confusion-matrix-timestamp")
                                ?.let { timestamp -> Date(timestamp.toInt() * 1000L) }
                                ?: Date(0L)
                            // The bundled asset is copied over the stored file when the file is
                            // absent or the manifest timestamp is newer than the file's last
                            // modification. With a missing timestamp, only the absence of the file
                            // triggers a copy.
                            if (!file.exists() || timestampDate.after(Date(file.lastModified()))) {
                                app.assets.open("confusion-matrix.dat").use { input ->
                                    FileOutputStream(file).use { output -> input.copyTo(output) }
                                }
                            }
                        },
                        DependencyProvider.masterDataRepository(app)::species,
                        false,
                    ).also { DependencyProvider.confusionMatrixRepository = it }

                    // Each record is 10 bytes: species id (int), confusable species id (int),
                    // frequency code (byte), example available flag (byte).
                    RandomAccessFile(confusionMatrixRepository.file, "r").use { file ->
                        file.channel.use { channel ->
                            val byteBuffer = channel.map(FileChannel.MapMode.READ_ONLY, 0, channel.size())
                            // The search runs over record indices from 0 to record count minus 1,
                            // so it needs records ordered by species id. A negative result means
                            // no record has this id, and then no confusable rows are added.
                            ConfusionMatrixRepository.binarySearch(
                                byteBuffer,
                                speciesId,
                                0,
                                (file.length() / 10).toInt() - 1,
                            ).takeIf { index -> index >= 0 }?.let { index ->
                                var foundIndex = index
                                // The search may land anywhere inside a run of records sharing the
                                // id, so this loop walks back to the first one. For example, if
                                // records 3 to 5 hold id 42 and the search returns 4, foundIndex
                                // ends at 3.
                                while (foundIndex > 0 && byteBuffer.getInt(
                                        (foundIndex - 1) * 10
                                    ) == speciesId.value.toInt()
                                ) foundIndex--

                                byteBuffer.position(foundIndex * 10)
                                // Reads forward from the first match and stops at end of data, at
                                // a trailing partial record, or at the first record with another
                                // id.
                                mutableListOf<ConfusableSpecies>().apply {
                                    while (byteBuffer.remaining() >= 10 && byteBuffer.getInt() == speciesId.value.toInt()) {
                                        // The id, code and flag bytes are always read before any
                                        // null or unknown check, so skipped records still advance
                                        // exactly 10 bytes and the following records stay aligned.
                                        val species = confusionMatrixRepository.speciesResolver(SpeciesId(byteBuffer.getInt()))
                                        val code = byteBuffer.get()
                                        val exampleAvailable = byteBuffer.get() == 1.toByte()
                                        species?.let {
                                            // A record whose code matches no ConfusionFrequency is
                                            // dropped.
                                            val frequency = ConfusionFrequency.entries.find { f -> f.code == code }

                                            frequency?.let {
                                                add(
                                                    ConfusableSpecies(species, frequency, exampleAvailable)
                                                )
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }?.forEach {
                        add(
                            SpeciesVM(
                                species = it.species,
                                name = it.species.name,
                                altName = it.species.altName,
                                hint = when (it.frequency) {
                                    // The when covers every ConfusionFrequency value, so each
                                    // confusable row gets a hint that names how often it is
                                    // mistaken.
                                    ConfusionFrequency.VERY_RARELY -> app.getString(R.string.identification_mistaken_very_rarely)
                                    ConfusionFrequency.RARELY -> app.getString(R.string.identification_mistaken_rarely)
                                    ConfusionFrequency.SOMETIMES -> app.getString(R.string.identification_mistaken_sometimes)
                                    ConfusionFrequency.OFTEN -> app.getString(R.string.identification_mistaken_often)
                                    ConfusionFrequency.VERY_OFTEN -> app.getString(R.string.identification_mistaken_very_often)
                                },
                                probability = it.frequency.probability,
                                showProbability = false,
                                target = false,
                            )
                        )
                    }
                    // The target row keeps probability 100, and confusable rows take the
                    // probability of their frequency. The sort is stable, so equal values keep
                    // their file order.
                    sortByDescending { it.probability }
                }
            }

            // A list with more than one entry means confusable rows were found. This hint is
            // appended to the fallback hints below.
            val hintOfflineMode = if (possibleSpecies.size > 1) {
                app.getString(R.string.identification_hint_confusion_matrix_only)
            } else {
                null
            }

            // Recognition is attempted only with pictures and a network. Otherwise a single Ready
            // is posted with the local list and an explanatory hint.
            if (pictures.isNotEmpty()) {
                if (Util.isNetworkAvailable(app)) {
                    // Shows the local list at once while the pictures are processed and the
                    // request runs.
                    _state.postValue(
                        State.Ready(
                            possibleSpecies = possibleSpecies,
                            hint = hintOfflineMode,
                            imageRecognitionRunning = true,
                            showMore = false,
                        )
                    )

                    val targets: List<SpeciesVM>? = if (locationInfo != null || pictures.isNotEmpty()) {
                        val pictureBytes = if (pictures.isEmpty()) {
                            emptyList()
                        } else {
                            val picturesRepository = DependencyProvider.picturesRepository(app)
                            val pictureBytes = mutableListOf<ByteArray>()
                            // One buffer is shared by all pictures. toByteArray copies its current
                            // contents, and reset empties it before the next picture.
                            ByteArrayOutputStream().apply {
                                pictures.forEach { picture ->
                                    picturesRepository.pictureFile(picture).let { file ->
                                        FileInputStream(file).use { fis ->
                                            val sizeBeforeDecode = BitmapFactory.Options()
                                                .apply {
                                                    // A bounds-only decode reads the dimensions without
                                                    // pixel memory. It consumes this stream, so the full
                                                    // decode reopens the file by path.
                                                    inJustDecodeBounds = true
                                                    BitmapFactory.decodeStream(fis, null, this)
                                                }
                                                .let { options -> Size(options.outWidth, options.outHeight) }

                                            // Scale so that the shorter side becomes 384 px
                                            val sizeAfterDecode = Size(
                                                sizeBeforeDecode.width,
                                                sizeBeforeDecode.height,
                                            ).let { pictureSize ->
                                                val factor = 384.0 / minOf(pictureSize.width, pictureSize.height)
                                                // The shorter side becomes 384 and the other keeps
                                                // the ratio. 4000x3000 gives factor 0.128, so
                                                // 512x384. Smaller pictures are scaled up: 300x200
                                                // gives 576x384.
                                                Size(
                                                    (pictureSize.width * factor).roundToInt(),
                                                    (pictureSize.height * factor).roundToInt(),
                                                )
                                            }

                                            BitmapFactory.decodeFile(
                                                file.path,
                                                BitmapFactory.Options().apply {
                                                    // The subsample factor comes from the original and
                                                    // target sizes. The exact target size is reached
                                                    // afterwards by resizeAndNormalizeBitmap.
                                                    inSampleSize = Util.scaleFactor(sizeBeforeDecode, sizeAfterDecode)
                                                }
                                            )?.let { bitmap ->
                                                FileInputStream(file).use { input ->
                                                    val orientation = ExifInterface(input)
                                                        .getAttribute("Orientation")?.toIntOrNull() ?: 1

                                                    // compress returns whether the write succeeded. A
                                                    // failed decode yields false as well, and then the
                                                    // picture is left out of the request.
                                                    Util.resizeAndNormalizeBitmap(bitmap, sizeAfterDecode, orientation)
                                                        .compress(Bitmap.CompressFormat.JPEG, 80, this)
                                                }
                                            } ?: false
                                        }
                                    }.let { compressed ->
                                        if (compressed) {
                                            pictureBytes.add(toByteArray())
                                        }
                                    }

                                    reset()
                                }
                            }.close()
                            pictureBytes
                        }

                        // The local candidate ids are sent along with the pictures, the optional
                        // coordinates and the picture date.
                        val getTargetsData = GetTargetsData(
                            image = pictureBytes,
                            latitude = locationInfo?.latitude,
                            longitude = locationInfo?.longitude,
                            date = pictureDate,
                            species = possibleSpecies.map { it.species.id },
                        )

                        try {
                            // Local rows are keyed by species id. If an id occurs twice, the later
                            // row wins.
                            possibleSpecies.associateBy { it.species.id }
                                .toMutableMap()
                                .let { targetsInfo ->
                                    val service = DependencyProvider.domainService(app)
                                    // The lambda resolves each returned id through master data.
                                    RequestAccessTokenRequest()
                                        .execute(getTargetsData) { id -> service.masterData.species(id) }
                                        .map {
                                            // A returned species takes over the hint and target
                                            // flag of its local row. Removing that row keeps it
                                            // from being appended a second time below.
                                            val hint = targetsInfo.remove(it.species.id)
                                            SpeciesVM(
                                                species = it.species,
                                                name = it.species.name,
                                                altName = it.species.altName,
                                                hint = hint?.hint,
                                                probability = it.probability,
                                                showProbability = true,
                                                target = hint?.target ?: false,
                                            )
                                        }
                                        .toMutableList()
                                        .apply {
                                            // Local rows that were not returned are kept with
                                            // their own probabilities, and the merged list is
                                            // re-sorted.
                                            addAll(targetsInfo.values)
                                            sortByDescending { it.probability }
                                        }
                                }
                        } catch (exception: Exception) {
                            // Any exception, including a failure in mapping the results, yields
                            // null and leads to the fallback state below.
                            Log.i(TAG, "FlorID service not available: ${exception.message}")
                            null
                        }
                    } else {
                        possibleSpecies
                    }

                    if (targets != null) {
                        allSpecies = targets
                        _state.postValue(
                            State.Ready(
                                possibleSpecies = targets.filter { it.probability >= 1f || it.hint != null }.take(10),
                                imageRecognitionRunning = false,
                                showMore = true,
                                hint = when {
                                    pictures.isEmpty() && locationInfo == null -> app.getString(R.string.identification_hint_no_picture_no_location)
                                    pictures.isEmpty() -> app.getString(R.string.identification_hint_no_picture)
                                    locationInfo == null -> app.getString(R.string.identification_hint_no_location)
                                    // With a location and a single picture, the hint asks for more
                                    // pictures. With two or more pictures and a location, there is
                                    // no hint.
                                    pictures.size < 2 -> app.getString(R.string.identification_hint_only_one_picture)
                                    else -> null
                                },
                            )
                        )
                    } else {
                        // Keeps the local list and prefixes the offline hint with a notice that
                        // the recognition service could not be reached.
                        _state.postValue(
                            State.Ready(
                                possibleSpecies = possibleSpecies,
                                hint = "${app.getString(R.string.identification_hint_florid_not_available)} ${hintOfflineMode.orEmpty()}",
                                imageRecognitionRunning = false,
                                showMore = false,
                            )
                        )
                    }
                } else {
                    // Without a network, no picture is decoded and no request is made.
                    _state.postValue(
                        State.Ready(
                            possibleSpecies = possibleSpecies,
                            hint = "${app.getString(R.string.identification_hint_offline)} ${hintOfflineMode.orEmpty()}",
                            imageRecognitionRunning = false,
                            showMore = false,
                        )
                    )
                }
            } else {
                // Without pictures, the local list is final and the network is never checked.
                _state.postValue(
                    State.Ready(
                        possibleSpecies = possibleSpecies,
                        hint = "${app.getString(R.string.identification_hint_no_picture)} ${hintOfflineMode.orEmpty()}",
                        imageRecognitionRunning = false,
                        showMore = false,
                    )
                )
            }
        }
    }

    companion object {
        /**
         * Log tag for the failed-request message above.
         */
        val TAG = IdentificationViewModel::class.simpleName
    }
}
