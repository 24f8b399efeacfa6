/*
 * Marker view type for the transitions screen; it declares no methods.
 */
package com.lorravio.omsdk.modules.videomovie.transitions;

public interface TransitionsView {
}
