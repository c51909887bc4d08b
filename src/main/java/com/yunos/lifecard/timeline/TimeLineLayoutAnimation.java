/*
 * Static helpers that configure a LayoutTransition. setupCustomAnimations sets the appearing,
 * disappearing and change-appearing animators to null, so those layout changes happen without
 * animation. setupMyCardAnimations installs a fade-in as the appearing animation. Its
 * businessObject must be a View, because the method reads its height and sets its pivot directly.
 */
package com.yunos.lifecard.timeline;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

public class TimeLineLayoutAnimation {
    public static void setupCustomAnimations(final Object businessObject, LayoutTransition mTransitioner, boolean isNew) {
        // Changing while Adding
        PropertyValuesHolder pvhLeft = PropertyValuesHolder.ofInt("left", 0, 1);
        PropertyValuesHolder pvhTop = PropertyValuesHolder.ofInt("top", 0, 1);
        PropertyValuesHolder pvhRight = PropertyValuesHolder.ofInt("right", 0, 1);
        PropertyValuesHolder pvhBottom = PropertyValuesHolder.ofInt("bottom", 0, 1);

        PropertyValuesHolder pvhScaleX = PropertyValuesHolder.ofFloat("scaleX", 1f, 0f);
        PropertyValuesHolder pvhScaleY = PropertyValuesHolder.ofFloat("scaleY", 1f, 0f);

        PropertyValuesHolder pvhtranslate = null;
        if (isNew) {
            pvhtranslate = PropertyValuesHolder.ofFloat("translationY", -600f, 0f);
        } else {
            pvhtranslate = PropertyValuesHolder.ofFloat("translationY", 600f, 0f);
        }

        // Durations come from the transitioner, so they follow whatever it has set for each
        // transition type.
        final ObjectAnimator changeIn = ObjectAnimator.ofPropertyValuesHolder(businessObject, pvhLeft, pvhTop, pvhRight, pvhBottom, pvhtranslate)
                .setDuration(mTransitioner.getDuration(LayoutTransition.CHANGE_APPEARING));

        // Passing null turns off animation for that transition type.
        mTransitioner.setAnimator(LayoutTransition.CHANGE_APPEARING, null);
        changeIn.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator anim) {
                // The animator's target is cast back to a View to restore full scale after the
                // run.
                View view = (View) ((ObjectAnimator) anim).getTarget();
                view.setScaleX(1f);
                view.setScaleY(1f);
            }
        });

        // Disappearing
      final  ObjectAnimator animOut = ObjectAnimator.ofPropertyValuesHolder(businessObject, pvhScaleY, pvhScaleX).setDuration(mTransitioner
                .getDuration(LayoutTransition.DISAPPEARING));
        animOut.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator anim) {
                View view = (View) ((ObjectAnimator) anim).getTarget();
                view.setScaleY(0f);
            }
        });
        mTransitioner.setAnimator(LayoutTransition.DISAPPEARING, null);

        // Appearing
        mTransitioner.setAnimator(LayoutTransition.APPEARING, null);
        // Changing while Adding
        mTransitioner.setAnimator(LayoutTransition.CHANGE_APPEARING, null);

    }
    /**
     * Only alpha is animated: an appearing child fades from 0 to 1 over the transitioner's
     * APPEARING duration, slowing toward the end through the decelerate interpolator.
     */
    public static void setupMyCardAnimations(final Object businessObject, LayoutTransition mTransitioner, boolean isNew) {
        PropertyValuesHolder pvhAlpha = PropertyValuesHolder.ofFloat("alpha", 0f, 1f);
        PropertyValuesHolder pvhRotation = PropertyValuesHolder.ofFloat("rotation", 30f, 0f);

        PropertyValuesHolder pvhtranslate = null;
        // Height is read at call time, so a view not yet laid out yields 0; a 150-pixel item gives
        // a translate distance of 600.
        float itemViewHeight = (((View) businessObject).getHeight());
        float translate = itemViewHeight*4;
        if (isNew) {
            pvhtranslate = PropertyValuesHolder.ofFloat("translationY",-translate, 0f);
        } else {
            pvhtranslate = PropertyValuesHolder.ofFloat("translationY", translate, 0f);
        }
        final PropertyValuesHolder pvhtranslateX  = PropertyValuesHolder.ofFloat("translationX",-translate,0);

        final ObjectAnimator changeIn = ObjectAnimator.ofPropertyValuesHolder(businessObject, pvhAlpha)
                .setDuration(mTransitioner.getDuration(LayoutTransition.APPEARING));
        ((View) businessObject).setPivotY(1);
        changeIn.setInterpolator(new DecelerateInterpolator());
         // The transitioner uses this animator for children added to its container.
         mTransitioner.setAnimator(LayoutTransition.APPEARING, changeIn);

        changeIn.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator anim) {
                // Restores vertical scale on the animated view once the fade ends.
                View view = (View) ((ObjectAnimator) anim).getTarget();;
                view.setScaleY(1f);
            }
        });

    }
}
