/*
 * Lists the selectable filters, each pairing a label with a configuration string taken by index
 * from EFilterConfig.effectConfigs.
 */
package com.jallefen.filter;

public enum EYyFilter {

    /**
     * The array index picks the effect, while the order of constants sets their ordinal values;
     * the two are independent.
     */
    eNull("无", EFilterConfig.effectConfigs[0]),
    eFilterHighLight("亮调", EFilterConfig.effectConfigs[3]),
    eFilterWarming("暖调", EFilterConfig.effectConfigs[61]),
    eFilterStrengthen("增强", EFilterConfig.effectConfigs[67]),
    eFilterFreshBlue("清新", EFilterConfig.effectConfigs[6]),
    eFilterBringht("明快", EFilterConfig.effectConfigs[5]),
    eFilterRomatic("浪漫", EFilterConfig.effectConfigs[45]),
    eFilterWhitening("美白", EFilterConfig.effectConfigs[9]),
    eFilterDream("梦幻", EFilterConfig.effectConfigs[4]),
    eFilterBlackWhite("黑白", EFilterConfig.effectConfigs[80]),
    eFilterSketch("素描", EFilterConfig.effectConfigs[14]),
    eFilterWaterWave("水波", EFilterConfig.effectConfigs[13]),
    ;

    String name;
    String config;

    /**
     * The constant initialisers read effectConfigs when this enum loads, so that array must hold
     * at least 81 entries, since index 80 is used.
     */
    EYyFilter(String name, String config) {
        this.name = name;
        this.config = config;
    }

    public String getName() {
        return name;
    }

    public String getConfig() {
        return config;
    }
}
