/*
 * Binder stub that answers incoming transactions for one of two map callback interfaces. The
 * constructor's last argument picks the interface descriptor and also the branch in zza. For each
 * accepted code, zza reads a marker binder from the request and wraps it in a Marker. It uses that
 * Marker as a key into the HashMap in groupValues_ of the stored MatcherMatchResult. It then
 * writes a reply and returns true. Unknown codes return false.
 */
package com.google.android.gms.maps;

import android.os.Parcel;

import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.internal.base.zab;
import com.google.android.gms.internal.maps.zzai;
import com.google.android.gms.internal.maps.zzc;
import com.google.android.gms.maps.model.Marker;
import com.google.maps.android.collections.MarkerManager$Collection;

import java.util.HashMap;
import java.util.Objects;

import kotlin.text.MatcherMatchResult;

public final class zzb extends zab {
    public final int $r8$classId;
    public final MatcherMatchResult zza;

    public zzb(MatcherMatchResult matcherMatchResult, MatcherMatchResult matcherMatchResult2, int i) {
        // Only i == 1 selects the info window adapter descriptor; every other value selects the
        // marker drag listener descriptor. In zza, only 0 takes the three-code branch.
        super(3, i == 1 ? "com.google.android.gms.maps.internal.IInfoWindowAdapter" : "com.google.android.gms.maps.internal.IOnMarkerDragListener");
        this.$r8$classId = i;
        this.zza = matcherMatchResult2;
        // The first argument is checked for null, so passing null throws NullPointerException
        // here. It is not stored.
        Objects.requireNonNull(matcherMatchResult);
    }

    @Override // com.google.android.gms.internal.base.zab
    public final boolean zza(int i, Parcel parcel, Parcel parcel2) {
        MatcherMatchResult matcherMatchResult = this.zza;
        switch (this.$r8$classId) {
            case 0:
                HashMap groupValues_ = (HashMap) matcherMatchResult.groupValues_;
                // Codes 1, 2 and 3 take identical steps: read the marker's binder, call zzc.zzd on
                // the request, then build the Marker key.
                if (i == 1) {
                    com.google.android.gms.internal.maps.zzaj markerDelegate = zzai.zzb(parcel.readStrongBinder());
                    zzc.zzd(parcel);
                    MarkerManager$Collection markerManager$Collection = (MarkerManager$Collection) groupValues_.get(new Marker(markerDelegate));
                } else if (i == 2) {
                    com.google.android.gms.internal.maps.zzaj markerDelegate = zzai.zzb(parcel.readStrongBinder());
                    zzc.zzd(parcel);
                    MarkerManager$Collection markerManager$Collection = (MarkerManager$Collection) groupValues_.get(new Marker(markerDelegate));
                } else {
                    if (i != 3) {
                        // Any code outside 1 to 3 returns false and writes nothing to the reply.
                        return false;
                    }
                    com.google.android.gms.internal.maps.zzaj markerDelegate = zzai.zzb(parcel.readStrongBinder());
                    zzc.zzd(parcel);
                    MarkerManager$Collection markerManager$Collection = (MarkerManager$Collection) groupValues_.get(new Marker(markerDelegate));
                }
                // Only the no-exception status is written, so the reply carries no payload for
                // these codes.
                parcel2.writeNoException();
                return true;
            default:
                HashMap groupValues_2 = (HashMap) matcherMatchResult.groupValues_;
                if (i == 1) {
                    com.google.android.gms.internal.maps.zzaj markerDelegate = zzai.zzb(parcel.readStrongBinder());
                    zzc.zzd(parcel);
                    MarkerManager$Collection markerManager$Collection = (MarkerManager$Collection) groupValues_2.get(new Marker(markerDelegate));
                    // The reply is an ObjectWrapper around null, written after writeNoException so
                    // the status comes before the payload.
                    ObjectWrapper objectWrapper = new ObjectWrapper(null);
                    parcel2.writeNoException();
                    zzc.zzg(parcel2, objectWrapper);
                } else {
                    // Codes other than 1 and 2 return false with an empty reply.
                    if (i != 2) {
                        return false;
                    }
                    com.google.android.gms.internal.maps.zzaj markerDelegate = zzai.zzb(parcel.readStrongBinder());
                    zzc.zzd(parcel);
                    MarkerManager$Collection markerManager$Collection2 = (MarkerManager$Collection) groupValues_2.get(new Marker(markerDelegate));
                    ObjectWrapper objectWrapper2 = new ObjectWrapper(null);
                    parcel2.writeNoException();
                    zzc.zzg(parcel2, objectWrapper2);
                }
                return true;
        }
    }
}
