package net.zalvovan.m.common;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import platformserver.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class CommonTest {

	/** Resources are found by name in the app's R, and a missing one is 0, as Manager's init expects. */
	@Test
	public void resourcesAreLookedUpByName() {
		Context context = RuntimeEnvironment.getApplication();
		Class<?> r = ResourceUtility.getRClass(context);
		assertEquals(tw.com.pridera.monstersandroid.R.string.ok, ResourceUtility.getStringId(r, "ok"));
		assertEquals(0, ResourceUtility.getResIdByName(r, "string", "no_such_string"));
	}

	/** A cn the servers send in Base62 reads back as sent, a leading top-bit byte included. */
	@Test
	public void base62ReadsWhatTheServersWrite() {
		assertEquals("\u00ffcn-한", Base62.fromBase62String(PlatformServer.base62("\u00ffcn-한")));
	}
}
