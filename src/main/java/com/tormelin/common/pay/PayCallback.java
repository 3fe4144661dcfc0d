package com.tormelin.common.pay;

import com.changdupay.service.PayManager;
import com.tormelin.common.ToastUtil;

/**
 * The app's answer to a pay result: it tells the user whether the payment went through.
 */
public class PayCallback implements PayManager.Callback {
    @Override
    public void onPayResult(boolean paid, String message) {
        ToastUtil.show(paid ? "支付成功" : "支付未完成: " + message);
    }
}
