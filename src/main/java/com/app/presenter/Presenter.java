package com.app.presenter;

import com.app.iview.IView;

/**
 * What a screen's getPresenter() returns.
 */
public abstract class Presenter {

    public abstract IView getIView();

    /**
     * Does nothing by default; subclasses release their own resources here.
     */
    public void onDestroy() {
    }
}
