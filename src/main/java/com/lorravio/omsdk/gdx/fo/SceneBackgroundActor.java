/*
 * Shows the scene background as a full-screen Image and swaps its drawable when a scene, a picked
 * image or a color changes. The constructor loads the default scene from the local data manager
 * and falls back to a bundled asset when that file is missing. Each reload method posts its work
 * to the render thread with Gdx.app.postRunnable. There it builds a new TextureRegion from a file
 * or from a pixmap filled with a color, then gives the Image a drawable wrapping it. The region
 * field is the state these methods share.
 */
package com.lorravio.omsdk.gdx.fo;

import android.graphics.Point;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.lorravio.omsdk.db.model.SceneScModel;
import com.lorravio.omsdk.gdx.base.BaseActorFO;
import com.lorravio.omsdk.models.design.DesignDiDianModel;
import com.lorravio.omsdk.utils.FilePathManager;
import com.lorravio.omsdk.utils.StringUtils;

import java.io.File;

/**
 * 场景背景
 */
public class SceneBackgroundActor extends BaseActorFO {
    /**
     * The region currently shown; each loader replaces it, and loadImageFile and
     * setBackgroundColor dispose its texture first.
     */
    private TextureRegion region;
    /**
     * Path of the last file picked through loadImageFile; null until then.
     */
    private String path = null;

    public SceneBackgroundActor(Stage stage, Point size, ActorListener listener) {
        super(stage, size, listener);
        //默认背景
        SceneScModel background = com.lorravio.omsdk.db.LocalDataManager.getInstance().getDefaultSceneModel();
        // Resolved against the material directory; when the file is missing, the bundled
        // default_bg.jpg is used instead.
        File bgFile = new File(FilePathManager.MATERIAL_PATH + background.getPath());
        if (bgFile.exists()) {
            region = new TextureRegion(new Texture(new FileHandle(bgFile)));
        } else {
            region = new TextureRegion(new Texture(Gdx.files.internal("default_bg.jpg")));
        }
        TextureRegionDrawable master = new TextureRegionDrawable(region);
        actor = new Image(master);
        actor.setPosition(0, 0);
        // The Image covers the whole screen from the origin, so any texture is stretched to the
        // screen size.
        actor.setSize(screenSize.x, screenSize.y);
        this.stage.addActor(actor);
        scModel = background;
    }

    /**
     * 加载背景
     */
    public void reloadDownloadedImage() {
        // Runs on the render thread, where textures can be created; the drawable changes only when
        // the downloaded file exists, otherwise the current image stays.
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                SceneScModel background = com.lorravio.omsdk.db.LocalDataManager.getInstance().getDefaultSceneModel();
                File bgFile = new File(FilePathManager.MATERIAL_PATH + background.getDownloadPath());
                if (bgFile.exists()) {
                    resetRegion();
                    region = new TextureRegion(new Texture(new FileHandle(bgFile)));
                    TextureRegionDrawable master = new TextureRegionDrawable(region);
                    ((Image) actor).setDrawable(master);
                }
            }
        });
    }

    /**
     * 加载新场景
     *
     * @param model
     */
    public void loadScene(final DesignDiDianModel model) {
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                resetRegion();
                //加载新场景
                SceneScModel backgroundModel = com.lorravio.omsdk.db.LocalDataManager.getInstance().getSceneScModelByUrl(model.scene.url);
                String bgFilePath;
                // A URL with no database entry is resolved as a plain path; a known URL uses its
                // downloaded file.
                if (backgroundModel == null) {
                    bgFilePath = FilePathManager.getAbsolutelyPath(model.scene.url);
                } else {
                    bgFilePath = FilePathManager.getSceneOriAbsolutelyPath(backgroundModel.getDownloadPath());
                }
                // For an .svg source, the image is read from a converted file stored next to it
                // with ".PNG" appended.
                if (bgFilePath.endsWith(".svg")) {
                    bgFilePath += ".PNG";//获取已转换的图片路径
                }
                File bgFile = new File(bgFilePath);

                // A background color takes priority over the image file. "0x" is turned into "#",
                // e.g. "0xFF8800" becomes "#FF8800", before the hex is parsed.
                if (!StringUtils.isEmpty(model.scene.bgColor)) {
                    Pixmap pixmap = new Pixmap(screenSize.x, screenSize.y, Pixmap.Format.RGBA8888);
                    Color fillColor = Color.valueOf(model.scene.bgColor.replace("0x", "#"));
                    pixmap.setColor(fillColor);
                    pixmap.fill();
                    region = new TextureRegion(new Texture(pixmap));
                    // The texture holds its own copy of the pixels, so the pixmap can be freed
                    // once the texture exists.
                    pixmap.dispose();
                } else if (bgFile.exists()) {
                    region = new TextureRegion(new Texture(new FileHandle(bgFile)));
                }
                // When there is neither a color nor an existing file, the previous region is
                // wrapped again and the picture does not change.
                TextureRegionDrawable master = new TextureRegionDrawable(region);
                ((Image) actor).setDrawable(master);

            }
        });
    }

    @Override
    public void onUpdate() {

    }

    public void resetRegion() {
        if (region != null) {
        }
    }

    /**
     * 加载本地文件，选择图片背景
     *
     * @param file
     */
    public void loadImageFile(final FileHandle file) {
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                // The old texture is released before the new one replaces it.
                if (region != null) {
                    region.getTexture().dispose();
                }
                path = file.path();
                region = new TextureRegion(new Texture(file));
                TextureRegionDrawable master = new TextureRegionDrawable(region);
                ((Image) actor).setDrawable(master);
            }
        });
    }

    /**
     * 设置背景色
     *
     * @param color
     */
    public void setBackgroundColor(final String color) {
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                if (region != null) {
                    region.getTexture().dispose();
                }
                // A screen-sized pixmap filled with one color gives a solid background; the old
                // texture was already disposed above.
                Pixmap pixmap = new Pixmap(screenSize.x, screenSize.y, Pixmap.Format.RGBA8888);
                Color fillColor = Color.valueOf(color.replace("0x", "#"));
                pixmap.setColor(fillColor);
                pixmap.fill();
                region = new TextureRegion(new Texture(pixmap));
                pixmap.dispose();
                TextureRegionDrawable master = new TextureRegionDrawable(region);
                ((Image) actor).setDrawable(master);
            }
        });
    }
}
