/*
 * Manages the visual aids for dragging an editor actor on a libGDX stage: the origin actor at half
 * opacity, a line from it to the dragged actor, and an optional hint image that slides once and
 * hides. One shared instance comes from getInstance. startDrag, showGesture and hideGesture post
 * their work to the render thread. resetDrag and drawDragLine hold lock, so the line is not drawn
 * while resetDrag is clearing references.
 */
package com.lorravio.omsdk.gdx.camera;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.MoveByAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.lorravio.omsdk.gdx.base.BaseActorFO;
import com.lorravio.omsdk.gdx.dragonbones.display.ArmatureDisplay;
import com.lorravio.omsdk.gdx.fo.DragonBoneActor;

public class DragGestureHelper {

	private BaseActorFO dragTarget;

	private Actor originActor;

	private Actor dragActor;

	private Stage stage;

	private Image gestureImage;

	private Texture gestureTexture;

	private boolean sourceHidden = false;

	/**
	 * Whether gestureImage has been added to a stage. showGesture resets it so that the next
	 * hinted startDrag adds the new image.
	 */
	private boolean gestureShown = false;

	private Object lock = new Object();

	private static DragGestureHelper instance;

    public void showGesture() {
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                gestureTexture = new Texture(Gdx.files.internal("data/drag_gesture.png"));
                gestureImage = new Image(gestureTexture);
                gestureImage.setTouchable(Touchable.disabled);
                gestureShown = false;
            }
        });
    }

    public void hideGesture() {
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                if (gestureTexture != null) {
                    gestureTexture.dispose();
                }
                gestureImage = null;
            }
        });
    }

	public static DragGestureHelper getInstance() {
        if (instance == null) {
            instance = new DragGestureHelper();
        }
		return instance;
	}

	private DragGestureHelper() {
	}

	public void startDrag(final BaseActorFO target, final boolean isGesture, final Actor origin) {
		// Checked before posting, so nothing is queued for a target without an actor or stage.
		if (target == null || target.getActor() == null || target.getStage() == null) {
			return;
		}

		Gdx.app.postRunnable(new Runnable() {
			@Override
			public void run() {
				dragTarget = target;
				dragActor = dragTarget.getActor();
				stage = dragTarget.getStage();
				originActor = origin;
				if (isGesture) {
					if (gestureImage == null) {
						gestureTexture = new Texture(Gdx.files.internal("data/drag_gesture.png"));
						gestureImage = new Image(gestureTexture);
						gestureImage.setTouchable(Touchable.disabled);
					}
					// bring the gesture hint to the front of the stage
					if (!gestureShown) {
						stage.addActor(gestureImage);
						gestureShown = true;
					} else {
						// Removing and re-adding puts the image last among the root's children, so
						// it is drawn on top.
						stage.getRoot().removeActor(gestureImage);
						stage.getRoot().addActor(gestureImage);
					}
					gestureImage.setVisible(true);
					// The hint slides by two thirds of the actor's scaled width. With width 120,
					// scaleX -1, a 40-wide image and handle x 300, the offset is 80 and gesX = 300
					// - 20 + 40 = 320.
					float dragOffset = dragActor.getWidth() * Math.abs(dragActor.getScaleX()) / 1.5f;
					Vector2 handlePos = dragTarget.getHandlePosition();
					float gesX;
					float gesY;
					// For DragonBoneActor targets the image is centred vertically on the handle;
					// for others its top edge sits at the handle.
					if (dragTarget instanceof DragonBoneActor) {
						gesX = handlePos.x - gestureImage.getWidth() / 2 - (-dragOffset / 2f);
						gesY = handlePos.y - gestureImage.getHeight() / 2;
					} else {
						gesX = handlePos.x - gestureImage.getWidth() / 2 - (-dragOffset / 2f);
						gesY = handlePos.y - gestureImage.getHeight();
					}
					gestureImage.setPosition(gesX, gesY);
					MoveByAction dragAction = Actions.moveBy(dragOffset, 0f, 0.5f);
					SequenceAction sequenceAction = new SequenceAction(dragAction, createHideAction());
					gestureImage.addAction(sequenceAction);
				}
				originActor.setVisible(true);
				originActor.setColor(255f, 255f, 255f, 0.5f);
				setSourceHidden(false);
				dragTarget.setStatus(BaseActorFO.ACTOR_STATUS.ACT_EDIT);
			}
		});
	}

	private Action createHideAction() {
		// The image this action runs on, which hideGesture may drop from the field meanwhile.
		final Image image = gestureImage;
		return Actions.run(new Runnable() {
			@Override
			public void run() {
				image.setVisible(false);
			}
		});
	}

	public void beginDrag(BaseActorFO target) {
		startDrag(target, true, target.syncLinkedActor());
	}

	private void setSourceHidden(boolean isHidden) {
		sourceHidden = isHidden;
		if (originActor != null) {
			if (sourceHidden) {
                originActor.setVisible(false);
            } else {
                originActor.setVisible(true);
                originActor.setColor(255f, 255f, 255f, 0.5f);
            }
		}
	}

	public Vector2 finishDrag() {
		Vector2 position;
		if (dragActor != null) {
			// Copied before the actor is moved back onto the origin, so this is the drop point.
			// With no active drag it is (0, 0), and the references are kept until resetDrag.
			position = new Vector2(dragActor.getX(), dragActor.getY());
			if (originActor != null) {
				dragActor.setPosition(originActor.getX(), originActor.getY());
				setSourceHidden(true);
			}
		} else {
			position = new Vector2();
		}
		return position;
	}



	public void stopDrag() {
		resetDrag();
	}

	public void showSource() {
		setSourceHidden(false);
	}

	public void resetDrag() {
		synchronized (lock) {
			// Shows the origin, then hides it again if a drag was active, so an active drag ends
			// with the origin invisible.
			setSourceHidden(false);
			if (dragActor != null) {
				if (originActor != null) {
					originActor.setVisible(false);
				}
				dragActor = null;
				originActor = null;
				dragTarget = null;
			}
		}
	}

	public void drawDragLine(ShapeRenderer shapeRenderer) {
		synchronized (lock) {
			if (originActor != null && dragActor != null && !sourceHidden) {
				// Opens and closes its own Line batch, so it must be called outside any begin/end
				// on the same ShapeRenderer.
				shapeRenderer.begin(ShapeRenderer.ShapeType.Line);
				if (dragActor instanceof ArmatureDisplay) {
					shapeRenderer.line(originActor.getX(), originActor.getY() + originActor.getHeight() * Math.abs(dragActor.getScaleY()) / 1.3f,
							dragActor.getX(), dragActor.getY() + dragActor.getHeight() * Math.abs(dragActor.getScaleY()) / 1.3f);
				} else {
					shapeRenderer.line(originActor.getX() + originActor.getWidth() / 2, originActor.getY() + originActor.getHeight() / 2,
							dragActor.getX() + dragActor.getWidth() / 2, dragActor.getY() + dragActor.getHeight() / 2);
				}
				shapeRenderer.end();
			}
		}
	}
}
