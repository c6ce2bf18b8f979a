package com.tbruyelle.rxpermissions.view;

import rx.Observable;
import rx.Subscriber;

/**
 * Emits one item and completes, so that RxPermissionManager's request starts at once on subscribe.
 */
public class VisibleSubcribe implements Observable.OnSubscribe<Void> {

    @Override
    public void call(Subscriber<? super Void> subscriber) {
        if (!subscriber.isUnsubscribed()) {
            subscriber.onNext(null);
            subscriber.onCompleted();
        }
    }
}
