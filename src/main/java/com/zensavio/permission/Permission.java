package com.zensavio.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.zensavio.MainActivity;
import com.zensavio.initialize.ManagerParameter;

/**
 * Asks for the external storage that the app keeps its files in.
 */
public class Permission {

	/**
	 * Asks for the storage permission, with request code 1000, when it is not granted; the main
	 * screen then waits behind the restart flag.
	 */
	public static void setPermission(Context context, Activity activity) {
		if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			ManagerParameter.PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE_RESTART_APP = true;
			ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1000);
		}
	}

	/** Once the permission is granted, clears the flag and starts the main screen again. */
	public static void requestPermissionResult(int[] grantResults, Context context, Activity activity) {
		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			ManagerParameter.PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE_RESTART_APP = false;
			Intent intent = new Intent(context, MainActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			context.startActivity(intent);
			activity.finish();
		}
	}
}
