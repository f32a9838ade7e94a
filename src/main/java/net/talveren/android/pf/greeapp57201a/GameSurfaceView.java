/*
 * GL view that sends touches to the renderer as set_tap_pos(pointer, state, x, y), with state 1
 * for down, 0 for up or cancel, and -1 for move. The renderer gets its back-reference to this view
 * before setRenderer starts it.
 */
package net.talveren.android.pf.greeapp57201a;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;

final class GameSurfaceView extends GLSurfaceView {

    shdGLRenderer renderer;

    public GameSurfaceView(Context context) {
        super(context);
        renderer = new shdGLRenderer();
        renderer.mGLSurfaceView = this;
        setRenderer(renderer);
    }

    public final boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        int cnt = event.getPointerCount();

        int num = 0;

        int pos0 = event.getPointerId(0);
        float x0 = event.getX();
        float y0 = event.getY();
        
        if (cnt > 1) {
            // For a secondary pointer action, the index of the pointer that changed is packed into
            // the action bits, and that pointer's coordinates are used. Otherwise pointer 0 and
            // event.getX()/getY() are kept.
            int pos = (action & MotionEvent.ACTION_POINTER_ID_MASK) >> MotionEvent.ACTION_POINTER_ID_SHIFT;
            if (pos < cnt) {
                x0 = event.getX(pos);
                y0 = event.getY(pos);
                pos0 = pos;
            }
        }

        action = action & MotionEvent.ACTION_MASK;
        // Secondary down and up are folded into the primary actions so that one case handles each.
        if (action == MotionEvent.ACTION_POINTER_DOWN) {
            action = MotionEvent.ACTION_DOWN;
        }

        if (action == MotionEvent.ACTION_POINTER_UP) {
            action = MotionEvent.ACTION_UP;
        }

        switch(action) {
        case MotionEvent.ACTION_MOVE:
            // A move event carries every pointer, so each one is sent by its index with state -1.
            for (num = 0; num < cnt; num++) {
                renderer.set_tap_pos(num, -1, event.getX(num), event.getY(num));
            }
            break;

        case MotionEvent.ACTION_DOWN:
            renderer.set_tap_pos(pos0, 1, x0, y0);
            break;

        case MotionEvent.ACTION_CANCEL:
            renderer.set_tap_pos(pos0, 0, x0, y0);
            break;
            
        case MotionEvent.ACTION_UP:
            renderer.set_tap_pos(pos0, 0, x0, y0);
            break;

        }

        return true;
    }

}
