/*
 * Checks the app update flow. At start and on an unrequested check, a server version equal to the
 * installed one shows nothing, while a requested check says the app is current. Once the installed
 * versionCode is lowered, the check offers an update, and accepting it downloads the apk into the
 * SD card folder.
 */
package com.lanratra.ibraceletplus.forevergetactive.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.lanratra.ibraceletplus.forevergetactive.Host;
import com.lanratra.ibraceletplus.forevergetactive.main.DupMainActivity;
import com.lanratra.ibraceletplus.forevergetactive.main.ServerSyncTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

/**
 * The app update check against the server's autoupdater/en/update.json (versionCode 1).
 */
@RunWith(RobolectricTestRunner.class)
public class HttpUtilTest {

    private static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void newerVersionIsOfferedAnEqualOneOnlyReportedOnRequest() throws Exception {
        Host.preparePhone();
        // the start checks: the server's version is the app's (manifest versionCode 1)
        DupMainActivity activity = Host.launch(DupMainActivity.class);
        // Draining the main looper for about a second, 25 ms at a time, lets the start-up check's
        // background request answer.
        for (int i = 0; i < 40; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());

        // Passing true asks for a report even when nothing is newer.
        HttpUtil.checkUpdate(activity, true);
        ServerSyncTest.waitFor(() -> ShadowDialog.getShownDialogs().size() == 1);
        assertEquals("The app is the newest version", message(ShadowDialog.getLatestDialog()));

        // an older installed app is offered the server's version
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).versionCode = 0;
        // The shadow package info now says versionCode 0, below the server's 1, so even this
        // unrequested check shows an offer.
        HttpUtil.checkUpdate(activity, false);
        ServerSyncTest.waitFor(() -> ShadowDialog.getShownDialogs().size() == 2);
        assertEquals("A new version of the app is available. Download it?", message(ShadowDialog.getLatestDialog()));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        File apk = new File(SysUtil.createSDCardDir("/forevergetactive/apk"), "forevergetactive.apk");
        // Waits until the downloaded file reaches its full expected size of 22 bytes.
        ServerSyncTest.waitFor(() -> apk.length() == 22);
    }
}
