/*
 * Drives an OrthographicCamera for a film editor: it records the camera's zoom and position into a
 * camera action model, and it replays such a model as an animation. scaledPosition turns model
 * offsets into camera positions and toViewPoint turns them back; the two are inverses. Zoom is
 * stored in the model as its reciprocal. startAction snaps the camera to the model's start, then a
 * CameraStepper posted on the main-thread Handler moves it one step per post until it snaps to the
 * target, saves state and notifies the listener. zoomIn, zoomOut and dragBy change the camera
 * directly, and dragBy is clamped to the limits computed by updateBounds.
 */
package com.lorravio.omsdk.gdx.camera;

import android.os.Handler;
import android.os.Looper;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.lorravio.omsdk.gdx.FilmEditorScreen;
import com.lorravio.omsdk.models.design.DesignModelHelper;
import com.lorravio.omsdk.models.design.action.DesignActionCameraModel;
import com.lorravio.omsdk.models.design.action.DesignActionModel;
import com.lorravio.omsdk.utils.LogUtil;

public class CameraAction {

	public interface CameraActionListener {
		void onActionFinished();
	}

	private CameraActionListener listener;

	private DesignActionModel actionModel;

	private Handler handler;

	private Runnable stepTask;

	private final Vector2 viewportSize;

	private final Viewport viewport;

	private boolean inputLocked = false;

	/**
	 * Baseline camera position and zoom. saveCameraState, startAction and applyActionState set
	 * them, restoreCameraState reads them, and writeToModel writes them as the action's start.
	 */
	private Vector3 startPosition = new Vector3(0f, 0f, 0f);
	private Vector3 savedPosition = new Vector3(0f, 0f, 0f);
	private float originalZoom;
	private float savedZoom = 1f;
	private Vector2 lastPosition = new Vector2(0f, 0f);

	private boolean needsResync = false;

	/**
	 * Animation state for CameraStepper: zoomStep and stepOffset are the per-step deltas toward
	 * targetZoom and targetPosition.
	 */
	private boolean running = false;
	private float targetZoom = 0f;
	private float zoomStep = 0f;
	private Vector2 stepOffset = new Vector2(0f, 0f);
	private Vector2 targetPosition = new Vector2(0f, 0f);
	private int totalSteps = 0;
	private int currentStep = 0;
	private int stepDelay = 1;

	private FilmEditorScreen owner;

	private Stage stage;

	private OrthographicCamera camera;


	private Vector2 center;

	private boolean restoreOnFinish = false;
	private boolean paused = false;

	/**
	 * Drag limits for the camera centre, in the order minX, maxX, minY, maxY. They are all zero
	 * until updateBounds runs, and dragBy never refreshes them.
	 */
	float[] bounds = new float[4];

	/**
	 * Reused as dragBy's return value, so each call overwrites the vector returned by the previous
	 * one.
	 */
	Vector2 scratch = new Vector2(0f, 0f);

    public CameraAction(FilmEditorScreen owner, Stage stage, OrthographicCamera camera, Viewport viewport, Vector2 size) {
        this.owner = owner;
        this.stage = stage;
        this.camera = camera;
        this.viewport = viewport;
        this.viewportSize = size;
        this.center = new Vector2(viewportSize.x / 2f, viewportSize.y / 2f);
        this.handler = new Handler(Looper.getMainLooper());
        centerCamera();
    }

	public void setListener(CameraActionListener listener) {
		this.listener = listener;
	}

    public void setInputLocked(boolean locked) {
        this.inputLocked = locked;
    }

	/**
	 * Clears the flags only; running and any step already posted on the handler are left as they
	 * are.
	 */
	public void reset() {
		inputLocked = false;
		restoreOnFinish = false;
		paused = false;
		needsResync = false;
	}


	public boolean isInputLocked() {
		return inputLocked;
	}

	public void centerCamera() {
		camera.zoom = 1f;
		camera.position.set(center.x, center.y, 0);
		camera.update();
		saveCameraState();
	}

	private Vector2 cornerTopLeft(Vector2 pos) {
		return new Vector2(pos.x, pos.y + viewportSize.y / camera.zoom);
	}

	private Vector2 cornerTopRight(Vector2 pos) {
		return new Vector2(pos.x + viewportSize.x / camera.zoom, pos.y);
	}

	private Vector2 cornerBottomRight(Vector2 pos) {
		return new Vector2(pos.x + viewportSize.x / camera.zoom, pos.y + viewportSize.y / camera.zoom);
	}

	/**
	 * Makes the next CameraStepper run take its final branch. With needsResync true and
	 * restoreOnFinish false, that branch neither saves state nor calls the listener.
	 */
	public void completeAction() {
		currentStep = totalSteps;
		needsResync = true;
		restoreOnFinish = false;
	}

	public boolean isRunning() {
		return running;
	}

	public boolean isPaused() {
		return paused;
	}

	public void setRestoreOnFinish(boolean restoreOnFinish) {
		this.restoreOnFinish = restoreOnFinish;
	}

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

	public void startAction(DesignActionModel model, float step) {
		if (running || model == null) {
			return;
		}

		restoreOnFinish = true;
		needsResync = false;
		actionModel = model;

		DesignActionCameraModel cameraAction = (DesignActionCameraModel) actionModel;
		// Model scales are reciprocal zooms, so a stored scale of 2 gives zoom 0.5. A model of
		// another action type fails the cast above with ClassCastException.
		targetZoom = 1f / Float.valueOf(cameraAction.targetDScaleX);
		originalZoom = 1f / Float.valueOf(cameraAction.originalDScaleX);
		Vector2 startPos = new Vector2(Float.valueOf(cameraAction.originalDX), Float.valueOf(cameraAction.originalDY));
		Vector2 targetPos = new Vector2(Float.valueOf(cameraAction.targetDX), Float.valueOf(cameraAction.targetDY));
		startPos = this.scaledPosition(originalZoom, startPos);
		startPosition.set(startPos.x, startPos.y, 0);
		targetPos = this.scaledPosition(targetZoom, targetPos);
		targetPosition.set(targetPos.x, targetPos.y);
		camera.zoom = originalZoom;
		camera.position.set(startPosition.x, startPosition.y, 0f);
		camera.update();

		// animate in 100 steps, one every 25 ms
		totalSteps = 100;
		stepDelay = 25;
		currentStep = 0;
		// Linear steps: going from zoom 1 to zoom 0.5 adds -0.005 per step, and going from x 400
		// to x 150 moves -2.5 per step.
		zoomStep = (targetZoom - originalZoom) / totalSteps;
		stepOffset.set((targetPosition.x - startPosition.x) / totalSteps, (targetPosition.y - startPosition.y) / totalSteps);
		stepTask = new CameraStepper();
		handler.post(stepTask);
		running = true;
	}

	/**
	 * Shows an action's end state at once, without animating. The camera takes the target, while
	 * startPosition and originalZoom take the start so restoreCameraState can return to it.
	 */
	public void applyActionState(DesignActionModel model) {
		if (model != null) {
			actionModel = model;
			DesignActionCameraModel cameraAction = (DesignActionCameraModel) actionModel;
			camera.zoom = 1f / Float.valueOf(cameraAction.targetDScaleX);
			originalZoom = 1f / Float.valueOf(cameraAction.originalDScaleX);
			Vector2 startPos = new Vector2(Float.valueOf(cameraAction.originalDX), Float.valueOf(cameraAction.originalDY));
			Vector2 targetPos = new Vector2(Float.valueOf(cameraAction.targetDX), Float.valueOf(cameraAction.targetDY));
			startPos = this.scaledPosition(originalZoom, startPos);
			startPosition.set(startPos.x, startPos.y, 0);
			targetPos = this.scaledPosition(camera.zoom, targetPos);
			camera.position.set(targetPos.x, targetPos.y, 0f);
			camera.update();
		}
	}

	// converts a model offset at the given zoom into a camera position
	private Vector2 scaledPosition(float scale, Vector2 pos) {
		// Yields scale*(center.x - pos.x) and scale*(pos.y - center.y) + viewport height, and the
		// scale-1 branch gives the same values. On an 800x600 viewport at scale 0.5, offset (100,
		// 50) becomes (150, 475). X is mirrored; y is not.
		float scaledX;
		float scaledY;
		if (scale == 1f) {
			scaledX = center.x - pos.x;
			scaledY = center.y + pos.y;
		} else {
			float w = viewportSize.x / scale;
			float h = viewportSize.y / scale;
			float xRatio = (center.x - pos.x) / w;
			float yRatio = (pos.y - center.y + h) / h;
			scaledX = viewportSize.x * xRatio;
			scaledY = viewportSize.y * yRatio;
		}
		return new Vector2(scaledX, scaledY);
	}

	public boolean zoomIn() {
		// A smaller zoom shows less of the world. A step that would bring zoom below half a step is refused.
		float z = camera.zoom - 0.05f;
		if (z < 0.05f / 2f) {
			return false;
		}
		camera.zoom = z;
		camera.update();
		return true;
	}

	public boolean zoomOut() {
		float z = camera.zoom + 0.05f;
		// Refused only when zoom is exactly 1; otherwise zoom grows by 0.05 and is clamped to 1.
		if (z < 0 || camera.zoom == 1f) {
			return false;
		}
		if (z > 1f) {
			z = 1f;
		}
		camera.zoom = z;
		// Zoom is set first, so this check uses the new zoom. The rectangle from the model offset
		// spanning viewport size divided by zoom must enclose 0..width and 0..height, or the
		// camera is recentred. At zoom 0.5 on 800x600, offset (-300, -200) passes; at zoom 1, only
		// (0, 0) passes.
		Vector2 pos = this.getCurrentPosition();
		Vector2 tl = this.cornerTopLeft(pos);
		Vector2 tr = this.cornerTopRight(pos);
		Vector2 br = this.cornerBottomRight(pos);
		boolean posPositive = pos.x <= 0 && pos.y <= 0;
		boolean tlPositive = tl.x <= 0 && tl.y >= viewportSize.y;
		boolean trPositive  = tr.x >= viewportSize.x && tr.y <= 0;
		boolean brPositive = br.x >= viewportSize.x && br.y >= viewportSize.y;
		boolean needsCenter = !(posPositive && tlPositive && trPositive && brPositive);
		if (needsCenter) {
			camera.position.set(viewportSize.x / 2f, viewportSize.y / 2f, 0f);
		}
		camera.update();
		return true;
	}

	public void updateBounds() {
		// At 800 wide and zoom 0.5 there are 400 spare, so x stays within 200..600. At zoom 1 both
		// ranges collapse to the centre point.
		float emptyWidth = viewportSize.x - viewportSize.x * camera.zoom;
		float emptyHeight = viewportSize.y - viewportSize.y * camera.zoom;
		float marginWidth = emptyWidth / 2f;
		float marginHeight = emptyHeight / 2f;
		bounds[0] = center.x - marginWidth;
		bounds[1] = center.x + marginWidth;
		bounds[2] = center.y - marginHeight;
		bounds[3] = center.y + marginHeight;
	}

	public Vector2 dragBy(float dx, float dy) {
		float x = camera.position.x - dx;
		float y = camera.position.y - dy;
		if (x > bounds[0] && x < bounds[1] && y > bounds[2] && y < bounds[3]) {
			camera.translate(-dx, -dy);
			camera.update();
		} else {
			// An axis that leaves its range is cut so the camera lands exactly on the bound: x
			// 250, minimum 200 and dx 80 become dx 50.
			if (x < bounds[0]) {
				dx = camera.position.x - bounds[0];
			} else if (x > bounds[1]) {
				dx = camera.position.x - bounds[1];
			}
			if (y < bounds[2]) {
				dy = camera.position.y - bounds[2];
			} else if (y > bounds[3]) {
				dy = camera.position.y - bounds[3];
			}
			// In this branch any delta under 3 is dropped, clamped or not. At x 201 with minimum
			// 200, the clamped dx of 1 becomes 0, so the camera stays at 201.
			if (Math.abs(dx) < 3f) {
				dx = 0f;
			}
			if (Math.abs(dy) < 3f) {
				dy = 0f;
			}
			camera.translate(-dx, -dy);
			camera.update();
		}
		return scratch.set(dx, dy);
	}

    public void saveCameraState() {
        // Takes the live camera as the new baseline, then rebuilds the action model so that its
        // start and its target both describe this view.
        startPosition.set(camera.position.x, camera.position.y, camera.position.z);
        originalZoom = camera.zoom;
        lastPosition = new Vector2(0f, 0f);
        actionModel = null;
        actionModel = getOrCreateActionModel();
    }

	public void captureSnapshot() {
		savedZoom = camera.zoom;
		savedPosition.set(camera.position.x, camera.position.y, camera.position.z);
	}

	public Vector2 getOriginalPosition() {
		return toViewPoint(originalZoom, startPosition);
	}

	public Vector2 getCurrentPosition() {
		return toViewPoint(camera.zoom, camera.position);
	}

	public void restoreCameraState() {
		camera.position.set(startPosition.x, startPosition.y, startPosition.z);
		camera.zoom = originalZoom;
		camera.update();
	}

	// converts a camera position at the given zoom back into a model offset
	private Vector2 toViewPoint(float zoom, Vector3 pos) {
		// Inverse of scaledPosition: viewX = center.x - pos.x/zoom and viewY = pos.y/zoom -
		// height/zoom + center.y. Camera (150, 475) at zoom 0.5 on 800x600 gives back (100, 50).
		float viewX;
		float viewY;
		if (zoom == 1f) {
			viewX = -(pos.x - center.x);
			viewY = pos.y - center.y;
		} else {
			float w = viewportSize.x / zoom;
			float h = viewportSize.y / zoom;
			float scaledX = w * (pos.x / viewportSize.x);
			float scaledY = h * (pos.y / viewportSize.y);
			viewX = center.x - scaledX;
			viewY = center.y - (h - scaledY);
		}
		return new Vector2(viewX, viewY);
	}

	public DesignActionModel getOrCreateActionModel() {
		if (actionModel == null) {
			Vector2 start = this.getOriginalPosition();
			float startZoom = this.originalZoom;
			actionModel = DesignModelHelper.initCameraActionModel(String.valueOf(start.x),
					String.valueOf(start.y), String.valueOf(startZoom), String.valueOf(startZoom));
		}
        // Runs whether or not a model was just built, rewriting the scale, offset and runtime
        // fields from the baseline and the live camera.
        writeToModel();
		return actionModel;
	}

	public String getRuntime() {
		return "1000";
	}

    private void writeToModel() {
        if (actionModel == null) {
            return;
        }
        DesignActionCameraModel model = (DesignActionCameraModel) actionModel;
        Vector2 startPos = getOriginalPosition();
        model.originalDScaleX = String.valueOf(1f / originalZoom);
        model.originalDScaleY = model.originalDScaleX;
        model.originalDX = String.valueOf(startPos.x);
        model.originalDY = String.valueOf(startPos.y);
        Vector2 targetPos = getCurrentPosition();
        model.targetDScaleX = String.valueOf(1f / camera.zoom);
        model.targetDScaleY = model.targetDScaleX;
        model.targetDX = String.valueOf(targetPos.x);
        model.targetDY = String.valueOf(targetPos.y);
        model.runtime = "1000";
    }

	// advances the camera animation by one step and reschedules itself until done
	public class CameraStepper implements Runnable {
		@Override
		public void run() {
			// The final run snaps exactly to the target, discarding any float drift from the added
			// steps.
			if (currentStep == totalSteps) {
				camera.zoom = targetZoom;
				camera.position.set(targetPosition.x, targetPosition.y, 0);
				camera.update();
				if (!needsResync || restoreOnFinish) {
					saveCameraState();
				}
				running = false;
				if (listener != null && !needsResync) {
					listener.onActionFinished();
				}
				restoreOnFinish = false;
			} else {
				// Each run adds the precomputed deltas, and postDelayed schedules the next run
				// stepDelay milliseconds later.
				camera.zoom += zoomStep;
				camera.translate(stepOffset.x, stepOffset.y);
                LogUtil.e("CameraAction", "mCamera.zoom:" + camera.zoom + " mCamera.position:" + camera.position + " mCamera.width:" + camera.viewportWidth + " mCamera.height:" + camera.viewportHeight);
                camera.update();
				++currentStep;
				handler.postDelayed(stepTask, stepDelay);
			}
		}
	}
}
