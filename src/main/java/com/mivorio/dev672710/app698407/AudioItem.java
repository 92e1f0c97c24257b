/*
 * Parcelable type that carries no data: writeToParcel writes nothing, and CREATOR returns a new
 * empty instance without reading the parcel. Only the type survives a round trip, and
 * describeContents reports no special contents.
 */
package com.mivorio.dev672710.app698407;

import android.os.Parcel;
import android.os.Parcelable;

public final class AudioItem implements Parcelable {

    public static final Creator<AudioItem> CREATOR = new Creator<AudioItem>() {
        @Override
        public final AudioItem createFromParcel(Parcel parcel) {
            return new AudioItem();
        }

        @Override
        public final AudioItem[] newArray(int size) {
            return new AudioItem[size];
        }
    };

    private AudioItem() {
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
    }
}
