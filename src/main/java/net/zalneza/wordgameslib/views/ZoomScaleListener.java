/*
 * Pinch-zoom listener that scales the puzzle view's zoom and cancels the touch in progress.
 */
package net.zalneza.wordgameslib.views;

import android.view.ScaleGestureDetector;

public final class ZoomScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        public final AbstractPuzzleView view;

        public ZoomScaleListener(AbstractPuzzleView view) {
            this.view = view;
        }

        @Override
        public final boolean onScale(ScaleGestureDetector detector) {
            view.touchCancelled = true;
            // Example: zoom 1.5 and a scale factor of 1.1 give 1.65. Returning true marks the
            // event as handled, so the next factor is measured from this point.
            view.setZoomFactor(view.zoomFactor * detector.getScaleFactor());
            return true;
        }
    }
