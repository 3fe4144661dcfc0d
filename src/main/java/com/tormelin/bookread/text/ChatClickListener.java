/*
 * Opens the chat page in the in-app browser when tapped. The address comes from online
 * configuration, or from a built-in fallback when that is empty. It optionally gets the current
 * book id, then the common request parameters. The browser also receives a script call to run at
 * each lifecycle stage.
 */
package com.tormelin.bookread.text;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.tormelin.changdulib.util.LogUtil;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.util.ClickGuard;
import com.tormelin.zone.ShowInfoBrowserActivity;
import com.umeng.onlineconfig.OnlineConfigAgent;

class ChatClickListener implements View.OnClickListener {
    final TextViewerActivity activity;

    ChatClickListener(TextViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        try {
            // Throttles taps: further taps on the same view (keyed by its hashCode) within 1000 ms
            // are ignored.
            if (ClickGuard.isClickAllowed(v.hashCode(), 1000)) {
                String url = OnlineConfigAgent.getInstance()
                        .getConfigParams(activity, "all_chat_url");
                if (TextUtils.isEmpty(url)) {
                    url = "http://chat.example/Chat/Chat_and.aspx?v1=1&v2=2";
                }
                if (activity.shouldAppendBookId()) {
                    // The id is appended with '&'. This assumes the address already has a query
                    // part, as the fallback does.
                    url += "&bookid=";
                    url += activity.chatBookId;
                }
                url = NetWriter.addBaseParatoUrl(url, true);
                Intent cIntent = new Intent(activity,
                        ShowInfoBrowserActivity.class);
                cIntent.putExtra("code_visit_url", url);
                // Each key pairs a browser lifecycle stage with a script call on the page. Pause
                // and destroy run the same call.
                Bundle callBack = new Bundle();
                callBack.putString("start_callback",
                        "initChat();");
                callBack.putString("pause_callback",
                        "stopGetMessage();");
                callBack.putString("destroy_callback",
                        "stopGetMessage();");
                cIntent.putExtras(callBack);
                activity.startActivity(cIntent);
            }
        } catch (Throwable e) {
            LogUtil.e(e);
        }
    }
}
