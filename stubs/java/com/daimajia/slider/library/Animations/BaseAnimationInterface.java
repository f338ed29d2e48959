// Stand-in for the slider library's BaseAnimationInterface (com.daimajia.slider), not the
// vendor's code: what a SliderLayout does with a slide's view as the slide is shown.
package com.daimajia.slider.library.Animations;

import android.view.View;

public interface BaseAnimationInterface {
    void onCurrentItemDisplayed(View view);
}
