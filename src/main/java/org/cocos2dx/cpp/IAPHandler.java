/*
 * Works on the looper it is built with and maps each message code to a dialog, a toast or a call
 * back into IAPJni. The pay flow runs as follows: 10000 asks for confirmation and calls startPay,
 * 10001 opens a progress dialog and calls confrimPay, and 10002, 10003 and 20003 close it and
 * report success, failure or cancel. The progress dialog is the only state carried from one
 * message to the next.
 */
package org.cocos2dx.cpp;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.EditText;
import android.widget.Toast;

/** 在主线程处理 IAPJni 发来的消息：支付对话框、支付结果、充值码 */
public class IAPHandler extends Handler {

	/** 玩家取消订单时的错误码 */
	public static final String CANCELLED = "9996";

	/**
	 * 消息内容，两个字段随消息而不同：
	 * 10000/10001 (订单参数, 提示文字)；10002 (订单参数, 订单参数)；
	 * 10003 (错误码, 订单参数)；20003 (商品描述, 订单参数)
	 */
	public static class DialogMessage {
		public final String first;
		public final String second;

		public DialogMessage(String first, String second) {
			this.first = first;
			this.second = second;
		}
	}

	private ProgressDialog payingDialog;

	public IAPHandler(Looper looper) {
		super(looper);
	}

	@Override
	public void handleMessage(Message msg) {
		// The cast happens before the switch, so every message must carry a DialogMessage or null.
		// Only 20001, 20002 and unknown codes never read dm, so only they work with a null obj.
		final DialogMessage dm = (DialogMessage) msg.obj;
		switch (msg.what) {
		case 10000: // 购买确认
			// Not cancelable, so the dialog ends only through a button, and each button settles
			// the order: confirm goes on to startPay, cancel fails it with CANCELLED.
			new AlertDialog.Builder(IAPJni.getAppActivity()).setMessage(dm.second).setCancelable(false)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							IAPJni.startPay(dm.first);
						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							IAPJni.orderFailedByIAP(dm.first, CANCELLED);
						}
					}).show();
			break;
		case 10001: // 支付中
			// Kept in a field so that a later 10002, 10003 or 20003 message can dismiss it.
			payingDialog = ProgressDialog.show(IAPJni.getAppActivity(), null, dm.second);
			IAPJni.confrimPay(dm.first);
			break;
		case 10002: // 支付成功
			closePayingDialog();
			IAPJni.orderSuccessByIAP(dm.first);
			break;
		case 10003: // 支付失败
			closePayingDialog();
			// For 10003 the fields arrive as (error code, order params), so they are passed in
			// swapped order.
			IAPJni.orderFailedByIAP(dm.second, dm.first);
			break;
		case 20003: // 支付取消
			closePayingDialog();
			IAPJni.orderFailedByIAP(dm.second, CANCELLED);
			break;
		case 20001: // 输入充值码
			final EditText input = new EditText(IAPJni.getAppActivity());
			new AlertDialog.Builder(IAPJni.getAppActivity()).setTitle("请输入充值码").setView(input)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// Spaces around the code are trimmed: " QM2024 " reaches the game as
							// "QM2024".
							IAPJni.verifyTheCode(input.getText().toString().trim());
						}
					}).setNegativeButton("取消", null).show();
			break;
		case 20002: // 充值码无效
			Toast.makeText(IAPJni.getAppActivity(), "充值码无效", Toast.LENGTH_LONG).show();
			break;
		default:
			break;
		}
	}

	/**
	 * Does nothing when no progress dialog is open, for example on a 10003 that arrives without a
	 * 10001 before it. Clearing the field keeps a second result from touching the same dialog.
	 */
	private void closePayingDialog() {
		if (payingDialog != null) {
			payingDialog.dismiss();
			payingDialog = null;
		}
	}
}
