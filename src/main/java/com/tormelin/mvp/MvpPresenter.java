package com.tormelin.mvp;

/**
 * The logic behind one screen.
 */
public interface MvpPresenter {
}
