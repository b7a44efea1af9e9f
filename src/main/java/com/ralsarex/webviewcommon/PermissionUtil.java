package com.ralsarex.webviewcommon;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.ralsarex.R;

import ec.PermissionListener;
import ec.PermissionManager;

import n1.AlertDialog2;
import n1.DialogInterface2;

public class PermissionUtil {
	//	퍼미션 체크
	public static void checkPermission(Activity activity, String[] requiredPermissions, String tag, PermissionListener permissionListener){
		//네트워크 유무 판별
		ConnectivityManager conn = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network_info = conn.getActiveNetworkInfo();
		boolean network_state = (network_info != null && network_info.isConnectedOrConnecting());
		if(network_state) {
			PermissionManager.Builder builder;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) builder = new PermissionManager.Builder(activity, null);
            else // Handle lower versions
                builder = new PermissionManager.Builder(activity, null);

			builder.listener = permissionListener;
			builder.tag = tag;
			builder.permissions = requiredPermissions;
			builder.check();
		} else {
			AlertDialog2.AlertDialogBuilder dialogBuilder = new AlertDialog2.AlertDialogBuilder(activity);
			dialogBuilder.cancelable = false;
			dialogBuilder.canceledOnTouchOutside = false;
			dialogBuilder.content = activity.getString(R.string.network_error_desc);
			dialogBuilder.positiveText = activity.getString(R.string.message_yes);
			dialogBuilder.onPositive = (dialog, action) -> finishActivity(activity, dialog, action);
			dialogBuilder.dialogType = 1;
			dialogBuilder.show();
		}
	}

	private static void finishActivity(Activity activity, AlertDialog2 alertDialog, DialogInterface2 action){
		activity.finish();
	}

}
