/*
 * Maps slot names to the display sets a skin assigns to them.
 */
package com.lorravio.omsdk.gdx.dragonbones.model.armaturedata;

import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class SkinData {

    public String name;
    public Map<String, SlotDisplayDataSet> slots;

    /**
     * Returns null while no slot has been added.
     */
    public SlotDisplayDataSet getSlot(String slotName) {
        return slots == null ? null : slots.get(slotName);
    }

    /**
     * Keyed by the name of the set's SlotData. A null set, null slot, empty name or repeated name
     * is logged and ignored.
     */
    public void addSlot(SlotDisplayDataSet value){
        if(this.slots == null){
            this.slots =  new HashMap<>();
        }
        if(value == null || value.slot == null
                || TextUtils.isEmpty(value.slot.name)
                || this.slots.containsKey(value.slot.name)){
            Log.e("DragonBones","Argument error.");
            return;
        }
        this.slots.put(value.slot.name, value);
    }
}
