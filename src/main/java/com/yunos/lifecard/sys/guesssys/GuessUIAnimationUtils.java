/*
 * Animations for the expanded overlay. expandAnimation can fade the whole view in, then runs a
 * custom Animation whose frames reveal body parts one at a time through handleBodyView and call
 * back at the end. handleBodyView maps a step number from 0 to 5 onto one of two containers and
 * one of three parts. shrinkAnimation fades a view down to 0.7 alpha and then calls back.
 */
package com.yunos.lifecard.sys.guesssys;

import android.content.Context;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.Transformation;

import com.yunos.lifecard.R;
import com.yunos.lifecard.tools.CallbackListener;

public class GuessUIAnimationUtils
{
    public static final String TAG = GuessUIAnimationUtils.class.getSimpleName();

    /**
     * 渐现动画
     * @param context
     * @param view
     * @param bodyView
     * @param defMaskHeight
     * @param firstDuration
     * @param secondDuration
     * @param cb
     */
    public static void expandAnimation(final Context context, final View view, final View bodyView, final int defMaskHeight,
                                       final long firstDuration, final long secondDuration, final CallbackListener cb)
    {
        // A zero first duration skips the fade, as GuessUI's expand does.
        if(view != null && firstDuration != 0)
        {
            AnimationSet animationSet = new AnimationSet(true);

            AlphaAnimation alphaAnimation = new AlphaAnimation(0.f, 1.f);// 透明度动画
            alphaAnimation.setDuration(firstDuration);// 设置动画显示时间
            // Fill-after keeps the view at full alpha once the fade ends.
            alphaAnimation.setFillAfter(true);
            animationSet.addAnimation(alphaAnimation);

            view.startAnimation(animationSet);
        }

        if(bodyView != null)
        {
            // The body starts hidden so nothing shows before the first frame with progress above
            // zero.
            bodyView.setVisibility(View.GONE);
        }
        if(bodyView != null && secondDuration != 0)
        {
            // 第二个动画
            Animation animation2 = new Animation() {
                // Per-instance counter: a part is revealed only once progress passes 0.1 × step,
                // at most one per frame. With 500 ms, part 0 shows on the first frame above zero,
                // part 1 after 0.1, and part 5 after 0.5; later steps just count up.
                private int step = 0;
                @Override
                protected void applyTransformation(float interpolatedTime, Transformation t) {
                    if(interpolatedTime > 0) { // 不能等于0，如果等于0,一上来就会显示其实的
                        if(step == 0 && bodyView != null)
                        {
                            bodyView.setVisibility(View.VISIBLE);
                        }

                        if(0.1f * step < interpolatedTime) {
                            if (step < 6) {
                                handleBodyView(bodyView, View.VISIBLE, step);
                            }
                            step++;
                        }
                    }
                }

                @Override
                public boolean willChangeBounds() {
                    // Declaring a bounds change, since the frames alter child visibility.
                    return true;
                }
            };
            animation2.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if(cb != null)
                    {
                        // Runs when the reveal animation ends; GuessUI uses it to show its more
                        // button again.
                        cb.onCallback(null);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            // The offset makes the reveal start after the fade's duration.
            animation2.setStartOffset(firstDuration);
            animation2.setDuration(secondDuration);

            bodyView.startAnimation(animation2);
        }
    }

    /**
     * 改变属性
     * @param bodyView
     * @param visible
     * @param step
     */
    public static void handleBodyView(final View bodyView, final int visible, final int step)
    {
        if(bodyView != null) {
            final int[] titleArray = new int[]{R.id.guess_app_container1, R.id.guess_app_container2};
            final int[] appItemArray = new int[]{R.id.guess_item_title, R.id.guess_item_row1, R.id.guess_item_row2};
            // 总共只处理两组view
            int tempStep = step / 3;
            int length = titleArray.length;
            if(tempStep < length)
            {
                int titleId = titleArray[tempStep];
                tempStep = step % appItemArray.length;
                int appItemId = appItemArray[tempStep];

                View titleView = bodyView.findViewById(titleId);
                if(titleView != null)
                {
                    View appItemView = titleView.findViewById(appItemId);
                    if(appItemView != null) {
                        appItemView.setVisibility(visible);
                    }
                }
            }
        }
    }

    /**
     * 收缩动画
     * @param layout
     * @param duration
     * @param cb
     */
    public static void shrinkAnimation(final View layout, final long duration, final CallbackListener cb)
    {
        if(layout != null)
        {
            AnimationSet animationSet = new AnimationSet(true);

            // Fades only to 0.7, and fill-after keeps it there, so the view stays partly visible.
            AlphaAnimation alphaAnimation = new AlphaAnimation(1.f, 0.7f);// 透明度动画
            alphaAnimation.setDuration(duration);// 设置动画显示时间
            alphaAnimation.setFillAfter(true);
            alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if(cb != null)
                    {
                        cb.onCallback(null);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            animationSet.addAnimation(alphaAnimation);

            layout.startAnimation(animationSet);
        }
    }
}
