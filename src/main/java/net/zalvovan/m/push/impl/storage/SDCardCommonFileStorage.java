/*
 * Keeps three keys, packageName, pushUrl and version, in one java.util.Properties file under the
 * external storage directory. Every load re-reads the file, and every save reloads it, changes one
 * key and rewrites the whole file, so values written by another process are picked up. I/O errors
 * are printed and otherwise ignored.
 */
package net.zalvovan.m.push.impl.storage;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * The one file on the SD card that every app with this push module shares: which package runs the
 * NCM polling service, its push URL and the NCM version.
 */
public class SDCardCommonFileStorage {

	private File file;

	public SDCardCommonFileStorage() {
		File dir = new File(Environment.getExternalStorageDirectory(), "Zalvovan/push");
		dir.mkdirs();
		file = new File(dir, "ncm");
	}

	public boolean isExistFile() {
		return file.exists();
	}

	public String loadPackageName() {
		return load().getProperty("packageName");
	}

	public void savePackageName(String packageName) {
		save("packageName", packageName);
	}

	public String loadPushUrl() {
		return load().getProperty("pushUrl");
	}

	public void savePushUrl(String pushUrl) {
		save("pushUrl", pushUrl);
	}

	public int loadVersion() {
		try {
			// A missing key falls back to "0", and text that is not a number gives 0, so callers
			// see 0 in both cases.
			return Integer.parseInt(load().getProperty("version", "0"));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public void saveVersion(int version) {
		save("version", Integer.toString(version));
	}

	private Properties load() {
		Properties property = new Properties();
		// A missing file or a failed read yields empty properties, so the load methods then return
		// null, or 0 for the version.
		if (file.exists()) {
			try (FileInputStream in = new FileInputStream(file)) {
				property.load(in);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return property;
	}

	private void save(String key, String value) {
		Properties property = load();
		// Properties rejects null values, so null is handled by removing the key, which clears it.
		if (value == null) {
			property.remove(key);
		} else {
			property.setProperty(key, value);
		}
		try (FileOutputStream out = new FileOutputStream(file)) {
			property.store(out, null);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
