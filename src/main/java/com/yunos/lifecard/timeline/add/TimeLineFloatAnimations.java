/*
 * Builds rotation animations that spin a view about its own center over the given duration and
 * keep the final angle once finished.
 */
package com.yunos.lifecard.timeline.add;

import android.view.animation.Animation;
import android.view.animation.RotateAnimation;

public class TimeLineFloatAnimations {
	
	public static Animation getRotateAnimation(float fromDegrees,float toDegrees,int durationMillis){
			RotateAnimation rotate = new RotateAnimation(fromDegrees, toDegrees, 
					Animation.RELATIVE_TO_SELF, 0.5f, 
					Animation.RELATIVE_TO_SELF, 0.5f);
			rotate.setDuration(durationMillis);
			rotate.setFillAfter(true);
			return rotate;
	}

}
