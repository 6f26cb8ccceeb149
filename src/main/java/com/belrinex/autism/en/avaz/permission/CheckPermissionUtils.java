/*
 * Wraps PermissionUtils for four runtime permissions: external storage read, accounts (used by the
 * contacts methods), camera and audio recording. The has* methods only query whether the
 * permission is currently granted. The check* methods pass PermissionUtils the permission, a
 * per-permission request code, two message strings and the caller's ReqPermissionCallback.
 */
package com.belrinex.autism.en.avaz.permission;

import android.Manifest;
import android.app.Activity;

public class CheckPermissionUtils {

	/**
	 * Each check method passes its own code from 200 to 203, so a result can be matched to the
	 * permission that was requested.
	 */
	private static final int CONTACTS_REQ_CODE = 200;
	private static final int STORAGE_REQ_CODE = 201;
	private static final int CAMERA_REQ_CODE = 202;
	private static final int MIC_REQ_CODE = 203;

	public static boolean hasSDCardReadPermission(Activity act) {
		return PermissionUtils.hasPermission(act, Manifest.permission.READ_EXTERNAL_STORAGE);
	}

	/**
	 * Contacts access is tested through GET_ACCOUNTS, the same permission that checkContacts
	 * requests.
	 */
	public static boolean hasContactsPermission(Activity act) {
		return PermissionUtils.hasPermission(act, Manifest.permission.GET_ACCOUNTS);
	}

	public static boolean hasCameraPermission(Activity act) {
		return PermissionUtils.hasPermission(act, Manifest.permission.CAMERA);
	}

	public static boolean hasMicPermission(Activity act) {
		return PermissionUtils.hasPermission(act, Manifest.permission.RECORD_AUDIO);
	}

	/**
	 * The two strings fill PermissionUtils' two message arguments; here both carry the same text.
	 */
	public static void checkContacts(Activity act, PermissionUtils.ReqPermissionCallback reqPermissionCallback){
		PermissionUtils.checkPermission(act, Manifest.permission.GET_ACCOUNTS, CONTACTS_REQ_CODE,
				"We need to read your contacts to show in subscritpion page",
				"We need to read your contacts to show in subscritpion page",
				reqPermissionCallback);
	}

	public static void checkSDCardRead(Activity act, PermissionUtils.ReqPermissionCallback reqPermissionCallback){
		PermissionUtils.checkPermission(act, Manifest.permission.READ_EXTERNAL_STORAGE, STORAGE_REQ_CODE,
				"We need write external storage permission to save your location to file",
				"We can\'t save your data file without storage permission",
				reqPermissionCallback);
	}

	public static void checkCamera(Activity act, PermissionUtils.ReqPermissionCallback reqPermissionCallback){
		PermissionUtils.checkPermission(act, Manifest.permission.CAMERA, CAMERA_REQ_CODE,
				"We need write external storage permission to save your location to file",
				"We can\'t save your data file without storage permission",
				reqPermissionCallback);
	}

	public static void checkMic(Activity act, PermissionUtils.ReqPermissionCallback reqPermissionCallback){
		PermissionUtils.checkPermission(act, Manifest.permission.RECORD_AUDIO, MIC_REQ_CODE,
				"We need to read your contacts to show in subscritpion page",
				"We need to read your contacts to show in subscritpion page",
				reqPermissionCallback);
	}
}
