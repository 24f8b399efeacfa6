/*
 * Singleton that draws line segments with a libGDX ShapeRenderer in the camera's combined
 * projection. init must run before setColor or render, since both use the renderer it creates.
 * Each render draws lines and then debugLines in one Line pass, then empties lines, while
 * debugLines is kept across frames.
 */
package com.lorravio.omsdk.gdx.dragonbones.display;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Vector2;

import java.util.ArrayList;
import java.util.List;

public class ShapeDebugRenderer {

    private static ShapeDebugRenderer instance;
    private ShapeRenderer shapeRenderer;
    private Camera camera;

    /**
     * Black until setColor is called; init applies it to the new renderer.
     */
    private Color color = Color.BLACK;
    private List<Vector2[]> lines = new ArrayList<>();
    private List<Vector2[]> debugLines = new ArrayList<>();

    private ShapeDebugRenderer() {}

    public static ShapeDebugRenderer getInstance() {
        if (instance == null) {
            instance = new ShapeDebugRenderer();
        }
        return instance;
    }

    public void init(Camera camera) {
        this.camera = camera;
        shapeRenderer = new ShapeRenderer();
        shapeRenderer.setColor(color);
    }

    public void setColor(Color color) {
        this.color = color;
        shapeRenderer.setColor(this.color);
    }


    public void render() {
        // The colour is reapplied each frame before begin. Each array needs two points, drawn as
        // one segment from the first to the second.
        shapeRenderer.setColor(color);
        shapeRenderer.setProjectionMatrix(camera.combined);
        shapeRenderer.begin(ShapeRenderer.ShapeType.Line);
        for(Vector2[] line : lines) {
            shapeRenderer.line(line[0].x, line[0].y, line[1].x, line[1].y);
        }

        for(Vector2[] line : debugLines) {
            shapeRenderer.line(line[0].x, line[0].y, line[1].x, line[1].y);
        }

        shapeRenderer.flush();
        shapeRenderer.end();

        // Only lines is cleared, so its segments last one frame and debugLines keep being drawn.
        lines.clear();
    }
}
