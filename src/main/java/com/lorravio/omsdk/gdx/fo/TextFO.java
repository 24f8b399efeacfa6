/*
 * Places an editable text element on a libGDX stage. The text is drawn once into a pixmap at a
 * fixed base size of 192, and the actor's scale then stands for the font size. A gesture listener
 * handles tap-to-select, panning and restacking on release, while the scale-handle callbacks scale
 * and rotate the actor by the pointer's distance and angle from its centre. The actor's state is
 * written back into a design element model as position strings and an HTML label. The static
 * helpers build that HTML and read it back as text, colour and size.
 */
package com.lorravio.omsdk.gdx.fo;

import android.graphics.Point;
import android.text.TextUtils;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.lorravio.omsdk.gdx.base.BaseActorFO;
import com.lorravio.omsdk.gdx.base.RegionActor;
import com.lorravio.omsdk.gdx.camera.DragGestureHelper;
import com.lorravio.omsdk.gdx.model.cnfont.AndroidCnFontFontListener;
import com.lorravio.omsdk.gdx.model.cnfont.CnFontPaint;
import com.lorravio.omsdk.gdx.modules.commonactions.CommonActionPresenter;
import com.lorravio.omsdk.gdx.modules.commonactions.enums.SubCommonActionType;
import com.lorravio.omsdk.gdx.sprite.PixmapActor;
import com.lorravio.omsdk.models.design.DesignModelHelper;
import com.lorravio.omsdk.models.design.action.DesignActionModel;
import com.lorravio.omsdk.models.design.element.DesignElementModel;
import com.lorravio.omsdk.models.design.element.DesignElementTextModel;

import java.util.List;

public class TextFO extends BaseActorFO {
	/**
	 * Stored through setTextType and read through getTextType; nothing in this class acts on it.
	 */
	public enum TextType {
		eMovieName,//电影名鞥
		eMovieDirector,//导演
		eMovieEndTitle,
		eMovieCast,//演职表
		eNormal,//普通
	}
	
	private int baseFontSize = 192;
	private String text;
	private String colorHex = "#000000";
	private boolean dragStarted = false;
	private boolean rotatable = true;
	private boolean movable = true;
	private boolean scalable = true;
	private TextType textType = TextType.eNormal;
	private CnFontPaint fontPaint;
	private AndroidCnFontFontListener fontListener;
	private Vector2 lastPoint;
	private Vector2 rotatePoint;
	private float accumulatedAngle = 0;
	private float gestureStartRotation = 0;
	
	private ActorGestureListener gestureListener = new ActorGestureListener() { 
		// tapped and panned describe one touch only: touchDown clears them, tap or pan sets them,
		// and touchUp acts on them.
		boolean tapped = false;
		boolean panned = false;
		
		@Override
		public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
			tapped = false;
			panned = false;
		}
		
		@Override
		public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
			// Nothing happens on release unless a tap or a pan followed touchDown.
			if(tapped){
				if(panned && getStatus() == ACTOR_STATUS.ACT_EDIT){
					if(commonActionType == SubCommonActionType.move){
						// Ends the drag and keeps its drop point as the move target before the
						// move action starts.
						moveTarget = DragGestureHelper.getInstance().finishDrag();
						startCommonAction(commonActionType);
					}
				}
				if(panned){
					notifyResized();
				}
				// Removing and re-adding the actor makes it the last child of the root, so it is
				// drawn above the others.
				stage.getRoot().removeActor(actor);
				stage.addActor(actor);
			}
			
			// Cleared on every release, so the next drag reports moved again.
			dragStarted = false;
		}
		
		@Override 
		public void tap(InputEvent event, float x, float y, int count, int button) { 
			// A tap on an already selected element only reports focus. A first tap selects it and,
			// outside move mode, also moves it to the positions of the last queued action.
			if(isSelected()){
				notifyFocusGained();
			}else{
				setSelected(true);
				if(!queuedActions.isEmpty() && commonActionType != SubCommonActionType.move){
					applyActionPositions(queuedActions.get(queuedActions.size() - 1));
				}
			}
			tapped = true;
		}
		
        @Override
        public void pan (InputEvent event, float x, float y, float deltaX, float deltaY) {
        	// An element with queued actions can be dragged only in move mode.
        	if(movable && (!hasQueuedActions() || commonActionType == SubCommonActionType.move)){
        		// Moved is reported once per drag, on its first pan event.
        		if(!dragStarted){
        			notifyMoved();
        			dragStarted = true;
        		}
            	if(isSelected() || commonActionType == SubCommonActionType.move){
            		// Rotates the pan delta by the actor's rotation while keeping its length, so
            		// the move follows the pointer. E.g. delta (10, 0) at rotation 90 becomes (0,
            		// 10).
            		if(actor.getRotation() != 0){
                		double deg = MathUtils.atan2(deltaY, deltaX);
                		deg = Math.toDegrees(deg);
                		deg += actor.getRotation();
                		double distance = Math.sqrt(Math.pow(deltaX, 2) + Math.pow(deltaY, 2));
                		deltaX = (float) (MathUtils.cosDeg((float) deg) * distance);
                		deltaY = (float) (MathUtils.sinDeg((float) deg) * distance);
                	}
                	actor.moveBy(deltaX, deltaY); 
                	tapped = true;
                	panned = true;
                	
                	// In move mode the model is left alone, and the drop point is taken from the
                	// drag helper on release instead.
                	if(commonActionType != SubCommonActionType.move){
                		if(elementModel != null){
                			Vector2 tmpPoint = getDotPosition();
                			elementModel.x = tmpPoint.x + "";
                			elementModel.y = tmpPoint.y + "";
                		}
                	}
            	}
        	}
        }
    };
    
    
	public TextFO(Stage stage, Point screenSize, String colorHex, String text, Vector2 pos, ActorListener l) {
		super(stage, screenSize, l);
		// An empty colour falls back to black, and empty text falls back to a placeholder prompt.
		this.colorHex = TextUtils.isEmpty(colorHex) ? "#000000" : colorHex;
		if(TextUtils.isEmpty(text)){
			text = "点击输入文字";
		}
		this.text = text;
		fontListener = new AndroidCnFontFontListener();
		fontPaint = new CnFontPaint();
		fontPaint.setTextSize(baseFontSize);
		fontPaint.setColor(Color.valueOf(this.colorHex));
		actor = new PixmapActor(this);
		((PixmapActor)actor).setPixmap(fontListener.getFontPixmap(text, fontPaint));
		// randomPosition is given the actor's size, so the pixmap must already be set here.
		if(pos == null){
			pos = randomPosition(this.screenSize, actor.getWidth(), actor.getHeight());
		}
		actor.setPosition(pos.x, pos.y);
		// baseSize keeps the unscaled pixmap size.
		baseSize.set(actor.getWidth(), actor.getHeight());
		actor.addListener(gestureListener);
		// A hidden twin actor with the same pixmap; setTextAndColor renders both again.
		linkedActor = new PixmapActor(this);
		((PixmapActor)linkedActor).setPixmap(fontListener.getFontPixmap(text, fontPaint));
		actionRunner = new CommonActionPresenter(getActor());
		actionRunner.setCallback(this);
		this.stage.addActor(actor);
		this.stage.addActor(linkedActor);
		linkedActor.setVisible(false);
		centerInParent();
	}
	
	/**
	 * Half the screen width by integer division minus half the scaled width, keeping the top-left
	 * y. E.g. a width of 1080 and a scaled width of 400 give x 340.
	 */
	public void centerHorizontally() {
		float x = screenSize.x / 2 - getScaledWidth() / 2f;
		Vector2 pos = getTopLeftCorner();
		((RegionActor)actor).setOffset(new Vector2(x, pos.y));
	}
	
	public TextType getTextType() {
		return textType;
	}

	public void setTextType(TextType textType) {
		this.textType = textType;
	}

	public boolean getScalable() {
		return scalable;
	}
	
	public void setScalable(boolean scalable) {
		this.scalable = scalable;
	}
	
	public void setRotatable(boolean rotatable) {
		this.rotatable = rotatable;
	}
	
	public void setMovable(boolean movable) {
		this.movable = movable;
	}
	
	/**
	 * Unlike the constructor, text and colour are used as given with no fallback for empty values.
	 * Both pixmaps are rendered again at the base size, and the current scale is kept.
	 */
	public void setTextAndColor(String text, String colorHex){
		this.text = text;
		this.colorHex = colorHex;
		fontPaint.setColor(Color.valueOf(this.colorHex));
		((PixmapActor)actor).setPixmap(fontListener.getFontPixmap(this.text, fontPaint));
		((PixmapActor)linkedActor).setPixmap(fontListener.getFontPixmap(this.text, fontPaint));
	}
	
	public String getText(){
		return text;
	}
	
	public String getColorHex(){
		return colorHex;
	}
	
	@Override
	public void onUpdate() {
		// Leaves edit mode in this order: deselect, cancel the running action, stop a pending
		// drag, destroy the runner, re-apply the last queued action, and make the actor touchable
		// again.
		setSelected(false);
		
		cancelAction();
		if(actionPending){
			actionPending = false;
			DragGestureHelper.getInstance().stopDrag();
		}
		
		if(editing){
			editing = false;
		}
		
		actionRunner.destroy();
		
		if(!queuedActions.isEmpty()){
			applyActionInternal(queuedActions.get(queuedActions.size() - 1), false);
		}
		
		actor.setTouchable(Touchable.enabled);
	}
	
	/**
	 * 初始化Bounding rect数据
	 */
	@Override
	public List<Vector2[]> getPolygons() {
		// Fourteen quads are built once and reused. Their vectors are overwritten on every call,
		// so callers share the same list.
		if(polygons.isEmpty()){
			for(int i = 0;i < 14;i++){
				Vector2[] vectors = new Vector2[4];
				for(int j = 0;j < vectors.length;j++){
					vectors[j] = new Vector2(0, 0);
				}
				polygons.add(vectors);
			}
		}
		
		for(int i = 0;i < polygons.size();i++){
			float scaleX, scaleY;
			// Each outline is the scaled box grown by 30 px plus i/2 by integer division, so
			// outlines grow by 30 to 36 px. E.g. width 200 at scale 1 and i 5 gives (200+30+2)/200
			// = 1.16, which is 232 px.
			scaleX = (actor.getWidth() * actor.getScaleX() + 30f + (i / 2)) / actor.getWidth();
			scaleY = (actor.getHeight() * actor.getScaleY() + 30f + (i / 2)) / actor.getHeight();
			float[] points = computeTransformedVertices(actor.getOriginX(), actor.getOriginY(), 
					actor.getWidth(), actor.getHeight(), 
					actor.getX(), actor.getY(), scaleX, scaleY, actor.getRotation());
			Vector2[] vectors = polygons.get(i);
			vectors[0].set(points[SpriteBatch.X1], points[SpriteBatch.Y1]);
			vectors[1].set(points[SpriteBatch.X2], points[SpriteBatch.Y2]);
			vectors[2].set(points[SpriteBatch.X3], points[SpriteBatch.Y3]);
			vectors[3].set(points[SpriteBatch.X4], points[SpriteBatch.Y4]);
		}
		return polygons;
	}
	
	@Override
	public DesignElementModel getElementModel() {
		// Created lazily as a text element at zero position, then synced on every call so the
		// model follows the actor's current state.
		if (elementModel == null) {
			elementModel = DesignModelHelper.initElementModel(DesignElementModel.ELEMENT_TYPE.text.name(), null,
					new Vector2(0, 0), 0, 0, "1,1", "0");
		}
		syncElementModel();
		return elementModel;
	}
	
	@Override
	public Vector2 getZeroOffset() {
		// Uses the same enlarged box as getPolygons but grown by 37 px, one more than its widest
		// outline, and returns its third vertex as a new vector.
		float scaleX = (actor.getWidth() * actor.getScaleX() + 30f
				+ 7f) / actor.getWidth();
		float scaleY = (actor.getHeight() * actor.getScaleY() + 30f
				+ 7f) / actor.getHeight();
		float[] points = computeTransformedVertices(actor.getOriginX(), actor.getOriginY(), 
				actor.getWidth(), actor.getHeight(), 
				actor.getX(), actor.getY(), scaleX, scaleY, actor.getRotation());
		return new Vector2(points[SpriteBatch.X3], points[SpriteBatch.Y3]);
	}
	
	@Override
	public void onScaleHandleDrag(float x, float y,
			float deltaX, float deltaY, float handleX,
			float handleY, float stageX, float stageY) {
		// pressCenter is the actor's centre and diagonalCos the cosine of its diagonal angle, both
		// set in onScaleHandleDown, which must run first. Twice the centre-to-pointer distance times that
		// cosine equals the width when the pointer sits on the original corner. E.g. 300 x 400
		// gives cosine 0.6, so a pointer 250 px out gives 300 and scale 1.
		float distance = (float)(distance(pressCenter.x, pressCenter.y, stageX, stageY) * 2.0 * diagonalCos);
		float scale = distance / actor.getWidth();
        // The scale is applied only above 0.1 and while the implied width stays under the screen
        // width. Otherwise the previous scale stays, but rotation below still runs.
        if (scale > 0.1 && distance < screenSize.x){
        	actor.setScale(scale, scale); 
        }
        
        // cx, cy is the centre of the unscaled box.
        float cx = actor.getX() + actor.getWidth() / 2;
		float cy = actor.getY() + actor.getHeight() / 2;
		// p0x holds the y offset and p0y the x offset of the previous pointer, so atan2(p0x, p0y)
		// below is its ordinary angle. Subtracting it from the current angle gives the turn since
		// the last event, e.g. 15 when the pointer moves from 0 to 15 degrees.
		float p0x = rotatePoint.y - cy;
		float p0y = rotatePoint.x - cx;
		float p1x = stageX - cx;
		float p1y = stageY - cy;
		
		if(rotatable){
			float offsetDeg = MathUtils.atan2(p0x, p0y);
			float targetDeg = MathUtils.atan2(p1y, p1x);
			offsetDeg = (float)Math.toDegrees(offsetDeg);
			targetDeg = (float)Math.toDegrees(targetDeg);
			double final_degrees = (targetDeg - offsetDeg);
			// Sums this gesture's turns; onScaleHandleDown resets it to zero.
			accumulatedAngle += final_degrees;
			// snap back to upright when the total rotation is within 10 degrees
			float totalDegrees = gestureStartRotation + accumulatedAngle;
			// Snapping rotates by minus the current rotation, which leaves it at exactly 0. E.g. a
			// gesture that started at 0 and has turned 6 so far gives a total of 6 and a rotation
			// of 0.
			final_degrees = (totalDegrees <= 10 && totalDegrees >= -10) ? actor.getRotation() * -1 : final_degrees;
			actor.rotateBy((float)final_degrees);
		}
		// Stored even when rotation is off, so the next event measures from here;
		// onScaleHandleDown must have created it before the first drag.
		rotatePoint.set(stageX, stageY);
	}

	@Override
	public void onScaleHandleDown(float handleX, float handleY, float x, float y, float stageX, float stageY) {
		super.onScaleHandleDown(handleX, handleY, x, y, stageX, stageY);
		// lastPoint and rotatePoint are created on the first press and reused after that.
		if (lastPoint == null) {
			lastPoint = new Vector2(stageX, stageY);
		} else {
			lastPoint.set(stageX, stageY);
		}

		if (rotatePoint == null) {
			rotatePoint = new Vector2(stageX, stageY);
		} else {
			rotatePoint.set(stageX, stageY);
		}

		double angle = MathUtils.atan2(actor.getHeight(), actor.getWidth());// 求对应的弧度
		angle = Math.toDegrees(angle);
		// diagonalCos is the cosine of the diagonal angle, i.e. width over diagonal, which
		// onScaleHandleDrag uses to turn pointer distance into scale.
		diagonalCos = MathUtils.cosDeg((float) angle);

		// pressCenter uses the unscaled box. accumulatedAngle restarts at each press, and
		// gestureStartRotation lets the snap test in onScaleHandleDrag use the total rotation
		// rather than this gesture's turn alone.
		pressCenter.set(actor.getX() + actor.getWidth() / 2, actor.getY() + actor.getHeight() / 2);
		accumulatedAngle = 0;
		gestureStartRotation = actor.getRotation();
	}
	
	@Override 
	public void onScaleHandleUp(float x, float y) {//点击时,保存坐标
		// Writes the dot position into the model, when a model exists, before handing over to the
		// base class.
		if(elementModel != null){
			Vector2 tmpPoint = getDotPosition();
			elementModel.x = tmpPoint.x + "";
			elementModel.y = tmpPoint.y + "";
		}
		super.onScaleHandleUp(x, y);
	}
	
	@Override
	public void onComplete() {
		super.onComplete();
		// After a non-move action the status returns to NORMAL_Initial; after a move action it is
		// kept.
		if(commonActionType != SubCommonActionType.move){
			setStatus(ACTOR_STATUS.NORMAL_Initial);
		}
	}

	private void syncElementModel() {
		// Only text models are updated; any other model type is left as it is.
		if (elementModel instanceof DesignElementTextModel) {
			if (isAppearPending()) {
				elementModel.alpha = "0";
			} else {
				elementModel.alpha = "1";
			}
			
			((DesignElementTextModel)elementModel).setHtmlText(getHtmlText());
			((DesignElementTextModel)elementModel).align = "left";
			// The scale is fixed at 1,1 because it is folded into width, height and the HTML font
			// size. Rotation is stored negated.
			elementModel.scale = "1,1";
			elementModel.rotation = (actor.getRotation() * -1) + "";
			// Sizes never fall below the unscaled box and are widened by 1.4. E.g. width 300 gives
			// 420 at scale 0.8 and 840 at scale 2.
			elementModel.width = (actor.getWidth() * (actor.getScaleX() < 1 ? 1 : actor.getScaleX()) * 1.4f) + "";
			elementModel.height = (actor.getHeight() * (actor.getScaleY() < 1 ? 1 : actor.getScaleY()) * 1.4f) + "";
			
			if (queuedActions.isEmpty()) {
				Vector2 tmpPoint = getDotPosition();
				elementModel.x = tmpPoint.x + "";
				elementModel.y = tmpPoint.y + "";
			}
		}
	}

	public String getHtmlText(){
		// 192 times scale times 1.4 is truncated, then buildLeftHtml multiplies by 0.72. At scale
		// 1, 268.8 becomes 268 and then 192, about the base size again.
		return buildLeftHtml((int)(baseFontSize * actor.getScaleX() * 1.4f), colorHex, text);
	}
	
	public String getCenterHtmlText(){
		// There is no 1.4 here, so buildCenteredHtml's 1.01 turns 192 at scale 1 into 193.
		return buildCenteredHtml((int)(baseFontSize * actor.getScaleX()), colorHex, text);
	}
	
	/**
	 * 设置字体大小
	 */
	public void setFontSize(int sizeSp){
		// Maps a font size to scale against the 192 base, e.g. 96 gives 0.5; the pixmap is not
		// redrawn.
		float s = sizeSp / (float)baseFontSize;
		actor.setScale(s, s);
	}
	
	// ==================getHtmlText，parseFontTag==========================
	public static String buildCenteredHtml(int textSize, String color, String text) {
		float zoom = 1.01f; // 对textSize进行放大
		return "<p ALIGN= \"CENTER \"><label style=\"font-family:" + "Microsoft aHei,"
				+ "微软雅黑" + ";font-size:" + (int) (textSize * zoom) + "px; color:"
				+ DesignModelHelper.validColorHexString(color) + ";\">" + text + "</label></p>";
	}
	
	public static String buildLeftHtml(int textSize, String color, String text) {
		float zoom = 0.72f; // 对textSize进行缩小
		// Produces the layout that parseLabelStyle reads back: the size before px, the colour
		// after color: up to ;, and the text between ;"> and </label>.
		return "<p ALIGN= \"LEFT \"><label style=\"font-family:" + "Microsoft aHei,"
				+ "微软雅黑" + ";font-size:" + (int) (textSize * zoom) + "px; color:"
				+ DesignModelHelper.validColorHexString(color) + ";\">" + text + "</label></p>";
	}
	
	/**
	 * Returns text, colour and size as three strings, or null for null or empty input. HTML that
	 * lacks any of FONT, COLOR and SIZE is handed to parseLabelStyle.
	 */
	public static String[] parseFontTag(String html){
		String[] result = null;
		if(TextUtils.isEmpty(html)){
			result = null;
		}else if(html.contains("FONT") && html.contains("COLOR") && html.contains("SIZE")){
			String payload;
			int searchIndex;
			result = new String[3];
			
			// The text runs from the first > after <FONT to </FONT>, falling back to a placeholder
			// prompt when they are out of order; tabs become spaces.
			searchIndex = html.indexOf("<FONT");
			searchIndex = html.indexOf(">", searchIndex);
			searchIndex += ">".length();
			int endIndex = html.indexOf("</FONT>");
			if (endIndex >= searchIndex) {
				payload = html.substring(searchIndex, endIndex);
			} else {
				payload = "请输入文字";
			}
			payload = payload.replace("\t", " ");
			result[0] = payload;
			
			// The colour is the quoted value after COLOR=, normalised by validColorHexString. The
			// size is the quoted value after SIZE=, trimmed but kept as text.
			searchIndex = html.indexOf("COLOR=\"") + "COLOR=\"".length();
			endIndex = html.indexOf("\"", searchIndex);
			if (endIndex >= searchIndex) {
				payload = html.substring(searchIndex, endIndex);
			} else {
				payload = "COLOR=\"";
			}
			payload = DesignModelHelper.validColorHexString(payload);
			result[1] = payload;
			
			searchIndex = html.indexOf("SIZE=\"") + "SIZE=\"".length();
			endIndex = html.indexOf("\"", searchIndex);
			if (endIndex >= searchIndex) {
				payload = html.substring(searchIndex, endIndex);
			} else {
				payload = "SIZE=\"";
			}
			payload = payload.trim();
			result[2] = payload;
		}else{
			result = parseLabelStyle(html);
		}
		
		return result;
	}
	
	/**
	 * Returns null unless font-size, color and label all appear. E.g. the output of
	 * buildLeftHtml(268, c, "Hi") gives text Hi, c passed through validColorHexString, and size
	 * 192.
	 */
	public static String[] parseLabelStyle(String html){
		String[] result = null;
		String payload;
		int searchIndex;
		int endIndex;
		if(html.contains("font-size") && html.contains("color") && html.contains("label")){
			int cutPoint = html.indexOf("</label>");
			
			result = new String[3];
			// The text is whatever follows the last ;"> before the first </label>, so the style
			// attributes before it are skipped.
			String t = html.substring(0, cutPoint);
			searchIndex = t.lastIndexOf(";\">") + ";\">".length();
			if(cutPoint >= searchIndex){
				payload = html.substring(searchIndex, cutPoint);
			}else{
				payload = "请输入文字";
			}
			payload = payload.replace("\t", " ");
			result[0] = payload;
			
			searchIndex = html.indexOf("color:") + "color:".length();
			endIndex = html.indexOf(";", searchIndex);
			if (endIndex >= searchIndex) {
				payload = html.substring(searchIndex, endIndex);
			} else {
				payload = "color:";
			}
			payload = DesignModelHelper.validColorHexString(payload);
			result[1] = payload;
			
			// The size is the trimmed text between font-size: and the next px, not parsed as a
			// number.
			searchIndex = html.indexOf("font-size:") + "font-size:".length();
			endIndex = html.indexOf("px", searchIndex);
			if (endIndex >= searchIndex) {
				payload = html.substring(searchIndex, endIndex);
			} else {
				payload = "font-size:";
			}
			payload = payload.trim();
			result[2] = payload;
		}
		return result;
	}
	// ==================================================================
	
}
