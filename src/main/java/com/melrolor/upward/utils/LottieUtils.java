package com.melrolor.upward.utils;

import android.animation.Animator;

import com.airbnb.lottie.LottieAnimationView;

/**
 * Plays Lottie animations from the assets.
 */
public class LottieUtils {
    /**
     * Plays the asset animation from its start, repeated repeatCount more times (Integer.MAX_VALUE: until
     * stopped). The listener, if any, replaces those of earlier plays.
     */
    public static void playAnimation(LottieAnimationView view, String assetName, int repeatCount, Animator.AnimatorListener listener) {
        if (view == null) return;
        view.removeAllAnimatorListeners();
        view.cancelAnimation();
        view.setAnimation(assetName);
        view.setRepeatCount(repeatCount);
        view.setProgress(0f);
        if (listener != null) view.addAnimatorListener(listener);
        view.playAnimation();
    }
}
