/*
 * Shows one toast for each way a share ends and ignores the platform number; the error toast puts
 * the given message after a fixed prefix.
 */
package com.tormelin.share;

import com.tormelin.common.ToastUtil;

/**
 * Tells the user how the share ended.
 */
public class DefaultShareListener implements ShareListener {
    @Override
    public void onShareComplete(int platform) {
        ToastUtil.show("分享成功");
    }

    @Override
    public void onShareCancel(int platform) {
        ToastUtil.show("分享已取消");
    }

    @Override
    public void onShareError(int platform, String message) {
        // A null message is printed as the text null by string concatenation.
        ToastUtil.show("分享失败: " + message);
    }
}
