package com.zenbefen.android.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Shown instead of the app when its installed package lacks the resources the screens need. The
 * text is built here, since the layouts may be the missing part.
 */
public class NoResourcesActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView textView = new TextView(this);
        textView.setGravity(Gravity.CENTER);
        textView.setPadding(48, 48, 48, 48);
        textView.setText("The app is not installed completely. Please reinstall it from the store.");
        setContentView(textView);
    }
}
