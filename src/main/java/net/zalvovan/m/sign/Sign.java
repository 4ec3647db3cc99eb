package net.zalvovan.m.sign;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.List;
import java.util.Map;

import net.zalvovan.m.gmc2.SettingConfig;
import net.zalvovan.m.sign.listener.AddInfoListener;
import net.zalvovan.m.sign.listener.ChannelDataListener;
import net.zalvovan.m.sign.listener.InitializeListener;
import net.zalvovan.m.sign.listener.ModifyIdListener;
import net.zalvovan.m.sign.listener.ModifyPasswordListener;
import net.zalvovan.m.sign.listener.ModifyPhoneNumberListener;
import net.zalvovan.m.sign.listener.SignInListener;
import net.zalvovan.m.sign.listener.SignOutListener;
import net.zalvovan.m.sign.listener.SignUpListener;
import net.zalvovan.m.sign.model.ChannelData;
import net.zalvovan.m.sign.storage.SDCardCommonFileStorage;

import org.json.JSONObject;

/**
 * 회원 API
 */
public abstract class Sign {
	/**
	 * API 버전
	 */
	public static final String VERSION        = "2.1.1_r2";
	
	/**
	 * 페이스북 채널코드
	 */
	public static final String FACEBOOK       = "facebook";
	/**
	 * 넷마블 채널코드
	 */
	public static final String NETMARBLES     = "netmarbles";
	/**
	 * 360 채널코드
	 */
	public static final String QIHOO360       = "qihoo360";
	/**
	 * 디바이스 채널코드
	 */
	public static final String DEVICE         = "device";
	
	/**
	 * 회원 API 버전을 넘겨주는 함수
	 * @param version API 버전을 담을 맵
	 * @return API에서 사용하는 라이브러리 버전
	 */
	public static Map<String, String> getVersion(Map<String, String> version) {
		// The caller's own map is filled in place, not copied. A null map is returned as null with
		// nothing added.
		if (version != null) {
			// The fixed key "sign-api" keeps this entry apart from others the caller may keep in
			// the same map. An existing "sign-api" value is replaced with VERSION, here
			// "2.1.1_r2".
			version.put("sign-api", VERSION);
		}
		
		// The same reference that was passed in comes back, so the result may be used in the same
		// expression.
		return version;
	}
	
	/**
	 * 저장소에 저장된 게임의 채널 이름을 반환하는 함수
	 * @param config 설정 정보
	 * @param gameCode 게임 코드
	 * @return 채널 이름
	 */
	public static String getChannelName(SettingConfig config, String gameCode) {
		// This is a static helper: a new storage object is built from the config on every call and
		// not kept. It needs no Sign instance and no call to initialize.
		SDCardCommonFileStorage storage = new SDCardCommonFileStorage(config);
		// The channel code is looked up by gameCode and returned as loaded; this method neither
		// checks nor converts it.
		return storage.loadChannelCode(gameCode);
	}
	
	/**
	 * CI 번호를 반환하는 함수
	 * @return CI 번호
	 */
	public abstract String getCn();
	/**
	 * 핀번호를 반환하는 함수
	 * @return 핀번호
	 */
	public abstract String getPinId();
	/**
	 * 서버데이터 JSON 객체를 반환하는 함수
	 * @return JSONObject as server data
	 */
	public abstract JSONObject getServerData();
	/**
	 * 인증에 필요한 세션쿠키를 반환하는 함수
	 * @return String리스트로 세션쿠키 반환
	 */
	public abstract List<String> getCookies();
	/**
	 * 도메인 정보가 없는 쿠키 값을 반환하는 함수
	 * @return String 리스트로 쿠키 반환
	 */
	public abstract List<String> getCookiesWithoutDomain();
	
	/**
	 * SignAPI를 초기화 하는 함수
	 * @param activity SDK를 사용하는 Activity
	 * @param settingConfig 설정 정보
	 * @param channelCode 사용자가 가입할 계정의 채널 코드
	 * @param tid tid
	 * @param async 비동기 통신 여부
	 * @param listener 개발자 callback function.
	 */
	public abstract void initialize(Activity activity, SettingConfig settingConfig, String channelCode, String tid, boolean async, InitializeListener listener);
	
	/**
	 * SignAPI의 리소스를 해제하는 함수
	 * @param context SDK를 사용하는 클래스의 Context
	 */
	public abstract void destroy(Context context);
	
	/**
	 * 로그인 여부를 반환한다.
	 * 
	 * @param context  응용 프로그램의 Context
	 * @return  로그인 여부
	 */
	public abstract boolean isSigned(Context context);
	
	/**
	 * 간편 로그인을 한다.
	 * 
	 * @param activity 함수를 호출하는 클래스객체
	 * @param accountName 사용자 계정
	 * @param listener 사인 객체가 콜백할 리스너
	 */
	public abstract void autoSignIn(Activity activity, String accountName, SignInListener listener);
	
	/**
	 * 간편 로그인을 한다.
	 * 
	 * @param activity 함수를 호출하는 클래스객체
	 * @param listener 사인 객체가 콜백할 리스너
	 */
	public abstract void autoSignIn(Activity activity, SignInListener listener);
	
	/**
	 * 로그인 페이지를 보여준다.
	 * 
	 * @param activity 함수를 호출하는 Activity
	 * @param listener 로그인 후 API 결과
	 */
	public abstract void signIn(Activity activity, SignInListener listener);
	
	/**
	 * 계정과 비밀번호로 로그인 요청한다.<br>
	 * signIn()함수를 참고하세요.<br>
	 * <br>
	 * 
	 * @param activity 함수를 호출하는 Activity
	 * @param accountName 사용자 ID
	 * @param accountPwd 사용자 password
	 * @param listener 로그인 후 API 결과
	 * @see net.zalvovan.m.sign.Sign#signIn
	 */
	public abstract void signIn(Activity activity, String accountName, String accountPwd, SignInListener listener);

	/**
	 * 로그아웃 한다.
	 * @param context SDK를 사용하는 클래스의 Context
	 * @param listener SignOutListener Object
	 */
	public abstract void signOut(Context context, SignOutListener listener);

	/**
	 * 계정을 생성한다.<br>
	 * 
	 * @param activity 함수를 호출하는 Activity
	 * @param listener signUp 후 사용자 결과 확인
	 */
	public abstract void signUp(Activity activity, SignUpListener listener);

	/**
	 * 추가 정보 입력을 요청한다<br>
	 * 
	 * @param activity 함수를 호출하는 Activity
	 * @param probeJson 추가 정보로 전달할 JSON 문자열
	 * @param listener addInfo 후 사용자 결과 확인
	 */
	public abstract void addInfo(Activity activity, String probeJson, AddInfoListener listener);

	/**
	 * 아이디 수정을 요청한다.<br>
	 * 
	 * @param activity 함수를 호출하는 Activity
	 * @param listener modifyId 후 사용자 결과 확인
	 */
	public abstract void modifyId(Activity activity, ModifyIdListener listener);

	/**
	 * 비밀번호 수정을 요청한다.<br>
	 * 
	 * @param activity 함수를 호출하는 Activity
	 * @param listener modifyPassword 후 사용자 결과 확인
	 */
	public abstract void modifyPassword(Activity activity, ModifyPasswordListener listener);
	
	/**
	 * 휴대폰번호 수정을 요청한다.<br>
	 * 
	 * @param activity 함수를 호출하는 Activity
	 * @param listener modifyPhoneNumber 후 사용자 결과 확인
	 */
	public abstract void modifyPhoneNumber(Activity activity, ModifyPhoneNumberListener listener);

	/**
	 * 개인정보보호방침 페이지를 보여준다.<br>
	 * @param activity  사용자가 호출하는 Activity class
	 */
	public abstract void showPolicy(Activity activity);
	
	/**
	 * 이용약관 페이지를 보여준다.<br>
	 * @param activity  사용자가 호출하는 Activity class
	 */
	public abstract void showStipulation(Activity activity);
	
	/**
	 * 채널 정보를 반환하는 함수
	 * 
	 * @return ChannelData 채널 정보
	 */
	public abstract ChannelData getChannelData();
	
	/**
	 * 외부 채널정보를 서버로부터 획득
	 * @param activity
	 * @param listener
	 */
	public abstract void getChannelData(Activity activity, ChannelDataListener listener);
	
	/**
	 * 모바일 본인인증이 필요한지 여부를 반환한다.
	 * @return true 본인인증 필요, false 본인인증 안함
	 */
	public abstract boolean getMobileVerification();
	
	/**
	 * 채널 세션을 닫는다.<br>
	 */
	public abstract void closeChannelSession();

	/**
	 * SignAPI의 버전을 가져온다.
	 *
	 * @return SignAPI의 버전
	 */
	public abstract String getVersion();
	/**
	 * onActivityResult 결과를 넘겨받는 함수
	 * @param activity 결과를 받은 Activity
	 * @param requestCode 요청 코드
	 * @param resultCode 결과 코드
	 * @param data 결과 데이터
	 */
	public abstract void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
}
