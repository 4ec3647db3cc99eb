package tw.com.pridera.monstersandroid;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
