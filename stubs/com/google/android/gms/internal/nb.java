/*
 * Stand-in for Google Play services' internal writer of hl$a, which no served package holds: it
 * writes the version code and the account with play-services-basement's SafeParcelWriter.
 */
package com.google.android.gms.internal;

import android.os.Parcel;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public class nb {
    static void a(hl$a object, Parcel parcel, int flags) {
        int header = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeInt(parcel, 1, object.a);
        SafeParcelWriter.writeParcelable(parcel, 2, object.b, flags, false);
        SafeParcelWriter.finishObjectHeader(parcel, header);
    }
}
