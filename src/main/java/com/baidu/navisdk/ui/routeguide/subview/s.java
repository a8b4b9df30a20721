/*
 * Animation listener for an E owner: start and repeat events are ignored, and only the end of an
 * animation does any work.
 */
package com.baidu.navisdk.ui.routeguide.subview;

import android.view.View;
import android.view.animation.Animation;

/**
 * This class is listener that respond end of animation.
 *
 */
class s implements Animation.AnimationListener {

    final E a;

    s(E owner){
        this.a = owner;
    }
    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {

        // GONE also frees the layout space of n, and the owner runs i() only after that.
        a.n.setVisibility(View.GONE);
        a.i();

    }
}
