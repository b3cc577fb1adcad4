/*
 * Toggle button switched by a horizontal fling or a tap, with optional separate backgrounds for
 * the on and off states. All touches go to a gesture detector whose listener calls setChecked, and
 * setChecked also swaps the background.
 */
package com.cydanex.ubalert.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ToggleButton;

public class ToggleSwipeButton extends ToggleButton {
	
	/**
	 * Drawable resource ids; 0 means not set, and setChecked then leaves the background alone.
	 */
	private int backgroundOn;
    private int backgroundOff;
    private GestureDetector gestureDetector = new GestureDetector(new SwitchButtonGestureListener());

    public ToggleSwipeButton(Context context) {
		super(context);
	}

	public ToggleSwipeButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ToggleSwipeButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setBackgroundResourceOff(int id) {
        backgroundOff = id;
    }

    /**
     * Takes effect only at the next setChecked, not immediately.
     */
    public void setBackgroundResourceOn(int id) {
        backgroundOn = id;
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        if(checked && backgroundOn != 0) {
            this.setBackgroundResource(backgroundOn);
        }
        if(!checked && backgroundOff != 0) {
            this.setBackgroundResource(backgroundOff);
        }
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {    	
        // Returning true consumes every touch, so the default click toggle never runs and the
        // state changes only through the gesture listener.
        gestureDetector.onTouchEvent(event);
        return true;
    }
    
    private class SwitchButtonGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onFling(final MotionEvent e1, final MotionEvent e2,
                final float velocityX, final float velocityY) {
        	
          // Only the sign of the horizontal speed counts. For example, velocityX -300 while
          // checked unchecks the button, and +300 while unchecked checks it. A fling toward the
          // current state, or with zero speed, changes nothing.
          boolean left = velocityX < 0;
          boolean right = velocityX > 0;

          if (left && isChecked()) {
            setChecked(false);
          } else if (right && !isChecked()) {
            setChecked(true);
          }

          return true;
        }        

        @Override
		public boolean onSingleTapUp(MotionEvent event) {
			// A tap flips the state in either direction.
			setChecked(!isChecked());
			return true;
		}
    }
}
