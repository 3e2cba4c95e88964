/* Stand-in for the SKT licence (ARM) library, not the real one: it always refuses. */
package com.skt.arm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class ArmManager {
	public int nNetState;
	public int nResCode;
	public String sResMsg;

	private ArmListener listener;

	public ArmManager(Context context) {
	}

	public void setArmListener(ArmListener listener) {
		this.listener = listener;
	}

	// Always refuses: the failed state 3, code -1 and a message, posted to the main looper.
	public void ARM_Plugin_ExecuteARM(String armId) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				nNetState = 3;
				nResCode = -1;
				sResMsg = "SKT licence check refused (stand-in, no licence server)";
				if (listener != null) {
					listener.onArmResult();
				}
			}
		});
	}
}
