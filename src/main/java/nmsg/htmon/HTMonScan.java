/*
 * Background thread that scans other apps' APKs and native libraries with a native signature
 * engine, and reports hits through a callback and a native log upload. The constructor hands the
 * data directory to the engine, and setEnvInfo supplies the server URLs and the identity attached
 * to logs, so it should precede start. run updates and loads signature data, then repeats the
 * scans chosen by the monType bit flags every repeatTimeSec seconds until stopRun clears m_bRun.
 * Each scan stops at its first detection.
 */
package nmsg.htmon;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.io.File;
import java.util.List;

public class HTMonScan extends Thread {
	static {
		// Runs at class initialization, so the native methods below resolve before any of them is
		// called.
		System.loadLibrary("NmsgHtmEng");
	}

	private native boolean isEnable();
	private native boolean setDataDir(String szDataDir);
	private native boolean updateSigData();
	private native boolean loadSigData();
	private native boolean setServerURL(String szUpdateServer, String szLogServer);
	private native boolean sendLog(String gameCode, String userID, String szDetectSig, int nLogType, String strModel);

	public native int		getSigVersion();
	public native boolean	scanFile(String szFilePath);
	public native String	getFileDetectSig(String szFilePath);

	/**
	 * monType bit flags: RUNNING_APPS is 1, INSTALLED_APPS is 2, and ALL (3) sets both. run tests
	 * each flag with a bitwise AND.
	 */
	public static final int HTM_ALL = 3;
	public static final int HTM_RUNNING_APPS  = 1;
	public static final int HTM_INSTALLED_APPS  = 2;
	/**
	 * Detection codes serve both as the callback code and as the log type sent for a hit.
	 */
	public static final int HTM_DETECT_RUNNING_HTAPP	= 0xD0000001;
	public static final int HTM_DETECT_INSTALLED_HTAPP	= 0xD0000002;
	public static final int HTM_DETECT_CUR_VER			= 0xD0000003;


	/**
	 * Error codes reach the callback with a null msg. UPDATE, LOADSIG and ACCESS_DATADIR are also
	 * uploaded as log types with an empty signature.
	 */
	public static final int HTM_ERROR_UPDATE = 0xE0000001;
	public static final int HTM_ERROR_LOADSIG = 0xE0000002;
	public static final int HTM_ERROR_DISABLE = 0xE0000004;
	public static final int HTM_ERROR_SENDLOG = 0xE0000005;
	public static final int HTM_ERROR_ACCESS_DATADIR = 0xE0000003;

	public interface onDetectCallBack {
		public void onDetectNotify(int code, String msg);
	}
	
	private int m_monType = 0;
	/**
	 * Seconds between scan rounds; 0 means a single pass.
	 */
	private int m_repeatTimeSec = 60;
	/**
	 * volatile so that stopRun, called from another thread, is seen by the scan and sleep loops.
	 */
	private volatile boolean m_bRun = true;
	private int CRC_BLOCK_SIZE = 4096;
	
	private Context m_context;
	private onDetectCallBack m_detectCallBack;
	private String m_dataDir;
	private String m_gameCode;
	private String m_userID;
	
	
	
	
	/**
	 * The engine receives its data directory here, before the thread starts and run loads
	 * signatures.
	 */
	public HTMonScan(Context context, int monType, String dataDir, int repeatTimeSec) {
		this.m_context 			= context;
		this.m_monType 			= monType;
		this.m_repeatTimeSec 	= repeatTimeSec;
		this.m_dataDir = dataDir;
		
		setDataDir(this.m_dataDir);
		
		setPriority(Thread.MIN_PRIORITY);
	}
	
	public void setDetectionCallBack(onDetectCallBack callback) {
		m_detectCallBack = callback;
	}
	
	/**
	 * Until this is called, game code and user ID stay null and are passed as such to every log
	 * upload.
	 */
	public void setEnvInfo(String gameCode, String userID, String updateServer, String logServer) {
		
		this.m_gameCode = gameCode;
		this.m_userID = userID;
		
		setServerURL(updateServer, logServer);
	}
	
	/**
	 * Takes effect at the next item check or one-second sleep step. It does not interrupt the
	 * thread.
	 */
	public void stopRun() {
		m_bRun = false;
	}
	
	/**
	 * Runs the callback on the scanning thread and does nothing when none is set.
	 */
	private void notifyDetect(int resultCode, String msg) { 
		if(m_detectCallBack != null)
			m_detectCallBack.onDetectNotify(resultCode, msg);
	}
	
	/**
	 * A failed upload only raises HTM_ERROR_SENDLOG through the callback and does not change the
	 * scan result.
	 */
	private void sendLogWp(String gameCode, String userID, String szDetectSig, int nLogType) {
		if(!sendLog(gameCode, userID, szDetectSig, nLogType, "android"))
			notifyDetect(HTM_ERROR_SENDLOG, null);
	}
	
	/**
	 * Checks packages in three passes: owners of running services, running process names, then any
	 * other packages sharing each process. The first hit is reported and ends the whole method.
	 */
	private void scanProcess() {
		if(m_context != null) {
			PackageManager pkgManager = m_context.getPackageManager();

            ActivityManager am = (ActivityManager)m_context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
            // 100000 is the maximum number of running services requested.
            List<ActivityManager.RunningServiceInfo> rs = am.getRunningServices(100000);

            String pkgName = "";
            PackageInfo pkgInfo = null;

            for ( int i = 0; i < rs.size() && m_bRun; ++i ) {
                ActivityManager.RunningServiceInfo rsi = rs.get( i );
                pkgName = rsi.service.getPackageName();
                try {
                    pkgInfo = pkgManager.getPackageInfo( pkgName, 0 );
                    String pkgPath = pkgInfo.applicationInfo.sourceDir;
                    String libDirPath = pkgInfo.applicationInfo.dataDir;

					if(scanApp(HTM_DETECT_RUNNING_HTAPP, pkgPath, libDirPath)) {
						notifyDetect(HTM_DETECT_RUNNING_HTAPP, pkgPath);
						return;
					}
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }

            ActivityManager processAm = (ActivityManager)m_context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> appList = processAm.getRunningAppProcesses();

            for ( int i = 0; i < appList.size() && m_bRun; ++i ) {
                ActivityManager.RunningAppProcessInfo rapi = appList.get( i );
                // The process name is tried as a package name. When it is not one, the lookup
                // fails silently and only its pkgList entries are scanned.
                pkgName = rapi.processName;
                try {
                    pkgInfo = pkgManager.getPackageInfo( pkgName, 0 );
                    String pkgPath = pkgInfo.applicationInfo.sourceDir;
                    String libDirPath = pkgInfo.applicationInfo.dataDir;

					if(scanApp(HTM_DETECT_RUNNING_HTAPP, pkgPath, libDirPath)) {
						notifyDetect(HTM_DETECT_RUNNING_HTAPP, pkgPath);
						return;
					}
                } catch (PackageManager.NameNotFoundException e) {

                }

                // Also scan the other packages sharing this process
                String[] pkgList = rapi.pkgList;
                for ( String target : pkgList ) {
                    // Skips the entry equal to the process name, which was already scanned above.
                    if ( pkgName.equals( target ) == false ) {
                        try {
                            pkgInfo = pkgManager.getPackageInfo( target, 0 );
                        } catch (PackageManager.NameNotFoundException e) {
                            continue;
                        }

                        String pkgPath = pkgInfo.applicationInfo.sourceDir;
                        String libDirPath = pkgInfo.applicationInfo.dataDir;

						if(scanApp(HTM_DETECT_RUNNING_HTAPP, pkgPath, libDirPath)) {
							notifyDetect(HTM_DETECT_RUNNING_HTAPP, pkgPath);
							return;
						}
                    }
                }
            }
		}
	}
	
	/**
	 * Skips this app's own package and stops at the first installed package that matches.
	 */
	private void scanInstalledApps() {
		String apkNameThis = m_context.getPackageName();
		
		List<PackageInfo> packs = m_context.getPackageManager().getInstalledPackages(0);
		
		for(int i=0; i<packs.size() && m_bRun; i++) {
			PackageInfo pkgInfo = packs.get(i);
			
			if(apkNameThis.equals(pkgInfo.packageName)) continue;
			
			if(scanApp(HTM_DETECT_INSTALLED_HTAPP, pkgInfo.applicationInfo.sourceDir, pkgInfo.applicationInfo.dataDir)) {
				notifyDetect(HTM_DETECT_INSTALLED_HTAPP, pkgInfo.applicationInfo.sourceDir);
				break;
			}
		}
	}
	
	/**
	 * Scans regular .so files, matched case-insensitively, directly inside the lib folder of a
	 * package's data directory; for example, /data/data/x gives /data/data/x/lib. The first match
	 * is logged with its signature and returns true. An unreadable folder is only logged locally.
	 */
	private boolean scanSoFiles(int detectCode, String pkgLibDirPath) {
		 if ( pkgLibDirPath == null )
			 return false;

		 File dataDir = new File(pkgLibDirPath + "/lib");
		 if ( dataDir.isDirectory() == true ) {
			 if( dataDir.canRead() == true ) {
					 for ( File temp : dataDir.listFiles() ) {
						 if ( temp.isFile() == true  ) {
								 String path = temp.getAbsoluteFile().toString();
			 			 		 if ( path.toLowerCase().endsWith( ".so" ) == true ) {
			 			 			if(scanFile(path)) {
			 			 				 String strHackSig = this.getFileDetectSig(path);
			 			 				 sendLogWp(m_gameCode, m_userID, strHackSig, detectCode);
			 			 				 return true;
			 							 }
			 		         	 }
						 }
					 }
			 } else {
				 String strLog = dataDir.getAbsoluteFile() + " : Permission denied";
				 Log.d( "HTMon", strLog );
			 }
		 }
		 
		 return false;
	}
	
	/**
	 * The APK is scanned first and its libraries only if it is clean. A null APK path returns
	 * false without checking libraries.
	 */
	private boolean scanApp(int detectCode, String pkgPath, String pkgLibDirPath) {
		if(pkgPath != null) {
			if(scanFile(pkgPath)) {
				String strHackSig = this.getFileDetectSig(pkgPath);
			 	sendLogWp(m_gameCode, m_userID, strHackSig, detectCode);
			 	return true;
			}
			else {
				if(scanSoFiles(detectCode, pkgLibDirPath) == true)
					return true;
			}
					
		}
		
		return false;
	}
	
	@Override
	public synchronized void run() {
		if(m_context == null)
			return;
		
		File fdataDir = new File(m_dataDir);
		// An unreadable data directory ends the run before any signature work.
		if(!fdataDir.canRead()) {
			notifyDetect(HTM_ERROR_ACCESS_DATADIR, null);
			sendLogWp(m_gameCode, m_userID, "", HTM_ERROR_ACCESS_DATADIR);
			return;
		}
			
		// A failed update is reported, but the run still goes on to load signatures.
		if(!updateSigData()) {
			notifyDetect(HTM_ERROR_UPDATE, null);
			sendLogWp(m_gameCode, m_userID, "", HTM_ERROR_UPDATE);
		}
		
		// Without loaded signatures nothing can be scanned, so this failure ends the run.
		if(!loadSigData()) {
			notifyDetect(HTM_ERROR_LOADSIG, null);
			sendLogWp(m_gameCode, m_userID, "", HTM_ERROR_LOADSIG);
			return;
		}

		// When the engine reports itself disabled, only the callback is told and no log is sent.
		if(isEnable()) {
			
			while(m_bRun) {
				Log.d("NMSG HTMon", "scan");
				try {
					int nSleepSec = 0;
					
					if( (m_monType & HTM_RUNNING_APPS) == HTM_RUNNING_APPS)
						scanProcess();
					
					if( (m_monType & HTM_INSTALLED_APPS) == HTM_INSTALLED_APPS) {

						scanInstalledApps();
					}

					
					if(m_repeatTimeSec == 0)
						return;
					
					// Sleep in one-second steps so stopRun() takes effect quickly
					while(m_bRun) {
						// With repeatTimeSec 60, the loop sleeps on steps 1 to 60 and breaks on
						// step 61, about 60 seconds in all.
						if(++nSleepSec > m_repeatTimeSec)
							break;
						
						Thread.sleep(1000);
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		} else {
			notifyDetect(HTM_ERROR_DISABLE, null);
		}
	}
}
