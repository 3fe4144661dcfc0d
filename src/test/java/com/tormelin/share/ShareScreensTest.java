/*
 * Checks the share screens: shareByType called on a plain host activity, ShareDownUpActivity's
 * bottom sheet, and ShareUiActivity in normal and face-to-face mode. Share data is set through the
 * static setShareData before each screen is built, platform buttons are found by their tag, and
 * started intents and returned results go through Robolectric's shadow activity. RecordingListener
 * turns each callback into a string such as complete 3, so the platform and outcome can be
 * asserted.
 */
package com.tormelin.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.unlimit.ulreader.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShareScreensTest {
    /**
     * Records callbacks as text; error entries keep the platform but drop the message.
     */
    static class RecordingListener implements ShareListener {
        final List<String> events = new ArrayList<String>();

        public void onShareComplete(int platform) {
            events.add("complete " + platform);
        }

        public void onShareCancel(int platform) {
            events.add("cancel " + platform);
        }

        public void onShareError(int platform, String message) {
            events.add("error " + platform);
        }
    }

    /**
     * findViewWithTag compares with equals, so the autoboxed int matches only a button whose tag
     * is an Integer of the same value.
     */
    static View platformButton(View root, int platform) {
        return root.findViewWithTag(platform);
    }

    @Test
    public void shareByTypeSendsOnlyForAKnownType() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ShareDownUpActivity.setShareData(null, "Title", "http://localhost/book", "Read this", null);
        // The type string has spaces around it and still selects platform 1, which sends
        // ACTION_SEND to that app's package with the content, a space and the URL as text.
        ShareDownUpActivity.shareByType(host, " 1 ");
        Intent sent = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.tencent.mm", sent.getPackage());
        assertEquals("Read this http://localhost/book", sent.getStringExtra(Intent.EXTRA_TEXT));
        // A non-number and an unknown number, 9, start nothing, so no intent is left afterwards.
        ShareDownUpActivity.shareByType(host, "x");
        ShareDownUpActivity.shareByType(host, "9");
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void downUpSheetSharesTheSetDataAndReportsTheResult() {
        RecordingListener listener = new RecordingListener();
        ShareDownUpActivity.setShareData(listener, "Title", "http://localhost/b", "Text", null);
        ShareDownUpActivity activity = Robolectric.buildActivity(ShareDownUpActivity.class).setup().get();
        // The platform button starts its share for result, with the title as subject.
        platformButton(activity.getWindow().getDecorView(), ShareUtils.PLATFORM_QQ).performClick();
        ShadowActivity.IntentForResult sent = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("com.tencent.mobileqq", sent.intent.getPackage());
        assertEquals("Title", sent.intent.getStringExtra(Intent.EXTRA_SUBJECT));
        // RESULT_OK reaches the listener as completion; the 3 in complete 3 is the value of the
        // platform constant pressed.
        shadowOf(activity).receiveResult(sent.intent, Activity.RESULT_OK, null);
        assertEquals("complete 3", listener.events.get(0));
    }

    @Test
    public void shareScreenFinishesAfterAResultUnlessFaceToFace() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ShareUiActivity.setShareData(null, "T", "http://localhost/u", "C", null);
        ShareUiActivity plain = Robolectric.buildActivity(ShareUiActivity.class).setup().get();
        // SMS goes out with ACTION_SENDTO and a body of content, space, URL.
        platformButton(plain.findViewById(R.id.share_layout), ShareUtils.PLATFORM_SMS).performClick();
        ShadowActivity.IntentForResult sms = shadowOf(plain).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_SENDTO, sms.intent.getAction());
        assertEquals("C http://localhost/u", sms.intent.getStringExtra("sms_body"));
        // Even a cancelled result closes the plain share screen.
        shadowOf(plain).receiveResult(sms.intent, Activity.RESULT_CANCELED, null);
        assertTrue(plain.isFinishing());

        Bundle extras = new Bundle();
        // With intentKeyF2F true the screen stays open after a successful share, and only the
        // second navigation bar child closes it.
        extras.putBoolean(ShareUiActivity.intentKeyF2F, true);
        ShareUiActivity f2f = Robolectric.buildActivity(ShareUiActivity.class,
                new Intent(host, ShareUiActivity.class).putExtras(extras)).setup().get();
        platformButton(f2f.findViewById(R.id.share_layout), ShareUtils.PLATFORM_WEIBO).performClick();
        ShadowActivity.IntentForResult weibo = shadowOf(f2f).getNextStartedActivityForResult();
        shadowOf(f2f).receiveResult(weibo.intent, Activity.RESULT_OK, null);
        assertFalse(f2f.isFinishing());
        ViewGroup bar = f2f.findViewById(R.id.navigationBar);
        // The first child of the navigation bar holds the title text.
        assertEquals("分享应用", ((TextView) bar.getChildAt(0)).getText().toString());
        bar.getChildAt(1).performClick();
        assertTrue(f2f.isFinishing());
    }
}
