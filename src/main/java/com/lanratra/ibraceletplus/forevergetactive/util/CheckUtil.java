package com.lanratra.ibraceletplus.forevergetactive.util;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

/**
 * Checks what a job needs before it starts: a permission, Bluetooth turned on, location turned on.
 * Each check that fails says why (when given a message) and asks the user to put it right.
 */
public class CheckUtil {

    /**
     * True when the permission is granted; otherwise asks for it and returns false.
     */
    public static boolean checkPermission(Activity activity, String message, String permission) {
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        showMessage(activity, message);
        ActivityCompat.requestPermissions(activity, new String[]{permission}, 0);
        return false;
    }

    /**
     * True when Bluetooth is on; otherwise asks to turn it on and returns false.
     */
    public static boolean checkBluetooth(Activity activity, String message) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null && adapter.isEnabled()) {
            return true;
        }
        showMessage(activity, message);
        if (adapter != null) {
            activity.startActivity(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE));
        }
        return false;
    }

    /**
     * True when a location provider is on, as a band search needs; otherwise says so.
     */
    public static boolean checkGps(Activity activity, String message) {
        LocationManager lm = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        if (lm != null && (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER))) {
            return true;
        }
        showMessage(activity, message);
        return false;
    }

    private static void showMessage(Activity activity, String message) {
        if (message != null && !message.isEmpty()) {
            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
        }
    }
}
