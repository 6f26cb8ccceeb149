package com.belrinex.autism.en.avaz.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import com.belrinex.autism.en.avaz.utility.PrefUtils;

import java.util.HashMap;

/**
 * Runtime permission requests. The callback of a request is kept by its request code and called
 * from onRequestPermissionResult (after the system prompt) or onActivityResult (after the app's
 * settings page). Once a permission has been asked for, the pref named by the permission string
 * is set to true.
 */
public class PermissionUtils {

    public interface ReqPermissionCallback {
        void onResult(boolean permissionAllowed);
    }

    private static class PendingRequest {
        final String permission;
        final String deniedMsg;
        final ReqPermissionCallback callback;

        PendingRequest(String permission, String deniedMsg, ReqPermissionCallback callback) {
            this.permission = permission;
            this.deniedMsg = deniedMsg;
            this.callback = callback;
        }
    }

    private static final HashMap<Integer, PendingRequest> pendingRequests = new HashMap<>();

    public static boolean hasPermission(Activity activity, String permission) {
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * True when the system may still show its prompt: the permission is not held and was either
     * never asked for or was denied without "don't ask again".
     */
    public static boolean canTriggerPermission(Activity activity, String permission) {
        if (hasPermission(activity, permission)) {
            return false;
        }
        return !PrefUtils.getPrefBoolean(permission, false)
                || ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
    }

    /**
     * Answers at once when the permission is held. Otherwise asks the system, after showing
     * rationaleMsg when the system advises it. When the system will no longer prompt, deniedMsg
     * is shown with a way to the app's settings page.
     */
    public static void checkPermission(final Activity activity, final String permission, final int requestCode,
                                       String rationaleMsg, String deniedMsg, ReqPermissionCallback callback) {
        if (hasPermission(activity, permission)) {
            if (callback != null) callback.onResult(true);
            return;
        }
        pendingRequests.put(requestCode, new PendingRequest(permission, deniedMsg, callback));

        if (!canTriggerPermission(activity, permission)) {
            new AlertDialog.Builder(activity)
                    .setMessage(deniedMsg)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                    Uri.fromParts("package", activity.getPackageName(), null));
                            activity.startActivityForResult(intent, requestCode);
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            deliver(requestCode, false);
                        }
                    })
                    .setCancelable(false)
                    .show();
        } else if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
            new AlertDialog.Builder(activity)
                    .setMessage(rationaleMsg)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            request(activity, permission, requestCode);
                        }
                    })
                    .setCancelable(false)
                    .show();
        } else {
            request(activity, permission, requestCode);
        }
    }

    private static void request(Activity activity, String permission, int requestCode) {
        PrefUtils.setPrefBoolean(permission, true);
        ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
    }

    public static void onRequestPermissionResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        PendingRequest pending = pendingRequests.get(requestCode);
        if (!granted && pending != null && pending.deniedMsg != null) {
            Toast.makeText(activity, pending.deniedMsg, Toast.LENGTH_LONG).show();
        }
        deliver(requestCode, granted);
    }

    /**
     * Back from the app's settings page opened by checkPermission: reports whether the
     * permission is held now.
     */
    public static void onActivityResult(Activity activity, int requestCode) {
        PendingRequest pending = pendingRequests.get(requestCode);
        if (pending != null) {
            deliver(requestCode, hasPermission(activity, pending.permission));
        }
    }

    private static void deliver(int requestCode, boolean granted) {
        PendingRequest pending = pendingRequests.remove(requestCode);
        if (pending != null && pending.callback != null) {
            pending.callback.onResult(granted);
        }
    }
}
