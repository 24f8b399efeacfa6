/*
 * Holds a role's motion data as nested plain beans: one motion type with an ID and a list of
 * motions, each motion carrying its asset names, timing and a direction record. Every value is
 * stored as a String and returned exactly as set, with no parsing or checks. Extending MotionModel
 * gives it that class's isDragonBoneMotion flag, which starts false.
 */
package com.lorravio.omsdk.gdx.model;

import java.util.List;

public class DBRoleMotionModel extends MotionModel {

    private MotionTypeBean motionType;


    public MotionTypeBean getMotionType() {
        return motionType;
    }

    public void setMotionType(MotionTypeBean motionType) {
        this.motionType = motionType;
    }

    /**
     * Groups the motions that share one motion type ID; setMotion keeps the list reference it is
     * given and getMotion hands back that same list, so changes made through either are seen by
     * both.
     */
    public static class MotionTypeBean {

        private String motionTypeID;
        private List<MotionBean> motion;

        public String getMotionTypeID() {
            return motionTypeID;
        }

        public void setMotionTypeID(String motionTypeID) {
            this.motionTypeID = motionTypeID;
        }

        public List<MotionBean> getMotion() {
            return motion;
        }

        public void setMotion(List<MotionBean> motion) {
            this.motion = motion;
        }

        /**
         * One motion entry; totalTime and the other values stay as text, so any caller that needs
         * a number must parse it itself.
         */
        public static class MotionBean {

            private String type;
            private String name;
            private String designType;
            private String totalTime;
            private String armature;
            private String atlas;
            private String texture;
            private String skeleton;
            private DirectionBean direction;


            /**
             * Builds a name from the three arguments joined with underscores and reads none of
             * this bean's fields; ("f", "s1", "r2") gives "f_s1_r2", and a null argument shows up
             * as the text "null".
             */
            public String getDragonMotionName(String sex, String style, String ref) {
                return sex + "_" + style + "_" + ref;
            }


            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getDesignType() {
                return designType;
            }

            public void setDesignType(String designType) {
                this.designType = designType;
            }

            public String getTotalTime() {
                return totalTime;
            }

            public void setTotalTime(String totalTime) {
                this.totalTime = totalTime;
            }

            public String getArmature() {
                return armature;
            }

            public void setArmature(String armature) {
                this.armature = armature;
            }

            public String getAtlas() {
                return atlas;
            }

            public void setAtlas(String atlas) {
                this.atlas = atlas;
            }

            public String getTexture() {
                return texture;
            }

            public void setTexture(String texture) {
                this.texture = texture;
            }

            public String getSkeleton() {
                return skeleton;
            }

            public void setSkeleton(String skeleton) {
                this.skeleton = skeleton;
            }

            public DirectionBean getDirection() {
                return direction;
            }

            public void setDirection(DirectionBean direction) {
                this.direction = direction;
            }

            /**
             * Direction record for one motion: two direction strings and a flip value, all kept as
             * text. Unlike the DirectionBean in RoleMotionModel, it holds no list of cut images.
             */
            public static class DirectionBean {

                private String seldir;
                private String desdir;
                private String flip;

                public String getSeldir() {
                    return seldir;
                }

                public void setSeldir(String seldir) {
                    this.seldir = seldir;
                }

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
            }
        }
    }
}
