// Stand-in for the autoimageslider library (not served by any registry here): page transition
// styles; SIMPLETRANSFORMATION is the plain sliding of a ViewPager.
package com.smarteist.autoimageslider;

public enum SliderAnimations {
    SIMPLETRANSFORMATION
}
