// Stand-in for the support library's view animator on the framework's ViewPropertyAnimator.
package android.support.v4.view;

import android.view.ViewPropertyAnimator;
import android.view.animation.Interpolator;

public final class ViewPropertyAnimatorCompat {

    private final ViewPropertyAnimator animator;

    ViewPropertyAnimatorCompat(ViewPropertyAnimator animator) {
        this.animator = animator;
    }

    public ViewPropertyAnimatorCompat a(long duration) {
        animator.setDuration(duration);
        return this;
    }

    public ViewPropertyAnimatorCompat b(long delay) {
        animator.setStartDelay(delay);
        return this;
    }

    public ViewPropertyAnimatorCompat a(Interpolator interpolator) {
        animator.setInterpolator(interpolator);
        return this;
    }

    public ViewPropertyAnimatorCompat a(float alpha) {
        animator.alpha(alpha);
        return this;
    }

    public ViewPropertyAnimatorCompat c(float translationY) {
        animator.translationY(translationY);
        return this;
    }

    public ViewPropertyAnimatorCompat d(float scaleY) {
        animator.scaleY(scaleY);
        return this;
    }

    public ViewPropertyAnimatorCompat e(float scaleX) {
        animator.scaleX(scaleX);
        return this;
    }

    public void c() {
        animator.start();
    }
}
