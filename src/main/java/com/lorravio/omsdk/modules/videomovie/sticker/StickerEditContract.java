/*
 * An empty interface that the sticker edit activity implements; it declares no methods.
 */
package com.lorravio.omsdk.modules.videomovie.sticker;

public interface StickerEditContract{
}
