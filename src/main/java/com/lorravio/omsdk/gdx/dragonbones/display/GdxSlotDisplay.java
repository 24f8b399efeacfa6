/*
 * scene2d Actor wrapping one slot display, which is either a Sprite or a child armature display.
 * initActor2 places it from the display data transform with y and rotation negated, then adds it
 * (or the child armature) to the parent bone's group. The geometry and colour overrides mirror
 * every change into the sprite and read size, scale, rotation and origin back from it, so the
 * sprite always draws where the actor is. Those overrides need sprite to be set. changeHeadImage
 * swaps the sprite for one built from an image file.
 */
package com.lorravio.omsdk.gdx.dragonbones.display;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.lorravio.omsdk.gdx.dragonbones.armature.Bone;
import com.lorravio.omsdk.gdx.dragonbones.model.armaturedata.DisplayData;
import com.lorravio.omsdk.utils.LogUtil;
import com.lorravio.omsdk.utils.PictureUtil;

import java.io.File;

public class GdxSlotDisplay extends Actor {
    /**
     * The object currently shown; sprite and childArmature are typed views of it.
     */
    private Object displayObject;
    private Sprite sprite;

    private GdxArmatureDisplay childArmature;

    private DisplayData displayData;

    private GdxSlot slot;

    /**
     * The 22-unit head offset is written into the shared DisplayData, so this flag limits it to
     * once per actor; copies made through copyCurrentActor share that same DisplayData.
     */
    private boolean headAdjusted = false; // 添加标记值，确保只调整一次元数据

    /**
     * Texture owned by this actor from the last head change; it is disposed when replaced.
     */
    private Texture headTexture;

    public GdxSlotDisplay(GdxSlot slot , DisplayData displayData) {
        this.slot = slot;
        this.displayData = displayData;
    }

    public DisplayData getDisplayData(){
        return displayData;
    }

    /**
     * A null object or one of another type leaves any earlier sprite or childArmature in place.
     */
    public void setDisplayObject(Object obj){
        this.displayObject = obj;
        if(null != displayObject ) {
            if (displayObject instanceof Sprite) {
                this.sprite = (Sprite) displayObject;
            } else if (displayObject instanceof GdxArmatureDisplay) {
                this.childArmature = (GdxArmatureDisplay) displayObject;
            }
        }
    }

    public Sprite getSprite(){
        return sprite;
    }

    public GdxArmatureDisplay getChildArmature(){
        return childArmature;
    }









    /**
     * The display transform gives position, rotation and scale. y and rotation are negated
     * because DragonBones uses y-down and clockwise angles, libGDX y-up. For example, y=30 and
     * rotation=45 give centre y -30 and rotation -45.
     */
    public void applyTransform()  {
        float px = displayData.transform.x;
        float py = -displayData.transform.y;
        float scalex = displayData.transform.scaleX;
        float scaley = displayData.transform.scaleY;
        float rotation = -1 * displayData.transform.rotation;

        // setCenter moves the sprite so its centre sits at (px,py), and the actor then takes the
        // sprite's bottom-left. A 64x32 sprite centred at (0,-30) gives x -32 and y -46.
        if (null != this.displayObject && this.displayObject instanceof Sprite) {
            this.sprite = (Sprite) this.displayObject;
            this.sprite.setCenter(px, py);

            this.setPosition(this.sprite.getX(), this.sprite.getY());
            this.setScale(scalex, scaley);
            this.setRotation(rotation);

        }
    }

    // 动态更换头像
    public void changeHeadImage(String imgPath) {
        // Target size is the sprite size plus 100 wide and 50 high, e.g. 120x80 becomes 220x130.
        if (null != this.displayObject && this.displayObject instanceof Sprite) {

            //以sprite的宽高为基准
            int adjustedWidth = (int) ((Sprite) displayObject).getWidth() + 100;
            int adjustedHeight = (int) ((Sprite) displayObject).getHeight() + 50;

            if (!headAdjusted) {
                // Since y is negated when applied, lowering it by 22 raises the head by 22 units
                // on screen.
                displayData.transform.y -= 22; // 调整元数据，偏移22单位
                headAdjusted = true;
            }

            Bitmap bitmap = BitmapFactory.decodeFile(imgPath);
            if (bitmap == null) {
                // On a failed decode the method returns after the offset has already been applied.
                return;
            }

            int totalPixels = (adjustedWidth * adjustedHeight) / bitmap.getWidth(); // 调整后的像素总数
            LogUtil.e("GdxSlotActor", "changeHead width:"+ adjustedWidth + " height:" + adjustedHeight + " bitmap width:" + adjustedWidth + " height:" + adjustedHeight);
            Bitmap scaledBitmap = PictureUtil.scaleBitmap(bitmap, adjustedWidth, adjustedHeight);

            // A different bitmap object means it was resized. It is cached next to the source,
            // e.g. "a.png" becomes "a.png_fix_width_height.png", and an existing cached file is
            // reused without saving again.
            if (scaledBitmap != bitmap ) { // 需要切图
                imgPath += "_fix_width_height.png";
                if (!new File(imgPath).exists() ) {
                    PictureUtil.savePNGBitmap(imgPath, scaledBitmap);
                    scaledBitmap.recycle();
                }
            }

            // The old texture is disposed only after the new sprite is in place. initActor2
            // re-adds this actor, and scene2d's addActor first removes it from any previous
            // parent.
            Texture oldHeadTexture = headTexture;
            headTexture = new Texture(new FileHandle(imgPath));
            this.displayObject = new Sprite(headTexture);
            this.initActor2(); // 重新初始化外观
            if (oldHeadTexture != null) {
                oldHeadTexture.dispose();
            }
        }
    }

    /**
     * Both branches skip placement and attachment when DisplayFilter rejects the slot name. The
     * sprite branch attaches only when a parent bone exists, while the armature branch needs a
     * parent bone.
     */
    public void initActor2(){
        Bone parentBone = slot.parentBone;

        float px = displayData.transform.x;
        float py = -displayData.transform.y;
        float scalex = displayData.transform.scaleX;
        float scaley = displayData.transform.scaleY;
        float rotation = -1 * displayData.transform.rotation;

        if( null != displayObject ) {
            if (this.displayObject instanceof Sprite) {
                this.sprite = (Sprite) this.displayObject;

                if( !DisplayFilter.shouldDisplay(slot.name) ){
                    return;
                }

                // Position must be set before scale and rotation so the actor copies the centred
                // position.
                this.sprite.setCenter(px, py);

                this.setPosition(this.sprite.getX(), this.sprite.getY());
                this.setScale(scalex, scaley);
                this.setRotation(rotation);
                if (null != parentBone) {
                    BoneGroup boneGroup = ((DisplayBone) parentBone).getDisplay();
                    boneGroup.setZIndex(slot.index);

                    boneGroup.addActor(this);
                }


            } else if (this.displayObject instanceof GdxArmatureDisplay) {
                LogUtil.e("DBTrace", "GdxSlotDisplayActor initActor( GdxArmatureDisplay )displayData transform:" + displayData.transform);
                this.childArmature = (GdxArmatureDisplay) this.displayObject;

                if( !DisplayFilter.shouldDisplay(slot.name) ){
                    return;
                }

                // The child armature is placed with its position at (px,py) directly, not centred
                // like a sprite.
                this.childArmature.setPosition( px, py );
                this.childArmature.setScale( scalex, scaley );
                this.childArmature.setRotation(rotation);
                BoneGroup boneGroup = ((DisplayBone) parentBone).getDisplay();
                boneGroup.setZIndex(slot.index);

                boneGroup.addActor(childArmature);

            }

        }
    }

    public boolean hasSprite(){
        return this.displayObject != null && this.displayObject instanceof Sprite;
    }


    @Override
    public void draw(Batch batch, float parentAlpha) {
        // Tints the batch with the actor colour times parentAlpha and gives the sprite the actor
        // colour. Without a sprite it falls back to Actor.draw, which draws nothing.
        if (hasSprite()){
            Color c = getColor();
            batch.setColor(c.r,c.g,c.b,c.a*parentAlpha);
            this.sprite.setColor(getColor());

            this.sprite.draw(batch,parentAlpha);
        }else {
            super.draw(batch, parentAlpha);
        }
    }





    //以下将一套一些参数重新赋值到 sprite actor上
    private void refreshLayout(){
    }
    /**
     * Keeps the sprite's bottom-left equal to the actor position.
     */
    @Override
    public void setPosition(float x, float y) {
        super.setPosition(x, y);
        this.sprite.setPosition(x,y);
        refreshLayout();
    }

    @Override
    public void setPosition(float x, float y, int alignment) {
        super.setPosition(x, y, alignment);
        this.sprite.setPosition(x,y);
        refreshLayout();
    }

    /**
     * Scale, rotation, origin and size are read from the sprite, so they stay right even when only
     * the sprite was changed, as in scaleBy.
     */
    @Override
    public float getScaleX() {
        return this.sprite.getScaleX();
    }

    @Override
    public float getScaleY() {
        return this.sprite.getScaleY();
    }

    @Override
    public float getRotation() {
        return this.sprite.getRotation();
    }

    @Override
    public void setRotation(float degrees) {
        super.setRotation(degrees);
        this.sprite.setRotation(degrees);
    }

    @Override
    public float getOriginX() {
        return this.sprite.getOriginX();
    }

    @Override
    public float getOriginY() {
        return this.sprite.getOriginY();
    }

    @Override
    public float getWidth() {

        return this.sprite.getWidth();
    }

    @Override
    public float getHeight() {

        return this.sprite.getHeight();
    }

    @Override
    public float getX() {
        return super.getX();
    }

    @Override
    public float getY() {
        return super.getY();
    }

    @Override
    public float getX(int alignment) {
        return super.getX(alignment);
    }

    @Override
    public float getY(int alignment) {
        return super.getY(alignment);
    }
    @Override
    public void setColor(Color color) {
        super.setColor(color);
        this.sprite.setColor(color);

    }

    @Override
    public void setColor(float r, float g, float b, float a) {
        this.sprite.setColor(r,g,b,a);
        super.setColor(r, g, b, a);
    }



    /**
     * Adds to the sprite scale only, e.g. 1 scaled by 0.5 becomes 1.5; getScaleX still agrees
     * because it reads the sprite.
     */
    @Override
    public void scaleBy(float scaleX, float scaleY) {
        float newScaleX = this.sprite.getScaleX() + scaleX;
        float newScaleY = this.sprite.getScaleY() + scaleY;
        float width = this.sprite.getWidth() * newScaleX;
        this.sprite.setScale( newScaleX,newScaleY );
        refreshLayout();
    }

    /**
     * Sets only the sprite scale, as in scaleBy.
     */
    @Override
    public void setScale(float scaleXY) {
        this.sprite.setScale(scaleXY,scaleXY);
        refreshLayout();
    }

    @Override
    public void setScale(float scaleX, float scaleY) {
        super.setScale(scaleX, scaleY);
        this.sprite.setScale(scaleX,scaleY);
        refreshLayout();
    }

    /**
     * Rotates the sprite first and then copies its angle into the actor, so both hold the same
     * value.
     */
    @Override
    public void rotateBy(float amountInDegrees) {
        this.sprite.rotate(amountInDegrees);
        super.setRotation(this.sprite.getRotation());
        refreshLayout();
    }

    @Override
    public void moveBy(float x, float y) {
        // Both the sprite and the actor move by the same delta, keeping them aligned.
        this.sprite.translate(x,y);
        super.moveBy(x, y);
        refreshLayout();

    }

}
