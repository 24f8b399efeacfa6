/*
 * Objects write themselves into a NativeParcel, and a Creator rebuilds them by reading the fields
 * back in the same order.
 */
package com.jallefen.base;

public interface NativeParcelable {
    void writeToParcel(NativeParcel out);

    interface Creator<T>
    {
        T createFromParcel(NativeParcel parcel);
        /**
         * readParcelableArray uses this to allocate a typed array of the given size.
         */
        T[] newArray(int size);
    }
}
