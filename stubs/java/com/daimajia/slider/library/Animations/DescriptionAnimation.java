// Stand-in for the slider library's DescriptionAnimation (com.daimajia.slider), not the vendor's
// code: the shown slide fades in.
package com.daimajia.slider.library.Animations;

import android.view.View;

public class DescriptionAnimation implements BaseAnimationInterface {

    @Override
    public void onCurrentItemDisplayed(View view) {
        view.setAlpha(0f);
        view.animate().alpha(1f).setDuration(400);
    }
}
