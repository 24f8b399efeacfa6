/*
 * Callback through which the filter model reports a newly chosen filter to its screen.
 */
package com.lorravio.omsdk.modules.videomovie.filter;

import com.jallefen.filter.EYyFilter;

public interface FilterChangeListener {
    void onFilterSelected(EYyFilter filter);
}
