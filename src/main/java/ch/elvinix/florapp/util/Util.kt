/*
 * Holds no fields of its own. Pictures go through scale, which opens the source three times: once
 * for the bounds, once for the EXIF orientation and once for a subsampled decode. scaleFactor
 * picks the subsampling, and resizeAndNormalizeBitmap brings the decoded bitmap to the target size
 * and turns it upright before it is written as JPEG. Enum values become text through label, which
 * picks the string-array item at the constant's ordinal. Network state comes from the
 * ConnectivityManager, and locations are formatted either in WGS84 or, through LV95, in Swiss
 * coordinates.
 */
package ch.elvinix.florapp.util

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.media.ExifInterface
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.provider.OpenableColumns
import android.graphics.Canvas
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import android.util.Size
import androidx.core.content.FileProvider
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import ch.elvinix.florapp.R
import ch.elvinix.florapp.domain.model.Abundance
import ch.elvinix.florapp.domain.model.AbundanceUnit
import ch.elvinix.florapp.domain.model.Certainty
import ch.elvinix.florapp.domain.model.Dominance
import ch.elvinix.florapp.domain.model.Aggregation
import ch.elvinix.florapp.domain.model.Vitality
import ch.elvinix.florapp.domain.model.Control
import ch.elvinix.florapp.domain.model.CoverQuality
import ch.elvinix.florapp.domain.model.missions.DegreeOfCompletion
import ch.elvinix.florapp.domain.model.Evolution
import ch.elvinix.florapp.domain.model.EvolutionTrend
import ch.elvinix.florapp.domain.model.Grid
import ch.elvinix.florapp.domain.model.LocationInfo
import ch.elvinix.florapp.domain.model.LocationPrecision
import ch.elvinix.florapp.util.coordinates.LV95
import ch.elvinix.florapp.domain.model.HabitatAnalysisMethod
import ch.elvinix.florapp.domain.model.Origin
import ch.elvinix.florapp.domain.model.Phenology
import ch.elvinix.florapp.domain.model.PopulationSize
import ch.elvinix.florapp.domain.model.Presence
import ch.elvinix.florapp.domain.model.SpeciesCompleteness
import ch.elvinix.florapp.domain.model.Specimen
import ch.elvinix.florapp.domain.model.StationState
import ch.elvinix.florapp.domain.model.Stratum
import ch.elvinix.florapp.domain.model.SurveyType
import ch.elvinix.florapp.domain.model.missions.Threat
import ch.elvinix.florapp.domain.model.missions.ThreatLevel
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.text.DecimalFormat
import java.text.Normalizer
import java.util.Locale

/**
 * Text, file and network helpers shared by the screens.
 */
object Util {

    /** Lower case without accents, for matching typed text against names. */
    @JvmStatic
    fun normalize(text: String): String =
        Normalizer.normalize(text, Normalizer.Form.NFD).replace(Regex("\\p{M}+"), "").lowercase(Locale.ROOT)

    /** Bytes as B, kB, MB or GB with one decimal above bytes. */
    @JvmStatic
    fun formatSize(size: Int): String = formatSize(size.toLong())

    /**
     * Divides by 1024 until the value is below 1024 or the unit is GB: 1536 gives "1.5 kB", 512
     * gives "512 B", and anything of 1024 GB or more stays in GB. Negative sizes are never divided
     * and print as bytes. The decimal separator follows the default locale.
     */
    @JvmStatic
    fun formatSize(size: Long): String {
        val units = arrayOf("B", "kB", "MB", "GB")
        var value = size.toDouble()
        var unit = 0
        while (value >= 1024 && unit < units.size - 1) {
            value /= 1024
            unit++
        }
        // Bytes print the original long rather than the double, so they carry no decimals.
        return if (unit == 0) "$size B" else String.format(Locale.getDefault(), "%.1f %s", value, units[unit])
    }

    /** Up to two decimals, none when the number is whole. */
    @JvmStatic
    fun formatNumber(value: Double): String = DecimalFormat("0.##").format(value)

    /** The name a document provider shows for [uri], or its last path segment. */
    @JvmStatic
    fun getFileNameFromUri(context: Context, uri: Uri): String {
        // Asks only for the display name. use closes the cursor, and the return inside it leaves
        // the whole function. A null cursor, an empty cursor or a null name all fall through to
        // the path segment.
        context.contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use { cursor ->
            if (cursor.moveToFirst() && !cursor.isNull(0)) return cursor.getString(0)
        }
        // URIs without a path segment fall back to their whole string.
        return uri.lastPathSegment ?: uri.toString()
    }

    /** A content URI that other apps may read, or null for a file outside the shared folders. */
    @JvmStatic
    fun getImageUriFromFile(context: Context, file: File): Uri? =
        try {
            // The authority is the package name plus ".fileprovider" and has to match the provider
            // the app declares. getUriForFile throws IllegalArgumentException for a file outside
            // that provider's configured paths, and that exception becomes null here.
            FileProvider.getUriForFile(context, context.packageName + ".fileprovider", file)
        } catch (e: IllegalArgumentException) {
            null
        }

    /** Opens the page in a browser; without a browser nothing happens. */
    @JvmStatic
    fun openUrlInBrowser(context: Context, url: String) {
        try {
            // When no app handles the intent, ActivityNotFoundException is swallowed, so the
            // caller gets no signal.
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        } catch (e: ActivityNotFoundException) {
            // no app to show the page
        }
    }

    @JvmStatic
    fun isNetworkAvailable(context: Context): Boolean {
        // Without a manager or without an active network, the device counts as offline.
        val manager = context.getSystemService(ConnectivityManager::class.java) ?: return false
        val capabilities = manager.getNetworkCapabilities(manager.activeNetwork) ?: return false
        // Counts any network that declares internet access; it does not check that the network is
        // validated.
        return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    }

    /**
     * Without a manager the network counts as metered, so callers that hold back on metered
     * networks hold back.
     */
    @JvmStatic
    fun isNetworkMetered(context: Context): Boolean =
        context.getSystemService(ConnectivityManager::class.java)?.isActiveNetworkMetered ?: true

    /** Runs [block] and then waits until at least [millis] have passed since the start. */
    @JvmStatic
    fun <T> ensureDuration(millis: Long, block: () -> T): T {
        // Uses wall-clock time: asking for 500 ms with a block that takes 120 ms sleeps 380 ms,
        // while a block of 700 ms returns at once. An exception from block passes through without
        // waiting. The sleep blocks the calling thread.
        val start = System.currentTimeMillis()
        val result = block()
        val left = millis - (System.currentTimeMillis() - start)
        if (left > 0) Thread.sleep(left)
        return result
    }

    /** The largest power of two by which [source] can be subsampled and still cover [target]. */
    @JvmStatic
    fun scaleFactor(source: Size, target: Size): Int {
        // Uses integer division. For 4000×3000 towards 1000×750, the loop passes at factor 2
        // (2000×1500) and at 4 (1000×750), then stops before 8, giving 4. A target larger than the
        // source gives 1.
        var factor = 1
        while (source.width / (factor * 2) >= target.width && source.height / (factor * 2) >= target.height) {
            factor *= 2
        }
        return factor
    }

    /** The bitmap at [size], turned upright according to its EXIF [orientation]. */
    @JvmStatic
    fun resizeAndNormalizeBitmap(bitmap: Bitmap, size: Size, orientation: Int): Bitmap {
        val matrix = Matrix()
        // Scales first, so the ratios use the unrotated bitmap's own size, which may come from a
        // subsampled decode.
        matrix.postScale(size.width.toFloat() / bitmap.width, size.height.toFloat() / bitmap.height)
        // Only the three rotations are handled; flipped or transposed orientations are scaled but
        // not turned.
        when (orientation) {
            ExifInterface.ORIENTATION_ROTATE_90 -> matrix.postRotate(90f)
            ExifInterface.ORIENTATION_ROTATE_180 -> matrix.postRotate(180f)
            ExifInterface.ORIENTATION_ROTATE_270 -> matrix.postRotate(270f)
        }
        // createBitmap sizes the result to the transformed bounds, so a 90° or 270° rotation swaps
        // width and height. The filter flag smooths the scaling.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
    }

    /**
     * Writes the picture that [source] opens into [file] as an upright JPEG whose longer side is at
     * most [maxSize] pixels.
     */
    @JvmStatic
    fun scale(source: () -> InputStream, file: File, maxSize: Int) {
        // Reads only the header: no bitmap is made, but outWidth and outHeight are filled, and
        // they stay non-positive for data that is not a picture.
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        // Each source() call must give a fresh stream from the start, because the picture is read
        // three times and each stream is closed after its pass.
        source().use { BitmapFactory.decodeStream(it, null, bounds) }
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) throw IOException("not a picture")
        // A missing orientation tag reads as normal, so the picture is left as decoded.
        val orientation = source().use {
            ExifInterface(it).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)
        }
        val original = Size(bounds.outWidth, bounds.outHeight)
        // The factor is at least 1, so small pictures are never enlarged. 4000×3000 with maxSize
        // 1600 gives 2.5 and a size of 1600×1200, while 800×600 stays 800×600.
        val factor = maxOf(1f, maxOf(original.width, original.height).toFloat() / maxSize)
        val size = Size((original.width / factor).toInt(), (original.height / factor).toInt())
        // Subsamples by a power of two that keeps the decode no smaller than the target. For
        // 4000×3000 towards 1600×1200 the factor is 2, so the decode is 2000×1500 and the matrix
        // scales the rest of the way.
        val options = BitmapFactory.Options().apply { inSampleSize = scaleFactor(original, size) }
        // The full decode can still fail on data whose header was readable, hence the second
        // check.
        val bitmap = source().use { BitmapFactory.decodeStream(it, null, options) } ?: throw IOException("not a picture")
        // FileOutputStream overwrites the file. The output is JPEG at quality 90, with size
        // measured before rotation, so a turned picture has its sides swapped while the longer
        // side stays within maxSize.
        FileOutputStream(file).use { resizeAndNormalizeBitmap(bitmap, size, orientation).compress(Bitmap.CompressFormat.JPEG, 90, it) }
    }

    // Labels of domain values: one array item per enum constant, in declaration order.
    private fun label(context: Context, arrayId: Int, value: Enum<*>): String =
        context.resources.getStringArray(arrayId)[value.ordinal]

    /**
     * Each label function needs its resource array to list one item per enum constant, in
     * declaration order. A constant past the array's end throws ArrayIndexOutOfBoundsException.
     */
    @JvmStatic
    fun abundanceUnit(context: Context, value: AbundanceUnit): String = label(context, R.array.abundance_units, value)

    @JvmStatic
    fun abundance(context: Context, value: Abundance): String = label(context, R.array.abundances, value)

    @JvmStatic
    fun certainty(context: Context, value: Certainty): String = label(context, R.array.certainties, value)

    @JvmStatic
    fun control(context: Context, value: Control): String = label(context, R.array.controls, value)

    @JvmStatic
    fun coverQuality(context: Context, value: CoverQuality): String = label(context, R.array.cover_qualities, value)

    @JvmStatic
    fun evolution(context: Context, value: Evolution): String = label(context, R.array.evolutions, value)

    @JvmStatic
    fun evolutionTrend(context: Context, value: EvolutionTrend): String = label(context, R.array.evolution_trends, value)

    @JvmStatic
    fun habitatAnalysisMethod(context: Context, value: HabitatAnalysisMethod): String = label(context, R.array.habitat_analysis_methods, value)

    @JvmStatic
    fun origin(context: Context, value: Origin): String = label(context, R.array.origins, value)

    @JvmStatic
    fun phenology(context: Context, value: Phenology): String = label(context, R.array.phenologies, value)

    @JvmStatic
    fun populationSize(context: Context, value: PopulationSize): String = label(context, R.array.population_sizes, value)

    @JvmStatic
    fun presence(context: Context, value: Presence): String = label(context, R.array.presences, value)

    @JvmStatic
    fun speciesCompleteness(context: Context, value: SpeciesCompleteness): String = label(context, R.array.species_completenesses, value)

    @JvmStatic
    fun specimen(context: Context, value: Specimen): String = label(context, R.array.specimens, value)

    @JvmStatic
    fun stationState(context: Context, value: StationState): String = label(context, R.array.station_states, value)

    @JvmStatic
    fun stratum(context: Context, value: Stratum): String = label(context, R.array.strata, value)

    @JvmStatic
    fun surveyType(context: Context, value: SurveyType): String = label(context, R.array.survey_types, value)

    /**
     * survey_type_descriptions is indexed by the same ordinal as survey_types, so both arrays must
     * keep the same order.
     */
    @JvmStatic
    fun surveyTypeDescription(context: Context, value: SurveyType): String = label(context, R.array.survey_type_descriptions, value)

    /**
     * Also reached from Kotlin through Context.grid.
     */
    @JvmStatic
    fun grid(context: Context, value: Grid): String = label(context, R.array.grids, value)

    @JvmStatic
    fun degreeOfCompletion(context: Context, value: DegreeOfCompletion): String = label(context, R.array.degrees_of_completion, value)

    @JvmStatic
    fun threat(context: Context, value: Threat): String = label(context, R.array.threats, value)

    @JvmStatic
    fun threatLevel(context: Context, value: ThreatLevel): String = label(context, R.array.threat_levels, value)

    @JvmStatic
    fun vitality(context: Context, value: Vitality): String = label(context, R.array.vitalities, value)

    /**
     * Uses the same ordinal as vitality, so vitalities and vitality_descriptions must stay in
     * step. The same holds for the aggregation and dominance pairs below.
     */
    @JvmStatic
    fun vitalityDescription(context: Context, value: Vitality): String = label(context, R.array.vitality_descriptions, value)

    @JvmStatic
    fun aggregation(context: Context, value: Aggregation): String = label(context, R.array.aggregations, value)

    @JvmStatic
    fun aggregationDescription(context: Context, value: Aggregation): String = label(context, R.array.aggregation_descriptions, value)

    @JvmStatic
    fun dominance(context: Context, value: Dominance): String = label(context, R.array.dominances, value)

    @JvmStatic
    fun dominanceDescription(context: Context, value: Dominance): String = label(context, R.array.dominance_descriptions, value)

    /** A map icon from a drawable, at its own size or the given size in pixels. */
    @JvmStatic
    @JvmOverloads
    fun getBitmapDescriptorFromVectorDrawable(context: Context, @DrawableRes resId: Int, width: Float = -1f, height: Float = -1f): BitmapDescriptor {
        // A null drawable fails here with a NullPointerException.
        val drawable = ContextCompat.getDrawable(context, resId)!!
        // A width or height of zero or less, such as the default -1, takes the drawable's
        // intrinsic size. Drawables without an intrinsic size report -1 and become 1 pixel, since
        // createBitmap rejects sizes below 1.
        val w = if (width > 0) width.toInt() else drawable.intrinsicWidth.coerceAtLeast(1)
        val h = if (height > 0) height.toInt() else drawable.intrinsicHeight.coerceAtLeast(1)
        val bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        // The drawable paints into its bounds, so the bounds are set to the whole bitmap before
        // drawing; a requested size stretches the drawable to fit it.
        drawable.setBounds(0, 0, w, h)
        drawable.draw(Canvas(bitmap))
        return BitmapDescriptorFactory.fromBitmap(bitmap)
    }

    /**
     * A location as WGS84 latitude/longitude in degrees, or as Swiss LV95 east/north in metres, to the
     * given precision.
     */
    @JvmStatic
    fun formatLocation(location: LocationInfo, precision: LocationPrecision, wgs84: Boolean): String {
        // Decimetre precision adds one decimal; every other precision uses the base count.
        val decimals = if (precision == LocationPrecision.DECIMETER) 1 else 0
        if (wgs84) {
            // Locale.ENGLISH keeps the decimal dot whatever the device language. Degrees get 5
            // decimals, or 6 at decimetre precision: 46.948, 7.4474 at a coarser precision gives
            // "46.94800, 7.44740".
            return String.format(Locale.ENGLISH, "%.${5 + decimals}f, %.${5 + decimals}f", location.latitude, location.longitude)
        }
        val lv95 = LV95.fromWGS84(location.latitude, location.longitude)
        // Metres get 0 or 1 decimals: an east of 2600123.46 prints as 2600123, or as 2600123.5 at
        // decimetre precision.
        return String.format(Locale.ENGLISH, "%.${decimals}f / %.${decimals}f", lv95.x, lv95.y)
    }

    /** [formatLocation] followed by the accuracy in whole metres. */
    @JvmStatic
    fun formatLocationWithAccuracy(location: LocationInfo, precision: LocationPrecision, wgs84: Boolean): String =
        formatLocation(location, precision, wgs84) + String.format(Locale.ENGLISH, " (±%.0f m)", location.accuracy)
}
