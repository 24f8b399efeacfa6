/*
 * Filter choice for a clip: the EYyFilter, its Java name as filter_id, its getName text as
 * filter_type, and a thumbnail drawable. getFilterConfig returns the enum's config, falling back
 * to eNull's when the enum is null. getAllFilters builds one entry per filter constant in
 * declaration order, for example eFilterDream with id "eFilterDream" and the dream thumbnail.
 */
package com.lorravio.omsdk.models.draft;

import com.lorravio.omsdk.R;
import com.jallefen.filter.EYyFilter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class VideoFilterDraftModel implements Serializable {
    public String filter_id;
    public String filter_type;

    public int filterDrawableInt;
    /**
     * Starts at eNull, so a new clip has no filter. getFilterConfig still handles the field being
     * set to null.
     */
    public EYyFilter mEYyFilter = EYyFilter.eNull;

    public String getFilterConfig() {
        return (mEYyFilter != null ? mEYyFilter.getConfig() : EYyFilter.eNull.getConfig());
    }

    public static List<VideoFilterDraftModel> getAllFilters() {
        List<VideoFilterDraftModel> filters = new ArrayList<>();
        VideoFilterDraftModel videoFilterDraftModel;
        for (EYyFilter eYyFilter : EYyFilter.values()) {
            videoFilterDraftModel = new VideoFilterDraftModel();
            // name() gives the constant name, for example "eNull", while filter_type takes
            // whatever getName returns.
            videoFilterDraftModel.filter_id = eYyFilter.name();
            videoFilterDraftModel.filter_type = eYyFilter.getName();
            // eNull and any constant without its own case both get the no-filter thumbnail.
            switch (eYyFilter) {
                case eNull:
                    videoFilterDraftModel.filterDrawableInt = R.mipmap.om_bg_video_no_filter;
                    break;
                case eFilterBringht:
                    videoFilterDraftModel.filterDrawableInt = R.mipmap.om_ic_filter_bringht;
                    break;
                case eFilterBlackWhite:
                    videoFilterDraftModel.filterDrawableInt = R.mipmap.om_ic_filter_black_white;
                    break;
                case eFilterDream:
                    videoFilterDraftModel.filterDrawableInt = R.mipmap.om_ic_filter_dream;
                    break;
                case eFilterFreshBlue:
                    videoFilterDraftModel.filterDrawableInt = R.mipmap.om_ic_filter_fresh_blue;
                    break;
                case eFilterRomatic:
                    videoFilterDraftModel.filterDrawableInt = R.mipmap.om_ic_filter_romatic;
                    break;
                case eFilterSketch:
                    videoFilterDraftModel.filterDrawableInt = R.mipmap.om_ic_filter_sketch;
                    break;
                case eFilterHighLight:
                    videoFilterDraftModel.filterDrawableInt = R.mipmap.om_ic_filter_hight_light;
                    break;
                case eFilterWaterWave:
                    videoFilterDraftModel.filterDrawableInt = R.mipmap.om_ic_filter_water_wave;
                    break;
                case eFilterStrengthen:
                    videoFilterDraftModel.filterDrawableInt = R.mipmap.om_ic_filter_strengthen;
                    break;
                case eFilterWarming:
                    videoFilterDraftModel.filterDrawableInt = R.mipmap.om_ic_filter_warming;
                    break;
                case eFilterWhitening:
                    videoFilterDraftModel.filterDrawableInt = R.mipmap.om_ic_filter_whitening;
                    break;
                default:
                    videoFilterDraftModel.filterDrawableInt = R.mipmap.om_bg_video_no_filter;
                    break;
            }
            // Assigned after the switch, which reads only the loop variable, so the order does not
            // matter.
            videoFilterDraftModel.mEYyFilter = eYyFilter;
            filters.add(videoFilterDraftModel);
        }
        return filters;
    }

}
