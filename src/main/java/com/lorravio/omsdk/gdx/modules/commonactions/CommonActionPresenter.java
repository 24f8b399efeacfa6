/*
 * Plays entrance, exit and move animations on one scene2d Actor and records their parameters into
 * a design action model. Each animation method reads its duration from an action built by
 * CommonActionFactory and queues a SequenceAction on the actor. The sequence ends with a run step
 * that calls the listener's onComplete. The method also stores start and end position, scale,
 * alpha and duration in fields, and fillActionModel later writes those fields as strings into the
 * model. getActionModel stamps the element id, refresh swaps the model out, and the static
 * performAction maps a SubCommonActionType to one of these methods on an element's controller.
 */
package com.lorravio.omsdk.gdx.modules.commonactions;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.utils.Array;
import com.lorravio.omsdk.base.Constants;
import com.lorravio.omsdk.gdx.base.BaseActorFO;
import com.lorravio.omsdk.gdx.base.RegionActor;
import com.lorravio.omsdk.gdx.camera.DragGestureHelper;
import com.lorravio.omsdk.gdx.modules.commonactions.actions.AppearAction;
import com.lorravio.omsdk.gdx.modules.commonactions.actions.EraseAction;
import com.lorravio.omsdk.gdx.modules.commonactions.actions.MoveAction;
import com.lorravio.omsdk.gdx.modules.commonactions.presentation.ActionCallback;
import com.lorravio.omsdk.gdx.modules.commonactions.presentation.CommonActionController;
import com.lorravio.omsdk.gdx.modules.commonactions.enums.CommonActionDirection;
import com.lorravio.omsdk.gdx.modules.commonactions.enums.CommonActionType;
import com.lorravio.omsdk.gdx.modules.commonactions.enums.SubCommonActionType;
import com.lorravio.omsdk.models.design.DesignModelHelper;
import com.lorravio.omsdk.models.design.action.DesignActionModel;
import com.lorravio.omsdk.models.design.action.DesignActionPublicModel;
import com.lorravio.omsdk.utils.LogUtil;

/**
 * 通用动画控制器
 *
 */
public class CommonActionPresenter implements CommonActionController {

    private ActionCallback listener;//动画状态监听器
    private Actor actor;//需要执行动画的元素
    /**
     * Its y flips pivot y values into the frame stored in the model, and its width and height give
     * the off-screen points used by flyIn and flyOut.
     */
    private Vector2 screenSize = new Vector2(Constants.SCENE_SIZE.x, Constants.SCENE_SIZE.y);//屏幕大小数据
    private Vector2 originalPosition = new Vector2(0, 0);//原始位置
    private Vector2 targetPosition = new Vector2(0, 0);//目标位置
    private Vector2 originalScale = new Vector2(0, 0);//初始缩放大小
    private Vector2 targetScale = new Vector2(0, 0);//目标缩放大小
    private float originalAlpha = 0;//初始透明度
    private float targetAlpha = 0;//目标透明度
    private float duration = 0;//动画执行时间
    private DesignActionModel model;//动画数据模型
    private SubCommonActionType subType;//动画类型

    /**
     * The model starts as the default from DesignModelHelper. fillActionModel writes into it only
     * when it is a DesignActionPublicModel.
     */
    public CommonActionPresenter(Actor element) {
        this.actor = element;
        model = DesignModelHelper.initCommonActionModel();
    }

    /**
     * 设置动作状态监听器
     *
     * @param listener 动作状态监听器
     */
    @Override
    public void setCallback(ActionCallback listener) {
        this.listener = listener;
    }

    /**
     * 保存需要记录的初始参数
     */
    private void captureOriginalPosition() {
        // A non-RegionActor keeps whatever originalPosition held before, which is (0, 0) at first.
        if (actor instanceof RegionActor) {
            // The pivot's y is rewritten as screenSize.y minus y. For example, a screen height of
            // 1920 and a pivot y of 400 give a stored y of 1520.
            originalPosition = ((RegionActor) actor).getPivot();
            originalPosition.y = screenSize.y - originalPosition.y;
        }
    }

    /**
     * 设置元素的放大或缩小数值
     *
     * @param originalScaleX 初始X轴缩放
     * @param originalScaleY 初始Y轴缩放
     * @param targetScaleX   目标X轴缩放
     * @param targetScaleY   目标Y轴缩放
     */
    private void setScales(float originalScaleX, float originalScaleY, float targetScaleX, float targetScaleY) {
        originalScale.set(originalScaleX, originalScaleY);
        targetScale.set(targetScaleX, targetScaleY);
    }

    /**
     * 设置元素透明度的为数据
     *
     * @param originalAlpha 初始透明度
     * @param targetAlpha   目标透明度
     */
    private void setAlphas(float originalAlpha, float targetAlpha) {
        this.originalAlpha = originalAlpha;
        this.targetAlpha = targetAlpha;
    }

    /**
     * Alpha is forced to 0 before the fade is queued, so Actions.fadeIn always starts from
     * invisible and ends at alpha 1 over the appear duration.
     */
    @Override
    public void fadeIn() {
        Color colorOld = actor.getColor();
        colorOld.a = 0;
        actor.setColor(colorOld);
        AppearAction fadeInAction = (AppearAction) CommonActionFactory.createAction(CommonActionType.appear);
        // Passing the duration through a string and Float.parseFloat yields a Float, whatever
        // numeric type getDuration returns.
        Float runTime = Float.parseFloat("" + fadeInAction.getDuration());
        SequenceAction action = Actions.sequence(Actions.fadeIn(runTime), createEndAction());
        actor.addAction(action);
        duration = runTime;
        captureOriginalPosition();
        setScales(actor.getScaleX(), actor.getScaleY(), actor.getScaleX(), actor.getScaleY());
        setAlphas(0, 1);
    }

    /**
     * After fading to alpha 0, the run step puts alpha back to 1 before the end step. The actor is
     * therefore fully opaque again when onComplete is called.
     */
    @Override
    public void fadeOut() {
        AppearAction fadeOutAction = (AppearAction) CommonActionFactory.createAction(CommonActionType.appear);
        SequenceAction action = Actions.sequence(
                Actions.fadeOut(Float.parseFloat("" + fadeOutAction.getDuration())),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        Color colorOld = actor.getColor();
                        colorOld.a = 1;
                        actor.setColor(colorOld);
                    }
                }),
                createEndAction()
        );
        actor.addAction(action);
        duration = fadeOutAction.getDuration();
        captureOriginalPosition();
        setScales(actor.getScaleX(), actor.getScaleY(), actor.getScaleX(), actor.getScaleY());
        setAlphas(1, 0);
    }

    /**
     * The scale is read before it is zeroed. The sequence grows to 1, dips to 0.7 and settles on
     * the read scale. With a duration of 0.8 the steps take 0.4, 0.1 and 0.1, so the motion ends
     * at 0.6 while the recorded duration stays 0.8.
     */
    @Override
    public void jumpIn() {
        float soureScaleX = actor.getScaleX();
        float soureScaleY = actor.getScaleY();
        captureOriginalPosition();
        setScales(0, 0, soureScaleX, soureScaleY);
        setAlphas(0, 1);

        actor.setScale(0);
        AppearAction jumpInAction = (AppearAction) CommonActionFactory.createAction(CommonActionType.appear);
        Float runTime = Float.parseFloat("" + jumpInAction.getDuration());
        SequenceAction action = Actions.sequence(
                Actions.scaleTo(1, 1, runTime / 2),
                Actions.scaleTo(0.7f, 0.7f, runTime / 8),
                Actions.scaleTo(soureScaleX, soureScaleY, runTime / 8),
                createEndAction()
        );
        duration = jumpInAction.getDuration();
        actor.addAction(action);
    }

    /**
     * Shrinks to 0 in half the duration, then pops to 0.3 and back to 0 in an eighth each. It then
     * restores the scale before completion. Only getScaleX is read, so both axes come back with
     * the X value.
     */
    @Override
    public void jumpOut() {
        float soureScale = actor.getScaleX();
        AppearAction jumpInAction = (AppearAction) CommonActionFactory.createAction(CommonActionType.appear);
        Float runTime = Float.parseFloat("" + jumpInAction.getDuration());

        SequenceAction action = Actions.sequence(
                Actions.scaleTo(0, 0, runTime / 2),
                Actions.scaleTo(0.3f, 0.3f, runTime / 8),
                Actions.scaleTo(0, 0, runTime / 8),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        actor.setScale(soureScale);
                    }
                }),
                createEndAction()
        );
        actor.addAction(action);
        captureOriginalPosition();
        setScales(soureScale, soureScale, 0, 0);
        setAlphas(1, 0);
        duration = jumpInAction.getDuration();
    }

    /**
     * Same start as jumpIn, but a single scaleTo runs from 0 back to the read scale over the whole
     * duration.
     */
    @Override
    public void zoomIn() {
        float soureScaleX = actor.getScaleX();
        float soureScaleY = actor.getScaleY();
        captureOriginalPosition();
        setScales(0, 0, soureScaleX, soureScaleY);
        setAlphas(0, 1);

        actor.setScale(0);
        AppearAction zoomInAction = (AppearAction) CommonActionFactory.createAction(CommonActionType.appear);
        Float runTime = Float.parseFloat("" + zoomInAction.getDuration());
        SequenceAction action = Actions.sequence(
                Actions.scaleTo(soureScaleX, soureScaleY, runTime),
                createEndAction()
        );
        actor.addAction(action);
        duration = zoomInAction.getDuration();
    }

    /**
     * The run step restores scale from the originalScale field, not from the local copies.
     * setScales fills that field right after the action is queued, and run steps only execute once
     * the stage acts. Another animation method called on this presenter before the sequence ends
     * would change the scale that gets restored.
     */
    @Override
    public void zoomOut() {
        float soureScaleX = actor.getScaleX();
        float soureScaleY = actor.getScaleY();
        AppearAction zoomOutAction = (AppearAction) CommonActionFactory.createAction(CommonActionType.appear);
        Float runTime = Float.parseFloat("" + zoomOutAction.getDuration());
        SequenceAction action = Actions.sequence(
                Actions.scaleTo(0, 0, runTime),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        actor.setScale(originalScale.x, originalScale.y);
                    }
                }),
                createEndAction()
        );
        actor.addAction(action);
        captureOriginalPosition();
        setScales(soureScaleX, soureScaleY, 0, 0);
        // Alpha is recorded as unchanged because zooming out only scales.
        setAlphas(1, 1);
        duration = zoomOutAction.getDuration();
    }

    /**
     * Takes a pooled EraseAction through Actions.action and sets its duration. configure is called
     * in this same method, after the action is queued but before the stage can act on it.
     */
    @Override
    public void eraseIn(CommonActionDirection direction) {
        LogUtil.d("enter eraseIn....");
        AppearAction eraseInAction = (AppearAction) CommonActionFactory.createAction(CommonActionType.appear);
        Float runTime = Float.parseFloat("" + eraseInAction.getDuration());
        EraseAction eraseAction = Actions.action(EraseAction.class);
        eraseAction.setDuration(runTime);

        SequenceAction action = Actions.sequence(
                eraseAction,
                createEndAction()
        );
        actor.addAction(action);
        eraseAction.configure(direction, true);
        captureOriginalPosition();
        setScales(actor.getScaleX(), actor.getScaleY(), actor.getScaleX(), actor.getScaleY());
        setAlphas(1, 1);
        duration = eraseInAction.getDuration();

    }

    @Override
    public void eraseOut(CommonActionDirection direction) {
    }

    /**
     * Places the actor just off the chosen edge: above the top at y = screenSize.y, below the
     * bottom at y = minus its height, left of the screen at x = minus its width, or right of it at
     * x = screenSize.x. setPosition then moves it back to its start. An unmatched direction leaves
     * the actor in place, so the move covers no distance.
     */
    @Override
    public void flyIn(CommonActionDirection direction) {
        float startX = actor.getX();
        float startY = actor.getY();
        if (direction == CommonActionDirection.top) {
            actor.setPosition(startX, screenSize.y);
        } else if (direction == CommonActionDirection.bottom) {
            actor.setPosition(startX, 0 - actor.getHeight());
        } else if (direction == CommonActionDirection.left) {
            actor.setPosition(0 - actor.getWidth(), startY);
        } else if (direction == CommonActionDirection.right) {
            actor.setPosition(screenSize.x, startY);
        }
        // setPosition also records scale and alpha and sets duration to the move duration. Those
        // settings are then repeated or replaced by the lines below.
        setPosition(new Vector2(startX, startY));
        captureOriginalPosition();
        setScales(actor.getScaleX(), actor.getScaleY(), actor.getScaleX(), actor.getScaleY());
        setAlphas(1, 1);

        // Replaces the move duration set by setPosition with the dismiss action's duration. This
        // is the value fillActionModel writes as runtime.
        duration = CommonActionFactory.createAction(CommonActionType.dismiss).getDuration();
    }

    /**
     * Computes an off-screen end point and passes it to moveAndRestorePosition, which moves the
     * actor there and snaps it back afterwards. The point pairs endX with startY. Top keeps x and
     * uses y = screenSize.y. Bottom keeps x and uses y = minus the height. Left and right keep y
     * and use x = minus the width or x = screenSize.x.
     */
    @Override
    public void flyOut(CommonActionDirection direction) {
        float endX = 0;
        float startX = actor.getX();
        float startY = actor.getY();
        // The cast requires a RegionActor; any other Actor type throws ClassCastException here.
        Vector2 pivot = ((RegionActor) actor).getPivot();
        // targetPosition holds the end point in the flipped y frame that fillActionModel writes.
        // Left and right keep the flipped pivot height, top stores y 0, and bottom stores y
        // screenSize.y. fillActionModel leaves this value in place for fly-out subtypes.
        targetPosition.set(0, screenSize.y - pivot.y);
        if (direction == CommonActionDirection.top) {
            startY = screenSize.y;
            endX = startX;
            targetPosition.set(endX, 0);
        } else if (direction == CommonActionDirection.bottom) {
            startY = 0 - actor.getHeight();
            endX = startX;
            targetPosition.set(endX, screenSize.y);
        } else if (direction == CommonActionDirection.left) {
            startX = 0 - actor.getWidth();
            endX = startX;
            targetPosition.set(endX, screenSize.y - pivot.y);
        } else if (direction == CommonActionDirection.right) {
            startX = screenSize.x;
            endX = startX;
            targetPosition.set(endX, screenSize.y - pivot.y);
        } else {
            // With an unknown direction, endX is still 0 and startY becomes 0, so the actor moves
            // to (0, 0).
            startY = 0;
        }
        moveAndRestorePosition(new Vector2(endX, startY));
        captureOriginalPosition();
        setScales(actor.getScaleX(), actor.getScaleY(), actor.getScaleX(), actor.getScaleY());
        setAlphas(1, 1);
        duration = ((AppearAction) (CommonActionFactory.createAction(CommonActionType.appear))).getDuration();
    }

    /**
     * 设置元素进行飞出动画
     *
     * @param point 目标位置
     */
    private void moveAndRestorePosition(Vector2 point) {
        // The position is read now, so the run step can return the actor to it once the move
        // finishes and before onComplete fires.
        float startX = actor.getX();
        float startY = actor.getY();
        MoveAction moveAction = (MoveAction) CommonActionFactory.createAction(CommonActionType.move);
        SequenceAction action = Actions.sequence(
                Actions.moveTo(point.x, point.y, Float.parseFloat("" + moveAction.getDuration())),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        actor.setPosition(startX, startY);
                    }
                }),
                createEndAction()
        );
        actor.addAction(action);
    }


    /**
     * Unlike moveAndRestorePosition, the actor stays at the target point. The recorded target
     * comes later from the pivot in fillActionModel, not from this point.
     */
    @Override
    public void setPosition(Vector2 point) {
        float curX = actor.getX();
        float curY = actor.getY();
        MoveAction moveAction = (MoveAction) CommonActionFactory.createAction(CommonActionType.move);
        SequenceAction action = Actions.sequence(
                Actions.moveTo(point.x, point.y, Float.parseFloat("" + moveAction.getDuration())),
                createEndAction()
        );
        actor.addAction(action);
        captureOriginalPosition();
        setScales(actor.getScaleX(), actor.getScaleY(), actor.getScaleX(), actor.getScaleY());
        setAlphas(1, 1);
        duration = moveAction.getDuration();

    }

    /**
     * 创建动画结束之后通知监听器动画完成的事件
     *
     * @return 返回执行的事件
     */
    private Action createEndAction() {
        // Every sequence in this class ends with this step, so onComplete fires once per finished
        // sequence. listener is read when the step runs, which means a callback set after an
        // animation is queued still receives it.
        return Actions.run(new Runnable() {
            @Override
            public void run() {
                LogUtil.d("getEndAction===all action done!");
                if (listener != null) {
                    listener.onComplete();
                }
            }
        });
    }

    @Override
    public void fillActionModel(SubCommonActionType type) {
        // Writes every recorded field as a string. The duration becomes truncated whole
        // milliseconds, so 0.5 gives "500" and 0.3333 gives "333".
        if (model instanceof DesignActionPublicModel) {

            // type must be non-null: a null type falls into the else branch, and the writes below
            // call methods on it.
            if (type != null && !type.isMotionChangePosition()) {
                // This assigns the same vector rather than a copy, so the target and original dots
                // written below are equal.
                targetPosition = originalPosition;
            } else {
                // For a non-RegionActor, targetPosition keeps whatever the last animation method
                // left in it.
                if (actor instanceof RegionActor) {
                    // A fly-out subtype keeps the off-screen end point that flyOut stored. Other
                    // position-changing subtypes take the current pivot, flipped the same way as
                    // in captureOriginalPosition.
                    if (!type.isFlyOutMotion()) {
                        targetPosition = ((RegionActor) actor).getPivot();
                        targetPosition.y = screenSize.y - targetPosition.y;
                    }
                }
            }

            ((DesignActionPublicModel) model).motionType = type.toModelMotionTypeString();
            ((DesignActionPublicModel) model).dir = type.toModelDirValue();
            ((DesignActionPublicModel) model).targetDot = targetPosition.x + "," + targetPosition.y;
            ((DesignActionPublicModel) model).originalDot = originalPosition.x + "," + originalPosition.y;
            ((DesignActionPublicModel) model).targetScale = targetScale.x + "," + targetScale.y;
            ((DesignActionPublicModel) model).originalScale = originalScale.x + "," + originalScale.y;
            ((DesignActionPublicModel) model).originalAlpha = "" + originalAlpha;
            ((DesignActionPublicModel) model).targetAlpha = "" + targetAlpha;
            ((DesignActionPublicModel) model).runtime = "" + (int) (duration * 1000);
        }
    }

    /**
     * Returns the live model, so later fillActionModel writes show through to the caller until
     * refresh replaces it.
     */
    @Override
    public DesignActionModel getActionModel(String elementId) {
        model.elementID = elementId;
        return model;
    }

    @Override
    public void refresh() {
        // Swaps in a fresh model, dropping everything fillActionModel wrote.
        model = DesignModelHelper.initCommonActionModel();
    }

    @Override
    public SubCommonActionType getSubType() {
        return subType;
    }

    @Override
    public void setSubType(SubCommonActionType subType) {
        this.subType = subType;
    }


    /**
     * 根据动画类型执行动画
     *
     * @param fo         需要执行动画的元素
     * @param actionType 动画类型
     * @return 执行动画的控制器
     */
    public static CommonActionController performAction(BaseActorFO fo, SubCommonActionType actionType) {
        // With a null fo the controller stays null, nothing runs, and null is returned. Otherwise
        // the element's own controller is returned after dispatch.
        CommonActionController controller = null;
        if (fo != null) {
            controller = fo.getActionRunner();
        }
        if (actionType == null) {
            LogUtil.e("CommonPresenter", "actionType = null baseFO:" + fo);
        } else {

            if (controller != null) {
                if (actionType == SubCommonActionType.fadeIn) {
                    controller.fadeIn();
                } else if (actionType == SubCommonActionType.fadeOut) {
                    controller.fadeOut();
                } else if (actionType == SubCommonActionType.zoomIn) {
                    controller.zoomIn();
                } else if (actionType == SubCommonActionType.zoomOut) {
                    controller.zoomOut();
                } else if (actionType == SubCommonActionType.jumpIn) {
                    controller.jumpIn();
                } else if (actionType == SubCommonActionType.jumpOut) {
                    controller.jumpOut();
                } else if (actionType == SubCommonActionType.flyInFromBottom) {
                    controller.flyIn(CommonActionDirection.bottom);
                } else if (actionType == SubCommonActionType.flyOutFromBottom) {
                    controller.flyOut(CommonActionDirection.bottom);
                } else if (actionType == SubCommonActionType.flyInFromLeft) {
                    controller.flyIn(CommonActionDirection.left);
                } else if (actionType == SubCommonActionType.flyOutFromLeft) {
                    controller.flyOut(CommonActionDirection.left);
                } else if (actionType == SubCommonActionType.flyInFromRight) {
                    controller.flyIn(CommonActionDirection.right);
                } else if (actionType == SubCommonActionType.flyOutFromRight) {
                    controller.flyOut(CommonActionDirection.right);
                } else if (actionType == SubCommonActionType.flyInFromTop) {
                    controller.flyIn(CommonActionDirection.top);
                } else if (actionType == SubCommonActionType.flyOutFromTop) {
                    controller.flyOut(CommonActionDirection.top);
                } else if (actionType == SubCommonActionType.eraseInFromBottom) {
                    // Erase subtypes pass the direction opposite to their name: FromBottom gives
                    // top, FromLeft gives right, FromRight gives left, and FromTop gives bottom.
                    controller.eraseIn(CommonActionDirection.top);
                } else if (actionType == SubCommonActionType.eraseOutFromBottom) {
                    // eraseOut has an empty body, so erase-out types only record the subtype.
                    controller.eraseOut(CommonActionDirection.top);
                } else if (actionType == SubCommonActionType.eraseInFromLeft) {
                    controller.eraseIn(CommonActionDirection.right);
                } else if (actionType == SubCommonActionType.eraseOutFromLeft) {
                    controller.eraseOut(CommonActionDirection.right);
                } else if (actionType == SubCommonActionType.eraseInFromRight) {
                    controller.eraseIn(CommonActionDirection.left);
                } else if (actionType == SubCommonActionType.eraseOutFromRight) {
                    controller.eraseOut(CommonActionDirection.left);
                } else if (actionType == SubCommonActionType.eraseInFromTop) {
                    controller.eraseIn(CommonActionDirection.bottom);
                } else if (actionType == SubCommonActionType.eraseOutFromTop) {
                    controller.eraseOut(CommonActionDirection.bottom);
                } else if (actionType == SubCommonActionType.move) {
                    LogUtil.e("ActorMove","SubCommonActionType.move");
                    // In the NORMAL_Initial status the drag helper starts a drag of the element
                    // instead of animating. In any other status the element moves to its stored
                    // move target.
                    if(fo.getStatus() == BaseActorFO.ACTOR_STATUS.NORMAL_Initial) {
                        DragGestureHelper.getInstance().beginDrag(fo);
                    } else {
                        //移动
                        controller.setPosition(fo.getMoveTarget());
                    }
                }
                // Reached for every non-null type with a controller, including a type that matched
                // no branch.
                controller.setSubType(actionType);
            }
        }
        return controller;
    }

    /**
     * 取消对actor的所有动作的执行，恢复元素初始状态
     */
    @Override
    public void destroy() {
        // Walks from the end backwards because removeAction takes each action out of the same
        // array being read. Pending run steps are dropped too, so onComplete is not sent and scale
        // or position changed mid-animation stay as they are. Only alpha is reset, to 1.
        if (actor != null) {
            Array<Action> actions = actor.getActions();
            if (actions != null) {
                for (int i = actions.size - 1; i >= 0; i--) {
                    actor.removeAction(actions.get(i));
                }
                Color colorOld = actor.getColor();
                colorOld.a = 1;
                actor.setColor(colorOld);
            }
        }

    }

}
