/*
 * Implements the favorites presenter by combining the local station DAO, the network ApiManager
 * and a RadioListView. The constructor fills an in-memory list from the database on a background
 * task. contains, follow and unfollow read and change that list under the instance lock, while
 * loadStations, removeAt and syncStations work straight on the database. search sends special
 * keywords to view screens before making any network query. syncStations sends one request per
 * stored station and shows the database again once the last response arrives.
 */
package com.lorravio.app.favorite.presenter;

import com.lorravio.app.favorite.contract.FavoritePresenter;
import com.lorravio.app.favorite.contract.RadioListView;
import com.lorravio.app.net.ApiManager;
import com.lorravio.app.net.bean.RadioStadionByIdBean;
import com.lorravio.omsdk.db.LocalDataManager;
import com.lorravio.omsdk.db.dao.RadioStationDao;
import com.lorravio.omsdk.db.model.RadioStationModel;
import com.lorravio.omsdk.net.beans.RadioStationApiRespBean;
import com.lorravio.omsdk.net.interfaces.NetTaskCallBack;
import com.lorravio.omsdk.utils.DateTimeUtils;
import com.lorravio.omsdk.utils.LogUtil;
import com.lorravio.omsdk.utils.RxAndroidUtils;
import com.lorravio.omsdk.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FavoritePresenterImpl implements FavoritePresenter {
    /**
     * Search keyword that opens the hidden menu instead of searching when it matches, ignoring
     * case, after trimming.
     */
    private final String secretCode = "*#1024#";
    private RadioListView view;
    /**
     * In-memory copy of followed stations used by contains, follow and unfollow. It is filled
     * asynchronously at construction, so contains can return false until that load finishes.
     */
    private List<RadioStationModel> radioStations = new ArrayList<>();

    public FavoritePresenterImpl(RadioListView radioListView) {
        this.view = radioListView;
        loadLocalStations();
    }

    /**
     * Replaces the cached list with every stored station on a background task. The list is changed
     * inside a lock on this presenter so it cannot interleave with the synchronized methods. No
     * callback is passed, so nothing is notified when the load ends.
     */
    private void loadLocalStations() {
        RxAndroidUtils.asyncRun(new RxAndroidUtils.Task() {
            @Override
            public Object run() {
                RadioStationDao stationDao = LocalDataManager.getInstance().getRadioStationDao();
                synchronized (FavoritePresenterImpl.this) {
                    radioStations.clear();
                    radioStations.addAll(stationDao.queryAll());
                }
                return null;
            }
        }, null);
    }

    /**
     * Linear scan that compares ids ignoring case, so a cached id "AB12" matches "ab12". An empty
     * cache returns false without reading the argument.
     */
    @Override
    public synchronized boolean contains(RadioStationModel radioStation) {
        if (radioStations == null || radioStations.size() == 0) {
            return false;
        }
        for (int i = 0; i < radioStations.size(); i++) {
            if (radioStations.get(i).getId().equalsIgnoreCase(radioStation.getId())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void loadStations() {
        // Reads all stored stations off the calling thread and hands them to the view in onDone.
        // The fixed 500 ms sleep delays every result by at least half a second. On failure only
        // the progress indicator is hidden.
        RxAndroidUtils.asyncRun(new RxAndroidUtils.Task() {
            @Override
            public Object run() {
                List<RadioStationModel> stations = new ArrayList<>();
                stations = LocalDataManager.getInstance().getRadioStationDao().queryAll();
                try {
                    Thread.sleep(500);
                } catch (Exception e) {

                }
                return stations;
            }
        }, new RxAndroidUtils.AsyncTaskCallBack() {
            @Override
            public void onPreRun() {

            }

            @Override
            public void onDone(Object datas) {
                view.showStations((List<RadioStationModel>) datas);
            }

            @Override
            public void onError(Throwable e) {
                view.hideProgress();
            }
        });
    }

    /**
     * Deletes the station from the database, then reports the given position to the view so it can
     * drop that row.
     */
    @Override
    public void removeAt(RadioStationModel radioStation, int position) {

        LocalDataManager.getInstance().getRadioStationDao().delete(radioStation, null);
        view.onStationRemoved(radioStation, position);
    }

    /**
     * True only for non-empty input that equals the secret code after trimming, ignoring case, so
     * " *#1024# " qualifies.
     */
    private boolean isSecretCode(String keyword) {
        return !StringUtils.isEmpty(keyword) && secretCode.equalsIgnoreCase(keyword.toString().trim());
    }

    private void openHiddenMenu() {
        if (view != null) {
            view.showHiddenMenu();
        }
    }

    /**
     * The checks run in this order: empty input clears the view and shows an empty list, the
     * secret code opens the hidden menu, the site name shows the site station, and only any other
     * input reaches the network.
     */
    @Override
    public void search(String statinName) {
        if (StringUtils.isEmpty(statinName)) {
            view.clearStations();
            view.showStations(new ArrayList<RadioStationModel>());
            return;
        }
        if (isSecretCode(statinName)) {
            openHiddenMenu();
            return;
        }
        // An exact case-insensitive match on this site name shows the dedicated site station.
        // Unlike the secret code, the input is not trimmed first.
        if (statinName.equalsIgnoreCase("优芽网")) {
            view.showSiteStation();
            return;
        }
        // The trimmed name is sent, and onPre shows a loading message before the request.
        ApiManager.getInstance().queryRadioStation(statinName.trim(), "2", new NetTaskCallBack() {
            @Override
            public void onPre() {
                view.showLoadingMessage("搜索中");
            }

            @Override
            public void onDone(Object respbean, Throwable error) {
                // Progress is hidden first on every response. A list is shown only for code 200
                // with at least one station, otherwise the no-result state. A response of any
                // other type, including a failure with no bean, stops after progress is hidden.
                view.hideProgress();
                if (respbean instanceof RadioStationApiRespBean) {
                    RadioStationApiRespBean respBean = (RadioStationApiRespBean) respbean;
                    if (respBean.code == 200 && respBean.toRadioStationList().size() != 0) {
                        view.clearStations();
                        view.showStations(respBean.toRadioStationList());
                    } else {
                        view.showNoResult();
                    }
                }
            }
        });
    }

    /**
     * Stamps the current time as the follow time, stores the station, and puts it at the front of
     * the cache so the newest follow comes first. This method does not call contains itself.
     */
    @Override
    public synchronized void follow(RadioStationModel radioStation) {
        radioStation.setFollowTime(DateTimeUtils.getStringDate());
        LocalDataManager.getInstance().getRadioStationDao().insert(radioStation);
        radioStations.add(0, radioStation);
        view.notifyDataChanged();
    }

    /**
     * Deletes from the database, then scans the cache for ids that match ignoring case. The view
     * is told about every match, but only the last matching index is removed from the cache. With
     * no match the view gets only notifyDataChanged.
     */
    @Override
    public synchronized void unfollow(RadioStationModel radioStation) {
        LocalDataManager.getInstance().getRadioStationDao().delete(radioStation, null);
        int matchIndex = -1;
        for (int i = 0; i < radioStations.size(); i++) {
            if (radioStations.get(i).getId().equalsIgnoreCase(radioStation.getId())) {
                //TODO 用id做处理
                view.onStationRemoved(radioStation, i);
                matchIndex = i;
            }
        }
        if (matchIndex != -1) {
            radioStations.remove(matchIndex);
        }
        view.notifyDataChanged();
    }

    /**
     * Takes a snapshot of stored stations on the calling thread. Each station other than the
     * built-in one triggers one request by id, and the view is refreshed from the database only
     * when the counter reaches the total. Example: with three stations, one of them
     * yoya_radio_station, count is 3. The built-in one raises done to 1 at once, and the second
     * network response brings it to 3 and triggers the refresh. With zero stations no request is
     * made and showStations is never called.
     */
    @Override
    public void syncStations() {
        final List<RadioStationModel> stations = new ArrayList<>();
        stations.addAll(LocalDataManager.getInstance().getRadioStationDao().queryAll());
        final int count = stations.size();
        // number of stations handled so far; the list is shown again once all are done
        final int[] done = {0};

        for (int i = 0; i < count; i++) {
            final RadioStationModel localStation = stations.get(i);
            // The built-in station gets no request but is still counted, so the refresh still
            // fires when it comes last in the list.
            if (localStation.getId().equalsIgnoreCase("yoya_radio_station")) {
                done[0]++;
                if (done[0] == count) {
                    view.showStations(LocalDataManager.getInstance().getRadioStationDao().queryAll());
                }
                continue;
            }
            ApiManager.getInstance().getRadioStation(localStation.getId(), new NetTaskCallBack() {
                @Override
                public void onPre() {

                }

                @Override
                public void onDone(Object respbean, Throwable error) {
                    // The counter rises before the error check, so failed requests still let the
                    // final refresh happen.
                    done[0]++;
                    if (error == null) {
                        RadioStadionByIdBean bean = (RadioStadionByIdBean) respbean;
                        if (StringUtils.isEmpty(bean.data.modify_time)) {
                            LogUtil.d("=== no modify ");
                        } else {

                            // Equal modify times mean the stored row is current. Only a differing
                            // non-empty time rewrites the row.
                            if (bean.data.modify_time.equalsIgnoreCase(localStation.getModifyTime())) {
                                LogUtil.d("=== has modify ");
                            } else {
                                LogUtil.d("===  modify ");
                                // The server copy replaces the row matched by rs_id but keeps the
                                // locally stored follow time, not any value from the server copy.
                                RadioStationModel newModel = bean.toRadioStation();
                                newModel.setFollowTime(localStation.getFollowTime());
                                Map<String, Object> map = new HashMap<>();
                                map.put("rs_id", newModel.getId());
                                LocalDataManager.getInstance().getRadioStationDao().update(newModel, map);
                            }
                        }
                    }
                    if (done[0] == count) {
                        view.showStations(LocalDataManager.getInstance().getRadioStationDao().queryAll());
                    }
                }
            });
        }

    }
}
