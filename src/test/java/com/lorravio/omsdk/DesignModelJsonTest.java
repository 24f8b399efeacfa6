package com.lorravio.omsdk;

import static org.junit.Assert.*;

import com.lorravio.omsdk.models.design.DesignDiDianModel;
import com.lorravio.omsdk.models.design.action.DesignActionMoveModel;
import com.lorravio.omsdk.models.design.element.DesignElementRoleModel;
import com.lorravio.omsdk.net.GsonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A scene of a design (design.xml) written and read back keeps each action's and element's own type. */
@RunWith(RobolectricTestRunner.class)
public class DesignModelJsonTest {
    @Test
    public void sceneRoundTripKeepsActionAndElementTypes() {
        DesignDiDianModel didian = new DesignDiDianModel();
        didian.didianID = "d1";
        DesignActionMoveModel move = new DesignActionMoveModel();
        move.actionID = "a1";
        move.actionType = "move";
        move.targetDot = "100,200";
        didian.action.add(move);
        DesignElementRoleModel role = new DesignElementRoleModel();
        role.elementID = "e1";
        role.type = "role";
        didian.elementList.add(role);

        DesignDiDianModel back = GsonUtils.fromJson(GsonUtils.toJson(didian), DesignDiDianModel.class);

        assertEquals("d1", back.didianID);
        assertTrue(back.action.get(0) instanceof DesignActionMoveModel);
        assertEquals("100,200", ((DesignActionMoveModel) back.action.get(0)).targetDot);
        assertTrue(back.elementList.get(0) instanceof DesignElementRoleModel);
        assertEquals("e1", back.elementList.get(0).elementID);
    }
}
