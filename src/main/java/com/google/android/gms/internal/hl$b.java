/*
 * Parcelable result carrying a Status, a raw List of entries and a version code, with parcel
 * writing handed to nc, whose instance is the CREATOR.
 */
package com.google.android.gms.internal;

import android.os.Parcel;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.safeparcel.SafeParcelable;

import java.util.List;

public class hl$b implements SafeParcelable {
    public static final nc CREATOR = new nc();
    public List b;
    public Status a;
    final int c;

    /**
     * Sets only the version to 1, so the status and list stay null until the public fields are
     * assigned.
     */
    public hl$b() {
        this.c = 1;
    }

    hl$b(int versionCode, Status status, List entries) {
        this.c = versionCode;
        this.a = status;
        this.b = entries;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        nc.a(this, parcel, flags);
    }
}
