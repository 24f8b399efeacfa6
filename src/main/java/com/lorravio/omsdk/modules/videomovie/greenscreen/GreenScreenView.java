/*
 * Empty type that the activity implements and passes to the model's constructor.
 */
package com.lorravio.omsdk.modules.videomovie.greenscreen;

public interface GreenScreenView {

}
