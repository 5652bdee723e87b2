// Stand-in for the autoimageslider library (not served by any registry here): indicator
// animation styles; the stand-in indicator switches dot colours without animating.
package com.smarteist.autoimageslider.IndicatorView.animation.type;

public enum IndicatorAnimationType {
    NONE,
    COLOR,
    WORM
}
