/*
 * A focusable image marker that turns touch drags, D-pad key presses, focus gain and redraws into
 * calls on one MarkerListener, which does the actual moving. Held left/right keys repeat through
 * onKeyDown, and the step passed on grows with the repeat count until onKeyUp resets it.
 */
package learning.voicerecording.apps.AppContent.Trimmer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * 触摸时的游标,代表时间
 */
public class MarkerView extends ImageView {

    /**
     * Set through setListener; the draw, focus and key paths check it for null before calling it.
     */
    private MarkerListener listener; //回调监听
    /**
     * Counts onKeyDown calls since the last onKeyUp, so auto-repeat of a held key keeps raising
     * it.
     */
    private int keyPressCount = 0; //按键数

    public MarkerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Focusable so the view can take D-pad key events and focus changes.
        setFocusable(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (listener != null) {
            // Runs on every redraw, after the image itself is drawn.
            listener.onDrawn();
        }
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction,
                                  Rect previouslyFocusedRect) {
        // Only gaining focus is reported; losing focus goes straight to super.
        if (gainFocus) {
            if (listener != null) {
                listener.onFocused(this);
            }
        }
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        keyPressCount++;
        // Integer division, then a truncated square root: presses 1 to 5 give 1 (1+0..2 is at most
        // 3), press 6 gives sqrt(4)=2, press 16 gives sqrt(9)=3, so a held key moves faster the
        // longer it repeats.
        int count = (int)Math.sqrt(1 + keyPressCount / 2);
        if (listener != null) {
            // With no listener the D-pad keys fall through to super.
            if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) { // 左键
                listener.moveLeft(this, count);
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) { // 右键
                listener.moveRight(this, count);
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {// 确定键
                listener.onSelect(this);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Any key release resets the count, so the next press starts again at a step of 1.
        keyPressCount = 0;
        if (listener != null) {
            listener.onKeyReleased();
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Taking focus here can trigger onFocusChanged, so onFocused may run before
                // startDrag.
                requestFocus();
                // getRawX is a screen coordinate, not one relative to this view, so it does not
                // shift as the marker itself moves.
                listener.startDrag(this, event.getRawX());
                break;
            case MotionEvent.ACTION_MOVE:
                listener.drag(this, event.getRawX());
                break;
            case MotionEvent.ACTION_UP:
                listener.endDrag(this);
                break;
            default:
                break;
        }
        // Returns true for every action so this view keeps receiving the rest of the gesture.
        return true;
    }

    public void setListener(MarkerListener listener) {
        this.listener = listener;
    }

    /**
     * 外部实现的触摸滑动接口
     */
    public interface MarkerListener {
        void onFocused(MarkerView marker);//聚焦

        void startDrag(MarkerView marker, float rawX);

        void drag(MarkerView marker, float rawX);

        void endDrag(MarkerView marker);

        void moveRight(MarkerView marker, int count);

        void moveLeft(MarkerView marker, int count);

        void onSelect(MarkerView marker);

        void onKeyReleased();

        void onDrawn();
    }
}
