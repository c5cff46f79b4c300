/*
 * Stand-in for China Telecom's pay SDK, the one the extension orders through. The carrier
 * answers every order unpaid; a test may put another answer in `carrier`.
 */
package cn.egame.terminal.paysdk;

import android.app.Activity;

import java.util.Map;

public class EgamePay {

	public static final int PAY_FAILED = -1;

	public interface PayListener {
		void paySuccess(Map<String, String> params);

		void payFailed(Map<String, String> params, int errorCode);
	}

	/** How the carrier answers an order. */
	public interface Carrier {
		void answer(Map<String, String> params, PayListener listener);
	}

	public static Carrier carrier = new Carrier() {
		@Override
		public void answer(Map<String, String> params, PayListener listener) {
			listener.payFailed(params, PAY_FAILED);
		}
	};

	public static void init(Activity activity) {
	}

	public static void pay(Activity activity, Map<String, String> params, PayListener listener) {
		carrier.answer(params, listener);
	}
}
