/*
 * Parses a small DragonBones skeleton from JSON, then checks one bone's setup pose, the pose its
 * animation track gives halfway through, and the libGDX group posed from those two. The same
 * document with the version raised to 5.5 must come back as null.
 */
package com.lorravio.omsdk.gdx.dragonbones;

import static org.junit.Assert.*;

import com.lorravio.omsdk.gdx.dragonbones.display.BoneGroup;
import com.lorravio.omsdk.gdx.dragonbones.display.DisplayBone;
import com.lorravio.omsdk.gdx.dragonbones.geom.Transform;
import com.lorravio.omsdk.gdx.dragonbones.model.DragonBonesData;
import com.lorravio.omsdk.gdx.dragonbones.model.armaturedata.ArmatureData;
import com.lorravio.omsdk.gdx.dragonbones.model.framedata.BoneFrame;
import com.lorravio.omsdk.gdx.dragonbones.parser.DragonBonesDataParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A DragonBones 5.0 skeleton is parsed and its bone turns as the data says; a 5.5 export is refused. */
@RunWith(RobolectricTestRunner.class)
public class DragonBonesParseTest {
    /**
     * The only placeholder is the version. The arm's setup pose is x 10, y -20 with skX and skY
     * both 30. Its track runs 10 frames from an empty transform to a last keyframe of duration 0
     * with skX and skY 90.
     */
    private static final String SKELETON = "{'version':'%s','name':'role','frameRate':24,'armature':[{'name':'idle',"
            + "'bone':[{'name':'root'},{'name':'arm','parent':'root','transform':{'x':10,'y':-20,'skX':30,'skY':30}}],"
            + "'slot':[{'name':'arm','parent':'arm'}],'skin':[{'slot':[{'name':'arm','display':[{'name':'arm'}]}]}],"
            + "'animation':[{'name':'wave','duration':10,'slot':[],'bone':[{'name':'arm','frame':["
            + "{'duration':10,'transform':{}},{'duration':0,'transform':{'skX':90,'skY':90}}]}]}]}]}";

    @Test
    public void boneTurnsAsItsDataSays() {
        DragonBonesData data = new DragonBonesDataParser().parseJson(String.format(SKELETON, "5.0"), 1f);
        ArmatureData armature = data.getArmature("idle");
        // Equal skX and skY of 30 come out as a rotation of 30. The root bone has no transform in
        // the data, yet its scaleX reads as 1.
        assertEquals(30, armature.getBone("arm").transform.rotation, 1e-4);
        assertEquals(1, armature.getBone("root").transform.scaleX, 1e-4);

        BoneFrame track = armature.getAnimation("wave").boneFrameDatas.get(0);
        // Frame 5 of the 10-frame span lies halfway between rotation 0 and 90, so 45 is expected.
        Transform halfway = track.getBoneTransform(5);
        assertEquals(45, halfway.rotation, 1e-4);

        // as ArmatureDisplay.applyFrameAt poses a bone: setup pose plus frame, y and angle flipped for libGDX
        DisplayBone bone = new DisplayBone();
        bone.transform = armature.getBone("arm").transform;
        BoneGroup group = new BoneGroup();
        group.bone = bone;
        // Setup 30 plus frame 45 gives 75, and the angle is negated to -75. The frame has no x or
        // y, so x stays 10 and y -20 is flipped to 20.
        group.computeBoneTransform(halfway);
        assertEquals(-75, group.getRotation(), 1e-4);
        assertEquals(10, group.getX(), 1e-4);
        assertEquals(20, group.getY(), 1e-4);

        // A 5.5 export must yield null from parseJson rather than a partly read model.
        assertNull(new DragonBonesDataParser().parseJson(String.format(SKELETON, "5.5"), 1f));
    }
}
