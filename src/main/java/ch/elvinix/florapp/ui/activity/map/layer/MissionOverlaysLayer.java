package ch.elvinix.florapp.ui.activity.map.layer;

import android.os.Parcel;
import android.os.RemoteException;

import androidx.room.util.DBUtil$$ExternalSyntheticBUOutline0;

import ch.elvinix.florapp.domain.model.CoordinateBounds;
import ch.elvinix.florapp.ui.activity.map.MapViewModel$State$Overlay;
import ch.elvinix.florapp.util.extension.CoordinatesKt;

import com.google.android.gms.common.internal.zzae;
import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.internal.base.zaa;
import com.google.android.gms.internal.maps.zzi;
import com.google.android.gms.internal.maps.zzk;
import com.google.android.gms.internal.maps.zzv;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.GroundOverlay;
import com.google.android.gms.maps.model.GroundOverlayOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.EmptyList;
import kotlin.text.CharsKt;
import kotlin.text.MatcherMatchResult;

/**
 * Keeps map ground overlays in step with the mission overlays. At start, overlays and
 * missionOverlays point to the same empty list.
 */
public final class MissionOverlaysLayer {
  public final float zIndex;

  public List missionOverlays = EmptyList.INSTANCE;
  public List overlays = missionOverlays;

  public MissionOverlaysLayer(float zIndex) {
    this.zIndex = zIndex;
  }

  /**
   * Does nothing when newOverlays equals the current list. Otherwise every old ground overlay is
   * taken off the map before the new ones are added.
   */
  public final void update(MatcherMatchResult map, ArrayList newOverlays) {
    if (!missionOverlays.equals(newOverlays)) {
      missionOverlays = newOverlays;

      for (GroundOverlay overlay : (List<GroundOverlay>) overlays) {
        // removes the ground overlay from the map
        try {
          zaa delegate = (zzv) overlay.zza;
          delegate.zzc(delegate.zza(), 1);
        } catch (RemoteException e) {
          DBUtil$$ExternalSyntheticBUOutline0.m(e);
          return;
        }
      }

      List<GroundOverlay> newGroundOverlays = new ArrayList<>();

      for (MapViewModel$State$Overlay missionOverlay : (List<MapViewModel$State$Overlay>) newOverlays) {
        GroundOverlayOptions options = new GroundOverlayOptions();

        CoordinateBounds bounds = missionOverlay.bounds;
        LatLngBounds latLngBounds = new LatLngBounds(
                CoordinatesKt.toLatLng(bounds.getSouthWest()), CoordinatesKt.toLatLng(bounds.getNorthEast()));
        LatLng position = options.zzb;
        // Bounds and position cannot both be set. The options object is new, so position is still
        // null and the check passes.
        zzae.checkState("Position has already been set using position: ".concat(String.valueOf(position)),
                position == null);
        options.zze = latLngBounds;

        String path = missionOverlay.file.getAbsolutePath();
        zzae.checkNotNull(path, "absolutePath must not be null");
        BitmapDescriptor image;
        // loads the overlay image from the file path
        try {
          // The bitmap descriptor factory must be set up before any overlay image can load. The
          // check fails here if it is not.
          zzk factory = CharsKt.zza;
          zzae.checkNotNull(factory, "IBitmapDescriptorFactory is not initialized");
          zaa factoryDelegate = (zzi) factory;
          Parcel data = factoryDelegate.zza();
          data.writeString(path);
          Parcel reply = factoryDelegate.zzJ(data, 7);
          IObjectWrapper wrapper = ObjectWrapper.asInterface(reply.readStrongBinder());
          reply.recycle();
          image = new BitmapDescriptor(wrapper);
        } catch (RemoteException e) {
          DBUtil$$ExternalSyntheticBUOutline0.m(e);
          return;
        }
        options.zza = image;
        // All mission overlays use the layer's single z-index, so they keep one stacking level
        // relative to other layers.
        options.zzg = zIndex;

        GroundOverlay groundOverlay = map.addGroundOverlay(options);

        // A null result from addGroundOverlay is skipped. So overlays can hold fewer entries than
        // newOverlays.
        if (groundOverlay != null) {
          newGroundOverlays.add(groundOverlay);
        }
      }

      // The tracked list is replaced only after all overlays were added. The next update removes
      // exactly these.
      overlays = newGroundOverlays;
    }
  }
}
