/*
 * Groups photos under one long date, starting with an empty mutable list. The inner comparator
 * sorts groups by date, largest first.
 */
package com.lorravio.omsdk.models;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class PhotosInDays {
    public long date;
    public List<Photo> photoList = new ArrayList<>();

    public class PhotosInDaysComparator implements Comparator<PhotosInDays> {
        @Override
        public int compare(PhotosInDays PhotosInDays1, PhotosInDays PhotosInDays2) {
            // The swapped arguments give descending order: date 20 sorts before date 10.
            return Long.compare(PhotosInDays2.date, PhotosInDays1.date);
        }
    }

}
