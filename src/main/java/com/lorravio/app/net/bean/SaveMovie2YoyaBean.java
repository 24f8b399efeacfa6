/*
 * Response to saving a movie; code is a String here, and data gives movie_id and time.
 */
package com.lorravio.app.net.bean;

public class SaveMovie2YoyaBean {

    public String code;
    public String msg;
    public DataBean data;

    public static class DataBean {
        public String movie_id;
        public String time;
    }
}
