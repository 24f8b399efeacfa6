/*
 * Decides per slot name whether its display is positioned and attached; it currently always
 * answers true.
 */
package com.lorravio.omsdk.gdx.dragonbones.display;

public class DisplayFilter{

    public static boolean shouldDisplay(String name) {


        // 目前所有插槽均显示
        if( "head".equals(name) ) {

        }else if( "legUpperL-04".equals(name) ){

        }else{

        }
        return true;
    }

}
