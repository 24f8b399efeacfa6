/*
 * Groups videos under one long date, starting with an empty mutable list. The inner comparator
 * sorts groups by date, largest first.
 */
package com.lorravio.omsdk.models;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class VideoInDays {
    public long date;
    public List<VideoModel> videoList = new ArrayList<>();

    public class VideoInDaysComparator implements Comparator<VideoInDays> {
        @Override
        public int compare(VideoInDays VideoInDays1, VideoInDays VideoInDays2) {
            // The swapped arguments give descending order: date 20 sorts before date 10.
            return Long.compare(VideoInDays2.date, VideoInDays1.date);
        }
    }

}
