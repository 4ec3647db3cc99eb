/*
 * Signs a game's user in on Android and keeps the session: it loads a table of service URLs, signs
 * in over HTTP with a stored persistent token or a device key, or opens SignActivity web pages,
 * and keeps the resulting tokens in memory, in storage and in the WebView cookie store. initialize
 * must succeed first, because every other flow reads the SignConfiguration it builds. Web flows
 * start SignActivity with startActivityForResult, and the host must forward results to
 * onActivityResult, which copies tokens from the returned Intent and calls the listener saved for
 * that request. After a web sign-in or sign-up succeeds, a Timer refreshes the public token every
 * two hours, retrying after one minute on failure, until signOut or destroy cancels it. Cookie
 * lists and server data are built lazily from the tokens and cached until a token changes.
 */
package net.zalvovan.m.sign.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import net.zalvovan.m.common.Result;
import net.zalvovan.m.gmc2.DataManager;
import net.zalvovan.m.gmc2.GMC2Controller;
import net.zalvovan.m.gmc2.OnGetGMC2Listener;
import net.zalvovan.m.gmc2.SettingConfig;
import net.zalvovan.m.sign.Sign;
import net.zalvovan.m.sign.SignActivity;
import net.zalvovan.m.sign.facebook.impl.network.SignThread;
import net.zalvovan.m.sign.facebook.impl.result.ResultImpl;
import net.zalvovan.m.sign.qihoo360.impl.network.NetworkEnvironment;
import net.zalvovan.m.sign.qihoo360.impl.network.SignCallback;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends Sign and keeps all session state in instance fields that the public calls, the network
 * callbacks and the refresh timer task all read and write.
 */
public class SignImpl extends Sign {
	
	/**
	 * Version
	 */
	@Override
	public String getVersion() {
		return VERSION;
	}
	
	/**
	 * @see net.zalvovan.m.sign.Sign#initialize(android.app.Activity, net.zalvovan.m.gmc2.SettingConfig,
	 * 		java.lang.String, java.lang.String, boolean, net.zalvovan.m.sign.listener.InitializeListener)
	 */
	@Override
	public void initialize(final Activity activity, final SettingConfig settingConfig,
			final String gameCode, final String encryptedDeviceKey, boolean isLogging,
			final InitializeListener listener) {

		// Only signUp reads this field; addInfo, signIn and autoSignIn take the device key as a
		// parameter instead.
		this.encryptedDeviceKey = encryptedDeviceKey;

		// get GMC2 execute listener
		final OnGetGMC2Listener getGMC2Listener = new OnGetGMC2Listener() {

			@Override
			public void onGetGMC2(Result result, Map<String, String> gmc2) {

				if (result.isSuccess()) {

					// Assigns the field, so every later flow sees the fetched configuration.
					signConfig = getConfiguration(gmc2);

					if (signConfig != null) {
						listener.onInitialized(result);
					} else {
						Result r = new SignInitializeResult(1, "initialize failure");
						listener.onInitialized(r);
					}

				} else {
					listener.onInitialized(result);
				}

			}
		};

		// 로깅 여부 설정
		this.isLogging = isLogging;

		// settingConfig 설정
		this.settingConfig = settingConfig;

		// 스토리지 설정
		storage = new SDCardCommonFileStorage(this.settingConfig);

		// game code 설정
		this.gameCode = gameCode;

		// activity 설정
		this.activity = activity;

		// MobileVerification 값 초기화
		this.mobileVerification = false;

		// SignConfiguration 설정
		Map<String, String> gmc2 = DataManager.loadGMC2(this.settingConfig, this.activity);

		// 마스터가 없는 경우에는 SignConfiguration 을 만들 수 없다.
		// 서버에서 새롭게 받아와야 한다.
		if (gmc2 == null || gmc2.size() == 0) {
			// get gmc2 execute
			GMC2Controller controller = new GMC2Controller();
			// No cached table, so the table is fetched from the server and the listener is called
			// from getGMC2Listener rather than directly here.
			controller.getGMC2(activity, settingConfig, getGMC2Listener);
		} else {
			signConfig = getConfiguration(gmc2);
			// A cached table that lacks any required key yields null and is handled like no cache
			// at all, by fetching again.
			if (signConfig == null) {
				// get gmc2 execute
				GMC2Controller controller = new GMC2Controller();
				controller.getGMC2(activity, settingConfig, getGMC2Listener);
			} else {
				// initialize success
				Result result = new SignInitializeResult(0, "initialize success");
				// The cache was complete, so initialization reports code 0 without any network
				// call.
				listener.onInitialized(result);
			}
		}
	}
	
	/**
	 * @see net.zalvovan.m.sign.Sign#isSigned(android.content.Context)
	 */
	@Override
	public boolean isSigned(final Context context) {
		// Signed means a public token is held, and, if a persistent token is also held, that it
		// matches the stored one. Cases: publicToken null gives false; persistentToken empty gives
		// true; stored token equal gives true; stored token different gives false; stored token
		// empty signs the session out as a side effect and gives false.
		boolean isSigned = false;

		if (publicToken != null) {
			String currentToken = persistentToken;
			if (currentToken != null && currentToken.length() != 0) {
				String storedToken = storage.loadPersistentToken();
				if (storedToken != null && storedToken.length() != 0) {
					if (currentToken == null || currentToken.equals(storedToken)) {
						isSigned = true;
					}
				} else {
					// Storage has lost the token while memory still holds one, so the in-memory
					// session, the WebView cookies and the timer are cleared as well.
					signOut(context, new SignOutListener() {

						@Override
						public void onSignOut(Result result) {
							// nop
						}
					});
				}
			} else {
				isSigned = true;
			}
		}

		return isSigned;
	}
	
	/**
	 * @see net.zalvovan.m.sign.Sign#autoSignIn(android.app.Activity, net.zalvovan.m.sign.listener.SignInListener)
	 */
	@Override
	public void autoSignIn(final Activity activity, final SignInListener listener) {

		// The channel code is keyed by game code and written by each successful sign-in, so this
		// passes only for a game that has signed in through this class before.
		String channelCode = storage.loadChannelCode(gameCode);

		this.activity = activity;

		if (channelCode == null || channelCode.length() == 0) {
			Result result = new ResultImpl(77825, "not exist channel code");
			listener.onSignIn(result);
		} else if (channelCode.equalsIgnoreCase("netmarbles")) {
			persistentToken = storage.loadPersistentToken();
			if (persistentToken == null || persistentToken.length() == 0) {
				Result result = new ResultImpl(77825, "not exist persistent token");
				listener.onSignIn(result);
			} else {
				// Continues over HTTP with the loaded token; no web page opens.
				signIn(listener);
			}
		} else {
			Result result = new ResultImpl(77825, "invalid channel code");
			listener.onSignIn(result);
		}
	}
	
	/**
	 * @see net.zalvovan.m.sign.Sign#autoSignIn(android.app.Activity, java.lang.String, net.zalvovan.m.sign.listener.SignInListener)
	 */
	@Override
	public void autoSignIn(final Activity activity, final String encryptedDeviceKey, final SignInListener listener) {

		// Success and server-error branches report to this field, while HTTP and parse failures
		// report to the listener argument.
		this.signInListener = listener;
		this.activity = activity;

		// signConfig must already be set by initialize; a null config makes this dereference throw
		// NullPointerException.
		if (isLogging) System.out.println("url : " + signConfig.getDeviceSignInUrl());

		// create network environment
		NetworkEnvironment networkEnvironment = new NetworkEnvironment(signConfig.getDeviceSignInUrl(), "POST");
		SignCallback signCallback = new SignCallback() {
			
			/**
			 * @see net.zalvovan.m.sign.qihoo360.impl.network.SignCallback#onReceive(int, java.lang.String)
			 */
			@Override
			public void onReceive(int responseCode, String response) {
				
				// Any status other than 200 or 201 is reported as "time out", whatever the actual
				// cause.
				if (201 != responseCode &&
						200 != responseCode) {
					
					if (isLogging) System.out.println("errorCode : " + responseCode + ", response : " + response);
					Result result = new ResultImpl(69633, "time out");
					listener.onSignIn(result);

					return;

				} else {

					Result result;

					try {

						// the response carries tokens, so only its arrival is logged
						if (isLogging) System.out.println("response received");

						// Expected shape: an object with a "response" member holding errorCode,
						// errorMessage, servers, cookies and clients; a missing required member
						// throws JSONException and lands in the catch below.
						JSONObject responseObject = new JSONObject(response);

						responseObject = responseObject.getJSONObject("response");
						int errorCode = responseObject.getInt("errorCode");
						String errorMessage = responseObject.getString("errorMessage");

						if (errorCode == 0) {

							// Stored as received, so getServerData returns this server list
							// instead of building one from userToken.
							serverData = responseObject.getJSONObject("servers");

							JSONObject cookies = responseObject.getJSONObject("cookies");

							publicToken = cookies.getString("PublicToken");
							// Qualified with SignImpl.this because the local "cookies" shadows the
							// field; clearing both caches makes getCookies rebuild them with the
							// new token.
							SignImpl.this.cookies = null;
							cookiesWithoutDomain = null;

							// SecureToken is optional. When present, its value is read from the
							// "$" member; when absent, the previous secureToken is kept.
							JSONObject jsonSecureToken = cookies.optJSONObject("SecureToken");
							if (jsonSecureToken != null) {
								secureToken = jsonSecureToken.optString("$");
							}

							JSONObject clients = responseObject.getJSONObject("clients");

							cn = clients.getString("cn");
							pinId = clients.getString("DisplayCn");

							mobileVerification = clients.getBoolean("MobileVerification");

							// Written to storage so that a later autoSignIn or signIn can send it.
							persistentToken = clients.optString("PersistentSignToken");
							if (persistentToken != null) {
								storage.savePersistentToken(persistentToken);
							}

							// The listener hears of success before the channel code and cookies
							// are saved, so code it runs cannot yet rely on the WebView cookies.
							result = new ResultImpl(0, "success");
							signInListener.onSignIn(result);

							// channel code 저장
							storage.saveChannelCode(gameCode, "netmarbles");

							// cookies 저장
							CookieSyncManager.createInstance(activity);
							// Each string from getCookies carries its own domain and path
							// attributes and is set against the configured domain; startSync asks
							// the sync manager to persist them.
							CookieManager cookieManager = CookieManager.getInstance();
							for (String cookie : getCookies()) {
								cookieManager.setCookie(signConfig.getDomain(), cookie);
							}
							CookieSyncManager.getInstance().startSync();

						} else {

							// The rejected token is dropped from storage before the listener hears
							// of the failure; a parse failure below does the same.
							storage.savePersistentToken(null);

							result = new ResultImpl(77825, errorMessage);
							signInListener.onSignIn(result);
						}

					} catch (JSONException e) {
						// failure
						e.printStackTrace();

						storage.savePersistentToken(null);

						result = new ResultImpl(77825, "invalid token");
						listener.onSignIn(result);
					}
				}
			}
		};
		
		// SignThread 생성
		String locale = Locale.getDefault().toString();
		// Form parameters: the device key stands where the private signIn sends the persistent
		// token, and isPersisted is the literal "true".
		Map<String, String> parameter = new HashMap<String, String>();
		parameter.put("encryptedDeviceKey", encryptedDeviceKey);
		parameter.put("gameCode", gameCode);
		parameter.put("locale", locale);
		parameter.put("isPersisted", "true");
		SignThread signThread = new SignThread(networkEnvironment, null, signCallback);
		
		// signIn
		signThread.start(parameter);
	}
	
	/**
	 * @see net.zalvovan.m.sign.Sign#signIn(android.app.Activity, net.zalvovan.m.sign.listener.SignInListener)
	 */
	@Override
	public void signIn(final Activity activity, final SignInListener listener) {

		// Saved before the branch, so both the web result and the HTTP path report to this
		// listener.
		signInListener = listener;
		this.activity = activity;

		persistentToken = storage.loadPersistentToken();
		// Without a stored token the user must log in through the web page; with one, the private
		// signIn sends it over HTTP and no page opens.
		if (persistentToken == null || persistentToken.length() == 0) {
			Intent intent = createDefaultIntent(activity);
			intent.putExtra(START_URL, signConfig.getLoginUrl());
			intent.putExtra(EXIT_URL, signConfig.getLoginCompleteUrl());
			intent.putExtra(TOAST_VISIBILITY, true); // toastVisibility
			// The outcome returns through onActivityResult with REQUEST_SIGN_IN, so the host
			// activity must forward its results there.
			activity.startActivityForResult(intent, REQUEST_SIGN_IN);
		} else {
			signIn(listener);
		}
	}
	
	/**
	 * @see net.zalvovan.m.sign.Sign#signIn(android.app.Activity, java.lang.String, java.lang.String, net.zalvovan.m.sign.listener.SignInListener)
	 */
	@Override
	public void signIn(final Activity activity, final String userId, final String encryptedDeviceKey, final SignInListener listener) {

		signInListener = listener;
		this.activity = activity;

		// Always opens the web page, even when a persistent token is stored; the device key is
		// always passed, and the user id only when it is non-empty.
		Intent intent = createDefaultIntent(activity);
		intent.putExtra(START_URL, signConfig.getLoginUrl());
		intent.putExtra(EXIT_URL, signConfig.getLoginCompleteUrl());
		intent.putExtra(TOAST_VISIBILITY, true); // toastVisibility
		intent.putExtra(ENCRYPTED_DEVICE_KEY, encryptedDeviceKey);
		if (userId != null && userId.length() != 0) {
			intent.putExtra(USER_ID, userId);
		}
		activity.startActivityForResult(intent, REQUEST_SIGN_IN);
	}

	/**
	 * @see net.zalvovan.m.sign.Sign#signOut(android.content.Context, net.zalvovan.m.sign.listener.SignOutListener)
	 */
	@Override
	public void signOut(final Context context, final SignOutListener listener) {
		// Clears every in-memory token and cache, so isSigned returns false and getCookies and
		// getServerData return null until the next sign-in.
		cn = null;
		pinId = null;
		publicToken = null;
		secureToken = null;
		persistentToken = null;
		userToken = null;
		extraInformation = null;
		cookies = null;
		cookiesWithoutDomain = null;
		serverData = null;
		channelData = null;

		// Stored token and channel code are overwritten with null; these are the values autoSignIn
		// checks first.
		storage.savePersistentToken(null);
		storage.saveChannelCode(gameCode, null);

		CookieSyncManager.createInstance(context);
		CookieManager cookieManager = CookieManager.getInstance();
		// Cookies are enabled and then all of them are removed from the WebView store, not only
		// those set by this class; sync writes the removal out.
		cookieManager.setAcceptCookie(true);
		cookieManager.removeAllCookie();
		CookieSyncManager.getInstance().sync();

		// timer 가 설정되어 있으면 cancel, purge, null 을 처리해 준다.
		if (timer != null) {
			// Cancelling stops any pending refresh; the refresh callback also returns early once
			// publicToken is null, so a request already in flight does not restart the chain.
			timer.cancel();
			timer.purge();
			timer = null;
		}

		ResultImpl result = new ResultImpl(0, "success");
		// Reports success synchronously once local state is cleared; no server call is made.
		listener.onSignOut(result);
	}

	/**
	 * @see net.zalvovan.m.sign.Sign#signUp(android.app.Activity, net.zalvovan.m.sign.listener.SignUpListener)
	 */
	@Override
	public void signUp(final Activity activity, final SignUpListener listener) {

		signUpListener = listener;
		this.activity = activity;
		
		Intent intent = createDefaultIntent(activity);
		// A query string is appended to the agreement URL: if that URL is A, the page opened is
		// A?type=signUp, so an A that already has a query would get a second "?".
		intent.putExtra(START_URL, signConfig.getAgreementUrl() + "?type=signUp");
		// Ends on the login-complete URL, like sign-in, and on success onActivityResult copies
		// tokens exactly as it does for sign-in.
		intent.putExtra(EXIT_URL, signConfig.getLoginCompleteUrl());
		intent.putExtra(ENCRYPTED_DEVICE_KEY, encryptedDeviceKey);
		activity.startActivityForResult(intent, REQUEST_SIGN_UP);
	}

	/**
	 * @see net.zalvovan.m.sign.Sign#addInfo(android.app.Activity, java.lang.String, net.zalvovan.m.sign.listener.AddInfoListener)
	 */
	@Override
	public void addInfo(final Activity activity, String encryptedDeviceKey, final AddInfoListener listener) {

		// The encryptedDeviceKey parameter here shadows the field that initialize set.
		addInfoListener = listener;
		this.activity = activity;

		Intent intent = createDefaultIntent(activity);
		intent.putExtra(START_URL, signConfig.getAddInfoUrl());
		intent.putExtra(EXIT_URL, signConfig.getAddInfoCompleteUrl());
		intent.putExtra(ENCRYPTED_DEVICE_KEY, encryptedDeviceKey);
		activity.startActivityForResult(intent, REQUEST_ADD_INFO);
	}

	/**
	 * @see net.zalvovan.m.sign.Sign#modifyId(android.app.Activity, net.zalvovan.m.sign.listener.ModifyIdListener)
	 */
	@Override
	public void modifyId(final Activity activity, final ModifyIdListener listener) {

		modifyIdListener = listener;
		this.activity = activity;
		
		Intent intent = createDefaultIntent(activity);
		intent.putExtra(START_URL, signConfig.getModifyIdUrl());
		intent.putExtra(EXIT_URL, signConfig.getModifyIdCompleteUrl());
		// Like the other modify flows, success only reports a result; onActivityResult copies no
		// tokens for REQUEST_MODIFY_ID.
		activity.startActivityForResult(intent, REQUEST_MODIFY_ID);
	}

	/**
	 * @see net.zalvovan.m.sign.Sign#modifyPassword(android.app.Activity, net.zalvovan.m.sign.listener.ModifyPasswordListener)
	 */
	@Override
	public void modifyPassword(final Activity activity, final ModifyPasswordListener listener) {

		modifyPasswordListener = listener;
		this.activity = activity;
		
		Intent intent = createDefaultIntent(activity);
		intent.putExtra(START_URL, signConfig.getModifyPasswordUrl());
		intent.putExtra(EXIT_URL, signConfig.getModifyPasswordCompleteUrl());
		// The toast is turned off for this page, unlike the sign-in pages.
		intent.putExtra(TOAST_VISIBILITY, false); // toastVisibility

		activity.startActivityForResult(intent, REQUEST_MODIFY_PASSWORD);
	}

	/**
	 * @see net.zalvovan.m.sign.Sign#modifyPhoneNumber(android.app.Activity, net.zalvovan.m.sign.listener.ModifyPhoneNumberListener)
	 */
	@Override
	public void modifyPhoneNumber(final Activity activity, final ModifyPhoneNumberListener listener) {

		modifyPhoneNumberListener = listener;
		this.activity = activity;
		
		Intent intent = createDefaultIntent(activity);
		intent.putExtra(START_URL, signConfig.getModifyPhoneNumberUrl());
		intent.putExtra(EXIT_URL, signConfig.getModifyPhoneNumberCompleteUrl());
		intent.putExtra(TOAST_VISIBILITY, false); // toastVisibility

		activity.startActivityForResult(intent, REQUEST_MODIFY_PHONE_NUMBER);
	}

	/**
	 * @see net.zalvovan.m.sign.Sign#showPolicy(android.app.Activity)
	 */
	@Override
	public void showPolicy(final Activity activity) {
		this.activity = activity;
		
		Intent intent = createDefaultIntent(activity);
		intent.putExtra(START_URL, signConfig.getPolicyUrl());
		intent.putExtra(EXIT_URL, signConfig.getLoginCompleteUrl());
		intent.putExtra(TOAST_VISIBILITY, false); // toastVisibility

		// Started without requesting a result, so onActivityResult never sees this page and no
		// listener is called.
		activity.startActivity(intent);
	}
	
	/**
	 * @see net.zalvovan.m.sign.Sign#showStipulation(android.app.Activity)
	 */
	@Override
	public void showStipulation(final Activity activity) {
		this.activity = activity;
		
		Intent intent = createDefaultIntent(activity);
		intent.putExtra(START_URL, signConfig.getStipulationUrl());
		intent.putExtra(EXIT_URL, signConfig.getLoginCompleteUrl());
		intent.putExtra(TOAST_VISIBILITY, false); // toastVisibility

		// Same as showPolicy: no result is requested and no listener is involved.
		activity.startActivity(intent);
	}

	/**
	 * @see net.zalvovan.m.sign.Sign#onActivityResult(android.app.Activity, int, int, android.content.Intent)
	 */
	@Override
	public void onActivityResult(final Activity activity, int requestCode, int resultCode, Intent data) {
		// Results with any other request code are ignored, so the host can pass every result
		// through here.
		this.activity = activity;
		
		if (REQUEST_SIGN_IN == requestCode
				|| REQUEST_SIGN_UP == requestCode
				|| REQUEST_MODIFY_ID == requestCode
				|| REQUEST_MODIFY_PASSWORD == requestCode
				|| REQUEST_MODIFY_PHONE_NUMBER == requestCode
				|| REQUEST_ADD_INFO == requestCode) {
			
			ResultImpl result = null;
			
			switch(resultCode) {
			case Activity.RESULT_OK:
				// 결과 값 설정
				result = new ResultImpl(0, "success");
				
				// signIn, signUp 만 처리한다.
				if (REQUEST_SIGN_IN == requestCode
						|| REQUEST_SIGN_UP == requestCode) {
					
					// timer 가 설정되어 있으면 cancel, purge, null 을 처리해 준다.
					if (timer != null) {
						// Any earlier refresh timer is cancelled and replaced, so only one refresh
						// chain runs at a time.
						timer.cancel();
						timer.purge();
						timer = null;
					}
					
					// refresh token 을 위한 timer 설정
					TimerTask timerTask = new TimerTask() {
						@Override
						public void run() {
							refreshToken();
						}
					};
					timer = new Timer();
					// The first refresh fires TWO_HOUR = 60,000 × 60 × 2 = 7,200,000 ms after
					// sign-in; each refreshToken response then schedules the next one.
					timer.schedule(timerTask, TWO_HOUR);
					
					// 데이터 할당 및 설정
					cn = data.getStringExtra(COOKIE_USER_NUMBER);
					pinId = data.getStringExtra(COOKIE_DISPLAY_CN);
					publicToken = data.getStringExtra(COOKIE_PUBLIC_TOKEN);
					secureToken = data.getStringExtra(COOKIE_SECURE_TOKEN);
					persistentToken = data.getStringExtra(COOKIE_PERSISTENT_TOKEN);
					userToken = data.getStringExtra(COOKIE_USER_TOKEN);
					extraInformation = data.getStringExtra(COOKIE_EXTRA_INFORMATION);
					mobileVerification = data.getBooleanExtra(COOKIE_MOBILE_VERIFICATION, false);
					// Caches are dropped; serverData is rebuilt from userToken and
					// extraInformation on the next read.
					cookies = null;
					cookiesWithoutDomain = null;
					serverData = null;
					
					// Token and channel code are stored together so autoSignIn can later restore
					// this session over HTTP.
					storage.savePersistentToken(persistentToken);
					storage.saveChannelCode(gameCode, "netmarbles");
				}
				
				break;
			case Activity.RESULT_CANCELED:
				// 결과 값 설정
				if (data == null) {
					result = new ResultImpl(69635, "user canceled");
				} else {
					// Invalid token is checked before time out, so a result carrying both flags
					// reports "invalid token"; a canceled result with neither flag, or with no
					// Intent at all, reports "user canceled".
					boolean isInvalidToken = data.getBooleanExtra(INVALID_TOKEN, false);
					boolean isTimeOut = data.getBooleanExtra(TIME_OUT, false);
					if (isInvalidToken) {
						result = new ResultImpl(77825, "invalid token");
					} else if (isTimeOut) {
						result = new ResultImpl(69633, "time out");
					} else {
						result = new ResultImpl(69635, "user canceled");
					}
				}
				
				break;
			default:
				// Any result code other than OK or CANCELED becomes "unknown error".
				result = new ResultImpl(65537, "unknown error");
				break;
			}
			
			// 리스너 처리
			switch (requestCode) {
			// Each flow notifies only its own listener and skips it when none was registered; the
			// listener is the one saved by the latest call for that flow.
			case REQUEST_SIGN_IN:
				if (signInListener != null) {
					signInListener.onSignIn(result);
				}
				break;
			case REQUEST_SIGN_UP:
				if (signUpListener != null) {
					signUpListener.onSignUp(result);
				}
				break;
			case REQUEST_ADD_INFO:
				if (addInfoListener != null) {
					addInfoListener.onAdded(result);
				}
				break;
			case REQUEST_MODIFY_ID:
				if (modifyIdListener != null) {
					modifyIdListener.onModified(result);
				}
				break;
			case REQUEST_MODIFY_PASSWORD:
				if (modifyPasswordListener != null) {
					modifyPasswordListener.onModified(result);
				}
				break;
			case REQUEST_MODIFY_PHONE_NUMBER:
				if (modifyPhoneNumberListener != null) {
					modifyPhoneNumberListener.onModified(result);
				}
				break;
			}
		}
	}
	
	/**
	 * @see net.zalvovan.m.sign.Sign#destroy(android.content.Context)
	 */
	@Override
	public void destroy(Context context) {
		// Clears in-memory state and the timer but, unlike signOut, leaves storage and WebView
		// cookies untouched, so the stored token and channel code still allow autoSignIn
		// afterwards.
		cn = null;
		pinId = null;
		publicToken = null;
		secureToken = null;
		persistentToken = null;
		userToken = null;
		extraInformation = null;
		cookies = null;
		cookiesWithoutDomain = null;
		serverData = null;
		channelData = null;

		if (timer != null) {
			timer.cancel();
			timer.purge();
			timer = null;
		}
	}

	/**
	 * @see net.zalvovan.m.sign.Sign#getCookies()
	 */
	@Override
	public List<String> getCookies() {
		List<String> cookies = null;
		
		// Returns the cached list when present; otherwise builds a new list from publicToken, or
		// returns null when there is no public token.
		if (this.cookies != null) {
			cookies = this.cookies;
		} else {
			if (publicToken == null) {
				cookies = null;
			} else {
				// create
				List<String> cookies_ = new ArrayList<String>();

				String domain = signConfig.getDomain();
				if (domain == null || domain.length() == 0) {
					// Fallback for an empty configured domain; getConfiguration rejects only a
					// missing domain, not an empty one.
					domain = ".sign.example";
				}
				// Example: with publicToken "p", secureToken "s" and domain ".d", the list is
				// "PublicToken=p; domain=.d; path=/" followed by "SecureToken=s; domain=.d;
				// path=/; secure=1".
				String domainCookie = DOMAIN + "=" + domain + "; ";
				String pathCookie = "path=/";
				
				String publicTokenCookie = COOKIE_PUBLIC_TOKEN + "=" + publicToken + "; ";
				publicTokenCookie = publicTokenCookie.concat(domainCookie).concat(pathCookie);
				cookies_.add(publicTokenCookie);
				
				// The secure-token cookie is added only while a secure token is held.
				if (secureToken != null) {
					String secureTokenCookie = COOKIE_SECURE_TOKEN + "=" + secureToken + "; ";
					secureTokenCookie = secureTokenCookie.concat(domainCookie).concat(pathCookie).concat("; ").concat("secure=1");
					cookies_.add(secureTokenCookie);
				}
				
				// Cached until a token change sets the field back to null; every caller gets this
				// same list object.
				this.cookies = cookies_;
				cookies = this.cookies;
			}
		}
		
		return cookies;
	}
	
	/**
	 * @see net.zalvovan.m.sign.Sign#getCookiesWithoutDomain()
	 */
	@Override
	public List<String> getCookiesWithoutDomain() {
		List<String> cookies = null;
		
		if (this.cookiesWithoutDomain != null) {
			cookies = this.cookiesWithoutDomain;
		} else {
			if (publicToken == null) {
				cookies = null;
			} else {
				// create
				List<String> cookies_ = new ArrayList<String>();

				// Only the name-value pair with its trailing separator, for example
				// "PublicToken=p; ", with no domain or path attributes.
				String publicTokenCookie = COOKIE_PUBLIC_TOKEN + "=" + publicToken + "; ";
				cookies_.add(publicTokenCookie);

				this.cookiesWithoutDomain = cookies_;
				cookies = this.cookiesWithoutDomain;
			}
		}
		
		return cookies;
	}

	/**
	 * @see net.zalvovan.m.sign.Sign#getCn()
	 */
	@Override
	public String getCn() {
		return cn;
	}

	/**
	 * @see net.zalvovan.m.sign.Sign#getPinId()
	 */
	@Override
	public String getPinId() {
		return pinId;
	}
	
	/**
	 * @see net.zalvovan.m.sign.Sign#getMobileVerification()
	 */
	@Override
	public boolean getMobileVerification() {
		return mobileVerification;
	}
	
	/**
	 * @see net.zalvovan.m.sign.Sign#getServerData()
	 */
	@Override
	public JSONObject getServerData() {
		JSONObject serverData = null;
		// A server list stored by HTTP sign-in takes precedence; otherwise an object is built from
		// userToken, adding extraInformation when present, for example {"userToken":"u"}.
		if (this.serverData != null) {
			serverData = this.serverData;
		} else {
			if (userToken == null) {
				serverData = null;
			} else {
				// create
				JSONObject serverData_ = new JSONObject();
				try {
					serverData_.put("userToken", userToken);
					if (extraInformation != null) {
						serverData_.put("extraInformation", extraInformation);
					}
				} catch (JSONException e) {
					e.printStackTrace();

					// On a JSON error, null is returned and nothing is cached, so the next call
					// tries to build the object again.
					serverData = null;
					
					return serverData;
				}
				
				this.serverData = serverData_;
				serverData = this.serverData;
			}
		}
		
		return serverData;
	}
	
	/**
	 * @see net.zalvovan.m.sign.Sign#getChannelData()
	 */
	@Override
	public ChannelData getChannelData() {
		return channelData;
	}
	
	/**
	 * @see net.zalvovan.m.sign.Sign#getChannelData(android.app.Activity, net.zalvovan.m.sign.listener.ChannelDataListener)
	 */
	@Override
	public void getChannelData(final Activity activity, final ChannelDataListener listener) {
		// Reports success synchronously with whatever channelData holds, which may be null.
		Result result = new ResultImpl(0, "success");
		listener.onComplete(result, channelData);
	}
	
	/**
	 * @see net.zalvovan.m.sign.Sign#closeChannelSession()
	 */
	@Override
	public void closeChannelSession() {
		// do nothing
	}

	/**
	 * Sends the held persistent token to the sign-in URL; response handling matches the device-key
	 * autoSignIn, except that a response without PersistentSignToken keeps the current token.
	 */
	private void signIn(final SignInListener listener) {

		// persistent token 없음
		if (this.persistentToken == null) {
			// Only null is checked here; both public callers have already rejected an empty token.
			listener.onSignIn(new ResultImpl(77825, "not exist persistent token"));
			
			return;
		}
		
		signInListener = listener;

		if (isLogging) System.out.println("url : " + signConfig.getSignInUrl());

		// create network environment
		NetworkEnvironment networkEnvironment = new NetworkEnvironment(signConfig.getSignInUrl(), "POST");
		SignCallback signCallback = new SignCallback() {
			
			/**
			 * @see net.zalvovan.m.sign.qihoo360.impl.network.SignCallback#onReceive(int, java.lang.String)
			 */
			@Override
			public void onReceive(int responseCode, String response) {
				
				if (201 != responseCode &&
						200 != responseCode) {

					if (isLogging) System.out.println("errorCode : " + responseCode + ", response : " + response);
					Result result = new ResultImpl(69633, "time out");
					listener.onSignIn(result);
				} else {
					
					Result result;
					
					try {

						// the response carries tokens, so only its arrival is logged
						if (isLogging) System.out.println("response received");

						JSONObject responseObject = new JSONObject(response);
						
						responseObject = responseObject.getJSONObject("response");
						int errorCode = responseObject.getInt("errorCode");
						String errorMessage = responseObject.getString("errorMessage");
						
						if (errorCode == 0) {
							
							serverData = responseObject.getJSONObject("servers");
							
							JSONObject cookies = responseObject.getJSONObject("cookies");
							
							publicToken = cookies.getString("PublicToken");
							SignImpl.this.cookies = null;
							cookiesWithoutDomain = null;
							
							JSONObject jsonSecureToken = cookies.optJSONObject("SecureToken");
							if (jsonSecureToken != null) {
								secureToken = jsonSecureToken.optString("$");
							}
							
							JSONObject clients = responseObject.getJSONObject("clients");
							
							cn = clients.getString("cn");
							pinId = clients.getString("DisplayCn");
							
							mobileVerification = clients.getBoolean("MobileVerification");
							
							// The second argument keeps the current token when the response has no
							// PersistentSignToken, so storage is then rewritten with the same
							// value.
							persistentToken = clients.optString("PersistentSignToken", persistentToken);
							if (persistentToken != null) {
								storage.savePersistentToken(persistentToken);
							}
							
							result = new ResultImpl(0, "success");
							signInListener.onSignIn(result);

							// channel code 저장
							storage.saveChannelCode(gameCode, "netmarbles");

							// cookies 저장
							CookieSyncManager.createInstance(activity);
							CookieManager cookieManager = CookieManager.getInstance();
							for (String cookie : getCookies()) {
								cookieManager.setCookie(signConfig.getDomain(), cookie);
							}
							CookieSyncManager.getInstance().startSync();
						} else {

							storage.savePersistentToken(null);

							result = new ResultImpl(77825, errorMessage);
							signInListener.onSignIn(result);
						}

					} catch (JSONException e) {
						// failure
						e.printStackTrace();

						storage.savePersistentToken(null);

						result = new ResultImpl(77825, "invalid token");
						listener.onSignIn(result);
					}
				}
			}
		};

		// SignThread 생성
		String locale = Locale.getDefault().toString();
		Map<String, String> parameter = new HashMap<String, String>();
		// The persistent token takes the place that the device flow gives to encryptedDeviceKey.
		parameter.put("persistentSignToken", persistentToken);
		parameter.put("gameCode", gameCode);
		parameter.put("locale", locale);
		parameter.put("isPersisted", "true");
		SignThread signThread = new SignThread(networkEnvironment, null, signCallback);

		// signIn
		signThread.start(parameter);
	}

	/**
	 * Does nothing when no one is signed in; because no new timer is scheduled, this also ends the
	 * refresh chain.
	 */
	private void refreshToken() {
		if (publicToken != null) {
			// create network environment
			NetworkEnvironment networkEnvironment = new NetworkEnvironment(signConfig.getRefreshTokenUrl(), "GET");
			SignCallback signCallback = new SignCallback() {

				@Override
				public void onReceive(int responseCode, String response) {

					// signed out while the request was out: the chain ends here
					if (publicToken == null) return;

					// The retry delay defaults to MIN = 60,000 ms, and only a SUCCESS result moves
					// it to TWO_HOUR, so an HTTP error, a parse failure or any other resultCode
					// retries in one minute.
					long milliSecond = MIN;

					if (201 != responseCode &&
							200 != responseCode) {
						// 1분 밀리초 설정
						milliSecond = MIN;
					} else {
						try {
							JSONObject jsonObject = new JSONObject(response);
							jsonObject = jsonObject.getJSONObject("refreshToken");
							String resultCode = jsonObject.getString("resultCode");
							if (resultCode.equals("SUCCESS")) {
								// Both keys are required, or JSONException skips the update. The
								// public token is always replaced, while an empty secureToken
								// keeps the old one.
								String publicToken = jsonObject.getString("publicToken");
								String secureToken = jsonObject.getString("secureToken");

								SignImpl.this.publicToken = publicToken;
								if (secureToken != null && secureToken.length() != 0) {
									SignImpl.this.secureToken = secureToken;
								}
								// Dropping the caches makes the getCookies call below build
								// cookies from the new tokens.
								cookies = null;
								cookiesWithoutDomain = null;
								milliSecond = TWO_HOUR;

								// the web pages get the new tokens too
								CookieSyncManager.createInstance(activity);
								CookieManager cookieManager = CookieManager.getInstance();
								for (String cookie : getCookies()) {
									cookieManager.setCookie(signConfig.getDomain(), cookie);
								}
								CookieSyncManager.getInstance().startSync();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					// The previous timer is cancelled and replaced, so only one refresh is ever
					// pending.
					if (timer != null) {
						timer.cancel();
						timer.purge();
						timer = null;
					}

					TimerTask timerTask = new TimerTask() {
						@Override
						public void run() {
							refreshToken();
						}
					};
					timer = new Timer();
					timer.schedule(timerTask, milliSecond);
				}
			};

			// SignThread 생성
			Map<String, String> parameter = new HashMap<String, String>();
			parameter.put("publicToken", publicToken);
			if (secureToken != null) {
				parameter.put("secureToken", secureToken);
			}
			SignThread signThread = new SignThread(networkEnvironment, null, signCallback);

			// refresh token
			signThread.start(parameter);
		}
	}

	/**
	 * Builds the SignActivity Intent with every configured page URL, the domain and the game code;
	 * callers add START_URL, EXIT_URL and any flow-specific extras. signConfig must be set by
	 * initialize first, or this throws NullPointerException.
	 */
	private Intent createDefaultIntent(Activity activity) {
		Intent intent = new Intent(activity, SignActivity.class);
		
		intent.putExtra(URL_LOGIN, signConfig.getLoginUrl());
		intent.putExtra(URL_LOGIN_RESULT, signConfig.getLoginResultUrl());
		intent.putExtra(URL_LOGIN_COMPLETE, signConfig.getLoginCompleteUrl());
		intent.putExtra(URL_SEND_MAIL_FORM, signConfig.getSendMailFormUrl());
		intent.putExtra(URL_SIGN_UP, signConfig.getSignUpUrl());
		intent.putExtra(URL_ADD_INFO, signConfig.getAddInfoUrl());
		intent.putExtra(URL_FIND_EMAIL, signConfig.getFindEmailUrl());
		intent.putExtra(URL_FIND_PASSWORD, signConfig.getFindPasswordUrl());
		intent.putExtra(URL_FIND_NO, signConfig.getFindNoUrl());
		intent.putExtra(URL_MODIFY_ID, signConfig.getModifyIdUrl());
		intent.putExtra(URL_MODIFY_PASSWORD, signConfig.getModifyPasswordUrl());
		intent.putExtra(URL_MODIFY_MOBILE, signConfig.getModifyPhoneNumberUrl());
		intent.putExtra(URL_MOBILE_SELF_AUTH, signConfig.getMobileSelfAuthUrl());
		intent.putExtra(URL_MOBILE_AUTH, signConfig.getMobileAuthUrl());
		intent.putExtra(URL_MOBILE_CONFIRM, signConfig.getMobileConfirmUrl());
		intent.putExtra(URL_NATION_LIST, signConfig.getNationListUrl());
		intent.putExtra(URL_POLICY, signConfig.getPolicyUrl());
		intent.putExtra(URL_STIPULATION, signConfig.getStipulationUrl());
		intent.putExtra(URL_AGREEMENT, signConfig.getAgreementUrl());
		intent.putExtra(DOMAIN, signConfig.getDomain());
		intent.putExtra(GAME_CODE, gameCode);
		
		return intent;
	}

	/**
	 * All-or-nothing: returns null as soon as any required key is missing, so a partial table
	 * never yields a configuration. Only a null value is rejected, so an empty value passes, and
	 * URL_CHANNEL_SIGN_IN is not read at all.
	 */
	private SignConfiguration getConfiguration(Map<String, String> gmc2) {

		SignConfiguration signConfig = null;
		
		String deviceSignInUrl = gmc2.get(URL_DEVICE_SIGN_IN);
		if (deviceSignInUrl == null) return signConfig;

		String signInUrl = gmc2.get(URL_SIGN_IN);
		if (signInUrl == null) return signConfig;

		String loginUrl = gmc2.get(URL_LOGIN);
		if (loginUrl == null) return signConfig;

		String loginResultUrl = gmc2.get(URL_LOGIN_RESULT);
		if (loginResultUrl == null) return signConfig;

		String loginCompleteUrl = gmc2.get(URL_LOGIN_COMPLETE);
		if (loginCompleteUrl == null) return signConfig;

		String sendMailFormUrl = gmc2.get(URL_SEND_MAIL_FORM);
		if (sendMailFormUrl == null) return signConfig;

		String signUpUrl = gmc2.get(URL_SIGN_UP);
		if (signUpUrl == null) return signConfig;

		String signUpCompleteUrl = gmc2.get(URL_SIGN_UP_COMPLETE);
		if (signUpCompleteUrl == null) return signConfig;

		String addInfoUrl = gmc2.get(URL_ADD_INFO);
		if (addInfoUrl == null) return signConfig;

		String addInfoCompleteUrl = gmc2.get(URL_ADD_INFO_COMPLETE);
		if (addInfoCompleteUrl == null) return signConfig;

		String findEmailUrl = gmc2.get(URL_FIND_EMAIL);
		if (findEmailUrl == null) return signConfig;

		String findPasswordUrl = gmc2.get(URL_FIND_PASSWORD);
		if (findPasswordUrl == null) return signConfig;

		String findNoUrl = gmc2.get(URL_FIND_NO);
		if (findNoUrl == null) return signConfig;

		String modifyPasswordUrl = gmc2.get(URL_MODIFY_PASSWORD);
		if (modifyPasswordUrl == null) return signConfig;

		String modifyPhoneNumberUrl = gmc2.get(URL_MODIFY_MOBILE);
		if (modifyPhoneNumberUrl == null) return signConfig;

		String modifyIdUrl = gmc2.get(URL_MODIFY_ID);
		if (modifyIdUrl == null) return signConfig;

		String modifyPasswordCompleteUrl = gmc2.get(URL_MODIFY_PASSWORD_COMPLETE);
		if (modifyPasswordCompleteUrl == null) return signConfig;

		String modifyPhoneNumberCompleteUrl = gmc2.get(URL_MODIFY_MOBILE_COMPLETE);
		if (modifyPhoneNumberCompleteUrl == null) return signConfig;

		String modifyIdCompleteUrl = gmc2.get(URL_MODIFY_ID_COMPLETE);
		if (modifyIdCompleteUrl == null) return signConfig;

		String mobileSelfAuthUrl = gmc2.get(URL_MOBILE_SELF_AUTH);
		if (mobileSelfAuthUrl == null) return signConfig;

		String mobileAuthUrl = gmc2.get(URL_MOBILE_AUTH);
		if (mobileAuthUrl == null) return signConfig;

		String mobileConfirmUrl = gmc2.get(URL_MOBILE_CONFIRM);
		if (mobileConfirmUrl == null) return signConfig;

		String nationListUrl = gmc2.get(URL_NATION_LIST);
		if (nationListUrl == null) return signConfig;

		String refreshTokenUrl = gmc2.get(URL_REFRESH_TOKEN);
		if (refreshTokenUrl == null) return signConfig;

		String policyUrl = gmc2.get(URL_POLICY);
		if (policyUrl == null) return signConfig;

		String stipulationUrl = gmc2.get(URL_STIPULATION);
		if (stipulationUrl == null) return signConfig;

		String agreementUrl = gmc2.get(URL_AGREEMENT);
		if (agreementUrl == null) return signConfig;

		String domain = gmc2.get(DOMAIN);
		if (domain == null) return signConfig;

		signConfig = new SignConfiguration();
		signConfig.setDeviceSignInUrl(deviceSignInUrl);
		signConfig.setSignInUrl(signInUrl);
		signConfig.setLoginUrl(loginUrl);
		signConfig.setLoginResultUrl(loginResultUrl);
		signConfig.setLoginCompleteUrl(loginCompleteUrl);
		signConfig.setSendMailFormUrl(sendMailFormUrl);
		signConfig.setSignUpUrl(signUpUrl);
		signConfig.setSignUpCompleteUrl(signUpCompleteUrl);
		signConfig.setAddInfoUrl(addInfoUrl);
		signConfig.setAddInfoCompleteUrl(addInfoCompleteUrl);
		signConfig.setFindEmailUrl(findEmailUrl);
		signConfig.setFindPasswordUrl(findPasswordUrl);
		signConfig.setFindNoUrl(findNoUrl);
		signConfig.setModifyIdUrl(modifyIdUrl);
		signConfig.setModifyPasswordUrl(modifyPasswordUrl);
		signConfig.setModifyPhoneNumberUrl(modifyPhoneNumberUrl);
		signConfig.setModifyIdCompleteUrl(modifyIdCompleteUrl);
		signConfig.setModifyPasswordCompleteUrl(modifyPasswordCompleteUrl);
		signConfig.setModifyPhoneNumberCompleteUrl(modifyPhoneNumberCompleteUrl);
		signConfig.setMobileSelfAuthUrl(mobileSelfAuthUrl);
		signConfig.setMobileAuthUrl(mobileAuthUrl);
		signConfig.setMobileConfirmUrl(mobileConfirmUrl);
		signConfig.setNationListUrl(nationListUrl);
		signConfig.setPolicyUrl(policyUrl);
		signConfig.setStipulationUrl(stipulationUrl);
		signConfig.setAgreementUrl(agreementUrl);
		signConfig.setRefreshTokenUrl(refreshTokenUrl);
		signConfig.setDomain(domain);

		return signConfig;
	}
	
	static final String VERSION = "2.1.1_r2";
	/**
	 * One minute in milliseconds, 1000 × 60 = 60,000; used as the refresh retry delay.
	 */
	private static final long MIN = 1000 * 60;
	/**
	 * 60,000 × 60 × 2 = 7,200,000 ms; the delay before the first refresh and between successful
	 * ones.
	 */
	private static final long TWO_HOUR = MIN * 60 * 2;

	/**
	 * Request codes passed to startActivityForResult; onActivityResult uses them to pick the
	 * listener, and only REQUEST_SIGN_IN and REQUEST_SIGN_UP copy tokens.
	 */
	static final int REQUEST_SIGN_IN            = 100001;
	static final int REQUEST_MODIFY_PASSWORD    = 100011;
	static final int REQUEST_MODIFY_PHONE_NUMBER= 100012;
	static final int REQUEST_MODIFY_ID          = 100013;
	static final int REQUEST_SIGN_UP            = 100021;
	static final int REQUEST_ADD_INFO           = 100022;

	static final String USER_ID = "user_id";
	static final String PERSISTENT_TOKEN = "persistent_token";

	/**
	 * Boolean extras that SignActivity may set on a canceled result; onActivityResult reads them
	 * to choose the failure message.
	 */
	static final String INVALID_TOKEN = "InvalidToken";
	static final String TIME_OUT = "TimeOut";

	/**
	 * Intent extra keys; DOMAIN also serves as the configuration-table key and as the cookie
	 * attribute name in getCookies.
	 */
	static final String GAME_CODE = "game_code";
	static final String ENCRYPTED_DEVICE_KEY = "encrypted_device_key";
	static final String START_URL = "start_url";
	static final String EXIT_URL = "exit_url";
	static final String TOAST_VISIBILITY = "toast_visibility";
	static final String DOMAIN = "domain";
	
	/**
	 * Extra keys for values returned by SignActivity; PublicToken and SecureToken also name the
	 * cookies that getCookies builds.
	 */
	static final String COOKIE_USER_NUMBER = "UserNumber";
	static final String COOKIE_DISPLAY_CN = "DisplayCn";
	static final String COOKIE_PUBLIC_TOKEN = "PublicToken";
	static final String COOKIE_SECURE_TOKEN = "SecureToken";
	static final String COOKIE_PERSISTENT_TOKEN = "PersistentToken";
	static final String COOKIE_USER_TOKEN = "UserToken";
	static final String COOKIE_EXTRA_INFORMATION = "ExtraInformation";
	static final String COOKIE_MOBILE_VERIFICATION = "MobileVerification";
	
	static final String URL_CHANNEL_SIGN_IN = "channel_signin_url";
	/**
	 * Keys into the configuration table that initialize loads; getConfiguration requires every one
	 * of them that it reads.
	 */
	static final String URL_DEVICE_SIGN_IN  = "device_signin_url";
	static final String URL_SIGN_IN         = "signin_url";
	static final String URL_LOGIN           = "slogin_url";
	static final String URL_LOGIN_RESULT    = "slogin_result_url";
	static final String URL_LOGIN_COMPLETE  = "slogin_complete_url";
	static final String URL_SEND_MAIL_FORM  = "ssend_mail_form_url";
	static final String URL_SIGN_UP         = "ssign_up_url";
	static final String URL_SIGN_UP_COMPLETE= "sign_up_complete_url";
	static final String URL_ADD_INFO        = "add_info_url";
	static final String URL_ADD_INFO_COMPLETE= "add_info_complete_url";
	static final String URL_FIND_EMAIL      = "find_id_url";
	static final String URL_FIND_PASSWORD   = "find_password_url";
	static final String URL_FIND_NO         = "find_no_url";
	static final String URL_MODIFY_ID       = "modify_id_url";
	static final String URL_MODIFY_PASSWORD = "modify_password_url";
	static final String URL_MODIFY_MOBILE   = "modify_phone_number_url";
	static final String URL_MODIFY_PASSWORD_COMPLETE = "modify_password_complete_url";
	static final String URL_MODIFY_MOBILE_COMPLETE = "modify_phone_number_complete_url";
	static final String URL_MODIFY_ID_COMPLETE = "modify_id_complete_url";
	static final String URL_MOBILE_SELF_AUTH= "mobile_self_auth_url";
	static final String URL_MOBILE_AUTH     = "mobile_auth_url";
	static final String URL_MOBILE_CONFIRM  = "mobile_confirm_url";
	static final String URL_NATION_LIST     = "nation_list_url";
	static final String URL_REFRESH_TOKEN   = "refresh_token_url";
	static final String URL_POLICY          = "policy_url";
	static final String URL_STIPULATION     = "stipulation_url";
	static final String URL_AGREEMENT       = "agreement_url";
	
	/**
	 * The latest Activity passed to any public call; the network callbacks use it to create the
	 * cookie sync manager.
	 */
	private Activity activity;
	private boolean isLogging = false;

	private String cn;
	private String pinId;
	private boolean mobileVerification;
	/**
	 * A non-null publicToken is what isSigned and refreshToken treat as signed in.
	 */
	private String publicToken;
	private String secureToken;
	private String persistentToken;
	
	private String userToken;
	private String extraInformation;
	
	/**
	 * Lazy caches: null means the value is rebuilt on the next read.
	 */
	private List<String> cookies;
	private List<String> cookiesWithoutDomain;
	private JSONObject serverData;

	private ChannelData channelData;
	
	private String encryptedDeviceKey;
	private String gameCode;

	SettingConfig settingConfig;
	/**
	 * Null until initialize finds a complete configuration; most flows dereference it without
	 * checking.
	 */
	SignConfiguration signConfig;
	SDCardCommonFileStorage storage;
	/**
	 * Holds at most one pending refresh; it is replaced on each reschedule and cancelled by
	 * signOut and destroy.
	 */
	private Timer timer;

	/**
	 * Listener from the latest call of each web flow; onActivityResult reports that flow's result
	 * to it.
	 */
	private AddInfoListener addInfoListener;
	private SignUpListener signUpListener;
	private SignInListener signInListener;
	private ModifyIdListener modifyIdListener;
	private ModifyPasswordListener modifyPasswordListener;
	private ModifyPhoneNumberListener modifyPhoneNumberListener;
}
