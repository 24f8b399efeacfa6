/*
 * Models a role-motion response: a code and message around one DataBean that holds the role's
 * identity fields, a scale string and its list of motions. DataBean works out some values on
 * demand: the scale getters parse the "x,y" scale text once into two floats, and
 * getGestureMotionList filters motionList down to gesture types and caches the result.
 * getMotionListBean looks up a motion by exact type. Each motion entry answers simple questions
 * from its own type and designType strings, and every bean here is Serializable.
 */
package com.lorravio.omsdk.gdx.model;

import android.text.TextUtils;

import com.lorravio.omsdk.utils.LogUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Desc 角色动作 bean
 */
public class RoleMotionModel implements Serializable {

    private String code;
    private String msg;
    /**
     * Null until setData is called; nothing in this class creates it.
     */
    private DataBean data;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {

        private String id;
        private String name;
        /**
         * Scale as "x,y" text, for example "1.5,2"; initScale turns it into oriScaleX and
         * oriScaleY.
         */
        private String scale;
        private String type;
        private String type_id;
        private String sex;
        private String real_ref;
        private String vip_code;
        private String dub_id;
        private String style_id;
        private String file_path;
        private String thumbnail_path;
        private String base_url;
        private List<MotionListBean> motionList;
        /**
         * Cache filled by the first getGestureMotionList call; it has no setter, so once built it
         * does not follow later changes to motionList.
         */
        private List<MotionListBean> gestureMotionList;

        /**
         * Parsed scale per axis; each stays 1 when scale is empty or its part fails to parse.
         */
        float oriScaleX = 1f;
        float oriScaleY = 1f;

        /**
         * Set by the first initScale call whatever the outcome, so scale is parsed at most once
         * per bean.
         */
        private boolean mHasSetScale = false;

        /**
         * Returns the first motion whose type equals the given type exactly, or null if none does.
         * motionList must be non-null and every entry needs a type, or this throws
         * NullPointerException.
         */
        public MotionListBean getMotionListBean(String type) {
            Iterator<MotionListBean> iterator = motionList.iterator();
            while (iterator.hasNext()) {
                MotionListBean bean = iterator.next();
                if (bean.getType().equals(type)) {
                    return bean;
                }
            }
            return null;
        }


        public String getBase_url() {
            return base_url;
        }

        public void setBase_url(String base_url) {
            this.base_url = base_url;
        }

        public String getDub_id() {
            return dub_id;
        }

        public void setDub_id(String dub_id) {
            this.dub_id = dub_id;
        }

        public String getFile_path() {
            return file_path;
        }

        public void setFile_path(String file_path) {
            this.file_path = file_path;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getReal_ref() {
            return real_ref;
        }

        public void setReal_ref(String real_ref) {
            this.real_ref = real_ref;
        }

        /**
         * Each scale getter calls initScale first, so the parse happens on whichever getter is
         * read first and all three share that result.
         */
        public float getScaleX() {
            initScale();
            return oriScaleX;
        }

        public float getScaleY() {
            initScale();
            return oriScaleY;
        }

        /**
         * Returns the raw text unchanged; the initScale call only fills the float fields as a side
         * effect.
         */
        public String getScale() {
            initScale();
            return scale;
        }


        /**
         * Parses scale once. Example: "1.5,2" gives oriScaleX 1.5 and oriScaleY 2. With "1.5" the
         * split has one element, so split[1] throws after oriScaleX is already 1.5, leaving
         * oriScaleY at 1. Because the flag is set even on failure or empty text, a setScale made
         * after the first read leaves the floats as they were.
         */
        public void initScale() {
            if (!mHasSetScale) {
                // Null or empty scale keeps both defaults of 1.
                if (!TextUtils.isEmpty(scale)) {
                    String[] split = scale.split(",");
                    try {
                        // If the first part is not a number, the throw comes before either
                        // assignment, so "a,2" keeps 1 and 1.
                        oriScaleX = Float.parseFloat(split[0]);
                        oriScaleY = Float.parseFloat(split[1]);
                    } catch (Exception e) {
                        // Any parse error is logged and swallowed, so callers always get numbers
                        // and never an exception from here.
                        LogUtil.e("MotionModel", "oparse format error");
                    }
                }
                mHasSetScale = true;
            }

        }

        public void setScale(String scale) {
            this.scale = scale;
        }

        public String getSex() {
            return sex;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }

        public String getStyle_id() {
            return style_id;
        }

        public void setStyle_id(String style_id) {
            this.style_id = style_id;
        }

        public String getThumbnail_path() {
            return thumbnail_path;
        }

        public void setThumbnail_path(String thumbnail_path) {
            this.thumbnail_path = thumbnail_path;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getType_id() {
            return type_id;
        }

        public void setType_id(String type_id) {
            this.type_id = type_id;
        }

        public String getVip_code() {
            return vip_code;
        }

        public void setVip_code(String vip_code) {
            this.vip_code = vip_code;
        }


        /**
         * True only for the twelve names listed, six base gestures and their sit_ forms; matching
         * is exact and case-sensitive. A null name throws NullPointerException, as any switch on a
         * String does.
         */
        private boolean isGestureType(String gestureName) {
            switch (gestureName) {
                case "smile":
                case "sit_smile":
                case "think":
                case "sit_think":
                case "agree":
                case "sit_agree":
                case "noagree":
                case "sit_noagree":
                case "greet":
                case "sit_greet":
                case "writing":
                case "sit_writing":
                    return true;
            }
            return false;
        }

        public List<MotionListBean> getGestureMotionList() {
            // Built lazily on the first call by scanning motionList in order, so motionList must
            // be set and each entry must have a type by then; the cached list keeps that order and
            // holds the same objects as motionList.
            if (gestureMotionList == null) {
                gestureMotionList = new ArrayList<>();
                for (int i = 0; i < motionList.size(); i++) {
                    if (isGestureType(motionList.get(i).getType())) {
                        gestureMotionList.add(motionList.get(i));
                    }

                }
            }
            return gestureMotionList;
        }

        public List<MotionListBean> getMotionList() {
            return motionList;
        }

        public void setMotionList(List<MotionListBean> motionList) {
            this.motionList = motionList;
        }

        /**
         * One motion entry; the checks below read type and designType directly, so both must be
         * non-null before those methods are called.
         */
        public static class MotionListBean implements Serializable {

            private String cutnum;
            private String vt;
            private String designType;
            private DirectionBean direction;
            private String name;
            private String type;
            private String armature;
            private String atlas;
            private String texture;
            private String skeleton;
            private String totalTime;


            public boolean hasPositionChange = false;


            /**
             * Joins the arguments in the order roleId, directionDir, motionType, so ("r1", "left",
             * "walk") gives "r1_left_walk".
             */
            public String getDragonMotionName(String roleId, String directionDir, String motionType) {
                return roleId + "_" + directionDir + "_" + motionType;
            }

            public boolean isDragonBoneRole() {
                // Case-insensitive, so "Bone" or "BONE" also count; any other designType,
                // including an empty one, gives false.
                return designType.equalsIgnoreCase("bone");
            }

            public boolean isTalkMotion() {
                // Substring match rather than equality: a type such as "sit_talk" counts as both a
                // talk and a sit motion, and isIdleMotion works the same way.
                return type.contains("talk");
            }

            public boolean isSitMotion() {
                return type.contains("sit");
            }

            public boolean isIdleMotion() {
                return type.contains("idle");
            }

            public String getVt() {
                return vt;
            }

            public void setVt(String vt) {
                this.vt = vt;
            }

            public String getArmature() {
                return armature;
            }

            public void setArmature(String armature) {
                this.armature = armature;
            }

            public String getCutnum() {
                return cutnum;
            }

            public void setCutnum(String cutnum) {
                this.cutnum = cutnum;
            }

            public String getAtlas() {
                return atlas;
            }

            public void setAtlas(String atlas) {
                this.atlas = atlas;
            }

            public String getDesignType() {
                return designType;
            }

            public void setDesignType(String designType) {
                this.designType = designType;
            }

            public DirectionBean getDirection() {
                return direction;
            }

            public void setDirection(DirectionBean direction) {
                this.direction = direction;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getSkeleton() {
                return skeleton;
            }

            public void setSkeleton(String skeleton) {
                this.skeleton = skeleton;
            }

            public String getTexture() {
                return texture;
            }

            public void setTexture(String texture) {
                this.texture = texture;
            }

            public String getTotalTime() {
                return totalTime;
            }

            public void setTotalTime(String totalTime) {
                this.totalTime = totalTime;
            }

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }

            /**
             * Direction record plus a list of cut image names; all values are text and returned as
             * stored.
             */
            public static class DirectionBean implements Serializable {

                private String desdir;
                private String flip;
                private String seldir;
                private List<String> cutPngs;

                public String getDesdir() {
                    return desdir;
                }

                public void setDesdir(String desdir) {
                    this.desdir = desdir;
                }

                public String getFlip() {
                    return flip;
                }

                public void setFlip(String flip) {
                    this.flip = flip;
                }

                public String getSeldir() {
                    return seldir;
                }

                public void setSeldir(String seldir) {
                    this.seldir = seldir;
                }

                public List<String> getCutPngs() {
                    return cutPngs;
                }

                public void setCutPngs(List<String> cutPngs) {
                    this.cutPngs = cutPngs;
                }
            }
        }
    }
}
