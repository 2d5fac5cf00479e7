/*
 * Builds a screen in code with two buttons and a status line, then queues two tip windows on a
 * TipsManager and plays them, each tip pointing at one button. The manager is given mHandler. Each
 * message that handler receives with what equal to R.id.click_tips raises mDismissed and rewrites
 * the status text. The test reads mStatus and mDismissed directly, so both stay package-visible.
 */
package com.zenvetia.start;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvetia.tipsmanager.TipsManager;
import com.zenvetia.tipsmanager.TipsWindow;
import com.zenvetia.tipsmanager.R;
import com.zenvetia.tipsmanager.enumlib.FocusRegionType;
import com.zenvetia.tipsmanager.targets.ViewTarget;

/**
 * Example host of the coach-mark tips: a screen with two buttons, and two tips that point at
 * them one after the other, as a host app plays them on its first run.
 */
public class TipsExample extends Activity {
    /**
     * Fixed ids let ViewTarget find the buttons by id; they must differ so that each tip points at
     * its own button.
     */
    static final int FIRST_BUTTON = 1001;
    static final int SECOND_BUTTON = 1002;

    TextView mStatus;
    int mDismissed = 0;

    /**
     * The no-argument Handler binds to the looper of the thread that creates the activity, so the
     * count and the status text change on the main thread.
     */
    final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == R.id.click_tips) {
                mDismissed++;
                mStatus.setText("tips dismissed: " + mDismissed);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        Button first = new Button(this);
        first.setId(FIRST_BUTTON);
        first.setText("Scan");
        Button second = new Button(this);
        second.setId(SECOND_BUTTON);
        second.setText("Translate");
        mStatus = new TextView(this);
        mStatus.setText("tips dismissed: 0");
        layout.addView(first);
        layout.addView(second);
        layout.addView(mStatus);
        setContentView(layout);

        // Posted to the main looper, so the tips are built only after onCreate has returned and
        // the layout is attached to the window.
        layout.post(new Runnable() {
            @Override
            public void run() {
                TipsManager manager = new TipsManager(mHandler);
                manager.add(tip(FIRST_BUTTON, "Scan", "Touch here to scan a line", FocusRegionType.CIRCLE));
                manager.add(tip(SECOND_BUTTON, "Translate", "Touch here to translate it", FocusRegionType.ROUND_RECT));
                manager.play();
            }
        });
    }

    /**
     * Builds one tip for the view with viewId in this activity, with the given title, text and
     * focus shape, and setButtonDismiss switched on.
     */
    private TipsWindow tip(int viewId, String title, String description, FocusRegionType type) {
        TipsWindow window = new TipsWindow(this);
        window.setTitle(title);
        window.setDescription(description);
        window.setDrawType(type);
        window.setMainTarget(new ViewTarget(viewId, this));
        window.setButtonDismiss(true);
        return window;
    }
}
