package com.lorravio.omsdk.utils.gif;

/**
 * Progress of a GifDecoder: called after each frame (status true, its number), once at the end
 * (status true, -1; decoder.parseOk() is then true) and on a bad stream (status false, -1).
 */
public interface GifAction {
    void parseOk(boolean status, int frameIndex, GifDecoder decoder);
}
