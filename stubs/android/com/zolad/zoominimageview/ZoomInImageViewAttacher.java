// Stand-in for the zoominimageview library (not served by any registry here): pinch-zooms an
// ImageView while two fingers are down and springs it back when they lift.
package com.zolad.zoominimageview;

import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

public class ZoomInImageViewAttacher {

    private static final float MIN_SCALE = 1f;
    private static final float MAX_SCALE = 4f;

    public void attachImageView(ImageView imageView) {
        imageView.setOnTouchListener(new PinchListener(imageView));
    }

    private static final class PinchListener extends ScaleGestureDetector.SimpleOnScaleGestureListener
            implements View.OnTouchListener {

        private final View view;
        private final ScaleGestureDetector detector;
        private boolean pinching;

        PinchListener(View view) {
            this.view = view;
            detector = new ScaleGestureDetector(view.getContext(), this);
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // The detector gets parent coordinates, which do not change as the view scales.
            MotionEvent unscaled = MotionEvent.obtain(event);
            unscaled.transform(v.getMatrix());
            detector.onTouchEvent(unscaled);
            unscaled.recycle();
            int action = event.getActionMasked();
            if (action == MotionEvent.ACTION_POINTER_DOWN && !pinching) {
                pinching = true;
                // The view saw the first finger go down; cancel that so no click fires.
                MotionEvent cancel = MotionEvent.obtain(event);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                v.onTouchEvent(cancel);
                cancel.recycle();
            }
            if (!pinching) {
                return false;
            }
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                pinching = false;
                view.animate().scaleX(MIN_SCALE).scaleY(MIN_SCALE).setDuration(200).start();
            }
            return true;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector d) {
            view.animate().cancel();
            // Map the focus back into the view's own coordinates for the pivot.
            float[] focus = {d.getFocusX(), d.getFocusY()};
            Matrix inverse = new Matrix();
            view.getMatrix().invert(inverse);
            inverse.mapPoints(focus);
            view.setPivotX(focus[0]);
            view.setPivotY(focus[1]);
            return true;
        }

        @Override
        public boolean onScale(ScaleGestureDetector d) {
            float scale = view.getScaleX() * d.getScaleFactor();
            scale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale));
            view.setScaleX(scale);
            view.setScaleY(scale);
            return true;
        }
    }
}
