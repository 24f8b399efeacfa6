/*
 * Holds the parsed asset config as plain getters over three fields: a version string, the bundled
 * materials and a list of per-id changes. Nothing here writes the fields, so their values come
 * only from the parsing that builds the object.
 */
package com.lorravio.omsdk.db.model;

import java.util.List;

/**
 * local.config in assets.zip (and the "json" materials it lists): the bundled materials and the
 * changes since the last bundle.
 */
public class LocalAssetConfigModel {

    private String version;
    /**
     * Neither list has an initializer, so each is null, not empty, when the parsed data omits its
     * key.
     */
    private List<LocalMaterialBean> localMaterial;
    private List<ChangeInfoBean> changeInfo;

    public String getVersion() {
        return version;
    }

    public List<LocalMaterialBean> getLocalMaterial() {
        return localMaterial;
    }

    public List<ChangeInfoBean> getChangeInfo() {
        return changeInfo;
    }

    public static class LocalMaterialBean {
        private String id;
        private String name;
        /**
         * The field name keeps the key's underscore spelling, so the getter carries it too, as
         * getLocal_path.
         */
        private String local_path;
        /** scene, prop, actor, music or json */
        private String type;
        private String catalog;
        /**
         * An int field, so it holds sizes up to Integer.MAX_VALUE at most.
         */
        private int size;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getLocal_path() {
            return local_path;
        }

        public String getType() {
            return type;
        }

        public String getCatalog() {
            return catalog;
        }

        public int getSize() {
            return size;
        }
    }

    public static class ChangeInfoBean {
        private String id;
        /** 0 = delete */
        private int changeType;

        public String getId() {
            return id;
        }

        public int getChangeType() {
            return changeType;
        }
    }
}
