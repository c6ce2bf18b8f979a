package com.drarorel.android.cnkimobile.library.interfaces;

/**
 * A view fed by a presenter: show receives the fetched data and a second value (e.g. the reply
 * or the error) together.
 */
public interface IView<T, D> {
    void show(T t, D d);
}
