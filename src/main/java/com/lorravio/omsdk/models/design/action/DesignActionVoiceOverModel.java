/*
 * Voice-over action holding a sound id, caption flag, text content and a role id.
 */
package com.lorravio.omsdk.models.design.action;

public class DesignActionVoiceOverModel extends DesignActionModel{

    public String soundID;
    public String showCaption;
    public String content;
    public String renwuID;

}
