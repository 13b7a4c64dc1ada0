/*
 * Places a phone call to a number, either directly or after a confirm/cancel dialog whose confirm
 * button places the call; an empty number does nothing.
 */
package com.lib.toolslib;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

public class LToolPhone {

	public static void callNo(final Context context, final String phoneNo,
			boolean ishint) {
		// A null phoneNo throws NullPointerException here, before any dialog is built.
		if (!phoneNo.equals("")) {
			if (ishint) {
				AlertDialog.Builder adb = new AlertDialog.Builder(context)
						.setTitle("\u63d0\u793a")
						.setMessage("\u662f\u5426\u62e8\u6253\u7535\u8bdd" + phoneNo + "?")
						.setPositiveButton("\u786e\u8ba4",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										call(context, phoneNo);
										dialog.dismiss();
									}
								})
						.setNegativeButton("\u53d6\u6d88",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								});
				adb.create().show();
			} else {
				call(context, phoneNo);
			}
		}

	}

	private static void call(Context context, String phoneNo) {
		// ACTION_CALL dials at once, which needs the CALL_PHONE permission. Hyphens and
		// parentheses are stripped, so "(010)555-01" becomes "01055501", while spaces stay.
		context.startActivity(new Intent(Intent.ACTION_CALL, Uri
				.parse("tel:" + phoneNo.replace("-", "").replace("(", "")
						.replace(")", ""))));
	}
}
