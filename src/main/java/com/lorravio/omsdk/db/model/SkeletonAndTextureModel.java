/*
 * Mirrors a DragonBones skeleton JSON in nested static beans: a skeleton holds armatures, each
 * with bones, slots and skins, and skins hold per-slot display lists; beside it sits a texture
 * atlas of named sub-textures. Where the data may leave keys out, field initializers give the
 * default that stays after parsing: transforms start as the identity, colour multipliers at 100
 * and slot z at -1. Every bean offers only getters, so a parsed model is read, not edited.
 */
package com.lorravio.omsdk.db.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson bean of a new role's texture.json: the DragonBones skeleton without animations (those come
 * one by one as OneActionModel files) and its texture atlas.
 */
public class SkeletonAndTextureModel {
    /**
     * No initializers, so either part is null when its key is missing, unlike the nested
     * transforms, which always start filled in.
     */
    private SkeletonBean skeleton;
    private TextureBean texture;

    public SkeletonBean getSkeleton() { return skeleton; }
    public TextureBean getTexture() { return texture; }

    public static class SkeletonBean {
        private String version;
        private int isGlobal;
        private String name;
        private int frameRate;
        private List<ArmatureBean> armature;

        public String getVersion() { return version; }
        public int getIsGlobal() { return isGlobal; }
        public String getName() { return name; }
        public int getFrameRate() { return frameRate; }
        public List<ArmatureBean> getArmature() { return armature; }

        public static class ArmatureBean {
            private String name;
            private String type;
            /**
             * Bounding box of the armature as float x, y, width and height; null when the armature
             * gives none.
             */
            private AabbBean aabb;
            private List<BoneBean> bone;
            private List<SlotBean> slot;
            private List<SkinBean> skin;

            public String getName() { return name; }
            public String getType() { return type; }
            public AabbBean getAabb() { return aabb; }
            public List<BoneBean> getBone() { return bone; }
            public List<SlotBean> getSlot() { return slot; }
            public List<SkinBean> getSkin() { return skin; }

            public static class AabbBean {
                private float x, y, width, height;

                public float getX() { return x; }
                public float getY() { return y; }
                public float getWidth() { return width; }
                public float getHeight() { return height; }
            }

            public static class BoneBean {
                private String name;
                /**
                 * The parent is stored as another bone's name, a plain string; nothing in this
                 * bean links it to that BoneBean.
                 */
                private String parent;
                private float length;
                /**
                 * Starts as a new TransformBean, so a bone whose JSON omits "transform" still
                 * reads as the identity: x, y, skX and skY 0, scX and scY 1.
                 */
                private TransformBean transform = new TransformBean();

                public String getName() { return name; }
                public String getParent() { return parent; }
                public float getLength() { return length; }
                public TransformBean getTransform() { return transform; }

                public static class TransformBean {
                    private float x, y, skX, skY;
                    /**
                     * Scales default to 1 so that a transform missing scX or scY keeps that axis
                     * at its size; the float default of 0 would collapse it.
                     */
                    private float scX = 1, scY = 1;

                    public float getX() { return x; }
                    public float getY() { return y; }
                    public float getSkX() { return skX; }
                    public float getSkY() { return skY; }
                    public float getScX() { return scX; }
                    public float getScY() { return scY; }
                }
            }

            public static class SlotBean {
                private String name;
                private String parent;
                private int displayIndex;
                /**
                 * Starts at -1 rather than 0, so a slot whose data sets z to 0 can be told apart
                 * from one that leaves z out.
                 */
                private int z = -1;
                /**
                 * No initializer: a slot without colour data gives null here, and the 100 defaults
                 * below apply only when a colour object is present but lacks some keys.
                 */
                private ColorBean color;
                private int blendMode;

                public String getName() { return name; }
                public String getParent() { return parent; }
                public int getDisplayIndex() { return displayIndex; }
                public int getZ() { return z; }
                public ColorBean getColor() { return color; }
                public int getBlendMode() { return blendMode; }

                public static class ColorBean {
                    /**
                     * Multipliers start at 100 and offsets at 0, so a partial colour keeps the
                     * channels it omits; for example {"aM":50} reads as aM 50 with rM, gM and bM
                     * 100 and all offsets 0.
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
                /**
                 * These skin slots are a different type from the armature's slots: they hold the
                 * displays, not draw order or colour.
                 */
                private List<SlotBean> slot;

                public String getName() { return name; }
                public List<SlotBean> getSlot() { return slot; }

                /**
                 * Inside SkinBean this name hides ArmatureBean.SlotBean, so a bare SlotBean
                 * written within SkinBean means this type.
                 */
                public static class SlotBean {
                    private String name;
                    private String parent;
                    private List<DisplayBean> display;

                    public String getName() { return name; }
                    public String getParent() { return parent; }
                    public List<DisplayBean> getDisplay() { return display; }

                    public static class DisplayBean {
                        private String name;
                        private String type;
                        private PivotBean pivot;
                        /**
                         * Starts as a display TransformBean, which keeps the inherited identity
                         * defaults and adds pX and pY at 0.
                         */
                        private TransformBean transform = new TransformBean();

                        public String getName() { return name; }
                        public String getType() { return type; }
                        public PivotBean getPivot() { return pivot; }
                        public TransformBean getTransform() { return transform; }

                        public static class PivotBean {
                            private float x, y;

                            public float getX() { return x; }
                            public float getY() { return y; }
                        }

                        /**
                         * Extends the bone transform so displays share its defaults and getters,
                         * adding only pX and pY.
                         */
                        public static class TransformBean extends BoneBean.TransformBean {
                            private float pX, pY;

                            public float getpX() { return pX; }
                            public float getpY() { return pY; }
                        }
                    }
                }
            }
        }
    }

    public static class TextureBean {
        private String name;
        private String imagePath;
        /**
         * The atlas writes the key as "SubTexture" with a capital S, so the annotation maps it
         * onto the lower-case field.
         */
        @SerializedName("SubTexture")
        private List<SubTextureBean> subTexture;

        public String getName() { return name; }
        public String getImagePath() { return imagePath; }
        public List<SubTextureBean> getSubTexture() { return subTexture; }

        public static class SubTextureBean {
            private String name;
            /**
             * Sub-texture coordinates are read as ints here, whereas TextureJsonModel reads them
             * as floats and also takes frame sizes.
             */
            private int x, y, width, height;

            public String getName() { return name; }
            public int getX() { return x; }
            public int getY() { return y; }
            public int getWidth() { return width; }
            public int getHeight() { return height; }
        }
    }
}
