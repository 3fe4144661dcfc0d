/*
 * Dispatches an action string for a host activity. NdActionUtil splits the string into a name and
 * an argument, and a string with no name is treated as a page URL. Named actions start other
 * screens, open the payment flow, show a gift sheet or post a user action to the server through
 * executeAction(), whose listener hears the server's answer. from() returns a new router for each
 * call, bound to the activity that starts each screen.
 */
package com.tormelin.zone.ndaction;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.changdupay.service.PayManager;
import com.tormelin.bookread.text.RewardPopupWindow;
import com.tormelin.common.data.DataPuller;
import com.tormelin.common.data.PullCallback;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.util.ClickUtil;
import com.tormelin.zone.ShowInfoBrowserActivity;
import com.tormelin.zone.bookstore.RewardParams;

/**
 * Runs the app's actions: ndaction:NAME(ARGUMENT) texts from the server, or plain page URLs.
 */
public class ActionRouter {
    private final Activity activity;

    private ActionRouter(Activity activity) {
        this.activity = activity;
    }

    public static ActionRouter from(Activity activity) {
        return new ActionRouter(activity);
    }

    /**
     * A page URL loads in the given web view, or else in the browser screen. readuserdo reports to
     * the server and answers the listener; recharge opens the payment; readbyte reads a chapter;
     * gift opens the book's gift sheet.
     */
    public void open(WebView webView, String action, Bundle extras, ReaduserdoNdAction.ReadUserDoListener listener,
                     boolean fromUser, long requestTime) {
        // A null action does nothing, and so does a name that matches none of the branches below.
        if (action == null) {
            return;
        }
        String name = NdActionUtil.getName(action);
        if (name == null) {
            // A plain URL stays in the caller's web view when one is given; without one it opens
            // the browser screen with the extras copied over.
            if (webView != null) {
                webView.loadUrl(action);
            } else {
                openPage(action, extras);
            }
        } else if ("readuserdo".equals(name)) {
            // Only the argument is sent, with no parameters and no post body.
            executeAction(activity, NdActionUtil.getArgument(action), null, null, listener);
        } else if ("recharge".equals(name)) {
            openRecharge();
        } else if ("browser".equals(name)) {
            openPage(NdActionUtil.getArgument(action), extras);
        } else if ("readbyte".equals(name)) {
            // The whole action, not just its argument, goes to the chapter screen under
            // code_visit_url.
            activity.startActivity(new Intent(activity, ClickUtil.getReadActivityClass(action)).putExtra("code_visit_url", action));
        } else if ("gift".equals(name)) {
            new RewardPopupWindow(activity, NdActionUtil.getArgument(action)).show();
        }
    }

    private void openPage(String url, Bundle extras) {
        Intent intent = new Intent(activity, ShowInfoBrowserActivity.class).putExtra("code_visit_url", url);
        // Extras are added after the URL, so an extras entry named code_visit_url would replace
        // it.
        if (extras != null) {
            intent.putExtras(extras);
        }
        activity.startActivity(intent);
    }

    /**
     * Recharging goes through the billing SDK, which answers PayCallback.
     */
    public void openRecharge() {
        PayManager.INSTANCE.pay(1);
    }

    /**
     * Sends a user action with its parameters; the listener hears whether the server took it.
     */
    public static void executeAction(Activity activity, String url, RewardParams params, String postBody,
                                     final ReaduserdoNdAction.ReadUserDoListener listener) {
        // Parameters follow a ? when the URL has no query yet and a & otherwise: "u?a=1" becomes
        // "u?a=1&userid=…"; with null params the URL is sent as it stands.
        String full = params == null ? url : url + (url.indexOf('?') < 0 ? "?" : "&") + params.toQuery();
        new DataPuller().pullData(DataPuller.DataType.ACT, 7001, full, ProtocolData.Response_7001.class, postBody, null,
                new PullCallback<ProtocolData.Response_7001>() {
                    @Override
                    public void onPulled(int protocol, ProtocolData.Response_7001 response, DataPuller.PullResult result) {
                        // Without a listener the answer is dropped, though the action has still
                        // been sent.
                        if (listener == null) {
                            return;
                        }
                        // Only resultState 10000 counts as success; any other state goes to the
                        // fail callback along with the response.
                        if (response.resultState == 10000) {
                            listener.onReadUserDoSuccess(response);
                        } else {
                            listener.onReadUserDoFail(response);
                        }
                    }

                    @Override
                    public void onError(int protocol, int errorCode, DataPuller.PullResult result) {
                        // A failed request gives the fail callback a null response, which the
                        // listener must allow for.
                        if (listener != null) {
                            listener.onReadUserDoFail(null);
                        }
                    }
                }, true);
    }
}
