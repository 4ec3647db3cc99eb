package net.zalvovan.m.sign.storage;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * A key=value file. load reads it again (a missing file reads as empty); save writes it whole.
 * Each change starts from the file as it is now, so that the several objects that keep one file
 * (one per sign) don't undo each other's keys.
 */
class Property {

	private final String filePath;
	private final Properties properties = new Properties();

	Property(String filePath) {
		this.filePath = filePath;
	}

	void load() {
		properties.clear();
		try (InputStream in = new FileInputStream(filePath)) {
			properties.load(in);
		} catch (IOException e) {
			// not written yet
		}
	}

	void save() {
		try (OutputStream out = new FileOutputStream(filePath)) {
			properties.store(out, null);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	String getString(String key) {
		return properties.getProperty(key);
	}

	void setString(String key, String value) {
		load();
		properties.setProperty(key, value);
	}

	void remove(String key) {
		load();
		properties.remove(key);
	}
}
