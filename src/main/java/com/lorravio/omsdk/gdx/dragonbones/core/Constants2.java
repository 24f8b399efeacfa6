/*
 * Declares an empty public class with no fields or methods.
 */
package com.lorravio.omsdk.gdx.dragonbones.core;

public class Constants2 {
}
