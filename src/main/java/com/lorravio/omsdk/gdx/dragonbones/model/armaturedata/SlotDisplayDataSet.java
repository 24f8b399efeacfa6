/*
 * Pairs a slot with its displays. clone copies the SlotData but shares the display list, and the
 * first display is the default, or null when there is none.
 */
package com.lorravio.omsdk.gdx.dragonbones.model.armaturedata;

import java.util.List;

public class SlotDisplayDataSet {
    public SlotData slot;
    public List<DisplayData> displays;

    @Override
    public SlotDisplayDataSet clone(){
        SlotDisplayDataSet set = new SlotDisplayDataSet();
        set.slot = slot.clone();
        set.displays = displays;
        return set;
    }

    public DisplayData getDefaultDisplayData(){

        return (displays != null && !displays.isEmpty()) ? displays.get(0) : null;
    }
}
