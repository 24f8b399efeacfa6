/*
 * Payload sent to item-click callbacks by the appear/dismiss panel: the prop name it was given
 * plus the chosen effect.
 */
package com.lorravio.omsdk.views.halfsize.common;

import com.lorravio.omsdk.views.halfsize.type.PropAppearDismissView;

public class ItemSelection {
    public String propName;
    public PropAppearDismissView.ItemValue itemValue;

    public ItemSelection(String propName, PropAppearDismissView.ItemValue itemValue) {
        this.propName = propName;
        this.itemValue = itemValue;
    }
}
