/*
 * Checks what GzArmUtil reports to its listener for each store code once setExcuteArm is called.
 * The listener joins state, code and message with | into a shared list, which is read only after
 * the main looper has run. GzData.SELECTED_PROVIDER is static and is set by the constructors, so
 * tearDown puts it back to 0.
 */
package com.obvono.lib.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GzArmUtilTest {
	/**
	 * Collects reports for every check in a test; a test that checks more than one store clears it
	 * by hand in between.
	 */
	private final List<String> results = new ArrayList<String>();

	@After
	public void tearDown() {
		GzData.SELECTED_PROVIDER = 0;
	}

	private List<String> check(GzArmUtil arm) {
		// Reports arrive through posted work, so the looper must be idled before the list is read.
		arm.setExcuteArm("ARM0000001", (state, code, message) -> results.add(state + "|" + code + "|" + message));
		shadowOf(Looper.getMainLooper()).idle();
		return results;
	}

	private List<String> check(int store) {
		return check(new GzArmUtil(RuntimeEnvironment.getApplication(), store));
	}

	@Test
	public void sktAndLguRefusalsReachTheListenerAsFailedState() {
		assertEquals(1, check(16).size());
		assertTrue(results.get(0).startsWith("3|-1|SKT "));
		assertEquals(16, GzData.SELECTED_PROVIDER);
		results.clear();
		assertEquals(1, check(18).size());
		assertTrue(results.get(0).startsWith("3|-1|LG U+ "));
	}

	@Test
	public void ktGivesStateOneWithTheTextOfItsCode() {
		assertEquals("[1|-3|올레 마켓 설치 안됨]", check(17).toString());
	}

	@Test
	public void googleRefusalGivesStateTwentyDontAllow() {
		assertEquals("[20|1|Don't allow the user access]", check(19).toString());
	}

	@Test
	public void amazonSucceedsAtOnce() {
		assertEquals("[1|0|success]", check(20).toString());
	}

	@Test
	public void withoutAStoreSuffixTheSuffixConstructorsSelectNoStoreAndReportNothing() {
		Context context = RuntimeEnvironment.getApplication();
		// The nonzero preset makes it visible that each constructor without a store argument sets
		// the code back to 0.
		GzData.SELECTED_PROVIDER = 19;
		check(new GzArmUtil(context));
		assertEquals(0, GzData.SELECTED_PROVIDER);
		GzData.SELECTED_PROVIDER = 19;
		check(new GzArmUtil(context, "SKT_ID", "LGT_ID"));
		assertEquals(0, GzData.SELECTED_PROVIDER);
		GzData.SELECTED_PROVIDER = 19;
		check(new GzArmUtil(context, new HashMap<Integer, GzPurchaseData>()));
		assertEquals(0, GzData.SELECTED_PROVIDER);
		assertTrue(results.isEmpty());
	}
}
