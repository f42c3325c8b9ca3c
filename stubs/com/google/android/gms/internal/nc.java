/*
 * Stand-in for Google Play services' internal writer of hl$b, which no served package holds: it
 * writes the status, the list and the version code with play-services-basement's SafeParcelWriter.
 */
package com.google.android.gms.internal;

import android.os.Parcel;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public class nc {
    static void a(hl$b object, Parcel parcel, int flags) {
        int header = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeParcelable(parcel, 1, object.a, flags, false);
        SafeParcelWriter.writeList(parcel, 2, object.b, false);
        SafeParcelWriter.writeInt(parcel, 3, object.c);
        SafeParcelWriter.finishObjectHeader(parcel, header);
    }
}
