/*
 * Display callbacks the favorites presenter drives: showing or clearing station lists, loading and
 * empty-result states, removal notices, and two special screens reached from search.
 */
package com.lorravio.app.favorite.contract;

import com.lorravio.omsdk.db.model.RadioStationModel;

import java.util.List;

public interface RadioListView {
    void clearStations();

    void showLoadingMessage(String msg);

    void showNoResult();

    void onStationRemoved(RadioStationModel station, int position);

    void notifyDataChanged();

    void hideProgress();

    void showStations(List<RadioStationModel> stations);

    void showHiddenMenu();

    void showSiteStation();
}
