// Stand-in for the autoimageslider library (not served by any registry here): holds the
// listener told when a dot of the page indicator is tapped.
package com.smarteist.autoimageslider.IndicatorView.draw.controller;

public final class DrawController {

    private DrawController() {
    }

    public interface ClickListener {
        void onIndicatorClicked(int position);
    }
}
