/*
 * Drives the tips demo screen under Robolectric. One test steps through its two popup tips by
 * pressing each tip's OK button, then checks the screen's dismissal counter and status text. The
 * other test compares a target looked up in the whole screen with one looked up under the content
 * view. Both helpers read the most recent popup window that the application shadow recorded, so a
 * tip can only be fetched after it has been shown.
 */
package com.zenvetia.start;

import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenvetia.tipsmanager.R;
import com.zenvetia.tipsmanager.targets.CustomerTarget;
import com.zenvetia.tipsmanager.targets.ViewTarget;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J25: two tips play over a screen one after the other, and each dismissal is reported; the tips' targets. */
@RunWith(RobolectricTestRunner.class)
public class TipsExampleTest {

    @Test
    public void playsTipsInTurnAndReportsEachDismissal() {
        TipsExample activity = Robolectric.buildActivity(TipsExample.class).setup().visible().get();
        // Runs the tasks that setup posted to the main looper, so any work queued while the screen
        // was built has happened before the first popup is read.
        ShadowLooper.idleMainLooper();

        PopupWindow first = shownPopup(activity);
        assertEquals("Scan", title(first));
        first.getContentView().findViewById(R.id.tips_btn_OK).performClick();
        // Drains the main looper so the work queued by the click runs before the popup and the
        // counter are checked.
        ShadowLooper.idleMainLooper();
        assertFalse(first.isShowing());
        assertEquals(1, activity.mDismissed);

        // The latest popup is now the second tip, which was shown after the first one closed.
        PopupWindow second = shownPopup(activity);
        assertEquals("Translate", title(second));
        second.getContentView().findViewById(R.id.tips_btn_OK).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(second.isShowing());
        assertEquals(2, activity.mDismissed);
        assertEquals("tips dismissed: 2", activity.mStatus.getText().toString());
    }

    /** A target found under a parent view takes that view's bounds, as a target found in the screen does. */
    @Test
    public void aTargetUnderAParentViewHasTheViewsBounds() {
        TipsExample activity = Robolectric.buildActivity(TipsExample.class).setup().visible().get();
        ShadowLooper.idleMainLooper();
        ViewTarget inScreen = new ViewTarget(TipsExample.SECOND_BUTTON, activity);
        // Uses the same view id but searches under android.R.id.content. Equal Rect and point
        // values show that both lookups reach the same view.
        CustomerTarget underParent = new CustomerTarget(TipsExample.SECOND_BUTTON, activity, activity.findViewById(android.R.id.content));
        assertEquals(inScreen.getRect(), underParent.getRect());
        assertEquals(inScreen.getPoint(), underParent.getPoint());
    }

    private static PopupWindow shownPopup(TipsExample activity) {
        // Only the newest popup is returned, so callers must fetch it after the tip they want is
        // on screen.
        PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return popup;
    }

    private static String title(PopupWindow popup) {
        return ((TextView) popup.getContentView().findViewById(R.id.tips_tv_title)).getText().toString();
    }
}
