/*
 * Table of filter rule strings for the CGE engine, read by index. Each rule is a chain of
 * @-prefixed adjustments with their arguments.
 */
package com.jallefen.filter;

import java.util.Arrays;

/**
 * CGE filter rules, by the positions EYyFilter takes them from (the others are empty). Index 0 is no filter.
 */
public class EFilterConfig {
    /**
     * 81 slots give indices 0 to 80.
     */
    public static final String[] effectConfigs = new String[81];

    static {
        // The array is filled first so that every unset index holds an empty rule instead of null.
        Arrays.fill(effectConfigs, "");
        effectConfigs[3] = "@adjust brightness 0.15 @adjust exposure 0.2";
        effectConfigs[4] = "@adjust brightness 0.08 @adjust saturation 0.8 @adjust whitebalance 0.1 0.4";
        effectConfigs[5] = "@adjust brightness 0.06 @adjust contrast 1.15 @adjust saturation 1.2";
        effectConfigs[6] = "@adjust whitebalance -0.35 0 @adjust saturation 1.1";
        effectConfigs[9] = "@adjust brightness 0.12 @adjust saturation 0.85";
        effectConfigs[13] = "@dynamic wave 1";
        effectConfigs[14] = "@style sketch 0.9";
        effectConfigs[45] = "@adjust hue 330 @adjust saturation 1.15 @adjust brightness 0.05";
        effectConfigs[61] = "@adjust whitebalance 0.35 0 @adjust saturation 1.1";
        effectConfigs[67] = "@adjust contrast 1.3 @adjust saturation 1.35 @adjust sharpen 10 1.5";
        effectConfigs[80] = "@adjust saturation 0";
    }
}
