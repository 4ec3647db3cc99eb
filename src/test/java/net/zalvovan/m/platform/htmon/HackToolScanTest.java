/*
 * Runs the platform's hack tool scan over packages installed in Robolectric's package manager,
 * with a signature file written to external storage before each test. Each scan initializes the
 * platform, starts detectHackTool for a monitor type and joins every HTMonScan thread, so all
 * callback answers are in before the assertions. Answers are "response path" strings; each scan's
 * first is "0 7", matching the version line of the signature file, and detections add the tool's
 * apk path and a log sent to HTMonEndpoints.
 */
package net.zalvovan.m.platform.htmon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import net.zalvovan.m.platform.api.MobilePlatform;
import net.zalvovan.m.platform.api.Result;
import nmsg.htmon.HTMonScan;
import platformserver.HTMonEndpoints;
import platformserver.ServerTestBase;
import tw.com.pridera.monstersandroid.R;

@RunWith(RobolectricTestRunner.class)
public class HackToolScanTest extends ServerTestBase {
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	/**
	 * Synchronized because scan threads append answers while the test thread reads them after
	 * joining.
	 */
	private final List<String> answers = Collections.synchronizedList(new ArrayList<String>());

	@Before
	public void signatures() throws Exception {
		// The signature file sits in a Zalvovan folder on external storage; each line after the
		// version names a tool and gives its bytes in hex.
		File dataDir = new File(Environment.getExternalStorageDirectory(), "Zalvovan");
		dataDir.mkdirs();
		// version 7; the tool's bytes are "SPEEDHACK"
		Files.writeString(new File(dataDir, "htmon.sig").toPath(), "7\nSpeedHack 53504545444841434b\n");
		// The server's log list is static, so it is cleared before each test.
		HTMonEndpoints.logs.clear();
	}

	/** Installs a package whose apk holds apkText, and whose lib folder holds libText as a .so if given. */
	private String install(String name, String apkText, String libText) throws Exception {
		// Each package gets its own temporary folder: sourceDir points at base.apk and dataDir at
		// the folder, whose lib subfolder holds the .so when given.
		File dir = Files.createTempDirectory(name).toFile();
		File apk = new File(dir, "base.apk");
		Files.writeString(apk.toPath(), apkText);
		if (libText != null) {
			new File(dir, "lib").mkdir();
			Files.writeString(new File(dir, "lib/libtool.so").toPath(), libText);
		}
		PackageInfo info = new PackageInfo();
		info.packageName = name;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = name;
		info.applicationInfo.sourceDir = apk.getPath();
		info.applicationInfo.dataDir = dir.getPath();
		shadowOf(activity.getPackageManager()).installPackage(info);
		// The apk path is returned because a detection answers with it.
		return apk.getPath();
	}

	private void running(String name) {
		ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(name, 2, new String[] { name });
		// Reports the named package as the only running process, with 2 as its pid.
		shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(List.of(process));
	}

	/** Scans as SRActivity does after the platform's start, and waits for the scan to end. */
	private List<String> scan(int monitorType) throws Exception {
		AtomicReference<Result> initialized = new AtomicReference<Result>();
		MobilePlatform.initialize(activity, R.xml.configuration, initialized::set);
		await(() -> initialized.get() != null);
		assertTrue(initialized.get().isSuccess());
		MobilePlatform.detectHackTool(activity, monitorType, (result, path) -> answers.add(result.getResponse() + " " + path));
		// Waits up to ten seconds for each live HTMonScan thread; one still running after that
		// leaves the answers incomplete.
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread instanceof HTMonScan) {
				thread.join(10000);
			}
		}
		return answers;
	}

	@Test
	public void cleanScanAnswersZero() throws Exception {
		install("com.example.notes", "plain notes app", null);
		running("com.example.notes");
		// A package without the signature bytes gives only the version answer and sends no log.
		assertEquals(List.of("0 7"), scan(MobilePlatform.HTM_RUNNING_APPS));
		assertTrue(HTMonEndpoints.logs.isEmpty());
	}

	@Test
	public void runningHackToolIsDetectedAndLogged() throws Exception {
		String path = install("com.example.speedhack", "apk of SPEEDHACK 1.0", null);
		running("com.example.speedhack");
		// A match adds 94209 with the apk path after the version answer, and logs the signature
		// name, the detection type and the game code.
		assertEquals(List.of("0 7", "94209 " + path), scan(MobilePlatform.HTM_RUNNING_APPS));
		Map<String, String> log = HTMonEndpoints.logs.get(0);
		assertEquals("SpeedHack", log.get("sig"));
		assertEquals(String.valueOf(HTMonScan.HTM_DETECT_RUNNING_HTAPP), log.get("log_type"));
		assertEquals("monsters", log.get("game_code"));
	}

	@Test
	public void installedToolIsFoundByItsNativeLibrary() throws Exception {
		// The apk text holds no signature, so the match comes from the native library; the answer
		// still gives the apk path.
		String path = install("com.example.tool", "plain apk", "ELF ... SPEEDHACK ...");
		assertEquals(List.of("0 7", "94209 " + path), scan(MobilePlatform.HTM_INSTALLED_APPS));
		assertEquals(String.valueOf(HTMonScan.HTM_DETECT_INSTALLED_HTAPP), HTMonEndpoints.logs.get(0).get("log_type"));
	}
}
