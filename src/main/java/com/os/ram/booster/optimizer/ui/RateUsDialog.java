/*
 * The constructor inflates the layout and routes both buttons to onClick, which closes the dialog
 * before acting.
 */
package com.os.ram.booster.optimizer.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.os.ram.booster.optimizer.R;

/**
 * Asked when leaving the home screen: Rate opens rate_url, Exit closes the home screen.
 */
public class RateUsDialog extends Dialog implements View.OnClickListener {
    private final Activity mActivity;

    public RateUsDialog(Activity activity) {
        super(activity);
        mActivity = activity;
        setContentView(R.layout.dialog_rate_us);
        findViewById(R.id.rate).setOnClickListener(this);
        findViewById(R.id.exit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        dismiss();
        // Only two views have this listener, so anything other than Rate is Exit. Rate leaves the
        // home screen open behind the page it opens.
        if (v.getId() == R.id.rate) {
            mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mActivity.getString(R.string.rate_url))));
        } else {
            mActivity.finish();
        }
    }
}
