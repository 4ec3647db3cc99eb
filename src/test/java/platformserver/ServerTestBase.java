package platformserver;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.BeforeClass;

/**
 * Base of the tests that talk to the stand-in platform server: starts it once per test class and
 * stops it after. Run such tests under "flock /tmp/platformserver.lock mvn ...", since the port is
 * fixed by the manifest.
 */
public abstract class ServerTestBase {
	protected static PlatformServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = new PlatformServer(".").start();
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	/** Runs the main looper until done holds (callbacks come there from network threads), at most 10 s. */
	protected static void await(BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}
}
