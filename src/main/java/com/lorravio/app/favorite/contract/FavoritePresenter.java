/*
 * Declares the favorites operations a view layer calls: checking membership, loading, searching,
 * following, unfollowing and removing stations, and syncing stored stations with the server.
 */
package com.lorravio.app.favorite.contract;

import com.lorravio.omsdk.db.model.RadioStationModel;

/**
 * @Description: 收藏接口类
 */

public interface FavoritePresenter {
    boolean contains(RadioStationModel radioStation);

    void loadStations();

    void removeAt(RadioStationModel radioStation, int index);

    void search(String statinName);

    void follow(RadioStationModel radioStation);

    void unfollow(RadioStationModel radioStation);

    void syncStations();
}
