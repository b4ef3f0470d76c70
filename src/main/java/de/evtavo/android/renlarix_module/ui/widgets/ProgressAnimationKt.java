/*
 * Animates a ProgressBar's progress property from 100 down to 0 at a constant rate over the given
 * duration in milliseconds, then invokes the end callback. The values are absolute progress
 * values, so on a bar whose maximum isn't 100 the animation does not start from full.
 */
package de.evtavo.android.renlarix_module.ui.widgets;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.animation.LinearInterpolator;
import android.widget.ProgressBar;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ProgressAnimationKt {
    public static final void startProgressDeclineAnimation(ProgressBar progressBar, long duration, final Function0<Unit> doOnEndAction) {
        ObjectAnimator progressAnimator = ObjectAnimator.ofInt(progressBar, "progress", new int[]{100, 0});
        progressAnimator.setDuration(duration);
        progressAnimator.setInterpolator(new LinearInterpolator());
        // Only the end callback is used; Animator also calls onAnimationEnd after a cancel, so the
        // action runs in that case too.
        progressAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                doOnEndAction.invoke();
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }

            @Override
            public void onAnimationStart(Animator animator) {
            }
        });
        progressAnimator.start();
    }
}
