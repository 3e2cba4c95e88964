/* Stand-in for the LG U+ licence (ARM) library, not the real one: the listener its LGUArmManager calls. */
package com.lgt.arm;

public interface LGUArmListener {
	void onArmResult();
}
