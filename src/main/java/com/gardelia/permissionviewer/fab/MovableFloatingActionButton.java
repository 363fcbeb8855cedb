/*
 * Turns a floating action button into one the user can drag inside its parent while a short tap
 * still acts as a click. The button registers itself as its own touch listener in every
 * constructor; onTouch records the press point on down, moves the view on each move while keeping
 * it within the parent's bounds less its margins, and on up decides between click and drag by how
 * far the finger travelled.
 */
package com.gardelia.permissionviewer.fab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class MovableFloatingActionButton extends FloatingActionButton implements View.OnTouchListener  {

    /**
     * Difference between the view's position and the finger's raw position at press time, added
     * back to each raw move position so the button keeps the same spot under the finger.
     */
    public float offsetX;
    public float offsetY;

    public float downRawX; // click
    public float downRawY;
    
    public MovableFloatingActionButton(Context context) {
        super(context);
        setOnTouchListener(this);
    }

    public MovableFloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnTouchListener(this);
    }

    public MovableFloatingActionButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOnTouchListener(this);
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // The layout params must be MarginLayoutParams, or this cast throws.
        ViewGroup.MarginLayoutParams parms = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Remember where we started (for dragging)
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                // Save the offset between the view position and the touch point
                offsetX = v.getX() - downRawX;
                offsetY = v.getY() - downRawY;
                break;
            case MotionEvent.ACTION_MOVE:
                // View size
                final int viewWidth = v.getWidth();
                final int viewHeight = v.getHeight();

                // Parent measures
                View viewParent = (View) v.getParent();
                int parentWidth = viewParent.getWidth();
                int parentHeight = viewParent.getHeight();

                // Calculate X and let it to be only within parent margins
                float newX = event.getRawX() + offsetX;
                newX = Math.max(parms.leftMargin, newX);
                // With a parent 1080 wide, a view 168 wide and a right margin of 48, newX can go
                // no higher than 864.
                newX = Math.min(parentWidth - viewWidth - parms.rightMargin, newX);

                // Calculate Y and let it to be only within parent margins
                float newY = event.getRawY() + offsetY;
                newY = Math.max(parms.topMargin, newY);
                newY = Math.min(parentHeight - viewHeight - parms.bottomMargin, newY);

                // A zero duration moves the view at once.
                v.animate().x(newX).y(newY).setDuration(0).start();
                break;

            case MotionEvent.ACTION_UP:
                // Clicked?
                float thresh = 10;
                float dx = event.getRawX() - downRawX;
                float dy = event.getRawY() - downRawY;
                // Movement under 10 pixels on both axes counts as a tap; a longer drag is consumed
                // without a click.
                if (Math.abs(dx) < thresh && Math.abs(dy) < thresh) {
                    return performClick();
                }
                break;

            default:
                return super.onTouchEvent(event);
        }
        return true;
    }
}
