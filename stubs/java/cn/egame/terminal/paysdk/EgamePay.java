package cn.egame.terminal.paysdk;

import android.app.Activity;
import android.util.Log;

import java.util.Map;

/**
 * Stand-in for the billing SDK: no payment can be made here, so every pay() answers unpaid
 * (payFailed with UNPAID) unless a test's own call to answerWith sets another answer.
 */
public class EgamePay {
	public static final int FAILED = 0, SUCCESS = 1, CANCEL = 2;
	public static final int UNPAID = -1;
	private static int answer = FAILED;

	/** For tests only. */
	public static void answerWith(int result) {
		answer = result;
	}

	public static void pay(Activity activity, Map<String, String> params, EgamePayListener listener) {
		Log.i("EgamePay", "pay " + params + " -> " + answer);
		if (answer == SUCCESS) {
			listener.paySuccess(params);
		} else if (answer == CANCEL) {
			listener.payCancel(params);
		} else {
			listener.payFailed(params, UNPAID);
		}
	}
}
