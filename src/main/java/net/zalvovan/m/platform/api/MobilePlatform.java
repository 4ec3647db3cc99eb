package net.zalvovan.m.platform.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.RelativeLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.zalvovan.m.platform.api.exception.ZalvovanException;
import net.zalvovan.m.platform.api.exception.ZalvovanNullPointerException;
import net.zalvovan.m.platform.api.listener.AccessListener;
import net.zalvovan.m.platform.api.listener.AddBuddyFromChannelListener;
import net.zalvovan.m.platform.api.listener.AddBuddyFromContactListener;
import net.zalvovan.m.platform.api.listener.BuddyListListener;
import net.zalvovan.m.platform.api.listener.ChannelBuddyListListener;
import net.zalvovan.m.platform.api.listener.ChannelUserListListener;
import net.zalvovan.m.platform.api.listener.ChannelUserListener;
import net.zalvovan.m.platform.api.listener.CreateBannerListener;
import net.zalvovan.m.platform.api.listener.DetectHackToolListener;
import net.zalvovan.m.platform.api.listener.EnablePushNotificationListener;
import net.zalvovan.m.platform.api.listener.ExecuteListener;
import net.zalvovan.m.platform.api.listener.GetPushNotificationListener;
import net.zalvovan.m.platform.api.listener.InitializeListener;
import net.zalvovan.m.platform.api.listener.ModifyEmailListener;
import net.zalvovan.m.platform.api.listener.ModifyPasswordListener;
import net.zalvovan.m.platform.api.listener.ModifyPhoneNumberListener;
import net.zalvovan.m.platform.api.listener.PostCommentListener;
import net.zalvovan.m.platform.api.listener.SendTalkListener;
import net.zalvovan.m.platform.api.listener.SetNicknameListener;
import net.zalvovan.m.platform.api.listener.SetUserListener;
import net.zalvovan.m.platform.api.listener.SignInListener;
import net.zalvovan.m.platform.api.listener.SignOutListener;
import net.zalvovan.m.platform.api.listener.SignUpListener;
import net.zalvovan.m.platform.api.listener.UserLinkedStateListener;
import net.zalvovan.m.platform.api.listener.UserListListener;
import net.zalvovan.m.platform.api.listener.UserListener;
import net.zalvovan.m.platform.api.listener.WithdrawListener;
import net.zalvovan.m.platform.api.manager.AbstractManager;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

/**
 * <P>
 * 넷마블 모바일 플랫폼 서비스를 사용하기 위한 접근 및 서비스를 지원하기 위한 클래스
 * </P>
 * 
 */
public final class MobilePlatform {

	/**
	 * E-mail과 password를 사용하는 setUser(Activity, int, SetUserListener) 매개변수
	 */
	public static final int SET_USER_TYPE_EVERY_ZALVOVAN = 0;

	/**
	 * Phone number와 security number를 사용하는 setUser(Activity, int, SetUserListener)
	 * 매개변수
	 */
	public static final int SET_USER_TYPE_PHONE_NUMBER = 1;

	/**
	 * Facebook을 사용하는 setUser(Activity, int, SetUserListener) 매개변수
	 */
	public static final int SET_USER_TYPE_FACEBOOK = 2;

	/**
	 * CN을 이용해 리스트를 가져오기 위한 매개변수 사용 getUserList(int, List,
	 * UserListListener) 매개변수
	 */
	public static final int SEARCH_TYPE_CN = 0;

	/**
	 * 전화번호를 이용해 리스트를 가져오기 위한 매개변수 사용 getUserList(int, List,
	 * UserListListener) 매개변수
	 */
	public static final int SEARCH_TYPE_PHONE_NUMBER = 1;

	/**
	 * 구글 플레이 스토어 메시지 타입
	 */
	public static final int MARKET_TYPE_GOOGLE = 0;

	/**
	 * Tstore 인앱결제용 메시지 타입
	 */
	public static final int MARKET_TYPE_TSTORE = 1;

	/**
	 * Olleh market 인앱결제용 메시지 타입
	 */
	public static final int MARKET_TYPE_OLLEH = 2;

	/**
	 * Nstore 인앱결제용 메시지 타입
	 */
	public static final int MARKET_TYPE_NSTORE = 3;

	/**
	 * Uplus store 인앱결제용 메시지 타입
	 */
	public static final int MARKET_TYPE_UPLUS = 4;

	/**
	 * 실행중인 어플리케이션 리스트 감지
	 */
	public static final int HTM_RUNNING_APPS = 1;

	/**
	 * 설치된 어플리케이션 리스트 감지
	 */
	public static final int HTM_INSTALLED_APPS = 2;

	/**
	 * 모든리스트 감지
	 */
	public static final int HTM_ALL = (HTM_RUNNING_APPS | HTM_INSTALLED_APPS);

	/**
	 * platform-api 버전
	 */
	static final String VERSION = "2.1.0_r2";

	/**
	 * 언어 정보 키 값
	 */
	static final String LOCALE = "locale";

	/**
	 * 채널 정보 키 값
	 */
	static final String CHANNEL = "channel";

	/**
	 * Static-only facade that is never instantiated. Every call forwards to the single
	 * AbstractManager instance.
	 */
	private MobilePlatform() {}

	/**
	 * <p>
	 * 버전 정보를 반환한다.
	 * </p>
	 * 
	 * @return key="platform-api", value=VERSION형태의 Map 객체
	 */
	public static Map<String, String> getVersion() {
		// This is null until initialize has registered a manager. Versions are still returned
		// then, with only the platform-api entry.
		AbstractManager manager = AbstractManager.getInstance();
		Map<String, String> versionMap = new HashMap<String, String>();

		if (manager != null) {
			manager.getVersion(versionMap);
		}

		// This is put last so that a "platform-api" entry written by the manager is overwritten
		// with this class's VERSION.
		versionMap.put("platform-api", VERSION);
		return versionMap;
	}

	/**
	 * <p>
	 * 본 SDK를 초기화한다.<br>
	 * 환경 정의를 적용한다.<br>
	 * 따라서, 꼭 호출 후 사용바란다.
	 * </p>
	 * 
	 * @param activity
	 *            본 SDK 사용을 위한 Context 객체로서 반드시 Activity 객체를 넣는다.
	 * @param environmentID
	 *            환경 정보가 들어 있는 리소스의 id
	 * @param listener
	 *            SDK 초기화 성공 및 오류에 대한 콜백함수
	 *            {@link InitializeListener#onResult(Result)}
	 * @throws ZalvovanException
	 *             넷마블에 대한 처리 중에 나타나는 예외사항 객체
	 * @throws JSONException
	 *             자바 제이슨 관련 예외사항 객체
	 * @throws XmlPullParserException
	 *             xml 파서 관련 예외사항 객체
	 */
	public static void initialize(Activity activity, int environmentID, InitializeListener listener)
			throws ZalvovanException, JSONException, XmlPullParserException {

		// register must run before getInstance. If no manager can be built for the environment,
		// initialize throws instead of returning quietly.
		AbstractManager.register();
		AbstractManager manager = AbstractManager.getInstance();
		if (manager == null) {
			throw new ZalvovanNullPointerException("Cannot create Manager class by wrong environments.");
		}

		// The result arrives through the listener. Declared exceptions from the manager reach the
		// caller unchanged.
		manager.initialize(activity, environmentID, listener);
	}

	/**
	 * <p>
	 * 본 SDK 사용을 위해 설정한 것들을 해제한다.
	 * </p>
	 * 
	 * @param activity
	 *            본 SDK 사용을 위한 Context 객체
	 */
	public static void destroy(Context activity) {
		// Like every call below, this assumes initialize has already registered a manager. Only
		// getVersion and initialize handle a null instance.
		AbstractManager manager = AbstractManager.getInstance();
		manager.destroy(activity);
	}

	/**
	 * <p>
	 * 외부 UI 호출로 인하여 Activty.onActivityResult()가 호출될경우 다시 이 함수를
	 * 호출해라.
	 * </p>
	 *
	 * @param activity
	 *            본 SDK를 사용을 위한 Activity 객체
	 * @param requestCode
	 *            호출 시 적용되었던 native request code
	 * @param resultCode
	 *            호출 후 적용되었던 native result code
	 * @param data
	 *            호출 후 데이터
	 */
	public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		AbstractManager manager;
		manager = AbstractManager.getInstance();
		// The request and result codes are passed through unchanged so the manager can match them
		// to the screen it opened.
		manager.onActivityResult(activity, requestCode, resultCode, data);
	}

    /**
     * 저장한 넷마블 및 외부채널 서비스 아이디로 자동로그인 가능여부를 알려준다.
     *
     * @param context
     *            App setting에 접근하기 위한 Context 객체
     * @return 가입정보 유무(true - 가입정보 있음 / false - 가입정보 없음)
     */
    public static boolean isSigned(Context context) {
        AbstractManager manager;
        manager = AbstractManager.getInstance();
        // This answers from what the manager reads through the given context and starts no
        // sign-in.
        return manager.isSigned(context);
    }

	/**
	 * <p>
	 * 로그인한 채널의 로그인 정보를 반환합니다.
	 * </p>
	 * 
	 * @return 로그인한 채널의 로그인 정보
	 */
	public static JSONObject getChannelData() {
		AbstractManager manager = AbstractManager.getInstance();
		// The JSONObject comes straight from the manager. It describes the channel of the current
		// sign-in.
		return manager.getChannelData();
	}

	/**
	 * <p>
	 * 마지막에 로그인한 채널의 아이디로 로그인한다.
	 * </p>
	 * 
	 * @param activity
	 *            Context 객체로서 반드시 Activity
	 * @param listener
	 *            로그인 성공 유무와 성공 시 채널 정보와 유저 정보를 알려주기 위한 콜백함수
	 *            {@link SignInListener#onResult(Result, JSONObject)}
	 */
	public static void persistedSignIn(Activity activity, SignInListener listener) throws ZalvovanException {
		AbstractManager manager;
		manager = AbstractManager.getInstance();
		// Unlike signIn, this takes no channel argument; which channel is used is left to the
		// manager.
		manager.persistedSignIn(activity, listener);
	}

	/**
	 * <p>
	 * 로그인 절차를 시작한다.
	 * </p>
	 * 
	 * @param activity
	 *            Context 객체로서 반드시 Activity
	 * @param listener
	 *            로그인 성공 유무와 성공 시 채널 정보와 유저 정보를 알려주기 위한 콜백함수
	 *            {@link SignInListener#onResult(Result, JSONObject)}
	 */
	public static void signIn(Activity activity, SignInListener listener) throws ZalvovanException {
		AbstractManager manager;
		manager = AbstractManager.getInstance();
		// No channel code is passed here, so the choice of channel is left to the manager.
		manager.signIn(activity, listener);
	}

	/**
	 * <p>
	 * 로그인 절차를 시작한다.
	 * </p>
	 * 
	 * @param channelCode
	 *            채널 코드
	 * @param activity
	 *            Context 객체로서 반드시 Activity
	 * @param listener
	 *            로그인 성공 유무와 성공 시 채널 정보와 유저 정보를 알려주기 위한 콜백함수
	 *            {@link SignInListener#onResult(Result, JSONObject)}
	 */
	public static void signIn(String channelCode, Activity activity, SignInListener listener) throws ZalvovanException {
		AbstractManager manager;
		manager = AbstractManager.getInstance();
		// The channel code is passed through as given; this class does not validate it.
		manager.signIn(channelCode, activity, listener);
	}

	/**
	 * <p>
	 * 넷마블의 로그아웃 절차를 시작한다.
	 * </p>
	 * 
	 * @param activity
	 *            Context 객체로서 반드시 Activity
	 * @param listener
	 *            로그아웃 결과를 알려주기 위한 콜백함수
	 *            {@link SignOutListener#onResult(Result)}
	 */
	public static void signOut(Activity activity, SignOutListener listener) throws ZalvovanException {
		AbstractManager manager;
		manager = AbstractManager.getInstance();
		// Sign-out runs through the manager; the result is reported only through the listener.
		manager.signOut(activity, listener);
	}

	/**
	 * <p>
	 * 넷마블 회원가입 절차를 시작한다.
	 * </p>
	 * 
	 * @param activity
	 *            Context 객체로서 반드시 Activity
	 * @param listener
	 *            회원가입 결과를 알려주기 위한 콜백함수
	 *            {@link SignUpListener#onResult(Result)}
	 */
	public static void signUp(Activity activity, SignUpListener listener) throws ZalvovanException {
		AbstractManager manager;
		manager = AbstractManager.getInstance();
		manager.signUp(activity, listener);
	}

	/**
	 * <p>
	 * 넷마블 회원탈퇴 절차를 시작한다.
	 * </p>
	 * 
	 * @param activity
	 *            Context 객체로서 반드시 Activity
	 * @param listener
	 *            회원탈퇴 결과를 알려주기 위한 콜백함수
	 *            {@link WithdrawListener#onResult(Result)}
	 */
	public static void withdraw(Activity activity, WithdrawListener listener) throws ZalvovanException {
		AbstractManager manager;
		manager = AbstractManager.getInstance();
		// Withdrawal goes through the same manager as sign-in, so initialize must have succeeded
		// first.
		manager.withdraw(activity, listener);
	}

	/**
	 * <p>
	 * 넷마블 이메일 변경 절차를 시작한다.
	 * </p>
	 * 
	 * @param activity
	 *            Context 객체로서 반드시 Activity
	 * @param listener
	 *            이메일 변경 결과를 알려주기 위한 콜백함수
	 *            {@link ModifyEmailListener#onResult(Result)}
	 */
	public static void modifyEmail(Activity activity, ModifyEmailListener listener) throws ZalvovanException {
		AbstractManager manager;
		manager = AbstractManager.getInstance();
		manager.modifyEmail(activity, listener);
	}

	/**
	 * <p>
	 * 넷마블 비밀번호 변경 절차를 시작한다.
	 * </p>
	 * 
	 * @param activity
	 *            Context 객체로서 반드시 Activity
	 * @param listener
	 *            비밀번호 변경 결과를 알려주기 위한 콜백함수
	 *            {@link ModifyPasswordListener#onResult(Result)}
	 */
	public static void modifyPassword(Activity activity, ModifyPasswordListener listener) throws ZalvovanException {
		AbstractManager manager;
		manager = AbstractManager.getInstance();
		manager.modifyPassword(activity, listener);
	}

	/**
	 * <p>
	 * 넷마블 휴대전화번호 변경 절차를 시작한다.
	 * </p>
	 * 
	 * @param activity
	 *            Context 객체로서 반드시 Activity
	 * @param listener
	 *            휴대전화번호 변경 결과를 알려주기 위한 콜백함수
	 *            {@link ModifyPhoneNumberListener#onResult(Result)}
	 */
	public static void modifyPhoneNumber(Activity activity, ModifyPhoneNumberListener listener)
			throws ZalvovanException {
		AbstractManager manager;
		manager = AbstractManager.getInstance();
		manager.modifyPhoneNumber(activity, listener);
	}

	/**
	 * <p>
	 * 정책 웹 페이지를 보여준다.
	 * </p>
	 * 
	 * @param activity
	 *            Context 객체로서 반드시 Activity
	 */
	public static void showPolicy(Activity activity) throws ZalvovanException {
		AbstractManager manager;
		manager = AbstractManager.getInstance();
		// Policy and stipulation pages take no listener, so the caller gets no result callback for
		// them.
		manager.showPolicy(activity);
	}

	/**
	 * <p>
	 * 약관 웹 페이지를 보여준다.
	 * </p>
	 * 
	 * @param activity
	 *            Context 객체로서 반드시 Activity
	 */
	public static void showStipulation(Activity activity) throws ZalvovanException {
		AbstractManager manager;
		manager = AbstractManager.getInstance();
		manager.showStipulation(activity);
	}

	/**
	 * <p>
	 * 특정 위치에 배너를 생성한다.
	 * </p>
	 * 
	 * @param activity
	 *            Context 객체로서 반드시 Activity
	 * @param layout
	 *            배너를 붙일 상대 레이아웃
	 * @param marketType
	 *            마켓 타입
	 * @param listener
	 *            배너 관련 콜백함수
	 * @return 생성한 배너 객체
	 */
	public static Banner createBanner(Activity activity, RelativeLayout layout, int marketType,
			CreateBannerListener listener) {
		AbstractManager manager;
		manager = AbstractManager.getInstance();
		// marketType is expected to be one of MARKET_TYPE_GOOGLE (0) through MARKET_TYPE_UPLUS
		// (4). The Banner the manager creates is returned as is.
		return manager.createBanner(activity, layout, marketType, listener);
	}

	/**
	 * <p>
	 * 핵/불법 도구 감지.
	 * </p>
	 * 
	 * @param activity
	 *            Context 객체로서 반드시 Activity
	 * @param type
	 *            감지 타입(HTM_RUNNING_APPS/HTM_INSTALLED_APPS/HTM_ALL)
	 * @param listener
	 *            Callback {@link DetectHackToolListener#onResult(Result)}
	 */
	public static void detectHackTool(Activity activity, int type, DetectHackToolListener listener)
			throws ZalvovanException {
		AbstractManager manager;
		manager = AbstractManager.getInstance();
		// type is a bit mask: HTM_RUNNING_APPS is 1, HTM_INSTALLED_APPS is 2, and HTM_ALL is 1 | 2
		// = 3, which asks for both.
		manager.detectHackTool(activity, type, listener);
	}

	/**
	 * <p>
	 * PUSH 상태 정보 가져오기.
	 * </p>
	 * 
	 * @param context
	 *            Context 객체
	 * @param listener
	 *            Callback {@link GetPushNotificationListener#onResult(Result)}
	 */
	public static void getPushNotification(Context context, GetPushNotificationListener listener)
			throws ZalvovanException {
		AbstractManager manager;
		manager = AbstractManager.getInstance();
		// These push calls take a plain Context rather than an Activity.
		manager.getPushNotification(context, listener);
	}

	/**
	 * <p>
	 * PUSH를 켜거나 끈다.
	 * </p>
	 * 
	 * @param context
	 *            Context 객체
	 * @param isOnState
	 *            푸쉬를 켤 것인지 결정한다.
	 * @param listener
	 *            PUSH On/Off 결과
	 */
	public static void enablePushNotification(Context context, boolean isOnState,
			EnablePushNotificationListener listener) throws ZalvovanException {
		AbstractManager manager;
		manager = AbstractManager.getInstance();
		// isOnState is passed through as given; true asks the manager to turn push on, false to
		// turn it off.
		manager.enablePushNotification(context, isOnState, listener);
	}

	/**
	 * <p>
	 * 웹 페이지로 자격인증 데이터를 전송하는 절차를 시작한다.
	 * </p>
	 * 
	 * @param activity
	 *            Context 객체로서 반드시 Activity
	 * @param listener
	 *            access 성공 유무
	 */
	public static void access(Activity activity, AccessListener listener) throws ZalvovanException {
		AbstractManager manager;
		manager = AbstractManager.getInstance();
		manager.access(activity, listener);
	}

	/**
	 * <p>
	 * 닉네임 변경 페이지를 보여준다.
	 * </p>
	 * 
	 * @param activity
	 *            Context 객체로서 반드시 Activity
	 * @param listener
	 *            닉네임 변경 결과를 알려주기 위한 콜백함수
	 *            {@link SetNicknameListener#onResult(Result)}
	 */
	public static void setNickname(Activity activity, SetNicknameListener listener) throws ZalvovanException {
		AbstractManager manager;
		manager = AbstractManager.getInstance();
		manager.setNickname(activity, listener);
	}

	/**
	 * <p>
	 * 유저 연동 상태를 갖고 온다.
	 * </p>
	 * 
	 * @param listener
	 *            유저 연동 상태
	 */
	public static void getUserLinkedState(UserLinkedStateListener listener) throws ZalvovanException {
		AbstractManager manager;
		manager = AbstractManager.getInstance();
		// This takes no Context; it relies on state the manager already holds.
		manager.getUserLinkedState(listener);
	}

	/**
	 * <p>
	 * 외부 채널과 연결된 넷마블 계정의 데이터를 설정한다.
	 * </p>
	 * 
	 * @param activity
	 *            Context 객체로서 반드시 Activity
	 * @param requestType
	 *            설정 타입(SET_USER_TYPE_EVERY_ZALVOVAN/SET_USER_TYPE_PHONE_NUMBER/SET_USER_TYPE_FACEBOOK)
	 * @param listener
	 *            연결 결과를 알려주기 위한 콜백함수
	 *            {@link SetUserListener#onResult(Result)}
	 */
	public static void setUser(Activity activity, int requestType, SetUserListener listener) throws ZalvovanException {
		AbstractManager manager;
		manager = AbstractManager.getInstance();
		// requestType is expected to be SET_USER_TYPE_EVERY_ZALVOVAN (0),
		// SET_USER_TYPE_PHONE_NUMBER (1) or SET_USER_TYPE_FACEBOOK (2). This class does no range
		// check.
		manager.setUser(activity, requestType, listener);
	}

	/**
	 * <p>
	 * 넷마블 프로필 정보를 갖고 온다.
	 * </p>
	 * 
	 * @param listener
	 *            넷마블 프로필 정보
	 */
	public static void getUser(UserListener listener) throws ZalvovanException {
		AbstractManager manager;
		manager = AbstractManager.getInstance();
		manager.getUser(listener);
	}

	/**
	 * <p>
	 * 넷마블 유저 리스트를 갖고 온다.<br>
	 * 다수의 CN 또는 전화번호에 일치하는 넷마블 프로필 정보를 갖고 온다.
	 * </p>
	 * 
	 * @param requestType
	 *            어떤값을 이용해서 리스트를 조회할건지를 결정한다.<br>
	 *            {@link #SEARCH_TYPE_CN} 일 경우 리스트 인자값으로 CN을 전달한다.<br>
	 *            {@link #SEARCH_TYPE_PHONE_NUMBER} 일 경우 리스트 인자값으로 전화번호를
	 *            전달한다.<br>
	 * @param list
	 *            requestType 값에 따라 조회를 위한 값을 리스트 형태로 전달한다.
	 * @param listener
	 *            넷마블 유저 리스트
	 */
	public static void getUserList(int requestType, List<String> list, UserListListener listener)
			throws ZalvovanException {
		AbstractManager manager;
		manager = AbstractManager.getInstance();
		// requestType decides how every entry in list is read. With SEARCH_TYPE_CN (0) each entry
		// is a CN; with SEARCH_TYPE_PHONE_NUMBER (1) each entry is a phone number.
		manager.getUserList(requestType, list, listener);
	}

	/**
	 * <p>
	 * 전화번호부에 있는 넷마블 프로필 정보를 갖고 온다.
	 * </p>
	 * 
	 * @param activity
	 *            Context 객체로서 반드시 Activity
	 * @param listener
	 *            전화번호부에 있는 넷마블 유저 리스트
	 */
	public static void getInviteList(Activity activity, UserListListener listener) throws ZalvovanException {
		AbstractManager manager;
		manager = AbstractManager.getInstance();
		// This uses the same UserListListener as getUserList, so the caller receives the same
		// result type from either call.
		manager.getInviteList(activity, listener);
	}

	/**
	 * <p>
	 * 전화번호부를 이용한 친구 추가를 진행한다.
	 * </p>
	 * 
	 * @param activity
	 *            Context 객체로서 반드시 Activity
	 * @param listener
	 *            콜백함수 {@link AddBuddyFromContactListener#onResult(Result)}
	 *            을 통해 결과를 넘겨준다.
	 */
	public static void addBuddyFromContact(Activity activity, AddBuddyFromContactListener listener)
			throws ZalvovanException {
		AbstractManager manager;
		manager = AbstractManager.getInstance();
		manager.addBuddyFromContact(activity, listener);
	}

	/**
	 * <p>
	 * 현재 유저의 넷마블 프로필 친구 리스트를 요청한다.
	 * </p>
	 * 
	 * @param listener
	 *            콜백함수 {@link BuddyListListener#onResult(Result, List)}
	 *            을 통해 넷마블 친구 리스트를 넘겨준다.
	 */
	public static void getBuddyList(BuddyListListener listener) throws ZalvovanException {
		AbstractManager manager;
		manager = AbstractManager.getInstance();
		manager.getBuddyList(listener);
	}

	/**
	 * <p>
	 * 친구 또는 친구 리스트에게 톡 메시지를 전송한다.
	 * </p>
	 * 
	 * @param cn
	 *            친구에게 전송할 톡 메시지에 적힌 CN 리스트 문자열
	 * @param msg
	 *            친구에게 전송할 톡 메시지 텍스트
	 * @param listener
	 *            콜백함수 {@link SendTalkListener#onResult(Result)}을 통해 결과를
	 *            넘겨준다.
	 * @param extraInfo
	 *            부가정보
	 */
	public static void sendTalk(String cn, String msg, SendTalkListener listener, Object extraInfo)
			throws ZalvovanException {
		AbstractManager manager;
		manager = AbstractManager.getInstance();
		// cn is one string, not a list. extraInfo is passed on untouched.
		manager.sendTalk(cn, msg, listener, extraInfo);
	}

	/**
	 * <p>
	 * Comment 포스팅 요청 메소드
	 * </p>
	 * 
	 * @param commentMsg
	 *            코멘트 글 문자열
	 * @param commentImg
	 *            코멘트 이미지 객체
	 * @param listener
	 *            코멘트 작성 결과를 알려주기 위한 콜백함수
	 *            {@link PostCommentListener#onResult(Result)}
	 * 
	 */
	public static void postComment(String commentMsg, Bitmap commentImg, PostCommentListener listener)
			throws ZalvovanException {
		AbstractManager manager;
		manager = AbstractManager.getInstance();
		// The text and the Bitmap are both handed to the manager as given.
		manager.postComment(commentMsg, commentImg, listener);
	}

	/**
	 * 커뮤니티 서비스 실행
	 * @param activity	실행할 activity
	 * @param code		실행할 community-service의 api 코드
	 * @param data		전달 인자
	 * @param listener	실행 결과 리스너
	 * @throws ZalvovanException
	 */
	public static void execute(Activity activity, FunctionCode code, Bundle data, ExecuteListener listener)
		throws ZalvovanException
	{
		AbstractManager manager;
		manager = AbstractManager.getInstance();
		// The FunctionCode itself is passed on, not its string value.
		manager.execute(activity, code, data, listener);
	}

	/**
	 * 외부 채널 서비스를 이용하여 만들어진 채널 계정 정보를 가져온다.
	 * @param activity Context 객체로서 반드시 Activity
	 * @param listener channel user 정보
	 * @throws ZalvovanException
	 */
	public static void getChannelUser(Activity activity, ChannelUserListener listener)
		throws ZalvovanException
	{
		AbstractManager manager;
		manager = AbstractManager.getInstance();
		manager.getChannelUser(activity, listener);
	}

	/**
	 * 채널유저 리스트를 가져온다.
	 * @param list
	 * @param listener
	 * @throws ZalvovanException
	 */
	public static void getChannelUserList(List<String> list, ChannelUserListListener listener)
		throws ZalvovanException
	{
		AbstractManager manager;
		manager = AbstractManager.getInstance();
		// This takes a list but no requestType, unlike getUserList.
		manager.getChannelUserList(list, listener);
	}

	/**
	 * <p>
	 * 채널 유저의 친구 리스트를 가져온다.<br>
	 * </p>
	 * 
	 * @param activity
	 *            Context 객체로서 반드시 Activity
	 * @param listener
	 *            채널 친구 리스트 정보
	 */
	public static void getChannelBuddyList(Activity activity, ChannelBuddyListListener listener) throws ZalvovanException {
		AbstractManager manager;
		manager = AbstractManager.getInstance();
		manager.getChannelBuddyList(activity, listener);
	}

	/**
	 * <p>
	 * 채널 친구를 이용한 친구 추가를 진행한다.
	 * </p>
	 * 
	 * @param activity
	 *            Context 객체로서 반드시 Activity
	 * @param listener
	 *            콜백함수 {@link AddBuddyFromChannelListener#onResult(Result)}을
	 *            통해 결과를 넘겨준다.
	 */
	public static void addBuddyFromChannel(Activity activity, AddBuddyFromChannelListener listener)
			throws ZalvovanException {
		AbstractManager manager;
		manager = AbstractManager.getInstance();
		manager.addBuddyFromChannel(activity, listener);
	}

	/**
	 * 커뮤니티 서비스에서 사용하는 API목록
	 */
	public enum FunctionCode {
		/** 넷마블 프로필 유저 정보 획득 */
		GET_USER				("get_user"),
		/** 넷마블 프로필 버디 리스트 획득 */
		GET_BUDDY_LIST			("get_buddy_list"),
		/** 전화번호부 리스트 획득 */
		GET_CONTACT_BUDDY_LIST	("get_contact_buddy_list"),
		/** 넷마블 프로필 친구 추가 권유 */
		INVITE_BUDDY			("invite_buddy"),
		/** 넷마블 프로필 친구 추가 */
		ADD_BUDDY				("add_buddy"),
		/** 리더보드 스코어 업로드 */
		UPLOAD_SCORE			("upload_score"),

		/** 넷마블 프로필 버디 랭크 정보 획득 */
		GET_BUDDY_RANK			("get_buddy_rank"),
		/** 리더보드 랭크 정보 획득 */
		GET_RANK				("get_rank"),
		/** 넷마블 친구에게 톡 보내기 */
		SEND_MESSAGE			("send_message"),
		/** SNS에 게임 정보 공유 */
		SHARE_SNS				("share_sns"),
		/** Update User Profile */
		UPDATE_PROFILE			("update_profile");

		/** 코드 값 */
		private final String value;

		/**
		 * 생성자
		 * 
		 * @param value
		 *            코드 값
		 */
		private FunctionCode(String value) {
			// getValue returns this string, not name(). For example, GET_BUDDY_LIST gives
			// "get_buddy_list".
			this.value = value;
		}

		/**
		 * 코드 값을 반환한다.
		 * 
		 * @return 코드 값
		 */
		public String getValue() {
			return value;
		}
	}
}
