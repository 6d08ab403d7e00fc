package com.king.simplephotochoose.widget;

/**
 * An extension of ViewSwitchListener for use by external indicators to
 * receive scroll events.
 */
public interface FlowIndicator extends ViewFlow.ViewSwitchListener {

    /**
     * Inform the indicator that the view has been scrolled.
     *
     * @param h  Current horizontal scroll origin.
     * @param v  Current vertical scroll origin.
     * @param oldh  Previous horizontal scroll origin.
     * @param oldv  Previous vertical scroll origin.
     */
    void onScrolled(int h, int v, int oldh, int oldv);

    /**
     * Set the view flow that this indicator is attached to.
     *
     * @param view The parent view flow.
     */
    void 	setViewFlow(ViewFlow view);
}
