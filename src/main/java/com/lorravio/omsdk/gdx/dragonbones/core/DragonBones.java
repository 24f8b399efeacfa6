/*
 * Converts serialized values into DragonBones enum constants and defines those enums, most of
 * which carry an integer code. toBlendMode maps an int and toArmatureType maps a string. Each
 * falls back to a default constant for unrecognized input rather than throwing. Every enum except
 * TextureFormat stores its code in a field set by its constructor. The class itself holds only
 * static helpers and a no-argument constructor.
 */
package com.lorravio.omsdk.gdx.dragonbones.core;

public class DragonBones {
    /**
     * Codes 0 through 13 map to the constant whose value field has the same number; any other
     * code, such as 14 or -1, reaches the default branch and yields Normal.
     */
    public static BlendMode toBlendMode(int value) {
        BlendMode result = BlendMode.Normal;
        switch (value) {
            case 0:
                result = BlendMode.Normal;
                break;
            case 1:
                result = BlendMode.Add;
                break;
            case 2:
                result = BlendMode.Alpha;
                break;
            case 3:
                result = BlendMode.Darken;
                break;
            case 4:
                result = BlendMode.Difference;
                break;
            case 5:
                result = BlendMode.Erase;
                break;
            case 6:
                result = BlendMode.HardLight;
                break;
            case 7:
                result = BlendMode.Invert;
                break;
            case 8:
                result = BlendMode.Layer;
                break;
            case 9:
                result = BlendMode.Lighten;
                break;
            case 10:
                result = BlendMode.Multiply;
                break;
            case 11:
                result = BlendMode.Overlay;
                break;
            case 12:
                result = BlendMode.Screen;
                break;
            case 13:
                result = BlendMode.Subtract;
                break;
            default:
                break;
        }
        return result;
    }
    /**
     * Matching is exact and case-sensitive, so null, "movieclip" or any unknown string yields
     * Armature. Calling equals on the literal keeps a null value from throwing.
     */
    public static ArmatureType toArmatureType(String value) {
        ArmatureType result = ArmatureType.Armature;
        if ("Armature".equals(value)) {
            result = ArmatureType.Armature;
        } else if ("MovieClip".equals(value)) {
            result = ArmatureType.MovieClip;
        } else if ("Stage".equals(value)) {
            result = ArmatureType.Stage;
        }
        return result;
    }
    /**
     * The codes are not contiguous: FFD is 0 and the filter types run from 10 to 16.
     */
    public enum ExtensionType {
        FFD(0),
        AdjustColor(10),
        BevelFilter(11),
        BlurFilter(12),
        DropShadowFilter(13),
        GlowFilter(14),
        GradientBevelFilter(15),
        GradientGlowFilter(16);

        /**
         * Package-private, so only code in this package can read the code.
         */
        int value;

        ExtensionType(int value){
            this.value = value;
        }
    }
    public enum BlendMode {
        Normal(0),
        Add(1),
        Alpha(2),
        Darken(3),
        Difference(4),
        Erase(5),
        HardLight(6),
        Invert(7),
        Layer(8),
        Lighten(9),
        Multiply(10),
        Overlay(11),
        Screen(12),
        Subtract(13);

        /**
         * Package-private and matching the numbers toBlendMode switches on, though that method
         * does not read it.
         */
        int value;

        BlendMode(int value){
            this.value = value;
        }
    }
    public enum ActionType {
        Play(0),
        Stop(1),
        GotoAndPlay(2),
        GotoAndStop(3),
        FadeIn(4),
        FadeOut(5);

        int value;

        ActionType(int value) {
            this.value = value;
        }
    }
    public enum EventType {
        Frame(0),
        Sound(1);

        int value;

        EventType(int value) {
            this.value = value;
        }
    }
    public enum DisplayType {
        Image(0),
        Armature(1),
        Mesh(2);

        /**
         * Public, unlike the code fields of the other enums, so code outside the package can read
         * it.
         */
        public int value;

        DisplayType(int value) {
            this.value = value;
        }
    }
    public enum ArmatureType {

        Armature(0),
        MovieClip(1),
        Stage(2);

        int value;

        ArmatureType(int value) {
            this.value = value;
        }
    }
    /**
     * Has no explicit code; only the name and ordinal tell the formats apart.
     */
    public enum TextureFormat {
        DEFAULT,
        RGBA8888,
        BGRA8888,
        RGBA4444,
        RGB888,
        RGB565,
        RGBA5551
    }
    public DragonBones() {
    }
}
