/*
 * Checks for a network connection before asking for runtime permissions. When a connection is
 * active or being made, TedPermission requests the given permissions, reports the outcome to the
 * listener, and shows deniedMessage on denial. With no connection, a dialog that cannot be
 * cancelled is shown instead. Its only button finishes the activity, and the listener is never
 * called.
 */
package com.ralsarex.webviewcommon;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.ralsarex.R;

import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.normal.TedPermission;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;

public class PermissionUtil {
	//	퍼미션 체크
	public static void checkPermission(Activity activity, String[] requiredPermissions, String deniedMessage, PermissionListener permissionListener){
		//네트워크 유무 판별
		ConnectivityManager conn = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo returns null when there is no default network, which counts as
		// offline.
		NetworkInfo network_info = conn.getActiveNetworkInfo();
		boolean network_state = (network_info != null && network_info.isConnectedOrConnecting());
		if(network_state) {
			TedPermission.Builder builder;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) builder = TedPermission.create();
            else // Handle lower versions
                builder = TedPermission.create();

			builder.setPermissionListener(permissionListener);
			builder.setDeniedMessage(deniedMessage);
			builder.setPermissions(requiredPermissions);
			builder.check();
		} else {
			MaterialDialog.Builder dialogBuilder = new MaterialDialog.Builder(activity);
			dialogBuilder.cancelable(false);
			dialogBuilder.canceledOnTouchOutside(false);
			dialogBuilder.content(activity.getString(R.string.network_error_desc));
			dialogBuilder.positiveText(activity.getString(R.string.message_yes));
			// The dialog cannot be dismissed by back or outside touch, so its button is the only
			// way out, and it closes the activity.
			dialogBuilder.onPositive((dialog, action) -> finishActivity(activity, dialog, action));
			dialogBuilder.theme(Theme.LIGHT);
			dialogBuilder.show();
		}
	}

	public static void finishActivity(Activity activity, MaterialDialog alertDialog, DialogAction action){
		activity.finish();
	}

}
