package com.lorravio.omsdk.gdx.dragonbones.model;

import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

public class AnimationZOrder {
    int duration;
    List<Pair<Integer, Integer>> changeOrders = new ArrayList<>();
    private boolean mHasReverse = false;
    int mSlotSize;
    public AnimationZOrder(int slotSize){
        mSlotSize = slotSize;
    }

    public void setDuration(int duration){
        this.duration = duration;
    }

    public int getDuration(){
        return duration;
    }

    /**
     * snd is an offset from fst, and the stored target is their sum. For example, fst 3 with snd 2
     * gives (3,5). A sum of -1 means the last slot.
     */
    public void addChangeOrder(int fst,int snd){
        int b = snd + fst;
        if (b == -1){
            b = mSlotSize - 1;
        }
        changeOrders.add(Pair.create(fst, b));
    }

    /**
     * Runs at most once per instance, and nothing changes when flip is false. Both indices are
     * mirrored, so with 10 slots index 2 becomes 7.
     */
    public void reverseSlotIndex(boolean flip,int slotSize){
        if (!flip || changeOrders == null || mHasReverse){
            return;
        }

        int maxIndex = slotSize - 1;
        List<Pair<Integer,Integer>> orders = new ArrayList<>();
        for (int i = 0;i < changeOrders.size();i++) {
            Pair<Integer, Integer> pair = changeOrders.get(i);
            orders.add(Pair.create(maxIndex - pair.first,maxIndex - pair.second));
        }
        changeOrders.clear();
        changeOrders.addAll(orders);
        mHasReverse = true;
    }

    // first slot index, second index after change
    public List<Pair<Integer,Integer>> getChangeOrder(){
        return changeOrders;
    }
}
