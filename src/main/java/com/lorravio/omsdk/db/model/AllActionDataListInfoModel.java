/*
 * Holds three strings about one action: its direction, its English name and its total time.
 */
package com.lorravio.omsdk.db.model;

public class AllActionDataListInfoModel {

    private String action_direction;
    private String action_name_en;
    /**
     * Kept as text, so any arithmetic on the time needs parsing first.
     */
    private String total_time;

    public String getAction_direction() {
        return action_direction;
    }

    public void setAction_direction(String action_direction) {
        this.action_direction = action_direction;
    }

    public String getAction_name_en() {
        return action_name_en;
    }

    public void setAction_name_en(String action_name_en) {
        this.action_name_en = action_name_en;
    }

    public String getTotal_time() {
        return total_time;
    }

    public void setTotal_time(String total_time) {
        this.total_time = total_time;
    }
}
