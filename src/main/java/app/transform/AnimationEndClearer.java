package app.transform;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.google.android.material.transformation.ExpandableTransformationBehavior;

/** AnimatorListenerAdapter that clears the behavior's field b_3 when the animation ends. */
public final class AnimationEndClearer extends AnimatorListenerAdapter {
    /**
     * Kept so the end callback can reach the behavior whose b_3 it resets.
     */
    public final ExpandableTransformationBehavior behavior;

    public AnimationEndClearer(ExpandableTransformationBehavior behavior) {
        this.behavior = behavior;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        behavior.b_3 = null;
    }
}
