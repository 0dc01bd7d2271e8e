/*
 * Tests NotifyActivity's per-app notification switches, whose state is kept in the running-data
 * store under keys such as P_ENABLE_NEW_LINE. Without notification access, a tap stores the choice
 * and shows a permission prompt, and cancelling the prompt turns the switch back off. Once access
 * is granted in the secure settings, a tap saves with no prompt. Rows are found by the key they
 * show, because scrolling recycles them.
 */
package com.lanratra.ibraceletplus.forevergetactive.theme.dup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.lanratra.ibraceletplus.forevergetactive.Host;
import com.lanratra.ibraceletplus.forevergetactive.IBraceletplusSQLiteHelper;
import com.lanratra.ibraceletplus.forevergetactive.R;
import com.lanratra.ibraceletplus.forevergetactive.service.NLService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class NotifyActivityTest {

    @Test
    public void switchWithoutAccessPromptsAndCancelTurnsItOffWithAccessItStaysOn() {
        IBraceletplusSQLiteHelper helper = IBraceletplusSQLiteHelper.getInstance();
        NotifyActivity activity = Host.launch(NotifyActivity.class);
        ListView lvNotify = activity.findViewById(R.id.lvNotify);
        // At launch, with the list unscrolled, child 0 is the first app's row.
        Switch wechat = lvNotify.getChildAt(0).findViewById(R.id.sbEnable);

        wechat.performClick();
        // The value is stored as soon as the switch is tapped, before the prompt is answered.
        assertEquals("true", helper.getRunningData("P_ENABLE_NEW_WECHAT", ""));
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.permission_notify),
                ((TextView) prompt.findViewById(android.R.id.message)).getText().toString());
        prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(wechat.isChecked());
        assertEquals("false", helper.getRunningData("P_ENABLE_NEW_WECHAT", ""));

        // This grants access: the flattened NLService component is listed as an enabled
        // notification listener in the emulated secure settings.
        Settings.Secure.putString(activity.getContentResolver(), "enabled_notification_listeners",
                new ComponentName(activity, NLService.class).flattenToString());
        Switch line = lvNotify.getChildAt(6).findViewById(R.id.sbEnable);
        line.performClick();
        assertEquals("true", helper.getRunningData("P_ENABLE_NEW_LINE", ""));
        // There is still only one dialog: with access granted, the tap saves without prompting
        // again.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    @Config(qualifiers = "h240dp")
    public void switchOnAScrolledInRowIsSavedForItsAppAndKeptWhenScrolledBack() {
        IBraceletplusSQLiteHelper helper = IBraceletplusSQLiteHelper.getInstance();
        NotifyActivity activity = Host.launch(NotifyActivity.class);
        Settings.Secure.putString(activity.getContentResolver(), "enabled_notification_listeners",
                new ComponentName(activity, NLService.class).flattenToString());
        ListView lvNotify = activity.findViewById(R.id.lvNotify);
        scroll(lvNotify, 8);

        row(lvNotify, "P_ENABLE_NEW_LINE").findViewById(R.id.sbEnable).performClick();
        assertEquals("true", helper.getRunningData("P_ENABLE_NEW_LINE", ""));
        // Scrolling away and back makes the list rebind recycled rows, so the check below fails if
        // a row keeps another app's state.
        scroll(lvNotify, -8);
        scroll(lvNotify, 8);
        assertTrue(((Switch) row(lvNotify, "P_ENABLE_NEW_LINE").findViewById(R.id.sbEnable)).isChecked());
        assertEquals("true", helper.getRunningData("P_ENABLE_NEW_LINE", ""));
    }

    // a row at a time, as a finger scrolls: rows that leave the screen come back showing other apps
    private static void scroll(ListView lv, int rows) {
        for (int i = 0; i < Math.abs(rows); i++) {
            // Each step moves by the first visible row's height, so all rows are taken to share
            // one height. Idling lets the list lay out before the next step reads that height.
            lv.scrollListBy(Integer.signum(rows) * lv.getChildAt(0).getHeight());
            ShadowLooper.idleMainLooper();
        }
    }

    private static View row(ListView lv, String tag) {
        // Only rows now on screen are searched, so a row that has scrolled off ends in the
        // AssertionError below.
        for (int i = 0; i < lv.getChildCount(); i++) {
            if (((TextView) lv.getChildAt(i).findViewById(R.id.tvTag)).getText().toString().equals(tag)) {
                return lv.getChildAt(i);
            }
        }
        throw new AssertionError(tag + " not shown");
    }
}
