/*
 * Checks the field layout that two parcelable holders write, by serializing each into a fresh
 * Parcel and reading it back with SafeParcelReader. The written helper rewinds the parcel and
 * consumes the outer object header, so each test then reads one field header at a time. The reads
 * must follow the write order, because each readHeader call takes whatever header comes next.
 */
package com.google.android.gms.internal;

import static org.junit.Assert.assertEquals;

import android.accounts.Account;
import android.os.Parcel;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SafeParcelTest {

    /** Writes the object as the app does and reads its fields back in order. */
    private Parcel written(android.os.Parcelable object) {
        Parcel parcel = Parcel.obtain();
        object.writeToParcel(parcel, 0);
        // Writing leaves the position at the end of the data, so without this rewind the header
        // check would start past it.
        parcel.setDataPosition(0);
        SafeParcelReader.validateObjectHeader(parcel);
        return parcel;
    }

    @Test
    public void accountHolderWritesVersionAndAccount() {
        Account account = new Account("bob@example.com", "com.example");
        Parcel parcel = written(new hl$a(account));
        assertEquals(1, SafeParcelReader.readInt(parcel, SafeParcelReader.readHeader(parcel)));
        assertEquals(account, SafeParcelReader.createParcelable(parcel, SafeParcelReader.readHeader(parcel), Account.CREATOR));
    }

    @Test
    public void statusHolderWritesStatusListAndVersion() {
        List<String> entries = List.of("one", "two");
        // The version 2 is passed first, yet the test expects the status, then the list, and the
        // version last.
        Parcel parcel = written(new hl$b(2, new Status(7, "done"), entries));
        Status status = SafeParcelReader.createParcelable(parcel, SafeParcelReader.readHeader(parcel), Status.CREATOR);
        assertEquals(7, status.getStatusCode());
        assertEquals("done", status.getStatusMessage());
        List<Object> read = new ArrayList<>();
        SafeParcelReader.readList(parcel, SafeParcelReader.readHeader(parcel), read, null);
        assertEquals(entries, read);
        assertEquals(2, SafeParcelReader.readInt(parcel, SafeParcelReader.readHeader(parcel)));
    }
}
