package com.lorravio.app.favorite.contract;

import com.lorravio.omsdk.db.model.RadioStationModel;

/**
 * @Description: 收藏接口类
 */

public interface FavoritePresenter {
    boolean contains(RadioStationModel AbsRadioStation);

    void loadStations();

    /**
     * The index is handed on unchanged to the view as the removed row's position.
     */
    void removeAt(RadioStationModel AbsRadioStation, int index);

    void search(String statinName);

    void follow(RadioStationModel AbsRadioStation);

    void unfollow(RadioStationModel AbsRadioStation);

    void syncStations();
}
