/*
 * Base of the per-actor motion components: it turns a role's motion definition plus a downloaded
 * sprite sheet into a looping libGDX Animation that subclasses draw on each render pass.
 * updateMotionAnimation disposes the previous textures, then looks up the motion's frame count and
 * per-frame time in the actor's motion list. It builds the sheet path from the role download path,
 * the motion name and the direction image name, and loads the sheet. resetMotionAnimation then
 * cuts the sheet into equal-width frames, splitting sheets wider than 4096 pixels into two image
 * files saved beside the original. Texture work must run on the render thread, so subclasses post
 * these calls through Gdx.app.postRunnable.
 */
package com.lorravio.omsdk.gdx.modules.action;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.lorravio.omsdk.db.model.RoleScModel;
import com.lorravio.omsdk.gdx.fo.ActorFO;
import com.lorravio.omsdk.gdx.model.RoleMotionModel;
import com.lorravio.omsdk.gdx.utils.PositionDirectionHelper;
import com.lorravio.omsdk.utils.FilePathManager;
import com.lorravio.omsdk.utils.LogUtil;
import com.lorravio.omsdk.utils.StringUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 行为类型组件.
 *
 */
public class MotionAction {
    /**
     * Frame last chosen by a subclass render method; it holds the caller's fallback frame whenever
     * the animation is not ready.
     */
    public TextureRegion currentFrame;  // 动画播放动作帧
    protected Texture motionSheet;      // 动作Texture
    protected TextureRegion[] frames;   // 动画的帧Region;
    protected Animation motionAnimation; // 当前执行的动画Animation对象
    /**
     * Textures loaded from the split half files, kept so the next updateMotionAnimation can
     * dispose them; when a sheet is not split this list stays empty.
     */
    private List<Texture> sheetHalves = new ArrayList<>(); // the two halves of a sheet wider than 4096

    /**
     * Seconds into the current animation; set to zero by updateMotionAnimation and advanced by
     * subclass render methods.
     */
    protected float stateTime = 0f;

    protected ActorFO actor;

    public MotionAction(ActorFO actor) {
        if (actor == null) {
            LogUtil.e("Action can not bind to null.");
        }
        this.actor = actor;
    }

    public float getStateTime() {
        return stateTime;
    }

    /**
     * 根据动作类型和当前角色方向更新出动画帧
     *
     * @param motion    动作类型
     * @param direction 当前人物方向
     */
    protected void updateMotionAnimation(String motion, PositionDirectionHelper.DIRECTION direction) {
        int cutnum = 0;
        int vt = 0;
        // Timing is reset and frames and animation are cleared before any early return, so even a
        // failed lookup leaves subclasses drawing their fallback frame.
        stateTime = 0f;
        if (motionSheet != null) {
            // The full sheet and the halves split from it are disposed here. The sheet is replaced
            // below when a new file is loaded.
            motionSheet.dispose();
        }
        for (Texture half : sheetHalves) {
            half.dispose();
        }
        sheetHalves.clear();

        frames = null;
        motionAnimation = null;

        if (actor.getRoleMotionModel() == null) {
            LogUtil.e("updateMotionAnimation(): RoleDetailQueryModel is null return, actor_id="
                    + actor.getElementId());
            return;
        }

        List<RoleMotionModel.DataBean.MotionListBean> motionlist =
                actor.getRoleMotionModel().getData().getMotionList();
        if (motionlist == null || StringUtils.isEmpty(motion) || direction == null) {
            LogUtil.e("updateMotionAnimation(): null return, motion=" + motion);
            return;
        }
        // The first entry whose type equals the motion wins. cutnum is the number of frames across
        // the sheet and vt the per-frame time in milliseconds, both parsed from strings, so a
        // non-numeric value throws NumberFormatException.
        for (int i = 0; i < motionlist.size(); i++) {
            if (motionlist.get(i).getType().equals(motion)) {
                cutnum = Integer.parseInt(motionlist.get(i).getCutnum());
                vt = Integer.parseInt(motionlist.get(i).getVt());
                break;
            }
        }
        // No matching entry leaves both values at zero, and the frame width is derived by dividing
        // by cutnum, so the method stops without an animation.
        if (cutnum <= 0 || vt <= 0) {
            LogUtil.e("FRAME_COLS " + cutnum + " vt " + vt);
            return;
        }

        // Converts milliseconds to the seconds Animation expects, e.g. vt 120 gives 0.12 s per
        // frame.
        float frameDuration = vt / 1000f;
        RoleScModel roleModel = actor.getRoleModel();
        String textureDir = FilePathManager.MATERIAL_PATH + roleModel.getDownloadPath()
                + "/" + motion
                + "/" + PositionDirectionHelper.getImageName(direction);

        File texturePic = new File(textureDir);
        // A sheet not downloaded yet leaves the motion without an animation.
        if (texturePic.exists()) {
            motionSheet = new Texture(new FileHandle(texturePic));
            resetMotionAnimation(cutnum, 1, frameDuration, texturePic);
        }
        LogUtil.d("updateMotionAnimation():  ;motionAnimation=" + motionAnimation);
    }


    /**
     * 贴图宽度超过4096时，根据cutNum拆分为两张图片
     */
    private void resetMotionAnimation(int cutNum, int row, float frameDuration, File texturePic) {
        // Called only after motionSheet has been loaded. row is passed as 1, so each frame spans
        // the full sheet height and frames run left to right.
        if (motionSheet != null) {
            LogUtil.d("updateMotionAnimation():  motionSheet.Width="
                    + motionSheet.getWidth()
                    + "; Height="
                    + motionSheet.getHeight());
        }
        /**
         * 宽度超过4096,校正
         */
        List<Texture> mTextureArray = new ArrayList<>();
        List<Integer> mCutnumArray = new ArrayList<>();
        int dividPoint = 0;
        // Integer division: a 5000 px sheet with 10 frames gives w 500, and any leftover pixels at
        // the right belong to no frame.
        int w = motionSheet.getWidth() / cutNum; //每帧宽度
        int h = motionSheet.getHeight() / row;
        // The loop below starts at cutNum and takes the largest frame count whose total width is
        // under 4096, so no frame is cut in two. With w 500 that is 8 frames and dividPoint 4000,
        // and the right half holds the other 2.
        if (motionSheet.getWidth() > 4096) {
            String texturePicPath = texturePic.getPath();
            String[] filename_array = texturePic.getName().split("\\.");
            // Half file names insert _1 or _2 before the first dot, e.g. "front.png" becomes
            // "front_1.png" and "front_2.png"; only the part after the first dot is kept as the
            // extension.
            String texturePicPath1 = texturePic.getParent() +
                    File.separator +
                    filename_array[0] +
                    "_1" + (filename_array.length > 1 ? "." + filename_array[1] : "");
            String texturePicPath2 = texturePic.getParent() +
                    File.separator +
                    filename_array[0] +
                    "_2" + (filename_array.length > 1 ? "." + filename_array[1] : "");

            File leftFile = new File(texturePicPath1);
            File rightFile = new File(texturePicPath2);
            int firstCutnum = 0;
            for (int i = cutNum; i >= 0; i--) {
                if (i * w < 4096) {
                    dividPoint = i * w;
                    firstCutnum = i;
                    break;
                }
            }
            mCutnumArray.add(firstCutnum);
            mCutnumArray.add(cutNum - firstCutnum);
            //需要新拆分Bitmap
            if ((!leftFile.exists() || !rightFile.exists()) && dividPoint != 0) {
                Bitmap sheetBitmap = BitmapFactory.decodeFile(texturePicPath);
                Bitmap leftBitmap = Bitmap.createBitmap(sheetBitmap, 0, 0, dividPoint, sheetBitmap.getHeight(), null, false);
                Bitmap rightBitmap = Bitmap.createBitmap(sheetBitmap, dividPoint, 0, motionSheet.getWidth() - dividPoint, sheetBitmap.getHeight(), null, false);
                try {
                    if (!leftFile.exists()) {    //保存文件
                        FileOutputStream os = new FileOutputStream(leftFile);
                        boolean ret = leftBitmap.compress(texturePicPath1.endsWith("jpg") ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG, 100, os);
                        if (ret) {
                            os.flush();
                            os.close();
                        }
                    }
                    if (!rightFile.exists()) {
                        FileOutputStream os = new FileOutputStream(rightFile);
                        boolean ret = rightBitmap.compress(texturePicPath2.endsWith("jpg") ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG, 100, os);
                        if (ret) {
                            os.flush();
                            os.close();
                        }
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Both halves become textures tracked in sheetHalves for disposal on the next update,
            // while the full motionSheet also stays loaded.
            mTextureArray.add(new Texture(new FileHandle(leftFile)));
            mTextureArray.add(new Texture(new FileHandle(rightFile)));
            sheetHalves.addAll(mTextureArray);

        } else {
            mTextureArray.add(motionSheet);
            mCutnumArray.add(cutNum);
            // Unsplit sheet: dividPoint is the full width, so every frame in the loop below comes
            // from the single texture.
            dividPoint = motionSheet.getWidth();
        }
        List<TextureRegion[][]> mTextureSet = new ArrayList<>(); //拆分贴图为两张,左边<4096
        for (int i = 0; i < mTextureArray.size(); i++) {
            mTextureSet.add(TextureRegion.split(mTextureArray.get(i), w, h));
        }

        frames = new TextureRegion[cutNum * row];

        int index = 0;
        for (int i = 0; i < row; i++) {//单动作由(1~n)帧构成
            for (int j = 0; j < cutNum; j++) {
                // A frame whose left edge lies before dividPoint comes from the first texture.
                // Later frames come from the second, with the column shifted by the first
                // texture's column count: in the 10-frame example, j 8 maps to column 0 of the
                // right half.
                if (j * w < dividPoint) {
                    frames[index++] = mTextureSet.get(0)[i][j];
                } else {
                    frames[index++] = mTextureSet.get(1)[i][j - mTextureSet.get(0)[0].length];
                }
            }
        }

        // Each frame shows for frameDuration seconds, and the play mode is set to LOOP on both
        // sides of the condition.
        motionAnimation = new Animation(frameDuration, frames); // 播放间隔时长
        motionAnimation.setPlayMode(motionAnimation.getPlayMode() == Animation.PlayMode.LOOP ?
                Animation.PlayMode.LOOP :
                Animation.PlayMode.LOOP);

        if (motionAnimation == null) {
            LogUtil.e("resetMotionAnimation():  motionAnimation is null.");
        }
    }
}
