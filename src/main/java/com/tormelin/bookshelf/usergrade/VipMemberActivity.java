/*
 * Opens a screen whose whole content is one TextView showing the vip_center string.
 */
package com.tormelin.bookshelf.usergrade;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.tormelin.BaseActivity;
import com.unlimit.ulreader.R;

/**
 * The VIP membership screen.
 */
public class VipMemberActivity extends BaseActivity {
    public static void start(Context context, int requestCode) {
        Intent intent = new Intent(context, VipMemberActivity.class);
        // From an activity the screen can return a result under requestCode; any other context
        // needs the new-task flag to start an activity, and then requestCode is not used.
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText(R.string.vip_center);
        setContentView(text);
    }
}
