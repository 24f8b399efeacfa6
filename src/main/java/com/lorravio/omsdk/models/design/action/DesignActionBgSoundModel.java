/*
 * Background-sound action that adds duration, cut start and end, volume, times and cross-scene
 * fields, all strings, to the base action.
 */
package com.lorravio.omsdk.models.design.action;

public class DesignActionBgSoundModel extends DesignActionModel{
    public String duration;
    public String soundcutStart;
    public String soundcutEnd;
    public String soundVolume;
    public String soundTimes;
    public String crossScene;
}
