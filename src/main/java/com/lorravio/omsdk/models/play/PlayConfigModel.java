/*
 * Carries a movie's playback configuration as plain string fields: identity, name, description,
 * director, logo settings, organisation, runtime values and version.
 */
package com.lorravio.omsdk.models.play;

/**
 * 播放配置
 */
public class PlayConfigModel {

    public String director;
    public String lastTime;
    public String logostate;
    public String logourl;
    public String mylogourl;
    public String movieID;
    public String movieExplain;
    public String movieName;
    public String noyoyalogo;
    public String noyoyaptop;
    public String org_id;
    public String runtime;
    public String runtimeok;
    public String ver;
}
