/*
 * Lets the presenter show or hide the view's empty-state placeholder.
 */
package com.lorravio.omsdk.modules.videomovie.voiceover;

public interface VoiceOverView {
    void setEmptyViewVisible(boolean visible);
}
