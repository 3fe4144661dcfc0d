package com.tormelin.mvp;

import android.os.Bundle;

import com.tormelin.BaseActivity;

/**
 * A screen whose logic lives in a presenter, made before the screen's own onCreate runs.
 */
public abstract class BaseMvpActivity extends BaseActivity {
    private MvpPresenter presenter;

    protected abstract MvpPresenter createMvpPresenter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        presenter = createMvpPresenter();
        super.onCreate(savedInstanceState);
    }

    public MvpPresenter getPresenter() {
        return presenter;
    }
}
