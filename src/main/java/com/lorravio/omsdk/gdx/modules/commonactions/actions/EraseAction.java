/*
 * Reveals or hides a RegionActor by cropping its texture region and width over the action's time,
 * from the left or the right edge. begin saves the actor's starting position and size, update
 * sizes the region and the actor to the fraction given by percent, and end restores the full width
 * and the starting X. configure must run after the action has a target, because it arms the action
 * only when that target is a RegionActor; while unarmed, update and end do nothing.
 */
package com.lorravio.omsdk.gdx.modules.commonactions.actions;

import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;
import com.lorravio.omsdk.gdx.base.RegionActor;
import com.lorravio.omsdk.gdx.modules.commonactions.enums.CommonActionDirection;
import com.lorravio.omsdk.utils.LogUtil;

/**
 * 擦除动作
 */

public class EraseAction extends TemporalAction {
	/**
	 * Saved in begin so that every frame is worked out from the full size, not from the already
	 * cropped actor.
	 */
	private float startX, startY;
	private float startWidth, startHeight;

	/**
	 * Set only by configure; it keeps update and end from touching targets that are not
	 * RegionActors.
	 */
	private boolean active = false;
	private CommonActionDirection direction;
	private boolean entering = false;

	@Override
	protected void begin() {
		startX = target.getX();
		startY = target.getY();
		startWidth = target.getWidth();
		startHeight = target.getHeight();
	}

	@Override
	protected void update(float percent) {
		if (active) {
			switch (direction) {
				// Example: startWidth 200 and percent 0.5 give width 100 and region (0, 0, 100,
				// h), so the left half shows.
				case left:
					//靠左的对齐的，可以直接通过传递进来的percent乘以目标宽度得到需要显示的宽度
					int curWidth1 = (int) (startWidth * percent);
					((RegionActor) target).getRegion().setRegion(0, 0, curWidth1, (int) startHeight);
					// in: 宽度变大；out，宽度变小
					target.setWidth(curWidth1);
                    LogUtil.d("left>>> target Rotation: " + target.getRotation() + "; curWidth: " + curWidth1 + "; Origin: (" + target.getOriginX() + "," + target.getOriginY() + "); Position: (" + target.getX() + "," + target.getY() + ");");
					break;
				// Example: startWidth 200 and percent 0.25 give width 50 and region x 150, so the
				// rightmost 50 pixels show.
				case right:
					//靠右对齐的
					int curWidth2 = (int) (percent * startWidth);
					((RegionActor) target).getRegion().setRegion((int) (startWidth - curWidth2), 0, curWidth2, (int) startHeight);
					target.setWidth(curWidth2);
                    LogUtil.d("right>>> target Rotation: " + target.getRotation() + "; curWidth: " + curWidth2 + "; Origin: (" + target.getOriginX() + "," + target.getOriginY() + "); Position: (" + target.getX() + "," + target.getY() + ");");
					// 按旋转角度移动位置，使视觉上靠右对齐
                    double rad = Math.toRadians(target.getRotation());
                    LogUtil.d("radians: " + rad);
					// The cropped 150 is moved along the actor's rotated x axis; at rotation 0
					// that gives dx 150 and dy 0, so the right edge stays in place.
					float dx = (float) ((startWidth - curWidth2) * Math.cos(rad));
					float dy = (float) ((startWidth - curWidth2) * Math.sin(rad));
					target.setPosition(dx + startX, dy + startY);
					break;
				// top and bottom end here and leave the actor untouched.
				default:
					break;
			}
		}
	}

	/**
	 * 恢复完整宽度和起始X坐标
	 */
	@Override
	protected void end() {
		if (active) {
			int curWidth = (int) startWidth;
			((RegionActor) target).getRegion().setRegionWidth(curWidth);
			target.setWidth(curWidth);
			target.setX(startX);
		}
	}

	/**
	 * 配置擦除动作的方向
	 *
	 * @param d  ： 擦除的方向
	 * @param in ： 是否是擦入，即：true时是从无到有，false是从有到无（擦出）
	 */
	public void configure(CommonActionDirection d, boolean in) {
		if (target instanceof RegionActor) {
			active = true;
			direction = d;
			entering = in;
            LogUtil.d("direction = " + direction.name() + "; isIn = " + entering);
		} else {
            LogUtil.d("erase action is not surported !");
		}
	}
}
