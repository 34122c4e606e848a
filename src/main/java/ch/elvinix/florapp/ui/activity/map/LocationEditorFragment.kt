/*
 * A map location picker panel: the host calls updatePositionAndBounds as the map moves, and the
 * fragment stores the centre and visible bounds, derives an accuracy from the map scale and shows
 * the formatted coordinate. Save reports a LocationInfo with source MAP, and cancel reports null,
 * both through onStopLocationEditor. onCreateView must run before any update, because it creates
 * the binding and reads the colours.
 */
package ch.elvinix.florapp.ui.activity.map

import android.annotation.SuppressLint
import android.content.res.Resources
import android.location.Location
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.ColorInt
import androidx.fragment.app.Fragment
import ch.elvinix.florapp.R
import ch.elvinix.florapp.data.Preferences
import ch.elvinix.florapp.databinding.MapLocationEditorFragmentBinding
import ch.elvinix.florapp.domain.model.Coordinate
import ch.elvinix.florapp.domain.model.CoordinateBounds
import ch.elvinix.florapp.domain.model.LocationInfo
import ch.elvinix.florapp.domain.model.LocationPrecision
import ch.elvinix.florapp.domain.model.LocationSource
import ch.elvinix.florapp.util.Util
import ch.elvinix.florapp.util.extension.CoordinateBoundsZero
import ch.elvinix.florapp.util.extension.CoordinateZero
import java.util.Date
import kotlin.math.roundToInt

class LocationEditorFragment: Fragment() {
    /**
     * Holds 0 until onCreateView copies the accuracy text's original colour.
     */
    @ColorInt var defaultColor: Int = 0
    @ColorInt var errorColor: Int = 0

    /**
     * If save is pressed before any update, these zero values are what get reported.
     */
    private var position: Coordinate = CoordinateZero
    private var bounds: CoordinateBounds = CoordinateBoundsZero

    /**
     * Gets null on cancel and a LocationInfo on save; while unset, both buttons do nothing.
     */
    var onStopLocationEditor: ((LocationInfo?) -> Unit)? = null

    private lateinit var binding: MapLocationEditorFragmentBinding

    @Suppress("SpellCheckingInspection")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = MapLocationEditorFragmentBinding.inflate(layoutInflater, container, false)

        binding.cancel.setOnClickListener {
            onStopLocationEditor?.let { it(null) }
        }

        binding.save.setOnClickListener {
            // Accuracy is recomputed at the moment of saving, from the latest bounds and the view
            // width.
            onStopLocationEditor?.let { it(LocationInfo(
                latitude = position.latitude,
                longitude = position.longitude,
                accuracy = manualAccuracy.toFloat(),
                time = Date(),
                source = LocationSource.MAP
            )) }
        }

        // This is read before any setTextColor call, so it still holds the layout's colour.
        defaultColor = binding.accuracy.currentTextColor
        errorColor = requireContext().getColor(R.color.imprecise)

        return binding.root
    }

    @SuppressLint("SetTextI18n")
    fun updatePositionAndBounds(position: Coordinate, bounds: CoordinateBounds) {
        this.position = position
        this.bounds = bounds

        // The "wgs84" preference, false by default, is passed to formatLocation as its third
        // argument.
        val preferences = Preferences.instance(requireContext())

        val accuracy = manualAccuracy
        // Above 50 m, the label, the value and the coordinate all switch to errorColor.
        @ColorInt val color = if (accuracy > 50) errorColor else defaultColor
        val coordinate = Util.formatLocation(location = LocationInfo(
            latitude = position.latitude,
            longitude = position.longitude,
            accuracy = accuracy.toFloat(),
            time = Date(),
            source = LocationSource.MAP
        ), precision = LocationPrecision.METER, preferences.preferences.getBoolean("wgs84", false))
        // For example, an accuracy of 25 gives "±25m".
        val accuracyLabel = "±${accuracy.toDouble().roundToInt()}m"

        binding.accuracyGroup.visibility = View.VISIBLE

        binding.accuracyLabel.setTextColor(color)

        binding.accuracy.setTextColor(color)
        binding.accuracy.text = accuracyLabel

        binding.coordinate.setTextColor(color)
        binding.coordinate.text = coordinate
    }

    // Meters covered by 20 dp at the current map scale; 10 when the view has no width yet.
    private val manualAccuracy: Int
        get() {
            // Pixels are turned into dp using the system display density.
            val width = (view?.width ?: 0) / Resources.getSystem().displayMetrics.density

            if (width > 0) {
                val bounds = bounds

                // This measures the bottom edge of the visible bounds, from the south-west corner
                // east to the south-east corner.
                val southWest = Location("southwest").apply {
                    latitude = bounds.southWest.latitude
                    longitude = bounds.southWest.longitude
                }
                val southEast = Location("southeast").apply {
                    latitude = bounds.southWest.latitude
                    longitude = bounds.northEast.longitude
                }

                // For example, 3600 m across a 360 dp view gives 3600 × 20 / 360 = 200 m.
                return (southWest.distanceTo(southEast) * 20.0F / width).roundToInt()
            }

            return 10
        }
}
