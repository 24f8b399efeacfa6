/*
 * Robolectric tests that place a stroke-style text effect on a MovableView laid out at its edit
 * size, then feed the view synthetic single-finger touch events through the shared touch helper.
 * The first test drags the text, taps it, then pulls its corner handle. After each gesture it
 * checks the centre, scale and angle, and at the end the order of listener callbacks recorded by a
 * dynamic proxy. The second test only checks that a 120-character line is accepted as the current
 * movable.
 */
package com.lorravio.yytext;

import static org.junit.Assert.*;

import android.graphics.PointF;
import android.view.MotionEvent;

import com.lorravio.yytext.movable.MovableView;
import com.lorravio.yytext.texteffect.TextEffectType;
import com.lorravio.yytext.texteffect.base.TextEffect;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The subtitle editor: a subtitle on a MovableView follows the user's finger. */
@RunWith(RobolectricTestRunner.class)
public class MovableViewTest {
    @Test
    public void subtitleIsDraggedThenScaledAndRotatedByItsHandle() {
        MovableView view = new MovableView(RuntimeEnvironment.getApplication());
        // Lays the view out at the origin with its edit width and height; the view is never
        // attached to a window.
        view.layout(0, 0, MovableView.EDIT_WIDTH, MovableView.EDIT_HEIGHT);
        final List<String> calls = new ArrayList<>();
        // The proxy implements every listener method by appending that method's name to calls, so
        // the last assertion checks which callbacks fired and in what order; returning null works
        // only while each listener method returns void or an object type, because a null for a
        // primitive return throws NullPointerException.
        view.setOnMovableOperationListener((MovableView.OnMovableOperationListener) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class[]{MovableView.OnMovableOperationListener.class},
                (proxy, method, args) -> {
                    calls.add(method.getName());
                    return null;
                }));
        TextEffect subtitle = TextEffect.genEffectText(TextEffectType.STROKE);
        subtitle.init("Hello", TextEffect.DEFAULT_TEXT_SIZE, RuntimeEnvironment.getApplication());
        // The first drag starts at (200, 100), and the expected centre afterwards is that point
        // plus the finger's (40, 30), so the point given here is the text's centre.
        view.addMovable(subtitle, 1f, 0f, new PointF(200, 100), true);
        assertSame(subtitle, view.getCurrentMovable());

        // A move of (+40, +30) from the placement point; the centre must follow by exactly that
        // offset, to within 0.01.
        touch(view, MotionEvent.ACTION_DOWN, 200, 100);
        touch(view, MotionEvent.ACTION_MOVE, 240, 130);
        touch(view, MotionEvent.ACTION_UP, 240, 130);
        assertEquals(240, subtitle.getMappedCenterPoint().x, 0.01f);
        assertEquals(130, subtitle.getMappedCenterPoint().y, 0.01f);

        // A down and an up at the same point with no move between them; the call list expects this
        // to report onMovableClicked, after the drag's onMovableDragFinished.
        touch(view, MotionEvent.ACTION_DOWN, 240, 130);
        touch(view, MotionEvent.ACTION_UP, 240, 130);

        // The handle at the right-bottom corner, pulled a quarter turn round and twice as far out.
        float[] bound = subtitle.getMappedBound();
        // (dx, dy) runs from the centre to the handle, and the move target is centre + 2·(−dy,
        // dx), the same vector turned a quarter turn and doubled: a handle at (+100, +20) from the
        // centre gives a target at (−40, +200), hence scale 2 and angle 90 with the centre
        // unchanged.
        float dx = bound[6] - 240, dy = bound[7] - 130;
        touch(view, MotionEvent.ACTION_DOWN, bound[6], bound[7]);
        touch(view, MotionEvent.ACTION_MOVE, 240 - 2 * dy, 130 + 2 * dx);
        touch(view, MotionEvent.ACTION_UP, 240 - 2 * dy, 130 + 2 * dx);
        assertEquals(2f, subtitle.getCurrentScale(), 0.01f);
        assertEquals(90f, subtitle.getCurrentAngle(), 0.1f);
        assertEquals(240, subtitle.getMappedCenterPoint().x, 0.01f);
        // Exactly three entries: addMovable reported nothing, the move events gave no callback of
        // their own, and the tap gave one click, so any extra callback breaks this list.
        assertEquals(Arrays.asList("onMovableDragFinished", "onMovableClicked", "onMovableZoomFinished"), calls);
    }

    /** The font screen takes any length of text; a line of more than 100 characters is laid out too. */
    @Test
    public void subtitleOfMoreThanAHundredCharactersIsPlaced() {
        MovableView view = new MovableView(RuntimeEnvironment.getApplication());
        view.layout(0, 0, MovableView.EDIT_WIDTH, MovableView.EDIT_HEIGHT);
        // 120 copies of one letter, a single line with no spaces.
        char[] text = new char[120];
        Arrays.fill(text, 'a');
        TextEffect subtitle = TextEffect.genEffectText(TextEffectType.STROKE);
        subtitle.init(new String(text), TextEffect.DEFAULT_TEXT_SIZE, RuntimeEnvironment.getApplication());
        view.addMovable(subtitle, 1f, 0f, new PointF(200, 100), true);
        assertSame(subtitle, view.getCurrentMovable());
    }

    /**
     * Every event carries down time and event time 0 and no meta state, so these gestures have no
     * duration between down and up; the event is recycled after dispatch and must not be kept by
     * the view.
     */
    private static void touch(MovableView view, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}
