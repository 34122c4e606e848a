/*
 * Receives binder transactions for Google Maps callbacks and turns each one into a call on a
 * single stored listener. Each constructor gives the base class an interface descriptor and sets
 * `$r8$classId` to a value from 0 to 7. zza(code, parcel, reply) switches on that value to decide
 * how to read the parcel and which listener method to call. The polygon-click and camera-move
 * branches work on MapActivity directly: they update its view model selection or its location
 * editor fragment. The polygon branch turns LV95 square corners into WGS84 through LV95.toWGS84.
 */
package com.google.android.gms.maps

import android.os.Parcel
import android.os.RemoteException
import androidx.core.view.ContentInfoCompat
import ch.elvinix.florapp.domain.model.Coordinate
import ch.elvinix.florapp.domain.model.Grid
import ch.elvinix.florapp.domain.model.OccurrenceSectorId
import ch.elvinix.florapp.ui.activity.map.MapActivity
import ch.elvinix.florapp.ui.activity.map.`MapActivity$$ExternalSyntheticLambda0`
import ch.elvinix.florapp.ui.activity.map.`MapActivity$$ExternalSyntheticLambda36`
import ch.elvinix.florapp.ui.activity.map.`MapActivity$$ExternalSyntheticLambda40`
import ch.elvinix.florapp.util.coordinates.LV95
import ch.elvinix.florapp.util.extension.toCoordinateBounds
import com.google.android.gms.common.internal.zzae
import com.google.android.gms.dynamic.ObjectWrapper
import com.google.android.gms.internal.base.zaa
import com.google.android.gms.internal.base.zab
import com.google.android.gms.internal.maps.zzai
import com.google.android.gms.internal.maps.zzam
import com.google.android.gms.internal.maps.zzao
import com.google.android.gms.internal.maps.zzc
import com.google.android.gms.internal.maps.zzv
import com.google.android.gms.internal.maps.zzx
import com.google.android.gms.maps.internal.zzg
import com.google.android.gms.maps.model.GroundOverlay
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.RuntimeRemoteException
import java.util.Objects

/**
 * Binder stub that forwards one map callback to its listener; the constructor used decides which one.
 */
class zza : zab {
    /**
     * Chooses which callback this instance serves. It must match the type stored in zza, because
     * each branch casts the listener to the type its constructor accepted.
     */
    @JvmField
    val `$r8$classId`: Int

    /**
     * The listener is held as Any and cast only inside the matching branch, so a mismatch with
     * `$r8$classId` would surface as a ClassCastException at callback time.
     */
    @JvmField
    val zza: Any

    constructor(result: GoogleMap, listener: GoogleMap.OnMarkerClickListener) : super(3, "com.google.android.gms.maps.internal.IOnMarkerClickListener") {
        `$r8$classId` = 0
        this.zza = listener
    }

    constructor(result: GoogleMap, listener: `MapActivity$$ExternalSyntheticLambda0`) : super(3, "com.google.android.gms.maps.internal.IOnMapReadyCallback") {
        `$r8$classId` = 1
        this.zza = listener
    }

    constructor(result: GoogleMap, listener: GoogleMap.OnInfoWindowClickListener) : super(3, "com.google.android.gms.maps.internal.IOnInfoWindowClickListener") {
        `$r8$classId` = 2
        this.zza = listener
    }

    constructor(result: GoogleMap, listener: GoogleMap.OnInfoWindowLongClickListener) : super(3, "com.google.android.gms.maps.internal.IOnInfoWindowLongClickListener") {
        `$r8$classId` = 3
        this.zza = listener
        // Only this constructor checks result, and it throws NullPointerException when result is
        // null.
        Objects.requireNonNull(result)
    }

    constructor(result: GoogleMap, listener: `MapActivity$$ExternalSyntheticLambda40`) : super(3, "com.google.android.gms.maps.internal.IOnGroundOverlayClickListener") {
        `$r8$classId` = 4
        this.zza = listener
    }

    /**
     * The Byte argument only separates this overload from the ground-overlay one, which takes the
     * same listener type; its value is ignored.
     */
    constructor(result: GoogleMap, listener: `MapActivity$$ExternalSyntheticLambda40`, b: Byte) : super(3, "com.google.android.gms.maps.internal.IOnPolygonClickListener") {
        `$r8$classId` = 5
        this.zza = listener
    }

    /**
     * The Char argument serves the same purpose as the Byte above.
     */
    constructor(result: GoogleMap, listener: `MapActivity$$ExternalSyntheticLambda40`, c: Char) : super(3, "com.google.android.gms.maps.internal.IOnCameraMoveListener") {
        `$r8$classId` = 6
        this.zza = listener
    }

    constructor(result: GoogleMap, listener: `MapActivity$$ExternalSyntheticLambda36`) : super(3, "com.google.android.gms.maps.internal.IOnCameraIdleListener") {
        `$r8$classId` = 7
        this.zza = listener
    }

    /**
     * Each branch handles only transaction code 1. It reads its arguments from parcel, calls the
     * listener, writes a no-exception header to reply and returns true. Any other code falls
     * through and returns false.
     */
    override fun zza(code: Int, parcel: Parcel, reply: Parcel): Boolean {
        val listener = zza

        when (`$r8$classId`) {
            0 -> {
                if (code == 1) {
                    val marker = zzai.zzb(parcel.readStrongBinder())
                    // In each branch that reads a binder, zzc.zzd(parcel) runs after the read and
                    // before the listener is called.
                    zzc.zzd(parcel)
                    val result = (listener as GoogleMap.OnMarkerClickListener).onMarkerClick(Marker(marker))
                    reply.writeNoException()
                    // The boolean goes back as the int 1 or 0, so the sender learns whether
                    // onMarkerClick consumed the click.
                    reply.writeInt(if (result) 1 else 0)
                    return true
                }
            }
            1 -> {
                if (code == 1) {
                    val binder = parcel.readStrongBinder()
                    val map: zzg? = if (binder == null) {
                        null
                    } else {
                        // A delegate that lives in this process is used directly; otherwise the
                        // binder is wrapped in a zzg. A null binder produces a GoogleMap built on
                        // null.
                        val ii = binder.queryLocalInterface("com.google.android.gms.maps.internal.IGoogleMapDelegate")
                        if (ii is zzg) ii else zzg(binder, "com.google.android.gms.maps.internal.IGoogleMapDelegate", 3)
                    }
                    zzc.zzd(parcel)
                    (listener as `MapActivity$$ExternalSyntheticLambda0`).onMapReady(GoogleMap(map))
                    reply.writeNoException()
                    return true
                }
            }
            2 -> {
                if (code == 1) {
                    val marker = zzai.zzb(parcel.readStrongBinder())
                    zzc.zzd(parcel)
                    (listener as GoogleMap.OnInfoWindowClickListener).onInfoWindowClick(Marker(marker))
                    reply.writeNoException()
                    return true
                }
            }
            3 -> {
                if (code == 1) {
                    val marker = zzai.zzb(parcel.readStrongBinder())
                    zzc.zzd(parcel)
                    (listener as GoogleMap.OnInfoWindowLongClickListener).onInfoWindowLongClick(Marker(marker))
                    reply.writeNoException()
                    return true
                }
            }
            4 -> {
                if (code == 1) {
                    val binder = parcel.readStrongBinder()
                    val overlay: zzx? = if (binder == null) {
                        null
                    } else {
                        val ii = binder.queryLocalInterface("com.google.android.gms.maps.model.internal.IGroundOverlayDelegate")
                        if (ii is zzx) ii else zzv(binder, "com.google.android.gms.maps.model.internal.IGroundOverlayDelegate", 3)
                    }
                    zzc.zzd(parcel)
                    (listener as `MapActivity$$ExternalSyntheticLambda40`).onGroundOverlayClick(GroundOverlay(overlay))
                    reply.writeNoException()
                    return true
                }
            }
            5 -> {
                if (code == 1) {
                    val binder = parcel.readStrongBinder()
                    val polygon: zzao? = if (binder == null) {
                        null
                    } else {
                        val ii = binder.queryLocalInterface("com.google.android.gms.maps.model.internal.IPolygonDelegate")
                        if (ii is zzao) ii else zzam(binder, "com.google.android.gms.maps.model.internal.IPolygonDelegate", 3)
                    }
                    zzc.zzd(parcel)
                    // Throws if the polygon binder was null, before any attempt to read its tag.
                    zzae.checkNotNull(polygon)
                    // The lambda's captured f$0 is the MapActivity whose view model this branch
                    // changes.
                    val fragment = (listener as `MapActivity$$ExternalSyntheticLambda40`).`f$0` as MapActivity
                    val tag = MapActivity.TAG
                    val result: Any?
                    try {
                        // read the tag attached to the clicked polygon
                        val delegate: zaa = polygon as zzam
                        // Transaction 28 on the delegate returns a parcel holding a wrapped
                        // object. That parcel is recycled as soon as its binder has been read.
                        val data = delegate.zzJ(delegate.zza(), 28)
                        val wrapper = ObjectWrapper.asInterface(data.readStrongBinder())
                        data.recycle()
                        result = ObjectWrapper.unwrap(wrapper)
                    } catch (e: RemoteException) {
                        throw RuntimeRemoteException(e)
                    }

                    // A tag of any other type leaves the view model untouched, but the call still
                    // reports success.
                    if (result is OccurrenceSectorId) {
                        val viewModel = fragment.viewModel
                        // The selection is cleared first. A sector the provider cannot find, or a
                        // click while squares cannot be drawn, therefore ends with nothing
                        // selected.
                        viewModel.unselectAll()
                        viewModel.selectedOccurrenceSector = null
                        if (viewModel.canDrawOccurrenceSquares) {
                            val sector = viewModel.occurrencesProvider.sector(result)
                            if (sector != null) {
                                // The corners run (x, y), (x, y+size), (x+size, y+size), (x+size,
                                // y) around the square. For example, a sector at x = 1_200_000 and
                                // y = 2_600_000 has its third corner at
                                // LV95.toWGS84(1_200_000+size, 2_600_000+size).
                                val size = Grid.GRID_5000.size
                                val x = result.x.toDouble()
                                val y = result.y.toDouble()
                                // corners of the selected square in WGS84
                                viewModel.selectedOccurrenceSector = ContentInfoCompat.CompatImpl(
                                    result,
                                    sector.name,
                                    sector.occurrencesLast10Years,
                                    sector.progressLast10Years,
                                    listOf(
                                        LV95.toWGS84(x, y),
                                        LV95.toWGS84(x, y + size),
                                        LV95.toWGS84(x + size, y + size),
                                        LV95.toWGS84(x + size, y),
                                    ),
                                )
                            }
                        }
                        // Runs for every OccurrenceSectorId tag, whether or not a sector was
                        // found, so a cleared selection also reaches the view state.
                        viewModel.updateState()
                    }

                    reply.writeNoException()
                    return true
                }
            }
            6 -> {
                if (code == 1) {
                    val fragment = (listener as `MapActivity$$ExternalSyntheticLambda40`).`f$0` as MapActivity
                    // On each camera move, passes the camera target as a Coordinate and the
                    // visible region's bounds to the location editor.
                    fragment.locationEditorFragment.updatePositionAndBounds(
                        fragment.map.cameraPosition.target.run { Coordinate(latitude, longitude) },
                        fragment.map.projection.visibleRegion.latLngBounds.toCoordinateBounds(),
                    )

                    reply.writeNoException()
                    return true
                }
            }
            else -> {
                // Only the camera-idle constructor sets the value 7, and no constructor sets a
                // higher one, so this branch serves camera-idle callbacks.
                if (code == 1) {
                    (listener as `MapActivity$$ExternalSyntheticLambda36`).onCameraIdle()
                    reply.writeNoException()
                    return true
                }
            }
        }

        return false
    }
}
