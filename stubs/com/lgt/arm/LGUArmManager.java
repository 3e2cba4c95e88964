/* Stand-in for the LG U+ licence (ARM) library, not the real one: it always refuses. */
package com.lgt.arm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class LGUArmManager {
	public int netState;
	public int resCode;
	public String resMsg;

	private LGUArmListener listener;

	public LGUArmManager(Context context) {
	}

	public void setArmListener(LGUArmListener listener) {
		this.listener = listener;
	}

	// Always refuses: the failed state 3, code -1 and a message, posted to the main looper.
	// Declared to throw like the real call; the stand-in never throws.
	public void ARM_Plugin_ExecuteARM(String armId) throws Exception {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				netState = 3;
				resCode = -1;
				resMsg = "LG U+ licence check refused (stand-in, no licence server)";
				if (listener != null) {
					listener.onArmResult();
				}
			}
		});
	}
}
