package com.app.iview;

/**
 * What a presenter asks of its screen.
 */
public interface IView {

    /**
     * A fragment forwards each of these to its activity's widget.
     */
    void showToast(String text);

    void showProgress();

    void showProgress(int textId, boolean cancelable, boolean canceledOnTouch);

    void requestDataFinish();
}
