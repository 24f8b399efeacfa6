/*
 * Holds a version string and a list of type groups, each with an order number, a type name and a
 * list of strings. Three static tables of name/id pairs back the isTalkModel, isMoveModel and
 * isLesiModel checks. Each check scans its table and accepts either the display name or the id.
 * One name can appear in more than one table, so a string can pass several checks at once.
 */
package com.lorravio.omsdk.db.model;

import java.util.List;

public class ActionTypeModel {

    /**
     * Each entry pairs a display name with an id string. The lookups match on either field.
     */
    private static final NameValue[] TALK_MODEL_NAMES = {
            new NameValue("微笑说话","59282f61e4b0a92715d588c100000000"),
            new NameValue("疑问说话","59282f5fe4b0a92715d588be00000000"),
            new NameValue("走路说话","59282f54e4b0a92715d5889a00000000"),
            new NameValue("抬手说话","59282e60e4b09cd786ad621c00000000"),
            new NameValue("难过说话","59282f77e4b0a92715d588fb00000000"),
            new NameValue("哀求说话","59282f74e4b0a92715d588f800000000"),
            new NameValue("低头说话","59282f70e4b0a92715d588f200000000"),
            new NameValue("微笑说话","59282f61e4b0a92715d588c100000000"),
            new NameValue("激动说话","59282f5ce4b0a92715d588b400000000"),
            new NameValue("害羞说话","59282f59e4b0a92715d588ad00000000"),
            new NameValue("坐着说话","59282feae4b0a92715d58a2000000000"),
            new NameValue("唱歌","59282fb2e4b0a92715d5899200000000"),
            new NameValue("走路说话(女)","59282f44e4b0a92715d5888100000000")
    };
    /**
     * Some entries here also appear in TALK_MODEL_NAMES, so isMoveModel and isTalkModel can both
     * return true for the same name or id.
     */
    private static final NameValue[] MOVE_MODEL_NAMES = {
            new NameValue("走路","59282f55e4b0a92715d5889e00000000"),
            new NameValue("跑步","59282f67e4b0a92715d588d400000000"),
            new NameValue("走路(女)","59282f43e4b0a92715d5888000000000"),
            new NameValue("走路说话","59282f54e4b0a92715d5889a00000000"),
            new NameValue("走路说话(女)","59282f44e4b0a92715d5888100000000"),
            new NameValue("跑步(女)","59282fe0e4b0a92715d58a0300000000"),
            new NameValue("蹦跳跑","59282f65e4b0a92715d588c900000000"),
            new NameValue("蹦跳跑(女)","59282f41e4b0a92715d5887f00000000"),
            new NameValue("快步走","59282f52e4b0a92715d5889300000000"),
            new NameValue("快步走(女)","59282fe2e4b0a92715d58a0a00000000"),
            new NameValue("着急地跑","59282f6ae4b0a92715d588dc00000000"),
            new NameValue("着急地跑(女)","59282f47e4b0a92715d5888300000000")
    };
    /**
     * Only two entries; isLesiModel is true only for one of these two names or ids.
     */
    private static final NameValue[] LESI_MODEL_NAMES = {
            new NameValue("坐着","59282e47e4b09cd786ad621b00000000"),
            new NameValue("躺着不动","59282fc8e4b0a92715d589d700000000")
    };

    private String version;
    private List<TypesBean> types;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public List<TypesBean> getTypes() {
        return types;
    }

    public void setTypes(List<TypesBean> types) {
        this.types = types;
    }

    /**
     * One group: a type name, an order number and its string values. The class stores these and
     * does nothing with them.
     */
    public static class TypesBean {

        private int order;
        private String typeName;
        private List<String> value;

        public int getOrder() {
            return order;
        }

        public void setOrder(int order) {
            this.order = order;
        }

        public String getTypeName() {
            return typeName;
        }

        public void setTypeName(String typeName) {
            this.typeName = typeName;
        }

        public List<String> getValue() {
            return value;
        }

        public void setValue(List<String> value) {
            this.value = value;
        }
    }

    /**
     * Stops at the first entry whose name or value equals the argument exactly, with case counted.
     * A null argument never matches, so it returns false.
     */
    public static boolean isTalkModel(String name){
        boolean is = false;
        for(NameValue nv : TALK_MODEL_NAMES){
            if(nv.name.equals(name) || nv.value.equals(name)) {
                is = true;
                break;
            }
        }

        return is;
    }

    /**
     * Same scan as isTalkModel, run over MOVE_MODEL_NAMES.
     */
    public static boolean isMoveModel(String name){
        boolean is = false;
        for(NameValue nv : MOVE_MODEL_NAMES){
            if(nv.name.equals(name) || nv.value.equals(name)) {
                is = true;
                break;
            }
        }

        return is;
    }

    /**
     * Same scan as isTalkModel, run over LESI_MODEL_NAMES.
     */
    public static boolean isLesiModel(String name){
        boolean is = false;
        for(NameValue nv : LESI_MODEL_NAMES){
            if(nv.name.equals(name)|| nv.value.equals(name)) {
                is = true;
                break;
            }
        }

        return is;
    }

    /**
     * Both fields are read directly by the three lookup methods; there are no getters.
     */
    static class NameValue{
        String name;
        String value;

        public NameValue(String name,String value){
            this.name = name;
            this.value = value;
        }
    }
}
