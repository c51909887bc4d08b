/*
 * Loads an animation resource and starts it on a view with the given listener, clearing any
 * animation already attached first; a null view is ignored.
 */
package com.yunos.alimobilesearch.util;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;

public class AnimationUtils extends android.view.animation.AnimationUtils {

	public static void xmlAnimatonExcutor(Context context, View view,
			int animationId, Animation.AnimationListener animationListener) {
		if (view != null) {
			if (view.getAnimation() != null) {
				view.clearAnimation();
			}
			Animation animation = loadAnimation(context, animationId);
			animation.setAnimationListener(animationListener);
			view.startAnimation(animation);
		}
	}
}
