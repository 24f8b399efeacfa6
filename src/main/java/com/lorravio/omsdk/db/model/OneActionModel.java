/*
 * Holds one animation as plain values: playTimes, duration and name, plus three timelines for
 * zOrder, bone and slot, each a list of frames. Every frame has a duration and a tweenEasing. Bone
 * frames add a TransformBean of eight floats, and slot frames add a displayIndex and a ColorBean.
 * frame and ffd are kept as untyped lists. The class has no logic beyond getters and setters.
 */
package com.lorravio.omsdk.db.model;

import java.util.List;

public class OneActionModel {

    private int playTimes;
    private int duration;
    private String name;
    private ZOrderBean zOrder;
    private List<BoneBean> bone;
    /**
     * The element types of frame and ffd are left open, and nothing here reads their items.
     */
    private List<?> frame;
    private List<?> ffd;
    private List<SlotBean> slot;

    public int getPlayTimes() {
        return playTimes;
    }

    public void setPlayTimes(int playTimes) {
        this.playTimes = playTimes;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<BoneBean> getBone() {
        return bone;
    }

    public void setBone(List<BoneBean> bone) {
        this.bone = bone;
    }

    public List<?> getFrame() {
        return frame;
    }

    public void setFrame(List<?> frame) {
        this.frame = frame;
    }

    public List<?> getFfd() {
        return ffd;
    }

    public void setFfd(List<?> ffd) {
        this.ffd = ffd;
    }

    public List<SlotBean> getSlot() {
        return slot;
    }

    public void setSlot(List<SlotBean> slot) {
        this.slot = slot;
    }

    public ZOrderBean getZOrder() {
        return zOrder;
    }

    public void setZOrder(ZOrderBean zOrder) {
        this.zOrder = zOrder;
    }

    /**
     * The zOrder timeline: frames that each hold a duration, a tweenEasing and a list of integers.
     */
    public static class ZOrderBean {
        private List<FrameBean> frame;

        public List<FrameBean> getFrame() {
            return frame;
        }

        public void setFrame(List<FrameBean> frame) {
            this.frame = frame;
        }

        public static class FrameBean {

            private int duration;
            /**
             * This is an Object here but an int in the bone and slot frames. So this one can hold
             * null or a non-numeric value, while the int versions read 0 when unset.
             */
            private Object tweenEasing;
            /**
             * The integers are held as given; their layout is not interpreted anywhere in this
             * class.
             */
            private List<Integer> zOrder;

            public int getDuration() {
                return duration;
            }

            public void setDuration(int duration) {
                this.duration = duration;
            }

            public Object getTweenEasing() {
                return tweenEasing;
            }

            public void setTweenEasing(Object tweenEasing) {
                this.tweenEasing = tweenEasing;
            }

            public List<Integer> getZOrder() {
                return zOrder;
            }

            public void setZOrder(List<Integer> zOrder) {
                this.zOrder = zOrder;
            }
        }
    }

    /**
     * A named timeline whose frames each hold a duration, an int tweenEasing and a TransformBean.
     */
    public static class BoneBean {

        private String name;
        private List<FrameBean> frame;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public List<FrameBean> getFrame() {
            return frame;
        }

        public void setFrame(List<FrameBean> frame) {
            this.frame = frame;
        }

        public static class FrameBean {

            private int duration;
            /**
             * Because this is an int, an absent value reads as 0 rather than null.
             */
            private int tweenEasing;
            private TransformBean transform;

            public int getDuration() {
                return duration;
            }

            public void setDuration(int duration) {
                this.duration = duration;
            }

            public TransformBean getTransform() {
                return transform;
            }

            public void setTransform(TransformBean transform) {
                this.transform = transform;
            }

            public int getTweenEasing() {
                return tweenEasing;
            }

            public void setTweenEasing(int tweenEasing) {
                this.tweenEasing = tweenEasing;
            }

            /**
             * Eight float values. scX and scY start at 1 and the other six at 0, so an instance
             * built through its constructor reports 1, 1 and zeros for anything never set.
             */
            public static class TransformBean {
                private float x;
                private float y;
                private float pX;
                private float pY;
                private float scX = 1;
                private float scY = 1;
                private float skX;
                private float skY;

                public float getpY() {
                    return pY;
                }

                public void setpY(float pY) {
                    this.pY = pY;
                }

                public float getpX() {
                    return pX;
                }

                public void setpX(float pX) {
                    this.pX = pX;
                }

                public float getX() {
                    return x;
                }

                public void setX(float x) {
                    this.x = x;
                }

                public float getY() {
                    return y;
                }

                public void setY(float y) {
                    this.y = y;
                }

                public float getSkX() {
                    return skX;
                }

                public void setSkX(float skX) {
                    this.skX = skX;
                }

                public float getSkY() {
                    return skY;
                }

                public void setSkY(float skY) {
                    this.skY = skY;
                }

                public float getScX() {
                    return scX;
                }

                public void setScX(float scX) {
                    this.scX = scX;
                }

                public float getScY() {
                    return scY;
                }

                public void setScY(float scY) {
                    this.scY = scY;
                }

            }
        }
    }

    /**
     * A named timeline whose frames each hold a displayIndex, a duration, an int tweenEasing and a
     * ColorBean.
     */
    public static class SlotBean {

        private String name;
        private List<FrameBean> frame;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public List<FrameBean> getFrame() {
            return frame;
        }

        public void setFrame(List<FrameBean> frame) {
            this.frame = frame;
        }

        public static class FrameBean {

            /**
             * displayIndex is an int, so an unset value reads 0.
             */
            private int displayIndex;
            private int duration;
            private int tweenEasing;
            private ColorBean color;

            public int getDisplayIndex() {
                return displayIndex;
            }

            public void setDisplayIndex(int displayIndex) {
                this.displayIndex = displayIndex;
            }

            public int getDuration() {
                return duration;
            }

            public void setDuration(int duration) {
                this.duration = duration;
            }

            public int getTweenEasing() {
                return tweenEasing;
            }

            public void setTweenEasing(int tweenEasing) {
                this.tweenEasing = tweenEasing;
            }

            public ColorBean getColor() {
                return color;
            }

            public void setColor(ColorBean color) {
                this.color = color;
            }

            /**
             * Has no fields, so no color values are kept. Only whether a color object is present
             * or null can be told.
             */
            public static class ColorBean {
            }
        }
    }
}
