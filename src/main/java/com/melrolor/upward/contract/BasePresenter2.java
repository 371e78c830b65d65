package com.melrolor.upward.contract;

import io.reactivex.disposables.CompositeDisposable;

/**
 * What a screen's presenter is to its screen: the requests under way, dropped when the screen goes.
 */
public abstract class BasePresenter2 {
    protected final CompositeDisposable requests = new CompositeDisposable();

    public void onDestroy() {
        requests.clear();
    }
}
