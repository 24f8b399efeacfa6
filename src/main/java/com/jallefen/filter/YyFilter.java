/*
 * A node in a singly linked chain of filters, holding an EYyFilter id and an optional next node.
 * It flattens itself to both an Android Parcel and a NativeParcel as the id ordinal followed by
 * the next node, recursively.
 */
package com.jallefen.filter;

import android.os.Parcel;
import android.os.Parcelable;

import com.jallefen.base.NativeParcel;
import com.jallefen.base.NativeParcelable;

public class YyFilter implements Parcelable, NativeParcelable{
    public EYyFilter mFilterId;
    public YyFilter nextFilter;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null id is written as -1. Stored ordinals depend on the enum's declaration order.
        dest.writeInt(mFilterId == null ? -1 : mFilterId.ordinal());
        dest.writeParcelable(nextFilter, flags);
    }

    public YyFilter(EYyFilter filterId){
        mFilterId=filterId;
    }

    /**
     * Reads the fields in the order writeToParcel writes them; -1 becomes a null id.
     */
    protected YyFilter(Parcel in) {
        int filterOrdinal = in.readInt();
        this.mFilterId = filterOrdinal == -1 ? null : EYyFilter.values()[filterOrdinal];
        this.nextFilter = in.readParcelable(YyFilter.class.getClassLoader());
    }

    public static final Parcelable.Creator<YyFilter> CREATOR = new Parcelable.Creator<YyFilter>() {
        @Override
        public YyFilter createFromParcel(Parcel source) {
            return new YyFilter(source);
        }

        @Override
        public YyFilter[] newArray(int size) {
            return new YyFilter[size];
        }
    };

    @Override
    public void writeToParcel(NativeParcel dest) {
        dest.writeInt(mFilterId == null ? -1 : mFilterId.ordinal());
        dest.writeParcelable(nextFilter);
    }
}
