/* Stand-in for the SKT licence (ARM) library, not the real one: the listener its ArmManager calls. */
package com.skt.arm;

public interface ArmListener {
	void onArmResult();
}
