package cn.play.dserv;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/** Stand-in for the exit dialog SDK: asks whether to quit; quitting calls exit(), staying calls cancel(). */
public class CheckTool {
	public static void exit(Activity activity, final ExitCallBack callback) {
		new AlertDialog.Builder(activity).setMessage("Quit the game?").setCancelable(false)
				.setPositiveButton("Quit", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						callback.exit();
					}
				}).setNegativeButton("Stay", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						callback.cancel();
					}
				}).show();
	}
}
