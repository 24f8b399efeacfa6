package com.lorravio.omsdk.net;

import com.lorravio.omsdk.db.LocalDataManager;
import com.lorravio.omsdk.db.model.RadioStationModel;

import okhttp3.HttpUrl;

/**
 * Base URLs of the servers the app talks to. All of them hang off one server root, read once at
 * start from the system property "lorravio.server" (default: a server on this machine); the mail
 * server comes from "lorravio.smtp.host" and "lorravio.smtp.port" the same way.
 */
public class BaseUrlManager {
    public static String SERVER = System.getProperty("lorravio.server", "http://127.0.0.1:8765/");
    public static String BASE_URL_RADIO_STATION = SERVER;
    public static String BASE_URL_LOGIN = SERVER;
    public static String YOYA_URL_LOGIN = SERVER;
    public static String YOYA_URL_UPLOAD = SERVER;
    /** Pages that shares link to: the home-screen share and the app download page. */
    public static String SHARE_URL = SERVER + "share/";
    public static String APP_URL = SERVER + "app/";
    public static String MAIL_HOST = System.getProperty("lorravio.smtp.host", "127.0.0.1");
    public static String MAIL_PORT = System.getProperty("lorravio.smtp.port", "2525");

    /**
     * Points BASE_URL_LOGIN at the host of the station's login interface (the server root when it
     * has none). Returns false when no followed station has this id.
     */
    public static boolean resetRadioStationBaseUrl(String radioStationId) {
        RadioStationModel station = LocalDataManager.getInstance().getRadioStationDao().query(radioStationId);
        if (station == null) {
            return false;
        }
        HttpUrl login = station.getInterfaceMap() == null ? null : HttpUrl.parse(String.valueOf(station.getInterfaceMap().get("login")));
        BASE_URL_LOGIN = login == null ? SERVER : login.resolve("/").toString();
        return true;
    }
}
