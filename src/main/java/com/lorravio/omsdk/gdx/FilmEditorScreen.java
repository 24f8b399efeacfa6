/*
 * A libGDX screen that shows and edits one didian of a film at a time. It keeps the scene
 * background, a handle toolbar and the role, text and prop actors in a shared actor list. It
 * mirrors every edit into FilmDesignSceneBiz and into an action list it shares with the host
 * through ILorraVioFragmentOpListener. setSceneBiz and setOpListener must be called before
 * create() or enterDidian, because nearly every path reads sceneBiz, actionList or opListener.
 * Most stage changes are posted to the GL thread with Gdx.app.postRunnable. Host-side panels and
 * buttons are switched through the listener, and the stage's touchability is reset to match.
 */
package com.lorravio.omsdk.gdx;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.viewport.FillViewport;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.lorravio.omsdk.db.LocalDataManager;
import com.lorravio.omsdk.db.model.AllActionModel;
import com.lorravio.omsdk.db.model.PropScModel;
import com.lorravio.omsdk.db.model.RoleScModel;
import com.lorravio.omsdk.db.model.SceneScModel;
import com.lorravio.omsdk.gdx.base.BaseActorFO;
import com.lorravio.omsdk.gdx.camera.CameraAction;
import com.lorravio.omsdk.gdx.camera.DragGestureHelper;
import com.lorravio.omsdk.gdx.dragonbones.display.GdxDragonBonesFactory;
import com.lorravio.omsdk.gdx.dragonbones.display.ShapeDebugRenderer;
import com.lorravio.omsdk.gdx.fo.ActorFO;
import com.lorravio.omsdk.gdx.fo.DragonBoneActor;
import com.lorravio.omsdk.gdx.fo.GifPropActor;
import com.lorravio.omsdk.gdx.fo.PropActor;
import com.lorravio.omsdk.gdx.fo.PropHandleActor;
import com.lorravio.omsdk.gdx.fo.SceneBackgroundActor;
import com.lorravio.omsdk.gdx.fo.TextFO;
import com.lorravio.omsdk.gdx.model.RoleMotionModel;
import com.lorravio.omsdk.gdx.model.ScreenShotFactory;
import com.lorravio.omsdk.gdx.model.filmdesign.FilmDesignSceneBiz;
import com.lorravio.omsdk.gdx.modules.commonactions.enums.SubCommonActionType;
import com.lorravio.omsdk.gdx.sprite.PixmapActor;
import com.lorravio.omsdk.gdx.utils.LayerHelper;
import com.lorravio.omsdk.interfaces.ILorraVioFragmentOpListener;
import com.lorravio.omsdk.models.LorraVioUiSwitch;
import com.lorravio.omsdk.models.design.DesignDiDianModel;
import com.lorravio.omsdk.models.design.DesignModelHelper;
import com.lorravio.omsdk.models.design.DesignRenWuModel;
import com.lorravio.omsdk.models.design.DesignSceneModel;
import com.lorravio.omsdk.models.design.DesignSoundModel;
import com.lorravio.omsdk.models.design.action.DesignActionBgSoundModel;
import com.lorravio.omsdk.models.design.action.DesignActionCameraModel;
import com.lorravio.omsdk.models.design.action.DesignActionEndModel;
import com.lorravio.omsdk.models.design.action.DesignActionModel;
import com.lorravio.omsdk.models.design.action.DesignActionMoveModel;
import com.lorravio.omsdk.models.design.action.DesignActionTalkModel;
import com.lorravio.omsdk.models.design.action.DesignActionTopModel;
import com.lorravio.omsdk.models.design.action.DesignActionVoiceOverModel;
import com.lorravio.omsdk.models.design.action.DesignRoleActionModel;
import com.lorravio.omsdk.models.design.element.DesignElementModel;
import com.lorravio.omsdk.models.design.element.DesignElementPropModel;
import com.lorravio.omsdk.models.design.element.DesignElementRoleModel;
import com.lorravio.omsdk.models.design.element.DesignElementTextModel;
import com.lorravio.omsdk.modules.activity.LorraVioActivity;
import com.lorravio.omsdk.utils.FilePathManager;
import com.lorravio.omsdk.utils.FileUtil;
import com.lorravio.omsdk.utils.LogUtil;
import com.lorravio.omsdk.utils.OpenCVUtils;
import com.lorravio.omsdk.utils.PictureUtil;
import com.lorravio.omsdk.utils.RxAndroidUtils;
import com.lorravio.omsdk.utils.StringUtils;
import com.lorravio.omsdk.utils.Uuid;
import com.lorravio.omsdk.utils.gif.GifAction;
import com.lorravio.omsdk.utils.gif.GifDecoder;
import com.lorravio.omsdk.views.halfsize.common.HalfSizeType;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Random;

import org.wysaid.nativePort.CGEFFmpegNativeLibrary;

/**
 * Plays three roles: the GL-loop ApplicationListener, the ActorListener passed as `this` to every
 * actor it builds, and the CameraActionListener registered on cameraController in create().
 */
public class FilmEditorScreen
		implements ApplicationListener, BaseActorFO.ActorListener, CameraAction.CameraActionListener {
	/**
	 * Built in create() as a FillViewport over screenSize, so world units equal scene pixels and
	 * the view is scaled to fill the surface.
	 */
	private Viewport viewport;
	private Stage stage;
	private OrthographicCamera camera;
	/**
	 * Read once when the object is built. All placement math uses it, and saved element y values
	 * are flipped as screenSize.y - y when restored.
	 */
	private Point screenSize = LorraVioActivity.sceneSize;
	/**
	 * Synchronized so actors can be added from posted runnables while renderActors draws a toArray
	 * snapshot; findActor also locks on it. initUiActors and clearDidianState put sceneBackground
	 * first and toolbar second.
	 */
	private List<BaseActorFO> actors = Collections.synchronizedList(new ArrayList<BaseActorFO>());
	/**
	 * Draws selection handles and outline around whichever actor setTarget last received;
	 * hideHandles clears them.
	 */
	private PropHandleActor toolbar;
	private boolean created = false;
	/**
	 * When set, the next render saves a cover for currentDidian through ScreenShotFactory after
	 * the frame is drawn, then clears the flag, so the capture runs once on the GL thread.
	 */
	private boolean screenShotPending = false;
	private ILorraVioFragmentOpListener opListener;
	/**
	 * The same list object the host returns from getLstActionOfCurDidian. It is edited in place
	 * here and cleared by clearDidianState, so the host sees each change. It stays null until
	 * setOpListener gets a non-null listener.
	 */
	private List<DesignActionModel> actionList;
	/**
	 * Owns zoom, pan, saved camera state and the input-locked camera edit mode that most camera
	 * methods here check.
	 */
	private CameraAction cameraController;
	private ShapeRenderer shapeRenderer;
	/**
	 * Also the only actor carrying dragListener, so touches on empty scene space drive camera
	 * panning and deselection.
	 */
	private SceneBackgroundActor sceneBackground;
	/**
	 * Set by loadDidian, either at once or after the actual load is posted. Top and end didians
	 * are recognised by the ids "didianTop" and "didianEnd".
	 */
	private DesignDiDianModel currentDidian;
	private FilmDesignSceneBiz sceneBiz;
	private ScreenShotFactory.OnScreenShotListener screenShotListener;
	/**
	 * Created by showDoorImages. Their textures are disposed before new ones are made, so repeated
	 * theme switches do not stack images.
	 */
	private Image doorLeftImage;
	private Image doorRightImage;

	/**
	 * startVideoRecord acts only while recording is true and recordStarted is false, then sets
	 * recordStarted, so one recording starts per such state.
	 */
	boolean recording = false;
	boolean recordStarted = false;
	Bitmap cachedBitmap = null;
	int counter = 0;
	boolean flag = false;
	/**
	 * Monitor held by updateTextFOs while it walks the actor list.
	 */
	private Object lock = new Object();

	/**
	 * Touch handling for the scene background. In locked camera edit mode a drag pans the camera,
	 * and a release decides between tap and drag. Outside that mode a release resets all actors
	 * and restores the editing UI.
	 */
	private  DragListener dragListener = new DragListener() {
		// dragOffset holds the last offset cameraController accepted, and each drag sends movement
		// since the last accepted point plus that offset. Example: down at (100,100), offset
		// (0,0), drag to (130,90) sends (30,-10). If accepted, the anchor becomes (130,90) and the
		// offset (30,-10), so a drag to (140,90) sends (40,-10). A null result leaves both
		// unchanged.
		Vector2 touchDownPos = new Vector2(0,0);
		Vector2 dragOffset = new Vector2(0,0);
		Vector2 dragResult;

		// Refreshes the controller's bounds at the start of every touch, except on top and end
		// didians where drag never pans anyway.
		@Override
		public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
			touchDownPos.set(x,y);
			if (!isEndOrTopDidian())
				cameraController.updateBounds();
			return super.touchDown(event, x, y, pointer, button);
		}

		// A release is ignored while a camera animation runs, so playback cannot be interrupted by
		// deselection.
		@Override
		public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
			super.touchUp(event, x, y, pointer, button);
			if (!cameraController.isRunning())
				handleRelease(x,y);
		}

		@Override
		public void dragStart(InputEvent event, float x, float y, int pointer) {
		}

		@Override
		public void drag(InputEvent event, float x, float y, int pointer) {
			// Pans only in locked camera edit mode, with no animation running and not on a top or
			// end didian.
			if (!isEndOrTopDidian()&&cameraController.isInputLocked()&&!cameraController.isRunning()){
				float tempOffsetX = x -touchDownPos.x+ dragOffset.x;
				float tempOffsetY = y -touchDownPos.y+ dragOffset.y;

				dragResult = cameraController.dragBy(tempOffsetX, tempOffsetY);

				if (dragResult != null) {
					touchDownPos.set(x,y);
					dragOffset.set(dragResult.x,dragResult.y);
				}
			}
		}

		@Override
		public void dragStop(InputEvent event, float x, float y, int pointer) {

		}

		 // Locked mode: a release within 15 units of touch-down on both axes is a tap and resets
		 // every actor. Either way, actors become untouchable and only the background stays
		 // touchable, so further touches keep going to the camera. Example: down (100,100), up
		 // (110,114) is a tap; up (120,100) is not, since 20 > 15. Unlocked mode resets actors and
		 // picks a UI mask by didian type.
		 void handleRelease(float x, float y) {
			 if (cameraController.isInputLocked()) {
				 // 移动距离很小时视为点击
				 if (Math.abs(x - touchDownPos.x) <= 15 && Math.abs(y - touchDownPos.y) <= 15) {
					 resetOtherActors(null, true);
				 }
				 setActorsTouchable(false);
				 setSceneTouchable(true);
			 } else {
				 resetOtherActors(null, true);
				 // Top and end didians get the same mask: the title/trailer bar plus the top bar,
				 // without insert, background or action list controls.
				 if (currentDidian != null && "didianTop".equals(currentDidian.didianID)) {
					 showUiSwitch(LorraVioUiSwitch.File_Title_Trailer.value | LorraVioUiSwitch.Top_Bar.value);
				 } else if (currentDidian != null && "didianEnd".equals(currentDidian.didianID)) {
					 showUiSwitch(LorraVioUiSwitch.File_Title_Trailer.value | LorraVioUiSwitch.Top_Bar.value);
				 } else {
					 showUiSwitch(LorraVioUiSwitch.Right_InsertBtn.value | LorraVioUiSwitch.Top_Bar.value
							 | LorraVioUiSwitch.Top_BgBtn.value | LorraVioUiSwitch.Top_PersonBtn.value
							 | LorraVioUiSwitch.Bottom_ActionListBar.value | LorraVioUiSwitch.Top_Guide.value);
					 updateChangeBgBtn();
				 }
			 }
		}
	};

	/**
	 * Needed before any didian is entered or any element is added, saved or restored.
	 */
	public void setSceneBiz(FilmDesignSceneBiz sceneBiz) {
		this.sceneBiz = sceneBiz;
	}

	/**
	 * Captures the host's action list by reference; a null listener leaves actionList as it was.
	 */
	public void setOpListener(ILorraVioFragmentOpListener opListener) {
		this.opListener = opListener;
		if (this.opListener != null)
			actionList = opListener.getLstActionOfCurDidian();
	}

	/**
	 * Camera, viewport and stage must exist before CameraAction, which takes all three. Input is
	 * routed to the stage only after the UI actors and their listeners are attached.
	 */
	@Override
	public void create() {
		camera = new OrthographicCamera(screenSize.x, screenSize.y);
		viewport = new FillViewport(screenSize.x, screenSize.y, camera);
		stage = new Stage(viewport);
		ShapeDebugRenderer.getInstance().init(camera);
		ShapeDebugRenderer.getInstance().setColor(Color.BLACK);

		cameraController = new CameraAction(this, stage, camera, viewport, new Vector2(screenSize.x, screenSize.y));
		cameraController.setListener(this);

		shapeRenderer = new ShapeRenderer();
		shapeRenderer.setColor(Color.BLACK);

		DragGestureHelper.getInstance().showGesture();
		initUiActors();

		Gdx.input.setInputProcessor(stage);

		// created is set before loading because loadDidian skips the loaders while created is
		// false. A didian entered before create() was only stored in currentDidian. It is loaded
		// here with force=true, since currentDidian == didian would otherwise skip it.
		created = true;
		if (currentDidian != null) {
			loadDidian(currentDidian, true);
		}
	}

	/**
	 * The background is added first so it sits under everything; the toolbar is added second.
	 */
	private void initUiActors() {
		sceneBackground = new SceneBackgroundActor(stage, screenSize, this);
		sceneBackground.getActor().addListener(dragListener);
		actors.add(sceneBackground);

		toolbar = new PropHandleActor(stage, screenSize, this);
		actors.add(toolbar);
	}

	public boolean isCreated() {
		return created;
	}

	@Override
	public void resize(int width, int height) {

	}

	/**
	 * Called from playAction when a non-camera action plays unpaused. It starts the native
	 * bitmap-to-video conversion only the first time it runs while recording is true.
	 */
	public void startVideoRecord() {
		if (recording && !recordStarted) {
			LogUtil.e("ToRecord", "start to record");
			CGEFFmpegNativeLibrary.bitmap2Video(org.wysaid.c.a.a() + "/bitmap2video.mp4", "");
			recordStarted = true;
		}
	}

	/**
	 * Each frame clears to transparent black, then advances and draws the stage, then the debug
	 * shapes, then the actor overlays from renderActors on top. Doing the screenshot last captures
	 * the fully drawn frame.
	 */
	@Override
	public void render() {
		Gdx.gl.glClearColor(0, 0, 0, 0);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		stage.act();
		stage.draw();

		ShapeDebugRenderer.getInstance().render();
		renderActors();

		if (screenShotPending) {
			// currentDidian must be non-null whenever screenShotPending is set.
			ScreenShotFactory.saveCurFilmCover(currentDidian.didianID,screenShotListener);
			screenShotPending = false;
		}
	}

	@Override
	public void pause() {

	}

	@Override
	public void resume() {

	}

	@Override
	public void dispose() {
		// Cleanup runs once, and only if create() ran. Clearing opListener silences all later
		// notifications.
		if (created) {
			created = false;
			DragGestureHelper.getInstance().hideGesture();
			GdxDragonBonesFactory.getInstance().release();
			stage.dispose();
			shapeRenderer.dispose();
			opListener = null;
		}
	}

	/**
	 * Returns true when no didian is current. Top and end didians return false. A scene whose
	 * assID is set and differs from the one listed id returns false. Otherwise it returns false if
	 * the saved didian has any elements. Example: a normal didian with null assID and an empty
	 * element list returns true. Elements are read from sceneBiz's saved model, so the model must
	 * exist even for top and end.
	 */
	public boolean canChangeBackground() {
		boolean canChangeBg = true;
		if (currentDidian != null) {
			DesignDiDianModel didianModel = sceneBiz.gainDidianModel(currentDidian.didianID);
			List<DesignElementModel> elements = didianModel.elementList;
			if (currentDidian.didianID.equals("didianEnd")
					|| currentDidian.didianID.equals("didianTop")) {
				canChangeBg = false;
			} else {
				if (currentDidian.scene.assID != null && !currentDidian.scene.assID.equalsIgnoreCase("4bd12045c4b057fb21d066c9c06f6b88_480h")) {
					canChangeBg = false;
				} else {
					if (elements != null && elements.size() != 0) {
						canChangeBg = false;
					}
				}
			}
		}
		return canChangeBg;
	}

	/**
	 * Calls opListener directly, so a listener must be set.
	 */
	public void updateChangeBgBtn() {
		if (canChangeBackground()) {
			opListener.showChangeBgBtn();
		} else {
			opListener.dismissChangeBgBtn();
		}
	}

	/**
	 * Shares the instance monitor with loadDidian and renderActors, so entering a didian never
	 * overlaps a frame's actor drawing. A didian equal to the current one is not reloaded.
	 */
	public synchronized String enterDidian(DesignDiDianModel didian) {
		return loadDidian(didian, false);
	}

	/**
	 * A null didian creates and saves a fresh scene, whose new id sceneBiz returns. That didian
	 * becomes current and the stage is cleared at once. A non-null didian is reloaded only when it
	 * is a different object or force is set. The top, end or normal loader is chosen by id, and
	 * each posts its work to the GL thread while currentDidian changes immediately. Before
	 * create() nothing is loaded. Either way the didian id is returned.
	 */
	private synchronized String loadDidian(DesignDiDianModel didian, boolean force) {
		String didianId;
		if (null == didian) {
			DesignSceneModel sceneModel = DesignModelHelper.initSceneModel();
			didianId = sceneBiz.saveScene(null, sceneModel);
			currentDidian = sceneBiz.gainDidianModel(didianId);

			clearDidianState();
			showUiSwitch(LorraVioUiSwitch.Gdx_Normal_State.value);
			notifyActionListChanged();
			opListener.showChangeBgBtn();
		} else {
			didianId = didian.didianID;
			// The comparison is by reference, so another model object with the same id still
			// triggers a reload.
			if (currentDidian != didian || force) {
				if (created) {
					if ("didianTop".equals(didian.didianID)) {
						loadTopDidian(didian);
					} else if ("didianEnd".equals(didian.didianID)) {
						loadEndDidian(didian);
					} else {
						loadNormalDidian(didian);
					}
				}
				currentDidian = didian;
			}
			updateChangeBgBtn();
		}

		return didianId;
	}

	public DesignDiDianModel getCurrentDidian() {
		return currentDidian;
	}

	/**
	 * Runs on the GL thread. On top and end didians the new text is neither saved to sceneBiz nor
	 * selected; elsewhere it is saved and its returned id adopted.
	 */
	public void addTextElement() {
		Gdx.app.postRunnable(new Runnable() {
			@Override
			public void run() {
				TextFO textFo = new TextFO(stage, screenSize, "#000000", "点击输入文字", null, FilmEditorScreen.this);
				actors.add(textFo);

				if (!isEndOrTopDidian()) {
					DesignElementModel elementModel = textFo.getElementModel();
					textFo.setElementId(sceneBiz.saveElement(currentDidian.didianID, elementModel));
					textFo.setSelected(true);
				}

				updateChangeBgBtn();
			}
		});
	}

	/**
	 * parseFontTag yields text at [0], color at [1] and font size at [2], as used here; a null
	 * result skips the element. Example: screen height 720 and saved y 200 place the actor at y
	 * 520, since saved y counts from the top. The latest action for the element then sets its
	 * position.
	 */
	private void restoreTextElement(DesignElementTextModel textModel, DesignActionModel action) {
		String[] texts = TextFO.parseFontTag(textModel.getHtmlText());

		if (texts != null) {
			float x = Float.parseFloat(textModel.x);
			float y = Float.parseFloat(textModel.y);
			TextFO textFo = new TextFO(stage, screenSize, texts[1], texts[0],
					new Vector2(x,screenSize.y - y), this);
			actors.add(textFo);

			textFo.setFontSize((int) Float.parseFloat(texts[2]));
			textFo.setElementModel(textModel);
			textFo.applyActionPositions(action);
		}
	}

	/**
	 * The actor must exist and be a PropActor, since the result is cast and reloaded. The image is
	 * keyed by OpenCVUtils.greenScreen in the background and written back to the same PNG path.
	 * The texture is then reloaded on the GL thread. The dialog opens before the work and is
	 * closed on both success and error.
	 */
	public void applyGreenScreen(String actorId) {

		final BaseActorFO actor = findActor(actorId);

		final String path = FilePathManager.getAbsolutelyPath(actor.getElementModel().url);
		RxAndroidUtils.asyncRun(new RxAndroidUtils.Task() {
			@Override
			public Object run() {
				Bitmap bitmap = PictureUtil.loadBigPictureFromPath(path);
				bitmap = OpenCVUtils.greenScreen(bitmap);
				PictureUtil.saveBitmapToPNG(path, bitmap);
				return null;
			}
		}, new RxAndroidUtils.AsyncTaskCallBack() {
			@Override
			public void onPreRun() {
				opListener.showProcessingDialog("处理中");
			}

			@Override
			public void onDone(Object result) {
				//reload file
				Gdx.app.postRunnable(new Runnable() {
					@Override
					public void run() {
						((PropActor) actor).loadFile(new FileHandle(path));
					}
				});

				opListener.dismissProcessingDialog();
			}

			@Override
			public void onError(Throwable e) {
				opListener.dismissProcessingDialog();
			}
		});
	}

	public int getGifPropCount() {
		return sceneBiz.getGifPropCountOfDidian(currentDidian.didianID);
	}

	/**
	 * A non-null decoder builds a GifPropActor; otherwise the file at path becomes a PropActor.
	 * After sceneBiz.saveElement returns the new id, that id is put on both the actor and its
	 * model. The layer is written onto the model after the save.
	 */
	public void addPropElement(final String path, final PropScModel scModel, final GifDecoder decoder) {
		Gdx.app.postRunnable(new Runnable() {
			@Override
			public void run() {
				BaseActorFO actor;
				if (decoder != null) {
					actor = new GifPropActor(stage, screenSize, null, FilmEditorScreen.this, decoder);
					actors.add(actor);
				} else {
					actor = new PropActor(new FileHandle(new File(path)), stage, screenSize, null, FilmEditorScreen.this);
					actors.add(actor);
				}

				if (actor instanceof GifPropActor) {
					((GifPropActor) actor).bindProp(scModel);
				} else {
					((PropActor) actor).createPropModel(scModel);
				}

				DesignElementModel elementModel = actor.getElementModel();
				String newElementId = sceneBiz.saveElement(currentDidian.didianID, elementModel);
				actor.setElementId(newElementId);
				elementModel.elementID = newElementId;
				// The layer is stored as a string holding LayerHelper's next usable layer for this
				// didian.
				elementModel.layer = "" + LayerHelper.getInstance(sceneBiz).getNextUsefulLayer(currentDidian.didianID);
				actor.setSelected(true);

				updateChangeBgBtn();
			}
		});
	}

	/**
	 * A missing file skips the element silently. Paths containing ".gif" are decoded through the
	 * host. The GIF actor is built in a runnable posted from the decoder callback, so it joins
	 * actors after the surrounding load has run. Other props are built and positioned immediately.
	 */
	private void restorePropElement(final DesignElementPropModel propModel, final DesignActionModel action) {
		String filePath = propModel.url;
		final String path = FilePathManager.getAbsolutelyPath(filePath);
		final File file = new File(path);
		if (file.exists()) {
			if (path.contains(".gif")) {
				opListener.getGifDecoder(path, new GifAction() {
					@Override
					public void parseOk(boolean parseOk, int frameIndex, final GifDecoder decoder) {
						if (decoder != null) {
							Gdx.app.postRunnable(new Runnable() {
								@Override
								public void run() {
									GifPropActor actor = new GifPropActor(stage, screenSize, null, FilmEditorScreen.this,
											decoder);
									actors.add(actor);
									actor.setElementModel(propModel);
									actor.applyActionPositions(action);
								}
							});
						}
					}
				});
			} else {
				PropActor actor = new PropActor(new FileHandle(file), stage, screenSize, null, FilmEditorScreen.this);
				actors.add(actor);
				actor.setElementModel(propModel);
				actor.applyActionPositions(action);
			}
		}
	}

	/**
	 * Only two cases are handled: replacing into an ActorFO, or replacing a DragonBoneActor with a
	 * dragon-bone role; other combinations do nothing. Each path refuses the same role or one
	 * already on stage with a toast and deselection. It copies assets if the production folder is
	 * missing and saves a new renwu. It points the element and queued actions at the new renwu id
	 * and reloads the actor.
	 */
	public void replaceRole(final RoleScModel newRole, final BaseActorFO targetActor) {
		boolean hasExisted = false;
		String customVideoDir=null;
		if (targetActor instanceof ActorFO) {
			if (((ActorFO) targetActor).getRoleDir().equals(newRole.getId())) {
				showToast("同个人物，不需要替换");
				targetActor.setSelected(false);
				return;
			} else {
				// Only ActorFO entries are compared, by role directory against the new role id.
				for (BaseActorFO actor : actors) {
					if (actor instanceof ActorFO) {
						String roleDir = ((ActorFO) actor).getRoleDir();
						if (newRole.getId().equals(roleDir)) {
							hasExisted = true;
							break;
						}
					}
				}
				if (hasExisted) {
					showToast("该人物已经在场景中");
					targetActor.setSelected(false);
					return;
				} else {
					final File productionFile;
					final File materialFile;

					materialFile = new File(FilePathManager.MATERIAL_PATH + newRole.getDownloadPath());
					productionFile = new File(FilePathManager.PRODUCTION_PATH + newRole.getShareLocalPath());
					// The copy runs on its own thread and failures are only printed; the actor
					// reloads without waiting for it.
					if (!productionFile.exists()) {
						new Thread(new Runnable() {
							@Override
							public void run() {
								try {
									FileUtil.copyActorDir(materialFile.getPath(), productionFile.getPath());
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
						}).start();
					}

					DesignRenWuModel designRenWuModel = new DesignRenWuModel(null, newRole.getName(), newRole.getId(), null,
							null, null, "1");

					// The returned renwu id replaces the element id on the actor and its role
					// model, so the element and its actions stay linked to the new renwu.
					final String renwuId = sceneBiz.saveRenWu(designRenWuModel);

					((ActorFO) targetActor).setRenwuId(renwuId);
					targetActor.setElementId(renwuId);
					((DesignElementRoleModel) targetActor.getElementModel()).elementID = renwuId;
					((DesignElementRoleModel) targetActor.getElementModel()).assetsID = newRole.getId();

					// Every queued action gets the new element id, role actions also get the new
					// renwuID, and each is registered again through addRenWuMotion.
					List<DesignActionModel> actionModels = targetActor.getQueuedActions();
					for (int i = 0; i < actionModels.size(); i++) {
						actionModels.get(i).elementID = renwuId;
						if (actionModels.get(i) instanceof DesignRoleActionModel) {
							((DesignRoleActionModel) actionModels.get(i)).renwuID = renwuId;
						}
						sceneBiz.addRenWuMotion(actionModels.get(i));
					}
					((ActorFO) targetActor).reloadRole(newRole);
				}
			}
		} else if (targetActor instanceof DragonBoneActor && newRole.isDragonBoneRole()) {//替换成龙骨
			boolean newRoleIsCustom = newRole.isCustome();
			RoleScModel currentRole = ((RoleScModel) targetActor.getScModel());
			boolean currentRoleIsCustom = ((RoleScModel) targetActor.getScModel()).isCustome();
			boolean sameRole;
			// Roles count as the same when both are non-custom with equal source ids, or both
			// custom with equal head ids; a custom role never matches a non-custom one.
			sameRole=!newRoleIsCustom && !currentRoleIsCustom && ((DragonBoneActor) targetActor).getSourceId().equals(newRole.getId());
			if (sameRole || (newRoleIsCustom && currentRoleIsCustom && currentRole.getHeadID().equals(newRole.getHeadID()))) {
				showToast("同个人物，不需要替换");
				targetActor.setSelected(false);
				return;
			} else {
				// The isNew flags must match, so new-style and old-style roles cannot replace each
				// other.
				boolean sameRoleTypeCheck = ((RoleScModel) targetActor.getScModel()).isNew() == newRole.isNew();
				if (!sameRoleTypeCheck) {
					showToast("该角色人物不能被互相替换");
					targetActor.setSelected(false);
					return;
				}

				// Custom roles are compared only with custom actors by head id, and non-custom
				// only with non-custom by source id. The target itself cannot match here, because
				// that case already returned as the same role.
				for (BaseActorFO actor : actors) {
					if (actor instanceof DragonBoneActor) {
						boolean actorIsCustom = ((RoleScModel) actor.getScModel()).isCustome();
						boolean duplicateRole;
						if (newRoleIsCustom) {
							if (actorIsCustom) {
								duplicateRole = newRole.getHeadID().equals(((RoleScModel) actor.getScModel()).getHeadID());
							} else {
								continue;
							}
						} else {
							if (actorIsCustom) {
								continue;
							} else {
								duplicateRole = newRole.getId().equals(((DragonBoneActor) actor).getSourceId());
							}
						}
						if (duplicateRole) {
							hasExisted = true;
							break;
						}
					}
				}
				if (hasExisted) {
					showToast("该人物已经在场景中");
					targetActor.setSelected(false);
					return;
				}

				// Without a prototype the replacement stops after a log line, with no toast and no
				// deselection.
				if (newRoleIsCustom) {
					RoleScModel prototypeModel = LocalDataManager.getInstance().getProtoTypeRoleModel(newRole.getId());
					if (prototypeModel == null) {
						LogUtil.e("add custom fail for prototypeModel not found!!!");
						return;
					} else {
						newRole.setmPrototypeModel(prototypeModel);
					}
				}

				final String materialPath;
				if (newRoleIsCustom) {
					// For a custom role the material folder is the directory of its head image.
					materialPath = newRole.getHeadUrl().substring(0, newRole.getHeadUrl().lastIndexOf(File.separator));
				} else {
					materialPath = FilePathManager.MATERIAL_PATH + newRole.getDownloadPath();
				}

				final String productionPath;
				if (newRoleIsCustom) {
					// Drops the last path segment even with a trailing separator, then adds the
					// head id. Example with "/" as separator: "P/roles/abc/" searches within
					// "P/roles/abc", cuts to "P/roles", and yields "P/roles/h1" for head id h1.
					String temPath = FilePathManager.PRODUCTION_PATH + newRole.getmPrototypeModel().getShareLocalPath();
					temPath = temPath.substring(0, temPath.substring(0, temPath.length() - 1).lastIndexOf(File.separator));

					StringBuilder sb = new StringBuilder(temPath);
					sb.append(File.separator);
					sb.append(newRole.getHeadID());
					productionPath = sb.toString();
				} else {
					productionPath = FilePathManager.PRODUCTION_PATH + newRole.getShareLocalPath();
				}

				// New-style roles use productionPath with '2' and a separator appended. Example:
				// "P/roles/h1" becomes "P/roles/h12/".
				String endPath = newRole.isNew() ? productionPath + '2' + File.separator : productionPath;

				final File productionFile;
				final File materialFile;

				materialFile = new File(materialPath);
				productionFile = new File(endPath);
				if (!productionFile.exists()) {
					new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								FileUtil.copyActorDir(materialFile.getPath(), productionFile.getPath());
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}).start();
				}

				// A custom role's renwu records the prototype's id as its role id; head data goes
				// into the head fields below.
				DesignRenWuModel designRenWuModel = new DesignRenWuModel(null, newRole.getName(), newRoleIsCustom ? newRole.getmPrototypeModel().getId() : newRole.getId(), null,
						null, null, "1", newRole.isNew());
				if (newRoleIsCustom) {
					// Head paths are the source file names under a fixed asset folder per head id,
					// and the merged head name gets "_fix_width_height.png" appended. For
					// non-custom roles these fields are set to empty strings rather than left
					// null.
					String headBaseSource = "/asset/sc/def/cus_role/" + newRole.getHeadID() + File.separator;
					designRenWuModel.headID = newRole.getHeadID();
					designRenWuModel.headurl = headBaseSource + new File(newRole.getHeadUrl()).getName();
					designRenWuModel.headgearID = new File(newRole.getHeadGearID()).getName();
					designRenWuModel.headmerge = headBaseSource + new File(newRole.getHeadMerge()).getName() + "_fix_width_height.png";
					designRenWuModel.headgear_face = headBaseSource + new File(newRole.getHeadGearFace()).getName();
				} else {
					designRenWuModel.headID = "";
					designRenWuModel.headurl = "";
					designRenWuModel.headgearID = "";
					designRenWuModel.headmerge = "";
					designRenWuModel.headgear_face = "";
				}
				final String renwuId = sceneBiz.saveRenWu(designRenWuModel);

				((DragonBoneActor) targetActor).setRenwuId(renwuId);
				targetActor.setElementId(renwuId);
				((DesignElementRoleModel) targetActor.getElementModel()).elementID = renwuId;
				((DesignElementRoleModel) targetActor.getElementModel()).assetsID = newRoleIsCustom ? newRole.getHeadID() : newRole.getId();

				//切换人物后，删除新人物不支持的动作
				List<DesignActionModel> actionModels = targetActor.getQueuedActions();
				List<DesignActionModel> delActions = new ArrayList<>();
				for (int i = 0; i < actionModels.size(); i++) {
					if (actionModels.get(i) instanceof DesignRoleActionModel) {
						if (newRole.isNew()) {
							actionModels.get(i).elementID = renwuId;
							((DesignRoleActionModel) actionModels.get(i)).renwuID = renwuId;
							sceneBiz.addRenWuMotion(actionModels.get(i));
						} else {
							if (newRole.isSupportAction(((DesignRoleActionModel) actionModels.get(i)).targetMotionType)) {
								actionModels.get(i).elementID = renwuId;
								((DesignRoleActionModel) actionModels.get(i)).renwuID = renwuId;
								sceneBiz.addRenWuMotion(actionModels.get(i));
							} else {
								delActions.add(actionModels.get(i));
							}
						}
					}
				}

				// Each unsupported action leaves the actor's queue, the shared action list and
				// sceneBiz. Its name comes from the old role's getTypeName. The names are joined
				// with commas and the trailing comma is dropped: removed "a" and "b" give "a,b".
				final StringBuilder sb = new StringBuilder();
				for (DesignActionModel action : delActions) {
					if (action instanceof DesignRoleActionModel) {
						actionModels.remove(action);
						sb.append(currentRole.getTypeName(((DesignRoleActionModel) action).targetMotionType) + ",");
						actionList.remove(action);
						sceneBiz.removeAction(currentDidian.didianID, action.actionID);
					}
				}
				if (sb.length() > 0) {
					onShowTips("替换后，动作：" + sb.toString().substring(0, sb.length() - 1) + " 不支持，会进行删除操作!");
				}

				((DragonBoneActor) targetActor).changeRole(newRole);
				notifyActionListChanged();
				notifyRuntimeChanged(sceneBiz.gainDidianRuntime(currentDidian.didianID));

				// A custom role's head folder is also copied to a per-head video folder, on a
				// background thread, when that folder does not exist yet.
				if (newRoleIsCustom) {
					String temPath = null;
					if (newRoleIsCustom) {
						temPath = newRole.getHeadUrl().substring(0, newRole.getHeadUrl().lastIndexOf(File.separator));
						customVideoDir = FilePathManager.VIDEO_CUSTOM_ROLE + newRole.getHeadID();
					}
					if (!TextUtils.isEmpty(customVideoDir)) {
						if (!(new File(customVideoDir).exists())) {
							final String finalTemPath = temPath;
							final String finalCustomVideoDir = customVideoDir;
							new Thread(new Runnable() {
								@Override
								public void run() {
									try {
										FileUtil.copyActorDir(finalTemPath, finalCustomVideoDir);
									} catch (IOException e) {
										e.printStackTrace();
									}
								}
							}).start();
						}
					}
				}
			}
		}
	}

	/**
	 * Refuses a role already on stage with a toast. Otherwise it builds the actor on the GL thread
	 * and saves its renwu and element, then starts any needed asset copies in the background.
	 */
	public void addRole(final RoleScModel roleScModel) {
		boolean hasExisted = false;

		final boolean isCustom = roleScModel.isCustome();
		final boolean isDragBone = roleScModel.isDragonBoneRole();

		if (isCustom) {//自定义人物
			// A custom role is a duplicate when its head id equals a custom actor's head id or a
			// non-custom actor's head id.
			for (BaseActorFO actor : actors) {
				if (!(actor instanceof DragonBoneActor)) {
					continue;
				}
				RoleScModel actorRole = (RoleScModel) actor.getScModel();
				if (actorRole.isCustome()) {
					if (roleScModel.getHeadID().equals(actorRole.getHeadID())){
						hasExisted = true;
						break;
					}
				} else {
					if (roleScModel.getHeadID().equals(actorRole.getHeadID())){
						hasExisted = true;
						break;
					}
				}
			}
		} else {
			// Non-custom roles match an ActorFO by role directory. They match a custom dragon-bone
			// actor whose head id equals the role id, or a non-custom one with the same id.
			for (BaseActorFO actor : actors) {
				if (actor instanceof ActorFO) {
					String roleDir = ((ActorFO) actor).getRoleDir();
					if (roleScModel.getId().equals(roleDir)) {
						hasExisted = true;
						break;
					}
				} else if (actor instanceof DragonBoneActor) {
					RoleScModel actorRole = (RoleScModel) actor.getScModel();
					if (actorRole.isCustome()) {
						if (actorRole.getHeadID().equals(roleScModel.getId())) {
							hasExisted = true;
							break;
						}
					} else if (roleScModel.getId().equals(actorRole.getId())) {
						hasExisted = true;
						break;
					}
				}
			}
		}

		if (hasExisted) {
			showToast("同个人物不能重复添加");
		} else {

			// A custom role whose prototype cannot be found is dropped with only a log line, after
			// the duplicate check has already passed.
			Gdx.app.postRunnable(new Runnable() {
				@Override
				public void run() {
					RoleScModel prototypeModel = null;
					if (isCustom) {
						prototypeModel = LocalDataManager.getInstance().getProtoTypeRoleModel(roleScModel.getId());
						if (prototypeModel == null) {
							LogUtil.e("add custom fail for prototypeModel not found!!!");
							return;
						} else {
							roleScModel.setmPrototypeModel(prototypeModel);
						}
					}

					// One-element holder so the custom head folder can be read by the later copy
					// thread.
					final String[] customHeadDir = {null};

					String materialPath = null;
					if (isCustom) {
						String oldPath = roleScModel.getHeadUrl().substring(0, roleScModel.getHeadUrl().lastIndexOf(File.separator));
						customHeadDir[0] = oldPath;
						// For custom roles both material and production folders come from the
						// prototype, while the head folder is copied separately below.
						materialPath = FilePathManager.MATERIAL_PATH + prototypeModel.getDownloadPath();
					} else {
						materialPath = FilePathManager.MATERIAL_PATH + roleScModel.getDownloadPath();
					}

					final String productionPath;
					String custom_Video_Dir = null;
					if (isCustom) {
						String temPath = FilePathManager.PRODUCTION_PATH + prototypeModel.getShareLocalPath();
						custom_Video_Dir = FilePathManager.VIDEO_CUSTOM_ROLE + roleScModel.getHeadID();
						productionPath = temPath;
					} else {
						productionPath = FilePathManager.PRODUCTION_PATH + roleScModel.getShareLocalPath();
					}

					String endPath = roleScModel.isNew() ? productionPath + '2' + File.separator : productionPath;
					final File materialFile;
					final File productionFile;

					materialFile = new File(materialPath);
					productionFile = new File(endPath);
					final String finalCustom_Video_Dir = custom_Video_Dir;

					BaseActorFO actor;
					// Dragon-bone roles are selected and become the toolbar target at once. Their
					// renwu carries head data for custom roles, and the source id is set to the
					// role's own id.
					if (isDragBone) {
						actor = new DragonBoneActor(stage, screenSize, FilmEditorScreen.this, roleScModel);
						((DragonBoneActor) actor).setScreenView(FilmEditorScreen.this);

						actors.add(actor);
						toolbar.setTarget(actor);
						actor.setSelected(true);

						DesignRenWuModel renWuModel = new DesignRenWuModel(null, roleScModel.getName(), isCustom ? roleScModel.getmPrototypeModel().getId() : roleScModel.getId(), null,
								null, null, "1", roleScModel.isNew());
						if (isCustom) {
							String headBaseSource = "/asset/sc/def/cus_role/" + roleScModel.getHeadID() + File.separator;
							renWuModel.headID = roleScModel.getHeadID();
							renWuModel.headurl = headBaseSource + new File(roleScModel.getHeadUrl()).getName();
							renWuModel.headgearID = new File(roleScModel.getHeadGearID()).getName();
							renWuModel.headmerge = headBaseSource + new File(roleScModel.getHeadMerge()).getName() + "_fix_width_height.png";
							renWuModel.headgear_face = headBaseSource + new File(roleScModel.getHeadGearFace()).getName();
						}
						String renwuId = sceneBiz.saveRenWu(renWuModel);
						LogUtil.e("DesignRenwuId", "addRole save renwu:" + renwuId + " model:" + roleScModel.getName() + " renwuId:" + renwuId);

						((DragonBoneActor) actor).setRenwuId(renwuId);
						((DragonBoneActor) actor).setSourceId(roleScModel.getId());
					} else {
						// Frame-based roles record the role id as their role directory, which the
						// duplicate checks compare against.
						actor = new ActorFO(stage, screenSize, FilmEditorScreen.this, roleScModel);
						actor.setScModel(roleScModel);
						actor.setSelected(true);

						actors.add(actor);

						DesignRenWuModel renWuModel = new DesignRenWuModel(null, roleScModel.getName(), roleScModel.getId(), null,
								null, null, "1");
						String renwuId = sceneBiz.saveRenWu(renWuModel);
						((ActorFO) actor).setRenwuId(renwuId);
						((ActorFO) actor).setRoleDir(roleScModel.getId());
					}

					// The layer and assets id are filled in before the element is saved; for
					// custom roles the assets id is the head id. saveElement's return value is not
					// used here.
					DesignElementModel elementModel = actor.getElementModel();
					elementModel.layer = "" + LayerHelper.getInstance(sceneBiz).getNextUsefulLayer(currentDidian.didianID);
					elementModel.assetsID = isCustom ? roleScModel.getHeadID() : roleScModel.getId();
					sceneBiz.saveElement(currentDidian.didianID, elementModel);
					updateChangeBgBtn();

					// Asset copies start after the actor exists, and the actor does not wait for
					// them.
					if (!productionFile.exists()) {
						new Thread(new Runnable() {
							@Override
							public void run() {
								try {
									FileUtil.copyActorDir(materialFile.getPath(), productionFile.getPath());
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
						}).start();
					}

					if (isCustom) {
						if (!TextUtils.isEmpty(finalCustom_Video_Dir)) {
							if (!(new File(finalCustom_Video_Dir).exists())) {
								final String finalCustomDir = customHeadDir[0];
								new Thread(new Runnable() {
									@Override
									public void run() {
										try {
											FileUtil.copyActorDir(finalCustomDir, finalCustom_Video_Dir);
										} catch (IOException e) {
											e.printStackTrace();
										}
									}
								}).start();
							}
						}
					}


				}
			});

		}

	}


	/**
	 * Does nothing when no listener is set or the text is empty.
	 */
	private void showToast(final String tips) {
		if (opListener != null && !TextUtils.isEmpty(tips)) {
			opListener.showToastTips(tips);
		}
	}

	/**
	 * Finds the stored role whose id or head id equals the element's assetsID, and restores it
	 * only if it is a dragon-bone role. Frame-based roles and unknown assets return false, which
	 * makes loadDidianElements drop the element's actions. Scale uses the first comma field, so
	 * "1.5,1.5" gives 1.5. y is flipped from top-based storage. A renwu is saved using the
	 * element's stored id.
	 */
	private boolean restoreRoleElement(DesignElementRoleModel roleModel, DesignActionModel action) {
		List<RoleScModel> scModels = LocalDataManager.getInstance().getRoleDao().queryAll();
		RoleScModel roleScModel = null;
		for (RoleScModel role : scModels) {
			if (role.getId().equals(roleModel.assetsID) || roleModel.assetsID.equals(role.getHeadID())) {
				roleScModel = role;
				break;
			}
		}

		if (roleScModel != null && roleScModel.isDragonBoneRole()) {
			if (roleScModel.isCustome()) {
				RoleScModel prototypeModel = LocalDataManager.getInstance().getProtoTypeRoleModel(roleScModel.getId());
				if (prototypeModel == null) {
					LogUtil.e("add custom fail for prototypeModel not found!!!");
					return false;
				} else {
					roleScModel.setmPrototypeModel(prototypeModel);
				}
			}

			String motionType = roleModel.motionType;
			String direction = roleModel.direction;
			DragonBoneActor actor = new DragonBoneActor(stage, screenSize, FilmEditorScreen.this, roleScModel, motionType, direction);
			actor.setScreenView(FilmEditorScreen.this);

			Actor mActor = actor.getActor();
			float scale = Float.parseFloat(roleModel.scale.split(",")[0]);
			mActor.setScale(scale);
			float x = Float.parseFloat(roleModel.x);
			float y = Float.parseFloat(roleModel.y);
			mActor.setPosition(x, screenSize.y - y);

			actors.add(actor);
			actor.setElementModel(roleModel);
			actor.setSelected(false);

			DesignRenWuModel renWuModel = new DesignRenWuModel(roleModel.elementID, roleScModel.getName(), roleScModel.getId(), null,
					null, null, "1", roleScModel.isNew());
			if (roleScModel.isCustome()) {
				String headBaseSource = "/asset/sc/def/cus_role/" + roleScModel.getHeadID() + File.separator;
				renWuModel.headID = roleScModel.getHeadID();
				renWuModel.headurl = headBaseSource + new File(roleScModel.getHeadUrl()).getName();
				renWuModel.headgearID = new File(roleScModel.getHeadGearID()).getName();
				renWuModel.headmerge = headBaseSource + new File(roleScModel.getHeadMerge()).getName() + "_fix_width_height.png";
				renWuModel.headgear_face = headBaseSource + new File(roleScModel.getHeadGearFace()).getName();
			}
			String renwuId = sceneBiz.saveRenWu(renWuModel);
			LogUtil.e("DesignRenwuId", "addRoleByDesignModel designRoleModel.elementID:" + roleModel.elementID + " renwuId:" + renwuId);

			actor.setRenwuId(renwuId);
			actor.setSourceId(roleScModel.getId());
			LogUtil.d("ReplaceRole", "addRoleByDesignModel id:" + roleScModel.getId());

			// Positions from the element's latest action override the stored x and y, and the idle
			// motion is refreshed after that.
			if (action != null) {
				actor.applyActionPositions(action);
			}
			actor.refreshIdleMotion();
			return true;
		} else {
			return false;
		}
	}

	/**
	 * State is saved only when entering the lock, so an already locked session keeps the state
	 * saved when editing began. Then only the background takes touches.
	 */
	public void resetCameraEdit() {
		if (cameraController != null) {
			if (!cameraController.isInputLocked()) {
				cameraController.saveCameraState();
			}
			
			// 锁定编辑
			cameraController.setInputLocked(true);
		}

		setActorsTouchable(false);
		setSceneTouchable(true);
	}

	/**
	 * The camera state is saved before the first zoom while unlocked. If that zoom succeeds, the
	 * UI switches to camera editing and the lock is set, so later zooms only zoom. Returns whether
	 * the zoom happened.
	 */
	public boolean zoomCameraIn() {
		boolean zoomedIn = false;

		if (cameraController != null) {
			if (!cameraController.isInputLocked()) {
				cameraController.saveCameraState();
			}

			zoomedIn = cameraController.zoomIn();
			if (zoomedIn && !cameraController.isInputLocked()) {
				showUiSwitch(LorraVioUiSwitch.Left_CameraBtn.value);
				showRightPanel(HalfSizeType.actionBtnMenu);
				setActorsTouchable(false);
				setSceneTouchable(true);
				hideChangeBgBtn();
				
				// 锁定编辑
				cameraController.setInputLocked(true);
			}
		}

		return zoomedIn;
	}

	/**
	 * Works like zoomCameraIn, using zoomOut.
	 */
	public boolean zoomCameraOut() {
		boolean zoomedOut = false;

		if (cameraController != null) {
			if (!cameraController.isInputLocked()) {
				cameraController.saveCameraState();
			}
			
			zoomedOut = cameraController.zoomOut();
			if (zoomedOut && !cameraController.isInputLocked()) {
				showUiSwitch(LorraVioUiSwitch.Left_CameraBtn.value);
				showRightPanel(HalfSizeType.actionBtnMenu);
				setActorsTouchable(false);
				setSceneTouchable(true);
				hideChangeBgBtn();
				
				// 锁定编辑
				cameraController.setInputLocked(true);
			}
		}

		return zoomedOut;
	}

	/**
	 * Matches action ids ignoring case. A match is replaced in place and keeps its position in the
	 * list; otherwise the action is appended.
	 */
	public void updateAction(DesignActionModel action) {
		//比对actionList,有替换，没有新增到集合里
		boolean isReplaced = false;
		for (int i = 0; i < actionList.size(); i++) {
			if (action.actionID.equalsIgnoreCase(actionList.get(i).actionID)) {
				actionList.set(i, action);
				isReplaced = true;
				break;
			}
		}
		if (!isReplaced) {
			actionList.add(action);
		}
	}

	/**
	 * Saves the new scene first. A null image means a color change. For the film's first didian, a
	 * background thread then writes a 1280x720 solid cover, with "0x" turned into "#" so
	 * "0xFF0000" becomes "#FF0000". It copies that cover to a new PNG, stores its relative path as
	 * the scene url and saves again. An image change just loads the file.
	 */
	public void changeSceneBackground(File image, final DesignSceneModel sceneModel) {
		sceneBiz.saveScene(currentDidian.didianID, sceneModel);

		if (image == null) { //颜色修改
			sceneBackground.setBackgroundColor(sceneModel.bgColor);

			//同时修改封面
			new Thread(new Runnable() {
				@Override public void run() {
					DesignDiDianModel didianModel = getCurrentDidian();
					DesignDiDianModel firstDidian = sceneBiz.getFirstDidianModel();

					if (didianModel.didianID.equalsIgnoreCase(firstDidian.didianID)) {
						String coverPath = FilePathManager.getMoviIconPath(sceneBiz.getMovieId());
						PictureUtil.saveSolidColorBitmap(coverPath, 1280, 720, sceneModel.bgColor.replace("0x", "#"));

						String targetPath = FilePathManager.PNG_PATH + File.separator + Uuid.getUuid() + ".png";
						FileUtil.copyFile(coverPath, targetPath);
						sceneModel.url = FilePathManager.getRelativiePath(targetPath);

						sceneBiz.saveScene(currentDidian.didianID, sceneModel);
					}
				}
			}).start();
		} else {//图片修改
			sceneBackground.loadImageFile(new FileHandle(image));
		}
		updateChangeBgBtn();
		// The UI mask is chosen by didian id, ignoring case.
		if (currentDidian.didianID.equalsIgnoreCase("didianTop")){
			showUiSwitch(LorraVioUiSwitch.Gdx_Top_State.value);
		}else if (currentDidian.didianID.equalsIgnoreCase("didianEnd")){
			showUiSwitch(LorraVioUiSwitch.Gdx_End_State.value);
		}else {
			showUiSwitch(LorraVioUiSwitch.Gdx_Normal_State.value);
		}
	}

	/**
	 * A null target commits camera editing when locked: it snapshots, resets the controller and
	 * saves the camera action, then saves the new state as the baseline. A non-null target saves
	 * the action it confirms and stops background music. All actors become touchable afterwards in
	 * both cases.
	 */
	public void selectActor(BaseActorFO target) {
		if (target == null) {
			if (cameraController.isInputLocked()) {
				cameraController.captureSnapshot();
				cameraController.reset();
				saveCameraAction(cameraController.getOrCreateActionModel());
				cameraController.saveCameraState();
				updateChangeBgBtn();
			}
		} else {
			saveActionModel(target.confirmAction(), target);
			stopBgMusic();
		}

		setActorsTouchable(true);
	}

	/**
	 * A null target drops camera edits when locked: the saved state is restored unless the
	 * controller is paused, then the controller is reset. A non-null target cancels its pending
	 * action and re-applies the cancelled action's positions when one is returned.
	 */
	public void deselectActor(BaseActorFO target) {
		if (target == null) {
			if (cameraController.isInputLocked()) {
				if (!cameraController.isPaused()) {
					cameraController.restoreCameraState();
				}
				
				cameraController.reset();
				updateChangeBgBtn();
			}
		} else {
			target.onLoad();
			DesignActionModel action = target.cancelAction();
			if (action != null) {
				target.applyActionPositions(action);
			}
		}

		setActorsTouchable(true);
	}


	/**
	 * Role actors show all three handles; other types keep whatever setTarget leaves.
	 */
	public void updateActorControls(BaseActorFO target) {
		if (target == null)
			return;
		toolbar.setTarget(target);
		if (target instanceof ActorFO || target instanceof DragonBoneActor) {
			toolbar.setHandlesVisible(true, true, true);
		}
	}

	/**
	 * Removing and re-adding the actor moves it to the end of the root's children, so it is drawn
	 * on top.
	 */
	public void bringActorToFront(BaseActorFO target) {
		if (null == stage) {
			return;
		}
		stage.getRoot().removeActor(target.getActor());
		stage.getRoot().addActor(target.getActor());
	}

	public void finishEditingActor(BaseActorFO actor) {
		if (null != actor) {
			actor.onUpdate();
			showCloseButton(false, null);

			setActorsTouchable(true);
			showUiSwitch(LorraVioUiSwitch.Gdx_Normal_State.value);
		}
	}

	/**
	 * The element's action ids are fetched before the element is removed from sceneBiz, then
	 * matching entries leave the shared list. The list is walked backwards so removals do not
	 * shift unvisited entries. Both the actor and its linked actor leave the stage.
	 */
	public void removeElement(final String elementId) {
		final BaseActorFO actor = findActor(elementId);

		if (actor != null) {
			stage.getRoot().removeActor(actor.getActor());
			stage.getRoot().removeActor(actor.getLinkedActor());
			toolbar.hideHandles();
			List<String> actionIds = sceneBiz.gainActionIdList(currentDidian.didianID, elementId);
			sceneBiz.removeElement(currentDidian.didianID, elementId);
			for (int i = actionList.size() - 1; i >= 0; i--) {
				if (actionIds.contains(actionList.get(i).actionID)) {
					actionList.remove(i);
				}
			}
			actors.remove(actor);
			notifyActionListChanged();
			updateChangeBgBtn();
			notifyRuntimeChanged(sceneBiz.gainDidianRuntime(currentDidian.didianID));
		}
	}

	public void removeActionModel(DesignActionModel action) {
		if (action != null && actionList.size() > 0) {
			removeActionById(action.actionID);
		}
	}

	/**
	 * On the GL thread, finds the first action whose id matches ignoring case. It fixes the camera
	 * view and the actor's queue, removes the action from sceneBiz, switches the actor to its
	 * latest remaining action and drops the entry. The host is then notified and the UI returns to
	 * normal when no actions remain.
	 */
	public void removeActionById(final String actionId) {

		Gdx.app.postRunnable(new Runnable() {
			@Override
			public void run() {
				if (StringUtils.isEmpty(actionId) || actionList.size() <= 0) {
					LogUtil.e("remove action fail: action_id=" + actionId + "; didianID=" + currentDidian.didianID);
					return;
				}

				for (int i = 0; i < actionList.size(); i++) {
					DesignActionModel action = actionList.get(i);
					if (!action.actionID.equalsIgnoreCase(actionId)) {
						continue;
					}

					BaseActorFO actor = findActor(action.elementID);
					if (action.actionType.equals("camera")) {
						DesignActionCameraModel deleteCamera = (DesignActionCameraModel)action;

						int nextIndex = -1;
						for (int j = i + 1; j < actionList.size(); j++) {
							if (actionList.get(j).actionType.equals("camera")) {
								nextIndex = j;
								break;
							}
						}

						// Deleting a camera hands its starting state to the next camera, so the
						// chain stays continuous. Example: in A, B, C, deleting B gives C the
						// start B had, which saveCameraAction set to A's target.
						if (nextIndex > -1) {
							//重组原始数据
							DesignActionCameraModel nextCamera = (DesignActionCameraModel) actionList.get(nextIndex);
							nextCamera.originalDX = deleteCamera.originalDX;
							nextCamera.originalDY = deleteCamera.originalDY;
							nextCamera.originalDScaleX = deleteCamera.originalDScaleX;
							nextCamera.originalDScaleY = deleteCamera.originalDScaleY;
							cameraController.applyActionState(nextCamera);
						} else {
							// With no later camera, the view falls back to the nearest earlier
							// camera, or to the centre when none exists.
							nextIndex = -1;
							for (int j = i - 1; j >= 0; --j){
								if (actionList.get(j).actionType.equals("camera")){
									nextIndex = j;
									break;
								}
							}

							if (nextIndex > -1) {
								DesignActionModel prevCamera = actionList.get(nextIndex);
								cameraController.applyActionState(prevCamera);
							}else {
								cameraController.centerCamera();
							}
						}
					} else {
						// For non-camera actions the view jumps to the next camera's state if any,
						// and the action leaves its actor's queue.
						int nextIndex = -1;
						for (int j = i + 1; j < actionList.size(); j++) {
							if (actionList.get(j).actionType.equals("camera")) {
								nextIndex = j;
								break;
							}
						}

						if (nextIndex > -1) {
							DesignActionModel cameraModel = actionList.get(nextIndex);
							cameraController.applyActionState(cameraModel);
						}

						if (actor != null) {
							actor.dequeueAction(action);
						}
					}

					sceneBiz.removeAction(currentDidian.didianID, actionId);

					if (actor != null) {
						DesignActionModel changeAction = null;
						// Scans from the end, so the actor switches to the latest other action for
						// the same element, or to null when none remains.
						for (int j = actionList.size() - 1; j >= 0; j--) {
							if (actor.getElementId().equals(actionList.get(j).elementID)) {
								if (!actionList.get(j).actionID.equals(action.actionID)) {
									changeAction = actionList.get(j);
									break;
								}
							}
						}
						actor.switchAction(action, changeAction);
					}

					actionList.remove(i);

					if (opListener != null) {
						opListener.onActionListChanged();
					}

					if (actionList.size() == 0) {
						showUiSwitch(LorraVioUiSwitch.Gdx_Normal_State.value);
					}

					notifyRuntimeChanged(sceneBiz.gainDidianRuntime(currentDidian.didianID));

					break;
				}
			}
		});
	}

	public void setSceneTouchable(boolean touchable) {
		if (sceneBackground != null && sceneBackground.getActor() != null) {
			sceneBackground.getActor().setTouchable(touchable?Touchable.enabled:Touchable.disabled);
		}
	}

	/**
	 * Shares the instance monitor with loadDidian. It draws from an array snapshot so adds from
	 * other threads cannot disturb the loop. A GdxRuntimeException is logged and the frame
	 * continues with the drag line, drawn with the stage camera's matrix.
	 */
	private synchronized void renderActors() {
		try {
			shapeRenderer.setProjectionMatrix(camera.combined);
			Object[] actorSnapshot = actors.toArray();
			for (Object obj : actorSnapshot) {
				if (obj instanceof BaseActorFO) {
					((BaseActorFO) obj).draw(stage.getBatch(), shapeRenderer);
				}
			}
		} catch (GdxRuntimeException ex) {
			LogUtil.e(ex.getMessage());
		}

		shapeRenderer.setColor(Color.BLACK);
		shapeRenderer.setProjectionMatrix(stage.getCamera().combined);
		DragGestureHelper.getInstance().drawDragLine(shapeRenderer);
	}

	/**
	 * Adds the action to the shared list if absent, queues it on the actor and saves it with its
	 * own runtime, keeping the id sceneBiz returns. The host then gets the new list and didian
	 * runtime.
	 */
	private void saveActionModel(DesignActionModel actionModel, BaseActorFO target) {
		if (actionModel != null) {
			if (target != null)
				target.onLoad();

			if (!actionList.contains(actionModel)) {
				actionList.add(actionModel);
			}
			target.enqueueAction(actionModel);
			actionModel.actionID = sceneBiz.saveAction(currentDidian.didianID, actionModel, actionModel.runtime);
			notifyActionListChanged();
			notifyRuntimeChanged(sceneBiz.gainDidianRuntime(currentDidian.didianID));
		}
	}

	/**
	 * A camera already listed is updated, not added. Its target becomes the start of the next
	 * camera after it. Example: targetDX "30" and targetDScaleX "1.5" on camera B set the next
	 * camera's originalDX to "30" and originalDScaleX to "1.5". New cameras are appended. Saving
	 * uses the controller's runtime, not the model's.
	 */
	private void saveCameraAction(DesignActionModel actionModel) {
		if (actionModel != null) {
			DesignActionCameraModel cameraModel = (DesignActionCameraModel) actionModel;
			if (actionList.contains(actionModel)) {

				//已存在的镜头，不新增数据，只更新下一个镜头的起始状态
				for (int i = 0; i < actionList.size(); i++) {
					if (actionList.get(i).actionID.equals(actionModel.actionID)) {
						if (i != actionList.size() - 1) { //不是最后一个
							for (int j = i + 1; j < actionList.size(); j++) {
								DesignActionModel nextModel = actionList.get(j);
								if (nextModel.actionType.equals("camera")) {
									DesignActionCameraModel nextCamera = (DesignActionCameraModel) nextModel;
									nextCamera.originalDX = cameraModel.targetDX;
									nextCamera.originalDY = cameraModel.targetDY;
									nextCamera.originalDScaleX = cameraModel.targetDScaleX;
									nextCamera.originalDScaleY = cameraModel.targetDScaleY;
									break;
								}
							}
						}
						break;
					}
				}
			} else {
				actionList.add(actionModel);
			}
			sceneBiz.saveAction(currentDidian.didianID, actionModel, cameraController.getRuntime());
			if (Float.valueOf(cameraModel.targetDScaleX) * 1E06F > Float.valueOf(cameraModel.originalDScaleX) * 1E06F) {
			}

			notifyActionListChanged();
			notifyRuntimeChanged(sceneBiz.gainDidianRuntime(currentDidian.didianID));
		}
	}


	/**
	 * Disposes any earlier door textures, then loads two images from internal files and adds both
	 * to the stage. They are vertically centred and 50 units in from each side. Example: screen
	 * 1280x720 and image height 200 give y = 360 - 100 = 260. The right image sits at x = 1280 -
	 * width - 50.
	 */
	private void showDoorImages() {
		Gdx.app.postRunnable(new Runnable() {
			@Override
			public void run() {
				if (doorRightImage != null){
					doorRightImage.remove();
					((TextureRegionDrawable) doorRightImage.getDrawable()).getRegion().getTexture().dispose();
				}

				if (doorLeftImage != null){
					doorLeftImage.remove();
					((TextureRegionDrawable) doorLeftImage.getDrawable()).getRegion().getTexture().dispose();
				}

				LogUtil.d("====================addDoorGod");
				Texture leftImageTexture = new Texture(Gdx.files.internal("data/door_god_left.png"));
				doorLeftImage = new Image(leftImageTexture);
				float posY = screenSize.y / 2 - doorLeftImage.getHeight() * 0.5f;
				doorLeftImage.setPosition(50,posY);

				Texture rightImageTexture = new Texture(Gdx.files.internal("data/door_god_right.png"));
				doorRightImage = new Image(rightImageTexture);
				doorRightImage.setPosition(screenSize.x - doorRightImage.getWidth()-50, posY);

				stage.addActor(doorRightImage);
				stage.addActor(doorLeftImage);
			}
		});
	}

	/**
	 * Removes the images only when both exist; their textures stay until the next showDoorImages
	 * disposes them.
	 */
	private void removeDoorImages(){
		Gdx.app.postRunnable(new Runnable() {
			@Override
			public void run() {

				LogUtil.d("====================removeDoorGod");
				if (doorLeftImage != null && doorRightImage != null){
					doorLeftImage.remove();
					doorRightImage.remove();
				}
			}
		});
	}


	/**
	 * On the GL thread, rebuilds the top didian: background, then a fixed title and director text,
	 * neither movable nor scalable. The didian must contain a DesignActionTopModel. Text color
	 * follows the effect mode, and the fourth mode also shows the door images. Saved html is
	 * parsed; empty html uses default text and size.
	 */
	private void loadTopDidian(final DesignDiDianModel didian) {
		Gdx.app.postRunnable(new Runnable() {
			@Override public void run() {
				clearDidianState();
				sceneBackground.loadScene(didian);

				// 加载TitleModel
				DesignActionTopModel topModel = null;
				for (DesignActionModel action : didian.action) {
					if (action instanceof DesignActionTopModel) {
						topModel = (DesignActionTopModel) action;
						break;
					}
				}

				String color = "#b60004";
				String effectMode = topModel.effectMode;

				if (effectMode.equalsIgnoreCase(DesignActionTopModel.Effect_Mode_Keys[0])){
					color = "#FFFFFF";
				}else if (effectMode.equalsIgnoreCase(DesignActionTopModel.Effect_Mode_Keys[1])){
					color = "#FFFFFF";
				}else if (effectMode.equalsIgnoreCase(DesignActionTopModel.Effect_Mode_Keys[2])){
					color = "#222222";
				}else if (effectMode.equalsIgnoreCase(DesignActionTopModel.Effect_Mode_Keys[3])){
					showDoorImages();
					color = "#b60004";
				}

				TextFO movieNameFo;
				String title = topModel.data.title.htmlText;
				String[] texts;
				int fontSize;
				String movieName = sceneBiz.getMetadataModel().config.movieName;
				if (TextUtils.isEmpty(title)){
					texts = new String[3];
					texts[1] = color;
					texts[0] = "点击编辑影片名称";
					fontSize = 72;
				}else {
					texts = TextFO.parseFontTag(title);
					// Reverses a 1.01 scale on the stored size and rounds up by one: stored "72"
					// gives 72/1.01 = 71.28, cut to 71, then 72.
					fontSize = (int) (Float.parseFloat(texts[2]) / 1.01f) + 1;
				}

				// A non-empty movie name from metadata replaces the title text, whether it was
				// parsed or defaulted.
				if (!TextUtils.isEmpty(movieName)) {
					texts[0] = movieName;
				}

				movieNameFo = new TextFO(stage, screenSize, texts[1], texts[0], null, FilmEditorScreen.this);
				movieNameFo.centerInParent();
				Actor actor = movieNameFo.getActor();
				float posY = actor.getY() + 50;
				actor.setPosition(actor.getX(),posY);

				movieNameFo.setMovable(false);
				movieNameFo.setRotatable(false);
				movieNameFo.setScalable(false);
				movieNameFo.setSelected(true);
				movieNameFo.setTextType(TextFO.TextType.eMovieName);
				movieNameFo.setFontSize(fontSize);

				actors.add(movieNameFo);
				// The id is the time in milliseconds plus a random number below 999; it is not
				// saved to sceneBiz.
				movieNameFo.setElementId("el_" + new Date().getTime() + "_" + new Random().nextInt(999));

				// The centred html is written back so the top action matches what is shown.
				topModel.data.title.htmlText = movieNameFo.getCenterHtmlText();//保存居中模式时标题文字

				TextFO authorFo;
				String director = sceneBiz.getMetadataModel().config.director;
				title = topModel.data.author.htmlText;
				if (TextUtils.isEmpty(title)){
					texts = new String[3];
					texts[1] = color;
					if (!TextUtils.isEmpty(director)) {
						texts[0] = "导演：" + director;
					} else {
						texts[0] = "导演：xxx";
					}
					fontSize = 48;
				}else {
					texts = TextFO.parseFontTag(title);
					fontSize = (int) (Float.parseFloat(texts[2]) / 1.01f) + 1;
				}

				// A non-empty director replaces the author text entirely, including the prefixed
				// default.
				if (!TextUtils.isEmpty(director)) {
					texts[0] = director;
				}

				authorFo = new TextFO(stage, screenSize, texts[1], texts[0], null, FilmEditorScreen.this);
				// Dividing by 2 and multiplying by 2 cancel, so x is the centre minus the full
				// width: screen 1280 and width 300 give 340. The author sits 80 units below the
				// title's bottom edge.
				float posX = screenSize.x / 2 - authorFo.getScaledWidth() / 2 * 2;
				posY = actor.getY() - authorFo.getScaledHeight() - 80;
				authorFo.getActor().setPosition(posX, posY);

				authorFo.setMovable(false);
				authorFo.setRotatable(false);
				authorFo.setScalable(false);
				authorFo.setFontSize(fontSize);

				authorFo.setTextType(TextFO.TextType.eMovieDirector);

				actors.add(authorFo);
				authorFo.setElementId("el_" + new Date().getTime() + "_" + new Random().nextInt(999));
				topModel.data.author.htmlText = authorFo.getCenterHtmlText();// 保存居中模式时,导演文字

				showUiSwitch(LorraVioUiSwitch.File_Title_Trailer.value | LorraVioUiSwitch.Top_Bar.value);
			}
		});
	}

	/**
	 * Rebuilds the end didian like the top one, with a title raised 100 and a cast block 150 below
	 * it. The didian must contain a DesignActionEndModel, whose mode is matched against the top
	 * model's keys. Default color is white and the default title size is 96.
	 */
	private void loadEndDidian(final DesignDiDianModel didian) {
		Gdx.app.postRunnable(new Runnable() {
			@Override public void run() {
				clearDidianState();
				sceneBackground.loadScene(didian);

				DesignActionEndModel endModel = null;
				for (DesignActionModel action : didian.action) {
					if (action instanceof DesignActionEndModel) {
						endModel = (DesignActionEndModel) action;
						break;
					}
				}

				String color = "#FFFFFF";
				String effectMode = endModel.effectMode;

				if (effectMode.equalsIgnoreCase(DesignActionTopModel.Effect_Mode_Keys[0])){
					color = "#FFFFFF";
				}else if (effectMode.equalsIgnoreCase(DesignActionTopModel.Effect_Mode_Keys[1])){
					color = "#FFFFFF";
				}else if (effectMode.equalsIgnoreCase(DesignActionTopModel.Effect_Mode_Keys[2])){
					color = "#222222";
				}else if (effectMode.equalsIgnoreCase(DesignActionTopModel.Effect_Mode_Keys[3])){
					color = "#b60004";
				}

				TextFO titleFO;
				String htmlText = endModel.data.title.htmlText;
				String[] texts;
				int fontSize;
				if (TextUtils.isEmpty(htmlText)) {
					texts = new String[3];
					texts[1] = color;
					texts[0] = "谢谢观赏";
					fontSize = 96;
				} else {
					texts = TextFO.parseFontTag(htmlText);
					fontSize = (int) (Float.parseFloat(texts[2]) / 1.01f) + 1;
				}

				titleFO = new TextFO(stage, screenSize, texts[1], texts[0], null, FilmEditorScreen.this);
				titleFO.centerInParent();

				Actor actor = titleFO.getActor();
				float posY = actor.getY() + 100;
				actor.setPosition(actor.getX(),posY);

				titleFO.setMovable(false);
				titleFO.setRotatable(false);
				titleFO.setScalable(false);
				titleFO.setSelected(true);
				titleFO.setFontSize(fontSize);

				titleFO.setTextType(TextFO.TextType.eMovieEndTitle);

				actors.add(titleFO);
				titleFO.setElementId("el_" + new Date().getTime() + "_" + new Random().nextInt(999));
				endModel.data.title.htmlText = titleFO.getCenterHtmlText();//居中模式下大标题样式

				htmlText = endModel.data.cast.htmlText;
				String actorDesc = sceneBiz.getMetadataModel().config.actordesc;

				TextFO castFO;
				if (TextUtils.isEmpty(htmlText)) {
					texts = new String[3];
					texts[1] = color;

					// The default cast lists actor names one per line without a trailing newline:
					// ["A","B"] gives "A\nB". An empty list uses a placeholder line.
					List<String> nameList = sceneBiz.getActorNameList();
					String tempTitle =  "";
					if (nameList.size() == 0) {
						tempTitle="演员：XXX";
					} else {
						for (String name : nameList) {
							tempTitle += name;
							tempTitle = tempTitle + "\n";
						}
						tempTitle=tempTitle.substring(0, tempTitle.length() - 1);
					}

					texts[0] = "剧本：XXX\n制作：XXX\n" +
							tempTitle;
					fontSize = 48;
				} else {
					texts = TextFO.parseFontTag(htmlText);
					// As on the other paths, 1 is added, so a stored 48 comes back as 48.
					fontSize = (int) (Float.parseFloat(texts[2]) / 1.01f) + 1;
				}
				// A stored actor description overrides the text; otherwise the shown text is
				// written into metadata, so later loads take that branch.
				if (!TextUtils.isEmpty(actorDesc)) {
					texts[0] = actorDesc;
				} else {
					sceneBiz.getMetadataModel().config.actordesc=texts[0];
				}

				castFO = new TextFO(stage, screenSize, texts[1], texts[0], null, FilmEditorScreen.this);
				float posX = screenSize.x / 2 - castFO.getScaledWidth() / 2 * 2;
				posY = actor.getY() - castFO.getScaledHeight() - 150;
				castFO.getActor().setPosition(posX, posY);

				castFO.setMovable(false);
				castFO.setRotatable(false);
				castFO.setScalable(false);
				castFO.setTextType(TextFO.TextType.eMovieCast);
				castFO.setFontSize(fontSize);

				actors.add(castFO);
				castFO.setElementId("el_" + new Date().getTime() + "_" + new Random().nextInt(999));
				endModel.data.cast.htmlText = castFO.getCenterHtmlText();// 保存居中模式时,演员表文字
				showUiSwitch(LorraVioUiSwitch.File_Title_Trailer.value | LorraVioUiSwitch.Top_Bar.value);
			}
		});
	}

	/**
	 * On the GL thread, clears the stage, loads the background and restores elements. The host's
	 * guide, when showing, keeps all switches off.
	 */
	private void loadNormalDidian(final DesignDiDianModel didian) {
		Gdx.app.postRunnable(new Runnable() {
			@Override
			public void run() {
				if (didian == null) {
					return;
				}
				clearDidianState();
				loadSceneBackground(didian);
				loadDidianElements(didian);
                if(opListener.isGuideShowing()){
                    showUiSwitch(LorraVioUiSwitch.Com_null.value);
                }else {
                    showUiSwitch(LorraVioUiSwitch.Gdx_Normal_State.value);
                }
			}
		});
	}

	/**
	 * Actions go into the shared list first, so getActionByElement can place each restored
	 * element. A role that fails to restore raises one warning per load, and its actions leave
	 * sceneBiz and the list. Finally each remaining action is queued on its actor when that actor
	 * is found. The host is told of the new list and runtime.
	 */
	private void loadDidianElements(DesignDiDianModel designDiDianModel) {
		List<DesignElementModel> designElementModels = null;
		if (designDiDianModel.elementList != null && designDiDianModel.elementList.size() > 0) {
			designElementModels = designDiDianModel.elementList;
		}


		List<DesignActionModel> designActionModels = null;
		if (designDiDianModel.action != null && designDiDianModel.action != null) {
			if (designDiDianModel.action.size() > 0) {
				designActionModels = designDiDianModel.action;
			}
		}

		//将动作添加到队列中
		if (designActionModels != null && designActionModels.size() > 0) {
			for (DesignActionModel action : designActionModels) {
				actionList.add(action);
			}
		}

		if (designElementModels != null && designElementModels.size() > 0) {
			boolean isShowHint = false;
			for (DesignElementModel designElementModel : designElementModels) {
				if (designElementModel instanceof DesignElementRoleModel) {
					boolean isSuccessAdd = restoreRoleElement((DesignElementRoleModel) designElementModel, getActionByElement(designElementModel.elementID));
					Log.e("AddRold", "isSuccessAdd:" +isSuccessAdd);
					if (!isSuccessAdd) {
						if (!isShowHint) {
							isShowHint = true;
							opListener.showWarnDialog("影片内部分素材已失效");
						}

						List<DesignActionModel> delAction = new ArrayList<>();

						for (DesignActionModel action : actionList) {
							if (action.elementID.equals(designElementModel.elementID)) {
								delAction.add(action);
							}
						}

						for (DesignActionModel action : delAction) {
							sceneBiz.removeAction(currentDidian.didianID, action.actionID);
							actionList.remove(action);
						}

					}
				} else if (designElementModel instanceof DesignElementTextModel) {
					restoreTextElement((DesignElementTextModel) designElementModel, getActionByElement(designElementModel.elementID));
				} else if (designElementModel instanceof DesignElementPropModel) {
					restorePropElement((DesignElementPropModel) designElementModel, getActionByElement(designElementModel.elementID));
				}
			}
		}

		//添加动作
		if (designActionModels != null && designActionModels.size() > 0) {
			for (DesignActionModel action : designActionModels) {
				BaseActorFO actor = findActor(action.elementID);
				if (actor != null) {
					actor.enqueueAction(action);
				}
			}
		}

		notifyActionListChanged();
		notifyRuntimeChanged(sceneBiz.gainDidianRuntime(designDiDianModel.didianID));
	}

	/**
	 * Returns the last action in the list for the element, or null when it has none.
	 */
	private DesignActionModel getActionByElement(String elementId) {
		DesignActionModel action = null;
		for (int i = actionList.size() - 1; i >= 0; --i) {
			if (elementId.equals(actionList.get(i).elementID)) {
				action = actionList.get(i);
				break;
			}
		}
		return action;
	}

	/**
	 * Without a url it uses the scene color, or the bundled failure image when there is no color.
	 * With a url, a matching SceneScModel's download path takes precedence over the stored path.
	 * An ".svg" url loads a sibling ".PNG": "a/b.svg" becomes "a/b.svg.PNG". A missing file leaves
	 * the background unchanged.
	 */
	private void loadSceneBackground(DesignDiDianModel designDiDianModel) {
		File imageFile;
		if (designDiDianModel.scene == null || StringUtils.isEmpty(designDiDianModel.scene.url)) {
			if (designDiDianModel.scene == null || StringUtils.isEmpty(designDiDianModel.scene.bgColor)) {
				sceneBackground.loadImageFile(Gdx.files.internal("data/load_fail.png"));
			} else {
				sceneBackground.setBackgroundColor(designDiDianModel.scene.bgColor);
			}
		} else {
			SceneScModel scModel = LocalDataManager.getInstance().getSceneScModelByUrl(designDiDianModel.scene.url);
			String url;
			if (scModel == null) {
				url = designDiDianModel.scene.url;
				url = FilePathManager.getAbsolutelyPath(url);
			} else {
				url = scModel.getDownloadPath();
				url = FilePathManager.getSceneOriAbsolutelyPath(url);
			}

			if (url.endsWith(".svg")) {
				imageFile = new File(url + ".PNG");
			} else {
				imageFile = new File(url);
			}

			if (imageFile.exists()) {
				sceneBackground.loadImageFile(new FileHandle(imageFile));
			}
		}
	}

	/**
	 * No-op before create(). It empties the shared action list, the stage and the actor list, then
	 * re-adds the background and toolbar in that order. The camera is centred, handles hidden and
	 * any drag gesture stopped.
	 */
	private void clearDidianState() {
		if (created) {
			actionList.clear();
			stage.clear();
			actors.clear();

			sceneBackground.reloadDownloadedImage();
			stage.addActor(sceneBackground.getActor());
			actors.add(sceneBackground);

			toolbar.addHandlesToStage();
			actors.add(toolbar);

			cameraController.centerCamera();
			toolbar.hideHandles();
			DragGestureHelper.getInstance().stopDrag();
		}
	}

	@Override
	public void onRefresh() {
		setActorsTouchable(true);
	}

	/**
	 * Affects every stage actor, the background included, so callers that want camera input follow
	 * it with setSceneTouchable(true). The local list hides the field of the same name.
	 */
	private void setActorsTouchable(boolean touchable) {
		Array<Actor> actors = stage.getActors();
		if (actors != null) {
			for (Actor actor : actors) {
				actor.setTouchable(touchable?Touchable.enabled:Touchable.disabled);
			}
		}
	}

	private void notifyActionListChanged() {
		if (opListener != null)
			opListener.onActionListChanged();
	}

	private void notifyRuntimeChanged(long value) {
		if (opListener != null)
			opListener.onDidianRuntimeChanged(value);
	}

	private void showUiSwitch(int uiSwitch) {
		if (opListener != null) {
			opListener.showUiSwitch(uiSwitch);
		}
	}

	private void stopBgMusic() {
		if (opListener != null) {
			opListener.stopMusic();
		}
	}


	private void showRightPanel(HalfSizeType type) {
		showRightPanelFor(type, null);
	}

	private void hideChangeBgBtn() {
		if (opListener != null) {
			opListener.dismissChangeBgBtn();
		}
	}

	private void notifyActorClick(BaseActorFO actor) {
		if (opListener != null) {
			opListener.onActorClick(actor);
		}
	}

	/**
	 * The action menu makes every actor untouchable, except that the given actor stays touchable
	 * when it has a move action.
	 */
	public void showRightPanelFor(HalfSizeType type, BaseActorFO actor) {
		if (opListener != null) {
			opListener.showRightView(type, actor);
		}

		if (type == HalfSizeType.actionBtnMenu) { //各种类型更多面板
			setActorsTouchable(false);
			if (actor != null && actor.isMoveAction()) {
				actor.getActor().setTouchable(Touchable.enabled);
			}
		}
	}

	private void showZoomButton(boolean show) {
		if (opListener != null) {
			opListener.showZoomBtn(show);
		}
	}

	private void showCloseButton(boolean show, BaseActorFO actor) {
		if (opListener != null) {
			opListener.showCloseBtn(show, actor);
		}
	}

	/**
	 * Every actor whose element id differs from exceptedActorId is updated; an empty id means all
	 * actors. onAttached runs only when includeCurActor is set. Handles are hidden only when no
	 * actor is excepted, and background music is stopped on every call.
	 */
	private void resetOtherActors(String exceptedActorId, boolean includeCurActor) {

		for (BaseActorFO actor : actors) {
			if (TextUtils.isEmpty(exceptedActorId) || !exceptedActorId.equals(actor.getElementId())) {
				actor.onUpdate();
				if (includeCurActor)
					actor.onAttached();
			}
		}
		if (TextUtils.isEmpty(exceptedActorId))
			toolbar.hideHandles();

		stopBgMusic();
	}

	private boolean isEndOrTopDidian() {
		return currentDidian != null && ("didianEnd".equals(currentDidian.didianID) ||
				"didianTop".equals(currentDidian.didianID));
	}

	// Tapping a selected actor (a TextFO opens FontActivity through the host).
	@Override
	public void onFocusGained(BaseActorFO target) {
		notifyActorClick(target);
	}

	@Override
	public void onTextChanged(String text) {
	}

	/**
	 * On a tap of an actor in its initial state, every other actor is reset and the toolbar
	 * targets the tapped one. Text shows outline and one handle, with the prop panel only if
	 * scalable. Props open the prop panel and roles the actor panel, each with two handles.
	 */
	@Override
	public void onSelectionChanged(boolean isTapped, BaseActorFO target) {
		toolbar.hideHandles();

		if (isTapped) {

			resetOtherActors(target.getElementId(), false);

			if (target.getStatus() == BaseActorFO.ACTOR_STATUS.NORMAL_Initial) {
				toolbar.setTarget(target);
				if (target instanceof TextFO) {
					showUiSwitch(LorraVioUiSwitch.Com_null.value);
					if (((TextFO) target).getScalable()) {
						showRightPanelFor(HalfSizeType.propBtnMenu, target);
					}

					toolbar.setOutlineVisible(true);
					toolbar.setHandlesVisible(false, false, true);
				} else if (target instanceof PropActor || target instanceof GifPropActor) {
					showUiSwitch(LorraVioUiSwitch.Com_null.value);
					showRightPanelFor(HalfSizeType.propBtnMenu, target);
					toolbar.setHandlesVisible(true, false, true);
				} else if (target instanceof ActorFO || target instanceof DragonBoneActor) {
					showUiSwitch(LorraVioUiSwitch.Com_null.value);
					showRightPanelFor(HalfSizeType.actorBtnMenu, target);
					toolbar.setHandlesVisible(true, false, true);
				}
			}

		}
	}

	/**
	 * Saves the element's model whenever an actor loses focus.
	 */
	@Override
	public void onFocusLost(BaseActorFO target) {
		if (target != null) {
			DesignElementModel model = target.getElementModel();
			sceneBiz.saveElement(currentDidian.didianID, model);
		}
	}

	public void onShowTips(String tips) {
		showToast(tips);
	}

	/**
	 * Null when no host is attached.
	 */
	@Override
	public Handler getHandler() {
		return opListener!=null?opListener.getHandler():null;
	}

	/**
	 * && binds tighter than ||, so a walking ActorFO qualifies on its own, while TextFO and
	 * PropActor need a move common action. GifPropActor is not included.
	 */
	@Override
	public void onMoved(BaseActorFO target) {
		toolbar.hideHandles();

		boolean moveType = (target instanceof ActorFO && ((ActorFO) target).getMotionType() == ActorFO.MOTION_TYPE.walk)
				|| (target instanceof TextFO || target instanceof PropActor)
				&& target.getCommonActionType() == SubCommonActionType.move;
		if (moveType) { //移动类型的显示更多面板
			showRightPanelFor(HalfSizeType.actionBtnMenu, target);
		}
	}

	/**
	 * Saves the resized model, then redraws the handles for the same type rules as a tap.
	 */
	@Override
	public void onResized(BaseActorFO target) {
		DesignElementModel model = target.getElementModel();
		sceneBiz.saveElement(currentDidian.didianID, model);

		if (target.getStatus() == BaseActorFO.ACTOR_STATUS.NORMAL_Initial) {
			if (target instanceof TextFO) {
				toolbar.setHandlesVisible(false, false, true);
				toolbar.setOutlineVisible(true);
			} else if (target instanceof PropActor || target instanceof GifPropActor) {
				toolbar.setHandlesVisible(true, false, true);
			} else if (target instanceof ActorFO || target instanceof DragonBoneActor) {
				toolbar.setHandlesVisible(true, false, true);
			}
		}
	}

	@Override
	public void onDragged(BaseActorFO target) {
		//更多面板显示，actor不可操作
		setActorsTouchable(false);
		if (!target.isMoveAction()) {
			showRightPanelFor(HalfSizeType.actionBtnMenu, target);
		} else {
			target.getActor().setTouchable(Touchable.enabled);
		}
	}

	/**
	 * An actor not being edited opens the action menu. An editing actor returns to normal mode
	 * unless it is an ActorFO whose action is still running.
	 */
	@Override
	public void onTouched(BaseActorFO target) {
		if (!target.isEditing()) {//添加动作
			showRightPanelFor(HalfSizeType.actionBtnMenu, target);
		} else if (!(target instanceof ActorFO) || !((ActorFO) target).isActionRunning()) {//编辑动作
			setActorsTouchable(true);
			showUiSwitch(LorraVioUiSwitch.Gdx_Normal_State.value);
		}
	}

	/**
	 * On top and end didians the target is cast to TextFO, and its centred html goes into the
	 * title, author or cast field by text type. Elsewhere the element model is saved.
	 */
	@Override
	public void onEditFinished(BaseActorFO target) {
		if (isEndOrTopDidian()) {
			if ("didianTop".equals(currentDidian.didianID)){
				DesignActionTopModel topModel = null;
				for (DesignActionModel action : currentDidian.action) {
					if (action instanceof DesignActionTopModel){
						topModel = (DesignActionTopModel) action;
						break;
					}
				}

				if (topModel != null){
					if (((TextFO) target).getTextType() == TextFO.TextType.eMovieName){
						topModel.data.title.htmlText = ((TextFO) target).getCenterHtmlText();//标题文字
					} else {
						topModel.data.author.htmlText = ((TextFO) target).getCenterHtmlText();//导演文字
					}
				}

			}else if ("didianEnd".equals(currentDidian.didianID)){
				DesignActionEndModel endModel = null;
				for (DesignActionModel action : currentDidian.action) {
					if (action instanceof DesignActionEndModel){
						endModel = (DesignActionEndModel) action;
						break;
					}
				}

				if (endModel != null){
					if (((TextFO) target).getTextType() == TextFO.TextType.eMovieEndTitle){
						endModel.data.title.htmlText = ((TextFO) target).getCenterHtmlText();//标题文字
					}else {
						endModel.data.cast.htmlText = ((TextFO) target).getCenterHtmlText();//演员表文字
					}
				}
			}
		} else {
			DesignElementModel model = target.getElementModel();
			sceneBiz.saveElement(currentDidian.didianID, model);
		}
	}

	@Override
	public void onActionChanged(BaseActorFO target) {
		//动作修改后切换按钮状态
		showUiSwitch(LorraVioUiSwitch.Gdx_Normal_State.value);
	}

	@Override
	public void onActionFinished() {
		setActorsTouchable(true);
		showUiSwitch(LorraVioUiSwitch.Gdx_Normal_State.value);
	}

	/**
	 * Locks the list while scanning. It returns the first actor with that element id, or null for
	 * an empty id or no match.
	 */
	public BaseActorFO findActor(String elementId) {
		if (!TextUtils.isEmpty(elementId)) {
			synchronized (actors) {
				for (BaseActorFO actor : actors) {
					if (elementId.equals(actor.getElementId())) {
						return actor;
					}
				}
			}
		}
		return null;
	}

	public void playMusicUrl(String urlOfDidian) {
		if (opListener != null) {
			opListener.playMusic(null, urlOfDidian);
		}
	}

	/**
	 * With an action id, the sound reuses that voice-over action's soundID and is saved under it.
	 * An id not found in the saved didian returns "" without saving. Without an id the sound is
	 * saved with an empty id.
	 */
	private String saveVoiceSound(String elementId, String motionType, String url, String runtime, String actionId) {
		DesignSoundModel sound = DesignModelHelper.initSoundModel(elementId, url, runtime, actionId);
		if (!StringUtils.isEmpty(actionId)) {
			DesignDiDianModel didianModel = sceneBiz.gainDidianModel(currentDidian.didianID);
			List<DesignActionModel> lstAction = didianModel.action;
			for (int i = 0; i < lstAction.size(); i++) {
				DesignActionModel action = lstAction.get(i);
				if (action.actionID.equalsIgnoreCase(actionId)) {
					String soundId = ((DesignActionVoiceOverModel) action).soundID;
					sound.soundID = soundId;
					return sceneBiz.saveSound(soundId, sound);
				}
			}
			return "";
		}

		return sceneBiz.saveSound("", sound);
	}

	/**
	 * On the GL thread, sets text and color on a TextFO. On the top didian it also stores the raw
	 * html as movie name or director. On the end didian the cast text becomes the actor
	 * description. Both re-centre horizontally; elsewhere the element is saved.
	 */
	public void changeText(final String elementId, final String htmlText, final String color) {
		Gdx.app.postRunnable(new Runnable() {
			@Override
			public void run() {
				BaseActorFO mActor = findActor(elementId);
				if (mActor instanceof TextFO) {
					Vector2 leftTopPos = mActor.getBottomLeftCorner();
					LogUtil.d("TextPOS =======before changeText  leftTopPos:" + leftTopPos);
					((TextFO) mActor).setTextAndColor(htmlText, color);

					//更新片头片尾动作中的htmlText内容
					if ("didianTop".equals(currentDidian.didianID)){
						DesignActionTopModel topModel = null;
						for (DesignActionModel action : currentDidian.action) {
							if (action instanceof DesignActionTopModel){
								topModel = (DesignActionTopModel) action;
								break;
							}
						}

						if (topModel != null){
							if (((TextFO) mActor).getTextType() == TextFO.TextType.eMovieName){
								topModel.data.title.htmlText = ((TextFO) mActor).getCenterHtmlText();//标题文字
								sceneBiz.getMetadataModel().config.movieName = htmlText;
							} else {
								topModel.data.author.htmlText = ((TextFO) mActor).getCenterHtmlText();//导演文字
								// The new y is the earlier bottom-left corner y minus the new
								// scaled height, then the text is re-centred.
								sceneBiz.getMetadataModel().config.director = htmlText;
								((PixmapActor) mActor.getActor()).setOffset(new Vector2(mActor.getActor().getX(), leftTopPos.y - mActor.getScaledHeight()));
							}
						}

						LogUtil.d("TextPOS =======after 1 changeText  leftTopPos:" + mActor.getBottomLeftCorner() + " mActor.getY():" + mActor.getActor().getY());
							((TextFO) mActor).centerHorizontally();
						LogUtil.d("TextPOS =======after 2 changeText  leftTopPos:" + mActor.getBottomLeftCorner() + " mActor.getY():" + mActor.getActor().getY());
					}else if ("didianEnd".equals(currentDidian.didianID)){
						DesignActionEndModel endModel = null;
						for (DesignActionModel action : currentDidian.action) {
							if (action instanceof DesignActionEndModel){
								endModel = (DesignActionEndModel) action;
								break;
							}
						}

						if (endModel != null){
							if (((TextFO) mActor).getTextType() == TextFO.TextType.eMovieEndTitle){
								endModel.data.title.htmlText = ((TextFO) mActor).getCenterHtmlText();//标题文字
							}else {
								endModel.data.cast.htmlText = ((TextFO) mActor).getCenterHtmlText();//演员表文字
								((PixmapActor) mActor.getActor()).setOffset(new Vector2(mActor.getActor().getX(), leftTopPos.y - mActor.getScaledHeight()));
								sceneBiz.getMetadataModel().config.actordesc = htmlText;
							}
						}

						((TextFO) mActor).centerHorizontally();
					}else {
						DesignElementModel model = mActor.getElementModel();
						sceneBiz.saveElement(currentDidian.didianID, model);
					}

				}
			}
		});
	}

	/**
	 * On the GL thread, stops music and handles each action whose id matches ignoring case.
	 * Voice-over and background sound either open their editor when paused or play their file.
	 * Camera actions either animate with restore-on-finish or jump to their end state, paused and
	 * locked for editing. Other actions set the camera from the nearest earlier camera and then
	 * play or start editing on their actor.
	 */
	public void playAction(final String actionId, final boolean isNeedPaused) {
		LogUtil.d(" action_id=" + actionId);

		Gdx.app.postRunnable(new Runnable() {
			@Override
			public void run() {
				opListener.stopMusic();
				if (actionList.size() > 0) {
					for (int i = 0; i < actionList.size(); i++) {
						DesignActionModel action = actionList.get(i);
						if (actionId.equalsIgnoreCase(action.actionID)) {
							if (action.actionType.equalsIgnoreCase("voiceover")) {
								resetOtherActors(null, true);

								List<DesignSoundModel> lstSound = sceneBiz.gainSoundList();
								if (lstSound != null) {
									for (DesignSoundModel soundModel : lstSound) {
										if (((DesignActionVoiceOverModel) action).soundID.equals(
												soundModel.soundID)) {
											if (isNeedPaused) {
												opListener.onEditeVoiceOver(action);
											} else {
												String url = FilePathManager.getAbsolutelyPath(soundModel.url);
												LogUtil.d("voiceover-url:" + url);
												opListener.playMusic(url, "");
												break;
											}
										}
									}
								}
							} else if (action.actionType.equalsIgnoreCase("bgsound")) {//播放背景音乐
								resetOtherActors(null, true);
								if (isNeedPaused) {
									opListener.onEditeBgMusic(action);
								} else {
									//播放背景音乐
									String url = ((DesignActionBgSoundModel) action).url;
									LogUtil.w("=========    " + url);
									opListener.playMusic(url, "");
								}
							} else if (action.actionType.equalsIgnoreCase("camera")) {
								if (!isNeedPaused){
									//播放对应action的镜头效果
									cameraController.startAction(action, 1000.0F);
									showZoomButton(false);
									showUiSwitch(LorraVioUiSwitch.Bottom_ActionListBar.value);
									showRightPanel(null);
									setActorsTouchable(false);
									setSceneTouchable(true);
									cameraController.setRestoreOnFinish(true);
								}else {
									cameraController.completeAction();
									cameraController.applyActionState(action);
									showZoomButton(true);//快进后再显示这个镜头的缩放UI
									cameraController.setInputLocked(true);
									showUiSwitch(LorraVioUiSwitch.Com_null.value);
									showRightPanel(HalfSizeType.actionBtnMenu);
									setActorsTouchable(false);
									setSceneTouchable(true);

									showZoomButton(true);

									cameraController.setPaused(true);
								}
								hideChangeBgBtn();
							} else {

								//显示对应action的镜头效果
								DesignActionModel cameraModel = null;
								// Starts at the action itself, so the nearest camera at or before
								// it sets the view, or the centre when none exists.
								for (int j = i; j >= 0; j--) {
									if (actionList.get(j).actionType.equalsIgnoreCase("camera")) {
										cameraModel = actionList.get(j);
										break;
									}
								}
								if (cameraModel != null) {
									cameraController.applyActionState(cameraModel);
								} else {
									cameraController.centerCamera();
								}
								BaseActorFO actor = findActor(action.elementID);
								// Other actors still editing have their pending actions flushed,
								// and dragon-bone ones return to their idle motion.
								for (int k = 0; k < actors.size(); k++) {
									if (actors.get(k) != actor && actors.get(k).isEditing()) {
										actors.get(k).flushPendingAction();
										//停止各自的IDLE动作
										if (actors.get(k) instanceof DragonBoneActor){
											((DragonBoneActor)actors.get(k)).refreshIdleMotion();
										}
									}
								}
								if (actor != null) {
									bringActorToFront(actor);

									if (!isNeedPaused) {
										actor.flushPendingAction();
										actor.applyAction(action);

										// 切换面板
										showUiSwitch(LorraVioUiSwitch.Bottom_ActionListBar.value);
										showRightPanel(null);
										setActorsTouchable(false);
										setSceneTouchable(true);
										startVideoRecord();
										if (action instanceof DesignActionTalkModel){
											opListener.playMusic("", action.url);
										}
									} else {
										// Move actions show no close button, and props with a move
										// action open no prop panel, since dragging drives them.
										if(!(action instanceof  DesignActionMoveModel)){
											showCloseButton(true, actor);
										}
										actor.startAction(action);
										showUiSwitch(LorraVioUiSwitch.Com_null.value);

										if (actor instanceof TextFO || actor instanceof PropActor || actor instanceof GifPropActor) {
											if (actor.getCommonActionType()!=SubCommonActionType.move){
												showRightPanelFor(HalfSizeType.propBtnMenu, actor);
											}
										} else {
											if(!(action instanceof  DesignActionMoveModel)){
												showRightPanelFor(HalfSizeType.behavior, actor);
											}
										}
										// 锁死操作
										setActorsTouchable(false);
										// 只有当前actor能触动
										actor.getActor().setTouchable(Touchable.enabled);
									}
								}

							}
						}
					}
				}

			}
		});
	}

	/**
	 * On the GL thread and under lock, recolors every TextFO and keeps its text. Its centred html
	 * goes into the first top or end action of the current didian, by text type.
	 */
	private void updateTextFOs(final String color) {
		Gdx.app.postRunnable(new Runnable() {
			@Override
			public void run() {
				synchronized (lock) {
					for (BaseActorFO actor : actors) {
						if (!(actor instanceof TextFO)) continue;

						TextFO textFo = (TextFO) actor;
						textFo.setTextAndColor(textFo.getText(), color);

						for (DesignActionModel action : currentDidian.action) {
							if (action instanceof DesignActionTopModel) {
								if (textFo.getTextType() == TextFO.TextType.eMovieName) {
									DesignActionTopModel topModel = (DesignActionTopModel) action;
									topModel.data.title.htmlText = textFo.getCenterHtmlText();
								} else {
									DesignActionTopModel topModel = (DesignActionTopModel) action;
									topModel.data.author.htmlText = textFo.getCenterHtmlText();
								}

								break;
							} else if (action instanceof DesignActionEndModel) {
								if (textFo.getTextType() == TextFO.TextType.eMovieEndTitle) {
									DesignActionEndModel endModel = (DesignActionEndModel) action;
									endModel.data.title.htmlText = textFo.getCenterHtmlText();
								} else {
									DesignActionEndModel endModel = (DesignActionEndModel) action;
									endModel.data.cast.htmlText = textFo.getCenterHtmlText();
								}

								break;
							}
						}
					}
				}
			}
		});
	}

	/**
	 * Door images are removed first, since only the top didian's fourth mode shows them again.
	 * Both door calls post runnables, so they run in call order. The first top or end action takes
	 * the new mode, and the scene model is replaced with the index mapped from the key. The
	 * background loads after a background task finds the scene file.
	 */
	public void changeTheme(String effectMode){
		removeDoorImages();

		for (DesignActionModel action : currentDidian.action) {
			if (action instanceof DesignActionTopModel) {
				LogUtil.d("onChangeTopTheme==========DesignActionTopModel");
				((DesignActionTopModel) action).effectMode = effectMode;

				if (effectMode.equalsIgnoreCase(DesignActionTopModel.Effect_Mode_Keys[0])){
					currentDidian.scene = DesignModelHelper.initTopEndSceneModel(1);
					updateTextFOs("#FFFFFF");
				}else if (effectMode.equalsIgnoreCase(DesignActionTopModel.Effect_Mode_Keys[1])){
					currentDidian.scene = DesignModelHelper.initTopEndSceneModel(2);
					updateTextFOs("#FFFFFF");
				}else if (effectMode.equalsIgnoreCase(DesignActionTopModel.Effect_Mode_Keys[2])){
					currentDidian.scene = DesignModelHelper.initTopEndSceneModel(3);
					updateTextFOs("#222222");
				}else if (effectMode.equalsIgnoreCase(DesignActionTopModel.Effect_Mode_Keys[3])){
					currentDidian.scene = DesignModelHelper.initTopEndSceneModel(4);
					updateTextFOs("#b60004");
					showDoorImages();
				}

				RxAndroidUtils.asyncRun(new RxAndroidUtils.Task() {
					@Override public Object run() {
						String url = FilePathManager.getAbsolutelyPath(currentDidian.scene.url);
						File imageFile;

						imageFile = new File(url);

						// 等待背景图文件生成
						while (!imageFile.exists()){
							continue;
						}

						try {
							Thread.sleep(10);
						}catch (Exception e){
						}

						return null;
					}
				}, new RxAndroidUtils.AsyncTaskCallBack() {
					@Override public void onPreRun() {
					}

					@Override public void onDone(Object o) {
						String url = FilePathManager.getAbsolutelyPath(currentDidian.scene.url);
						File imageFile;

						if (url.endsWith("svg")) {
							imageFile = new File(url + ".PNG");
						} else {
							imageFile = new File(url);
						}

						sceneBackground.loadImageFile(new FileHandle(imageFile));
					}

					@Override public void onError(Throwable e) {

					}
				});
				break;
			} else if (action instanceof DesignActionEndModel) {
				LogUtil.d("onChangeTopTheme==========DesignActionEndModel");
				((DesignActionEndModel) action).effectMode = effectMode;

				if (effectMode.equalsIgnoreCase(DesignActionTopModel.Effect_Mode_Keys[0])){
					currentDidian.scene = DesignModelHelper.initTopEndSceneModel(1);
					updateTextFOs("#FFFFFF");
				}else if (effectMode.equalsIgnoreCase(DesignActionTopModel.Effect_Mode_Keys[1])){
					currentDidian.scene = DesignModelHelper.initTopEndSceneModel(2);
					updateTextFOs("#FFFFFF");
				}else if (effectMode.equalsIgnoreCase(DesignActionTopModel.Effect_Mode_Keys[2])){
					currentDidian.scene = DesignModelHelper.initTopEndSceneModel(3);
					updateTextFOs("#222222");
				}else if (effectMode.equalsIgnoreCase(DesignActionTopModel.Effect_Mode_Keys[3])){
					// The end didian's fourth mode maps to scene index 5, where the top didian
					// uses 4.
					currentDidian.scene = DesignModelHelper.initTopEndSceneModel(5);
					updateTextFOs("#b60004");
				}

				RxAndroidUtils.asyncRun(new RxAndroidUtils.Task() {
					@Override public Object run() {
						String url = FilePathManager.getAbsolutelyPath(currentDidian.scene.url);
						File imageFile;

						imageFile = new File(url);

						// 等待背景图文件生成
						while (!imageFile.exists()){
							continue;
						}

						try {
							Thread.sleep(10);
						}catch (Exception e){
						}

						return null;
					}
				}, new RxAndroidUtils.AsyncTaskCallBack() {
					@Override public void onPreRun() {
					}

					@Override public void onDone(Object o) {
						String url = FilePathManager.getAbsolutelyPath(currentDidian.scene.url);
						File imageFile;

						if (url.endsWith("svg")) {
							imageFile = new File(url + ".PNG");
						} else {
							imageFile = new File(url);
						}

						sceneBackground.loadImageFile(new FileHandle(imageFile));
					}

					@Override public void onError(Throwable e) {

					}
				});
				break;
			}
		}
	}

	/**
	 * Returns the mode of the first top or end action, or "meteor" when the didian has neither.
	 */
	public String getEffectMode(){
		String effectMode = "meteor";
		for (DesignActionModel action : currentDidian.action) {
			if (action instanceof DesignActionTopModel){
				effectMode = ((DesignActionTopModel) action).effectMode;
				break;
			} else if (action instanceof DesignActionEndModel) {
				effectMode = ((DesignActionEndModel) action).effectMode;
				break;
			}
		}

		return effectMode;
	}

	/**
	 * action is either a RoleMotionModel motion entry or, otherwise, an AllActionModel list entry,
	 * which is cast. The motion plays on the matching actor type. Only that actor stays touchable,
	 * and the handles are hidden. Without a position change the action menu opens and the close
	 * button is hidden.
	 */
	public void applyMotion(final BaseActorFO actor, final Object action) {
		Gdx.app.postRunnable(new Runnable() {
			@Override
			public void run() {
				if (action instanceof RoleMotionModel.DataBean.MotionListBean) {
					RoleMotionModel.DataBean.MotionListBean motionListBean = (RoleMotionModel.DataBean.MotionListBean) action;
					if (actor instanceof ActorFO) {
						((ActorFO) actor).playMotion(motionListBean.getType());
					} else if (actor instanceof DragonBoneActor) {
						((DragonBoneActor) actor).onMotionClick(motionListBean);
					}

					showUiSwitch(LorraVioUiSwitch.Com_null.value);
					setActorsTouchable(false);
					actor.getActor().setTouchable(Touchable.enabled);
					toolbar.hideHandles();

					if (!motionListBean.hasPositionChange) {
						showRightPanelFor(HalfSizeType.actionBtnMenu, actor);
						showCloseButton(false, null);
					}
				} else {
					AllActionModel.DataBean.AssListBean.ListBean actionListBean = (AllActionModel.DataBean.AssListBean.ListBean) action;
					setActorsTouchable(false);
					actor.getActor().setTouchable(Touchable.enabled);
					if (actor instanceof ActorFO) {
						((ActorFO) actor).playMotion(actionListBean.getName());
						showUiSwitch(LorraVioUiSwitch.Com_null.value);
					} else if (actor instanceof DragonBoneActor) {
						((DragonBoneActor) actor).onMotionClick(actionListBean);
						if (actionListBean instanceof AllActionModel.DataBean.AssListBean.ListBean) {
							if (!actionListBean.hasPositionChange) {
								showRightPanelFor(HalfSizeType.actionBtnMenu, actor);
								showCloseButton(false, null);
							} else {
								showUiSwitch(LorraVioUiSwitch.Com_null.value);
							}
						}
					}
					toolbar.hideHandles();
				}
			}
		});
	}

	/**
	 * With all four values empty, edit mode is cancelled and a role's pending action is cancelled.
	 * Without a matching actor, a standalone voice-over is saved, replacing an equal id in the
	 * list or else appended. For roles, a talk or move action is updated or created with the saved
	 * sound id and played.
	 */
	public void updateVoiceOver(final String elementId, final String motionType, final String url, final String runtime, final String actionId) {
		final BaseActorFO actor = findActor(elementId);

		//参数全为空时，取消处理
		if (TextUtils.isEmpty(motionType) && TextUtils.isEmpty(url) && TextUtils.isEmpty(runtime) && TextUtils.isEmpty(actionId)) {
			setActorsTouchable(true);
			showUiSwitch(LorraVioUiSwitch.Gdx_Normal_State.value);
			showCloseButton(false, null);
			if (actor != null) {
				if (actor instanceof ActorFO || actor instanceof DragonBoneActor) {
					actor.cancelAction();
				}
			}
		} else {
			if (actor == null) {
				DesignActionModel model = DesignModelHelper.initVoiceOverActionModel(runtime, actionId, saveVoiceSound(elementId, motionType, url, runtime, actionId), url);
				sceneBiz.saveAction(currentDidian.didianID, model, runtime);
				boolean isRepalced = false;
				for (int i = 0; i < actionList.size(); i++) {
					if (model.actionID.equalsIgnoreCase(actionList.get(i).actionID)) {
						actionList.set(i, model);
						isRepalced = true;
						break;
					}
				}
				if (!isRepalced) {
					actionList.add(model);
				}
				opListener.onActionListChanged();
				notifyRuntimeChanged(sceneBiz.gainDidianRuntime(currentDidian.didianID));
				return;
			}

			//保存对话动作
			final String soundId = saveVoiceSound(elementId, motionType, url, runtime, actionId);

			if (actor instanceof ActorFO) {
				// An existing talk action is updated in place with the new runtime, actime and
				// motion type; otherwise the new chat model is used. The sound id is set on the
				// model after it starts playing.
				DesignActionModel model = DesignModelHelper.initChatActionModel(elementId, runtime, actionId, motionType, "" + ((ActorFO) actor).getDirection().ordinal(), actor.getDotPosition());

				DesignActionModel actionModel = ((ActorFO) actor).getCurrentAction();
				if (actionModel != null && actionModel instanceof DesignActionTalkModel) {
					actionModel.runtime = runtime;
					actionModel.actime = runtime;
					((DesignActionTalkModel) actionModel).targetMotionType = motionType;
				} else {
					actionModel = model;
				}
				actionModel.url = url;

				((ActorFO) actor).playActionModel(actionModel);
				actor.setSelected(false);
				showRightPanelFor(HalfSizeType.actionBtnMenu, actor);
				showCloseButton(false, null);
				((DesignActionTalkModel) actionModel).soundID = soundId;
			} else if (actor instanceof DragonBoneActor) {
				Gdx.app.postRunnable(new Runnable() {
					@Override
					public void run() {
						DesignActionModel model = null;
						// Move-type motions get a walk model carrying the id, runtime, motion type
						// and sound id. Only the actor stays touchable so it can be dragged.
						if (LocalDataManager.getInstance().isMoveAction(motionType)) {
							DesignActionMoveModel designActionMoveModel = (DesignActionMoveModel) DesignModelHelper.initOneWalkActionModel(elementId);
							designActionMoveModel.runtime = runtime;
							designActionMoveModel.actionID = actionId;
							designActionMoveModel.targetMotionType = motionType;
							designActionMoveModel.soundID = soundId;

							model = designActionMoveModel;
							setActorsTouchable(false);
							actor.getActor().setTouchable(Touchable.enabled);
						} else {
							model = DesignModelHelper.initChatActionModel(elementId, runtime, actionId, motionType, "" + ((DragonBoneActor) actor).getDirection().ordinal(), actor.getDotPosition());
						}

						DesignActionModel actionModel = ((DragonBoneActor) actor).getActionModel();
						if (actionModel != null) {
							if (actionModel instanceof DesignActionTalkModel) {
								((DesignActionTalkModel) actionModel).targetMotionType = motionType;
								actionModel.runtime = runtime;
								actionModel.actime = "1";
							} else if (actionModel instanceof DesignActionMoveModel){
								((DesignActionMoveModel) actionModel).targetMotionType = motionType;
								actionModel.runtime = runtime;
								actionModel.actime = "1";
							} else {
								actionModel = model;
							}
						} else {
							actionModel = model;
						}

						actionModel.url = url;

						showUiSwitch(LorraVioUiSwitch.Com_null.value);

						if (actionModel instanceof DesignActionTalkModel) {
							((DesignActionTalkModel) actionModel).soundID = soundId;

							showRightPanelFor(HalfSizeType.actionBtnMenu, actor);
							notifyRuntimeChanged(sceneBiz.gainDidianRuntime(currentDidian.didianID));
							showCloseButton(false, null);

						} else if (actionModel instanceof DesignActionMoveModel) {
							((DesignActionMoveModel) actionModel).soundID = soundId;
						}

						((DragonBoneActor) actor).playActionModel(actionModel);
						actor.setSelected(false);
					}
				});
	
			}

			// Non-move motions play the sound at once and report the new runtime; move motions
			// leave both to the drag.
			if (!LocalDataManager.getInstance().isMoveAction(motionType)) {
				opListener.playMusic(null, url);
				notifyRuntimeChanged(sceneBiz.gainDidianRuntime(currentDidian.didianID));
			}
		}
	}
}
