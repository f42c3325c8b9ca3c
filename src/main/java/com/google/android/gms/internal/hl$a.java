/*
 * Parcelable holder of an Android Account plus a version code, with parcel writing handed to the
 * static helper nb, whose instance also serves as CREATOR.
 */
package com.google.android.gms.internal;

import android.accounts.Account;
import android.os.Parcel;

import com.google.android.gms.common.internal.safeparcel.SafeParcelable;

public class hl$a implements SafeParcelable {
    public static final nb CREATOR = new nb();
    public final Account b;
    final int a;

    /**
     * Yields version 1 with a null account, via the one-argument constructor.
     */
    public hl$a() {
        this(null);
    }

    hl$a(int versionCode, Account account) {
        this.a = versionCode;
        this.b = account;
    }

    public hl$a(Account account) {
        this(1, account);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        nb.a(this, parcel, flags);
    }
}
