/*
 * Maps the full DragonBones skeleton JSON, animations included, onto nested beans: each armature
 * holds bones, IK entries, slots, skins whose displays may carry mesh arrays, and named animations
 * with slot, bone and z-order frame timelines. Every bean has only getters, so values come solely
 * from parsing. Lists and sub-objects without an initializer stay null when their key is absent,
 * so anything that reads them must check first.
 */
package com.lorravio.omsdk.gdx.dragonbones.model;

import java.util.List;

/**
 * Gson bean of a DragonBones skeleton JSON (DragonBonesDataParser.parseJson). Omitted transforms
 * read as the identity, omitted colour multipliers as 100 and an omitted z as -1.
 */
public class ArmatureJsonModel {
    private String version;
    private int isGlobal;
    private String name;
    private int frameRate;
    /**
     * The top-level armature list; null when the JSON holds none.
     */
    private List<ArmatureBean> armature;

    public String getVersion() { return version; }
    public int getIsGlobal() { return isGlobal; }
    public String getName() { return name; }
    public int getFrameRate() { return frameRate; }
    public List<ArmatureBean> getArmature() { return armature; }

    public static class ArmatureBean {
        private String name;
        private String type;
        private AabbBean aabb;
        private List<BoneBean> bone;
        /**
         * Null when the armature has no IK entries.
         */
        private List<IkBean> ik;
        private List<SlotBean> slot;
        private List<SkinBean> skin;
        /**
         * Each entry is one named animation with its own timelines; null when the armature defines
         * none.
         */
        private List<AnimationBean> animation;

        public String getName() { return name; }
        public String getType() { return type; }
        public AabbBean getAabb() { return aabb; }
        public List<BoneBean> getBone() { return bone; }
        public List<IkBean> getIk() { return ik; }
        public List<SlotBean> getSlot() { return slot; }
        public List<SkinBean> getSkin() { return skin; }
        public List<AnimationBean> getAnimation() { return animation; }

        public static class AabbBean {
            private float x, y, width, height;

            public float getX() { return x; }
            public float getY() { return y; }
            public float getWidth() { return width; }
            public float getHeight() { return height; }
        }

        public static class BoneBean {
            private String name;
            private String parent;
            private float length;
            /**
             * The initializer covers only a missing key; an explicit JSON null still sets the
             * field to null, since Gson writes nulls into object fields.
             */
            private TransformBean transform = new TransformBean();

            public String getName() { return name; }
            public String getParent() { return parent; }
            public float getLength() { return length; }
            public TransformBean getTransform() { return transform; }

            public static class TransformBean {
                private float x, y, skX, skY;
                private float scX = 1, scY = 1;

                public float getX() { return x; }
                public float getY() { return y; }
                public float getSkX() { return skX; }
                public float getSkY() { return skY; }
                public float getScX() { return scX; }
                public float getScY() { return scY; }
            }
        }

        public static class IkBean {
            private String bone;
            private String name;
            private String target;
            /**
             * Starts as true, so an IK entry without the key reads as true; only a written false
             * changes it.
             */
            private boolean bendPositive = true;
            private int chain;
            /**
             * Starts at 1, so a missing weight reads as 1 rather than the float default of 0.
             */
            private float weight = 1;

            public String getBone() { return bone; }
            public String getName() { return name; }
            public String getTarget() { return target; }
            public boolean isBendPositive() { return bendPositive; }
            public int getChain() { return chain; }
            public float getWeight() { return weight; }
        }

        public static class SlotBean {
            private String name;
            private String parent;
            private int displayIndex;
            private int z = -1;
            private ColorBean color;
            private int blendMode;
            /**
             * Typed as List<Object>, so Gson fills it with its generic values (maps, lists,
             * doubles, strings) rather than typed beans.
             */
            private List<Object> actions;

            public String getName() { return name; }
            public String getParent() { return parent; }
            public int getDisplayIndex() { return displayIndex; }
            public int getZ() { return z; }
            public ColorBean getColor() { return color; }
            public int getBlendMode() { return blendMode; }
            public List<Object> getActions() { return actions; }

            public static class ColorBean {
                /**
                 * Partial colours keep the keys they omit: {"rM":50,"aO":10} reads as rM 50 and aO
                 * 10, with aM, gM and bM 100 and the other offsets 0; with no colour object at
                 * all, the field above is null.
                 */
                private float aM = 100, rM = 100, gM = 100, bM = 100;
                private float aO, rO, gO, bO;

                public float getAM() { return aM; }
                public float getRM() { return rM; }
                public float getGM() { return gM; }
                public float getBM() { return bM; }
                public float getAO() { return aO; }
                public float getRO() { return rO; }
                public float getGO() { return gO; }
                public float getBO() { return bO; }
            }
        }

        public static class SkinBean {
            private String name;
            private List<SlotBean> slot;

            public String getName() { return name; }
            public List<SlotBean> getSlot() { return slot; }

            /**
             * Skin slot type, distinct from the armature's SlotBean: it carries the display list
             * and its own actions.
             */
            public static class SlotBean {
                private String name;
                private String parent;
                private List<Object> actions;
                private List<DisplayBean> display;

                public String getName() { return name; }
                public String getParent() { return parent; }
                public List<Object> getActions() { return actions; }
                public List<DisplayBean> getDisplay() { return display; }

                public static class DisplayBean {
                    private String name;
                    private String type;
                    private PivotBean pivot;
                    private TransformBean transform = new TransformBean();
                    /**
                     * Boxed Float lists, one object per number; each is null for any display whose
                     * JSON lacks that key.
                     */
                    private List<Float> vertices, uvs, weights, slotPose, bonePose;
                    /**
                     * Triangle entries as Integers, null when the display has no "triangles" key.
                     */
                    private List<Integer> triangles;

                    public String getName() { return name; }
                    public String getType() { return type; }
                    public PivotBean getPivot() { return pivot; }
                    public TransformBean getTransform() { return transform; }
                    public List<Float> getVertices() { return vertices; }
                    public List<Float> getUvs() { return uvs; }
                    public List<Float> getWeights() { return weights; }
                    public List<Float> getSlotPose() { return slotPose; }
                    public List<Float> getBonePose() { return bonePose; }
                    public List<Integer> getTriangles() { return triangles; }

                    public static class PivotBean {
                        private float x, y;

                        public float getX() { return x; }
                        public float getY() { return y; }
                    }

                    /**
                     * Extends the bone transform so a display inherits the identity defaults (scX
                     * and scY 1), adding pX and pY, which start at 0.
                     */
                    public static class TransformBean extends BoneBean.TransformBean {
                        private float pX, pY;

                        public float getpX() { return pX; }
                        public float getpY() { return pY; }
                    }
                }
            }
        }

        public static class AnimationBean {
            private String name;
            private int duration;
            private int playTimes;
            private List<SlotBean> slot;
            private List<BoneBean> bone;
            /**
             * Null when the animation has no z-order timeline.
             */
            private ZOrderBean zOrder;

            public String getName() { return name; }
            public int getDuration() { return duration; }
            public int getPlayTimes() { return playTimes; }
            public List<SlotBean> getSlot() { return slot; }
            public List<BoneBean> getBone() { return bone; }
            public ZOrderBean getZOrder() { return zOrder; }

            /**
             * Within AnimationBean this name hides the armature's SlotBean: it is a slot timeline,
             * a name plus frames.
             */
            public static class SlotBean {
                private String name;
                private List<FrameBean> frame;

                public String getName() { return name; }
                public List<FrameBean> getFrame() { return frame; }

                public static class FrameBean {
                    private int duration;
                    private int tweenEasing;
                    private int displayIndex;
                    /**
                     * Typed as Object, so Gson gives its generic map form (or null) here, not a
                     * ColorBean, and callers must read it as such.
                     */
                    private Object color;

                    public int getDuration() { return duration; }
                    public int getTweenEasing() { return tweenEasing; }
                    public int getDisplayIndex() { return displayIndex; }
                    public Object getColor() { return color; }
                }
            }

            public static class BoneBean {
                private String name;
                private List<FrameBean> frame;

                public String getName() { return name; }
                public List<FrameBean> getFrame() { return frame; }

                public static class FrameBean {
                    private int duration;
                    private int tweenEasing;
                    /**
                     * Bone frames reuse the armature bone transform with a fresh default, so a
                     * frame without "transform" reads as x, y, skX and skY 0 and scX and scY 1.
                     */
                    private ArmatureBean.BoneBean.TransformBean transform = new ArmatureBean.BoneBean.TransformBean();

                    public int getDuration() { return duration; }
                    public int getTweenEasing() { return tweenEasing; }
                    public ArmatureBean.BoneBean.TransformBean getTransform() { return transform; }
                }
            }

            public static class ZOrderBean {
                private List<FrameBean> frame;

                public List<FrameBean> getFrame() { return frame; }

                public static class FrameBean {
                    private int duration;
                    /**
                     * Integers taken as written; null for a frame without the key.
                     */
                    private List<Integer> zOrder;

                    public int getDuration() { return duration; }
                    public List<Integer> getZOrder() { return zOrder; }
                }
            }
        }
    }
}
