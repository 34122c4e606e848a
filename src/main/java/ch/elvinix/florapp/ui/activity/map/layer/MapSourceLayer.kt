/*
 * Holds the tile sources and current overlay state for the base map, plus a helper that finds a
 * view by tag. The two tile providers cache into separate map and photo folders under one
 * swisstopo folder in the external cache. overlay and source are left for callers to set.
 */
package ch.elvinix.florapp.ui.activity.map.layer

import android.content.Context
import android.view.View
import android.view.ViewGroup

import androidx.core.view.children

import ch.elvinix.florapp.ui.activity.map.MapViewModel.State.MapSource
import ch.elvinix.florapp.ui.activity.map.SwisstopoTileProvider

import com.google.android.gms.maps.model.TileOverlay

import java.io.File

class MapSourceLayer(context: Context) {
    companion object {
        @JvmStatic
        fun findGoogleWatermarkView(root: View): View? {
            if (root.tag == "GoogleWatermark") {
                return root
            }
            if (root is ViewGroup) {
                for (child in root.children) {
                    val watermarkView = findGoogleWatermarkView(child)
                    if (watermarkView != null) {
                        return watermarkView
                    }
                }
            }
            return null
        }
    }

    val mapTileProvider = SwisstopoTileProvider(
        File(
            File(context.externalCacheDir, "swisstopo"), "map"
        ),
        "https://wmts.geo.admin.ch/1.0.0/ch.swisstopo.pixelkarte-farbe/default/current/3857/{zoom}/{x}/{y}.jpeg",
        0.2F
    )
    val photoTileProvider = SwisstopoTileProvider(
        File(File(context.externalCacheDir, "swisstopo"), "photo"),
        "https://wmts.geo.admin.ch/1.0.0/ch.swisstopo.swissimage/default/current/3857/{zoom}/{x}/{y}.jpeg",
        0.0F
    )

    var overlay: TileOverlay? = null
    var source: MapSource? = null
}
