/*
 * Checks that the profile screen's picker and list dialogs store height, weight, birthday and
 * distance unit, and that sync sends them to the bound band and closes the screen. findPickers and
 * pick fill whichever picker dialog is open, so the test taps each field first to open its dialog.
 */
package com.lanratra.ibraceletplus.forevergetactive.theme.dup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import com.lanratra.ibraceletplus.forevergetactive.Host;
import com.lanratra.ibraceletplus.forevergetactive.IBraceletplusSQLiteHelper;
import com.lanratra.ibraceletplus.forevergetactive.R;
import com.lanratra.ibraceletplus.forevergetactive.bean.BleDeviceItem;
import com.lanratra.ibraceletplus.forevergetactive.main.DupMainActivity;
import com.sxr.sdk.ble.keepfit.band.Band;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UserInfoActivityTest {

    /**
     * Walks the tree depth first, so pickers are added in layout order; other leaf views are
     * skipped.
     */
    private static void findPickers(View view, List<NumberPicker> pickers) {
        if (view instanceof NumberPicker) {
            pickers.add((NumberPicker) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                findPickers(((ViewGroup) view).getChildAt(i), pickers);
            }
        }
    }

    /** Sets the open picker dialog's pickers to values and confirms it. */
    private static void pick(int... values) {
        // Acts on the last dialog shown, so the field must have been tapped, or a previous dialog
        // confirmed, just before this call.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        List<NumberPicker> pickers = new ArrayList<>();
        findPickers(dialog.getWindow().getDecorView(), pickers);
        // Only the first values.length pickers are set; any others keep their values.
        for (int i = 0; i < values.length; i++) {
            pickers.get(i).setValue(values[i]);
        }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void editedProfileIsStoredReachesTheBandWithTheAgeAndTheScreenCloses() {
        Host.preparePhone();
        BleDeviceItem item = new BleDeviceItem();
        item.setBleDeviceName("B5");
        item.setBleDeviceAddress("C1:22:33:44:55:66");
        IBraceletplusSQLiteHelper helper = IBraceletplusSQLiteHelper.getInstance();
        helper.insertDeviceInfo(item);
        Host.launch(DupMainActivity.class);
        UserInfoActivity activity = Host.launch(UserInfoActivity.class);

        activity.findViewById(R.id.tvHeight).performClick();
        pick(175);
        activity.findViewById(R.id.tvWeight).performClick();
        // 72 and 5 become 72.5 in the store, while the band below is sent whole kilograms, 72.
        pick(72, 5);
        activity.findViewById(R.id.tvBirthday).performClick();
        // Confirming the year and month opens a second dialog for the day, which the next pick
        // fills.
        pick(1985, 2);
        pick(14);
        // Tapping item 1 of the unit list selects it with no OK press, and it is stored as "1".
        activity.findViewById(R.id.tvUnit).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        activity.findViewById(R.id.ivSync).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals("175", helper.getRunningData("Height", ""));
        assertEquals("72.5", helper.getRunningData("Weight", ""));
        assertEquals("1985-02-14", helper.getRunningData("Birthday", ""));
        assertEquals("1", helper.getRunningData("DistanceUnit", ""));
        // The expected age is the current year minus 1985, whatever today's month and day.
        int age = Calendar.getInstance().get(Calendar.YEAR) - 1985;
        assertTrue(Band.get().calls().contains("setOption(height=175 weight=72 stride=0 unit=1 gender=1 age="
                + age + " type=0,null,null,null)"));
        assertTrue(Band.get().calls().contains("setUserInfo()"));
        assertTrue(activity.isFinishing());
    }
}
