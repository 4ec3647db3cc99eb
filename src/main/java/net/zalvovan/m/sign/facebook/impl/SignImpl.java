/*
 * Signs a game user in through a Facebook SDK session and a set of sign-in servers, then keeps the
 * resulting tokens fresh. initialize must run first: it loads stored config data or fetches it
 * through GMC2Controller, and getConfiguration turns that data into signConfig, which supplies the
 * URL for every network call here. The sign-in paths either open or reuse the active Session, or
 * post a device key alone, and then POST through SignThread. On success their callbacks store
 * publicToken, secureToken, cn and server data, and copy cookies into the WebView CookieManager.
 * The two Facebook channel paths also start a Timer that runs refreshToken. The token fields and
 * cached cookie lists are shared state: each sign-in or refresh clears the caches, and signOut and
 * destroy null them all and cancel the timer.
 */
package net.zalvovan.m.sign.facebook.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphUser;

import java.net.HttpURLConnection;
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
import net.zalvovan.m.sign.facebook.impl.network.SignThread;
import net.zalvovan.m.sign.qihoo360.impl.network.NetworkEnvironment;
import net.zalvovan.m.sign.qihoo360.impl.network.SignCallback;
import net.zalvovan.m.sign.facebook.impl.result.ResultImpl;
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

public class SignImpl extends Sign {
	
	/**
	 * Keys looked up in the config map by getConfiguration; all five must have values for a
	 * configuration to be built.
	 */
	static final String URL_DEVICE_SIGN_IN = "device_signin_url";
	static final String URL_DEVICE_CHANNEL_SIGN_IN = "device_channel_signin_url";
	static final String URL_CHANNEL_SIGN_IN = "channel_signin_url";
	static final String URL_REFRESH_TOKEN = "refresh_token_url";
	static final String DOMAIN = "domain";
	static final String GAME_CODE = "game_code";
	static final String VERSION = "2.1.1_r2";
	
	/**
	 * PublicToken and SecureToken are also the keys read from the server's cookies object in
	 * sign-in responses, and the names used when cookie strings are built.
	 */
	static final String COOKIE_PUBLIC_TOKEN = "PublicToken";
	static final String COOKIE_SECURE_TOKEN = "SecureToken";
	static final String COOKIE_USER_NUMBER = "UserNumber";
	static final String COOKIE_USER_TOKEN = "UserToken";
	static final String COOKIE_EXTRA_INFORMATION = "ExtraInformation";
	
	SettingConfig settingConfig;
	
	/**
	 * Set by initialize and by the device sign-in; deviceStatusCallback reads it when the session
	 * opens later.
	 */
	private String encryptedDeviceKey;
	/**
	 * Filled from a successful sign-in response; a non-null publicToken is what isSigned reports
	 * and what keeps the refreshToken chain going.
	 */
	private String cn;
	private String pinId;
	private String publicToken;
	private String secureToken;
	/**
	 * Caches built by getCookies and getCookiesWithoutDomain; set to null whenever a token changes
	 * so that the next call rebuilds them.
	 */
	private List<String> cookies;
	private List<String> cookiesWithoutDomain;
	/**
	 * The servers object from the last successful sign-in response.
	 */
	private JSONObject serverData;
	private ChannelData channelData;
	
	/**
	 * Runs the next refreshToken; each place that schedules a refresh cancels and drops the old
	 * timer first.
	 */
	private Timer timer;
	
	/**
	 * 60,000 ms; TWO_HOUR is 60,000 × 60 × 2 = 7,200,000 ms, the delay after a successful channel
	 * sign-in or refresh.
	 */
	private static final long MIN = 60 * 1000;
	private static final long TWO_HOUR = MIN * 60 * 2;
	
	/**
	 * Listeners held while a Session opens asynchronously; the status callbacks deliver their
	 * results to them.
	 */
	private ChannelDataListener channelDataListener;
	private SignInListener signInListener;
	
	private Activity activity;
	/**
	 * When true, URLs and responses are printed to standard output.
	 */
	private boolean isLogging = false;
	private static final String TAG = "Sign.Facebook";
	private String gameCode;

	/**
	 * Built by getConfiguration; null until initialize succeeds, and the sign-in and refresh paths
	 * dereference it.
	 */
	SignConfiguration signConfig;
	SDCardCommonFileStorage storage;
	
	@Override
	public String getVersion() {
		return VERSION;
	}


	/**
	 * Prefers locally stored config data: when DataManager returns a usable map, the listener
	 * hears success at once with no network call. When the stored map is missing, empty or lacks
	 * any required key, it fetches fresh data through GMC2Controller and reports from
	 * getGMC2Listener.
	 */
	@Override
	public void initialize(final Activity activity, SettingConfig config, final String gameCode, 
			String encryptedDeviceKey, boolean logging, final InitializeListener listener) {		
		this.encryptedDeviceKey = encryptedDeviceKey;
		
		// A successful fetch can still fail initialization: if the fetched map lacks a required
		// key, signConfig stays null and the listener gets 65538 instead of the fetch result.
		final OnGetGMC2Listener getGMC2Listener = new OnGetGMC2Listener() {
			
			@Override
			public void onGetGMC2(Result result, Map<String, String> GMC2Data) {

				if (result.isSuccess()) 
				{
					signConfig = getConfiguration(GMC2Data);	
					if (signConfig != null) {
						listener.onInitialized(result);
					} else {
						result = new ResultImpl(65538, "initialize failure");
						listener.onInitialized(result);
					}
				} else {
					listener.onInitialized(result);
				}
			}
		};
		
		
		// The fields are stored before the config lookup, because the listener may be called
		// synchronously below and may start a sign-in right away.
		storage = new SDCardCommonFileStorage(config);
		
		this.activity = activity;	
		this.isLogging = logging;	
		this.settingConfig = config;
		this.gameCode = gameCode;

		Map<String, String> GMC2Data = DataManager.loadGMC2(config, activity); 

		if ( GMC2Data == null || GMC2Data.size() == 0) 
		{
			GMC2Controller GMC2 = new GMC2Controller();

			GMC2.getGMC2(activity, config, getGMC2Listener);
		}
		else
		{
			// Stored data may be incomplete; a null configuration falls through to a fresh fetch
			// rather than failing.
			signConfig = getConfiguration(GMC2Data);	
			if (signConfig == null) {
				GMC2Controller GMC2 = new GMC2Controller();

				GMC2.getGMC2(activity, config, getGMC2Listener);
			} else {
				Result result = new ResultImpl(0, "initialize success");
				listener.onInitialized(result);
			}

		}
	}
	
	
	/**
	 * Reports only whether a publicToken is held in memory, without reading the context; signOut
	 * and destroy make it false.
	 */
	@Override
	public boolean isSigned(Context context) {
		return (publicToken != null);
	}

	/**
	 * Without a device key this is the same as the interactive Facebook signIn.
	 */
	@Override
	public void autoSignIn(Activity activity, SignInListener listener) {		
		this.signIn(activity, listener);
	}

	/**
	 * Signs in with the device key alone and no Facebook session: it POSTs the key, gameCode,
	 * default locale and isPersisted=true to the device sign-in URL. initialize must have built
	 * signConfig first. This path starts no refresh timer.
	 */
	@Override
	public void autoSignIn(final Activity activity, String encryptedDeviceKey,
			final SignInListener listener) {	
		
		signInListener = listener;
		this.activity = activity;
		 
		if (isLogging) {
			System.out.println("url" + " : " + signConfig.getDeviceSignInUrl());
		}
		
		NetworkEnvironment networkEnvironment = new NetworkEnvironment(signConfig.getDeviceSignInUrl(), "POST");
		
		SignCallback callback =  new SignCallback() 
		{
			@Override
			public void onReceive(int responseCode, String response) {
				// Only 200 and 201 are parsed; any other status reports 69633 through the
				// listener.
				if ((HttpURLConnection.HTTP_OK == responseCode) || (HttpURLConnection.HTTP_CREATED == responseCode))
				{
					try {
						if (isLogging) {
							System.out.println("response" + " : " + response);
						}

						// The body must hold a response object with errorCode and errorMessage.
						// When errorCode is 0 it also needs servers, cookies with PublicToken, and
						// clients with cn and DisplayCn; a missing key throws JSONException.
						JSONObject postResponse = new JSONObject(response);
						JSONObject postResponseResponse = postResponse.getJSONObject("response");

						int errorCode = postResponseResponse.getInt("errorCode");
						String errorMessage = postResponseResponse.getString("errorMessage");

						if (errorCode == 0) 
						{
							serverData = postResponseResponse.getJSONObject("servers");

							JSONObject cookies = postResponseResponse.getJSONObject("cookies");

							publicToken = cookies.getString(COOKIE_PUBLIC_TOKEN);
							// Clearing the caches makes getCookies below rebuild from the new
							// tokens.
							SignImpl.this.cookies = null;
							cookiesWithoutDomain = null;

							// SecureToken is optional and sits in a nested object under the key
							// "$"; when it is absent, the previous secureToken is kept.
							JSONObject secureTokenItem = cookies.optJSONObject(COOKIE_SECURE_TOKEN);
							if (secureTokenItem != null) {
								secureToken = secureTokenItem.optString("$");
							}

							JSONObject clients = postResponseResponse.getJSONObject("clients");
							cn = clients.getString("cn"); 
							pinId = clients.getString("DisplayCn");

							ResultImpl result = new ResultImpl(0, "success");
							// The listener hears success before the cookies reach the WebView
							// store.
							signInListener.onSignIn(result);

							storage.saveChannelCode(gameCode, "netmarbles");

							// Copies each cookie string from getCookies into the WebView cookie
							// store under the device sign-in URL, then starts a sync.
							CookieSyncManager.createInstance(activity);
							CookieManager cookieManager = CookieManager.getInstance();
							for (String cookie : getCookies()) 
							{
								cookieManager.setCookie(signConfig.getDeviceSignInUrl(), cookie);
							}
							CookieSyncManager.getInstance().startSync();
						}
						else 
						{
							// A server error or an unparsable body discards the stored persistent
							// token before 77825 is reported.
							storage.savePersistentToken(null);

							ResultImpl result = new ResultImpl(77825, errorMessage);
							signInListener.onSignIn(result);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						storage.savePersistentToken(null);

						ResultImpl result = new ResultImpl(77825, "invalid token");
						listener.onSignIn(result);
					}
				} else {
					if (isLogging) {
						System.out.println("errorCode : " + responseCode + ", response : " + response);
					}

					ResultImpl result = new ResultImpl(69633, "time out");
					listener.onSignIn(result);
				}
			}
		};
	
		// Locale.toString gives a form such as en_US.
		final String locale = Locale.getDefault().toString(); 
		
		Map<String, String> postParams = new HashMap<String, String>();
		postParams.put("encryptedDeviceKey", encryptedDeviceKey);
		postParams.put("gameCode", gameCode);
		postParams.put("locale", locale);
		postParams.put("isPersisted", "true");	
		
		SignThread thread = new SignThread(networkEnvironment, null, callback);
		thread.start(postParams);
	}


	/**
	 * Needs the email read permission. An opened session that already has it goes straight to
	 * channelSignIn with channel code "1". An opened session without it asks for the permission
	 * and resumes in statusCallback. No session, or a closed one, opens a new session with login
	 * UI allowed. The login result arrives only if the host forwards onActivityResult.
	 */
	@Override
	public void signIn(Activity activity, SignInListener listener) {
		this.activity = activity;
		this.signInListener = listener;
		
		Session session = Session.getActiveSession();
		
		if (session != null) {
			if (session.isOpened()) {
				List<String> list = session.getPermissions();
				
				if (list != null && list.contains("email")) {
					channelData = new ChannelData("facebook", session.getAccessToken(), null);
					channelSignIn("1");
				} else {
					List<String> permissions = new ArrayList<String>();
					permissions.add("email");
					session.requestNewReadPermissions(
							new Session.NewPermissionsRequest(activity, permissions).setCallback(statusCallback));
				}
			} else {
				Session.openActiveSession(activity, true, statusCallback);
			}
		} else {			
			Session.openActiveSession(activity, true, statusCallback);
		}
    }
	

	/**
	 * Called by the SDK on session state changes. If email is still missing, it requests it again
	 * without attaching a callback. Only CLOSED_LOGIN_FAILED is reported as a failure (77825);
	 * other states that are not open are ignored.
	 */
	Session.StatusCallback statusCallback = new Session.StatusCallback() {
		
        @Override
        public void call(Session session, SessionState state, Exception exception) {
            if (session.isOpened()) {
            	List<String> permissions = session.getPermissions();
            	
            	if (permissions != null && permissions.contains("email")) {
					channelData = new ChannelData("facebook", session.getAccessToken(), null);
					channelSignIn("1");
				} else {
					List<String> newPermissions = new ArrayList<String>();
					newPermissions.add("email");
					session.requestNewReadPermissions(
							new Session.NewPermissionsRequest(activity, newPermissions));
				}
            } else if (state == SessionState.CLOSED_LOGIN_FAILED) {
            	Result result = new ResultImpl(77825, "facebook login failure");
				signInListener.onSignIn(result);
			}
        }
    };
	

	/**
	 * Used by the device sign-in: it makes no email check, and it acts only while signInListener
	 * is set, so a state change after the listener was cleared does nothing. On failure it reports
	 * 77825 and clears the listener so it fires once.
	 */
	Session.StatusCallback deviceStatusCallback = new Session.StatusCallback() {
		
        @Override
        public void call(Session session, SessionState state, Exception exception) {
            if (session.isOpened()) {
            	if (signInListener != null) {
    				channelData = new ChannelData("facebook", session.getAccessToken(), null);
    				channelSignInWithDevice("1", encryptedDeviceKey);
				}
            	
            } else if (state == SessionState.CLOSED_LOGIN_FAILED) {
            	if (signInListener != null) {
            		Result result = new ResultImpl(77825, "facebook login failure");
					signInListener.onSignIn(result);
					signInListener = null;
				}
			}
        }
    };
    

	/**
	 * Links the Facebook account with the device key: an opened session is used directly;
	 * otherwise one is opened and the flow continues in deviceStatusCallback.
	 */
	@Override
	public void signIn(Activity activity, String userId,
			String encryptedDeviceKey, SignInListener listener) {

		this.activity = activity;
		this.signInListener = listener;
		this.encryptedDeviceKey = encryptedDeviceKey;
		
		Session session = Session.getActiveSession();
		
		if (session != null)
		{
			if (session.isOpened())
			{
				channelData = new ChannelData("facebook", session.getAccessToken(), null);
				channelSignInWithDevice("1", encryptedDeviceKey);
			}
			else
			{	
				Session.openActiveSession(activity, true, deviceStatusCallback);
			}
		} else {
			
			Session.openActiveSession(activity, true, deviceStatusCallback);
		}
		
	}


	/**
	 * Clears every in-memory token and cache, so isSigned becomes false and getCookies returns
	 * null. It stops the refresh timer, forgets the stored channel code, removes all WebView
	 * cookies, and closes the Facebook session while clearing its cached token. It always reports
	 * success.
	 */
	@Override
	public void signOut(Context context, SignOutListener listener) {
		cn = null;
		pinId = null;
		publicToken = null;
		secureToken = null;
		cookies = null;
		cookiesWithoutDomain = null;
		serverData = null;
		channelData = null;		
		
		// Cancelling stops a pending refresh; a request already in flight ends the chain itself,
		// because its callback sees publicToken as null.
		if (timer != null) {
			timer.cancel();
			timer.purge();
			timer = null;
		}
		
		storage.saveChannelCode(gameCode, null);		
		
		CookieSyncManager.createInstance(context);
		CookieManager cookieManager = CookieManager.getInstance();
	    cookieManager.setAcceptCookie(true);
	    cookieManager.removeAllCookie();
	    CookieSyncManager.getInstance().sync();
		
		Session session = Session.getActiveSession();
		
		if (session != null && session.isOpened()) {
			session.closeAndClearTokenInformation();
		}
		
		ResultImpl result = new ResultImpl(0, "success");
		listener.onSignOut(result);

	}

	/**
	 * These account operations have empty bodies and never call their listeners.
	 */
	@Override
	public void signUp(Activity activity, SignUpListener listener) {}
	
	@Override
	public void addInfo(Activity activity, String encryptedDeviceKey, AddInfoListener listener) {}
	
	@Override
	public void modifyId(Activity activity, ModifyIdListener listener) {}
	
	@Override
	public void modifyPassword(Activity activity, ModifyPasswordListener listener) {}


	@Override
	public void modifyPhoneNumber(Activity activity,
			ModifyPhoneNumberListener listener) {}
	
	@Override
	public void showPolicy(Activity activity) {}
	
	@Override
	public void showStipulation(Activity activity) {}

	/**
	 * Must be forwarded from the host Activity so the Facebook login or permission screen can
	 * finish the session and trigger the status callbacks.
	 */
	@Override
	public void onActivityResult(Activity activity, int requestCode, int resultCode,
			Intent data) {
		
		this.activity = activity;
		
		Session session = Session.getActiveSession();
		
		if (session != null) {
			session.onActivityResult(activity, requestCode, resultCode, data);
		}
	}

	/**
	 * Clears the same in-memory state as signOut and stops the timer. It keeps the stored channel
	 * code and WebView cookies, closes the session without clearing its token information, and
	 * calls no listener.
	 */
	@Override
	public void destroy(Context context) 
	{
	
		cn = null;
		pinId = null;
		publicToken = null;
		secureToken = null;
		cookies = null;
		cookiesWithoutDomain = null;
		serverData = null;
		channelData = null;

		Session session = Session.getActiveSession();
		
		if (session != null && session.isOpened()) {
			session.close();
		}		
		
		if (timer != null) 
		{		
			timer.cancel();
			timer.purge();
			timer = null;
		}		
	}
	
	/**
	 * Built once from the current tokens and then cached until a sign-in or refresh sets new
	 * tokens, or signOut or destroy. Returns null while there is no publicToken.
	 */
	@Override
	public List<String> getCookies() {
		List <String> cookies = null;
		
		if (this.cookies != null) {
			cookies = this.cookies;
		} else {
			if (publicToken == null) {				
				cookies = null;
			} else {				
				// Example: with publicToken abc and domain .example.com, the first entry is
				// "PublicToken=abc; domain=.example.com; path=/".
				cookies = new ArrayList <String> ();
			
				final String COOKIE_ATTRIBUTE_PATH = "path=/";			
				String domain = signConfig.getDomain();
				// fall back to the default domain when none is configured
				if (domain == null || domain.length() == 0) {
					domain = ".zalvovan.net";
				}				
				final String COOKIE_ATTRIBUTE_DOMAIN = "domain=" + domain + "; ";
				String cookie = COOKIE_PUBLIC_TOKEN + "=" + publicToken + "; " + COOKIE_ATTRIBUTE_DOMAIN + COOKIE_ATTRIBUTE_PATH;
				cookies.add(cookie);
				
				if (secureToken != null) {
					final String COOKIE_ATTRIBUTE_SECURE_ONLY = "secure=1";				
					// With secureToken xyz this adds "SecureToken=xyz; domain=.example.com;
					// path=/; secure=1".
					cookie = COOKIE_SECURE_TOKEN + "=" + secureToken + "; " + COOKIE_ATTRIBUTE_DOMAIN + COOKIE_ATTRIBUTE_PATH + "; " + COOKIE_ATTRIBUTE_SECURE_ONLY;
					cookies.add(cookie);
				}
				
				this.cookies = cookies;
			}
		}
		
		return cookies;
	}
	
	@Override
	public List<String> getCookiesWithoutDomain() {
		List <String> cookies = null;
		
		if (cookiesWithoutDomain != null) {
			cookies = cookiesWithoutDomain;
		} else {
			if (publicToken == null) {				
				cookies = null;
			} else {				
				cookies = new ArrayList <String> ();
				
				final String COOKIE_PUBLIC_TOKEN = "PublicToken=";			
				String cookie = COOKIE_PUBLIC_TOKEN + publicToken + "; ";
				cookies.add(cookie);
				cookiesWithoutDomain = cookies;
			}
		}
		return cookies;
	}
	
	@Override
	public String getCn() {
		return this.cn;
	}
	
	@Override
	public String getPinId() {
		return this.pinId;
	}
	
	@Override
	public boolean getMobileVerification() {
		return false;
	}

	@Override
	public JSONObject getServerData() {
		return serverData;
	}

	/**
	 * The last channel data set by a sign-in or a getChannelData request; null after signOut,
	 * destroy or closeChannelSession.
	 */
	@Override
	public ChannelData getChannelData() {
		return channelData;
	}


	@Override
	public void getChannelData(final Activity activity, final ChannelDataListener listener) {
		
		final Session session = Session.getActiveSession();
		
		if (session != null && session.isOpened()) 
		{
			activity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {		
					Request.newMeRequest(session, new Request.GraphUserCallback() {
						
						@Override
						public void onCompleted(GraphUser user, Response response) {
			
							if (user != null) {	
								channelData = new ChannelData("facebook", session.getAccessToken(), null);
								channelData.setUserId(user.getId());
								
								ResultImpl result = new ResultImpl(0, "success");
								listener.onComplete(result, channelData);
							}
							else 
							{
								// A null user reports 65538 with the response's text as the
								// message.
								ResultImpl result = new ResultImpl(65538, response.toString());
								listener.onComplete(result, null);
							}
						}
					}).executeAsync();
				}
			});
		} else {
			channelDataListener = listener;
			Session.openActiveSession(activity, true, getChannelDataStatusCallback);
		}
	}
	
	/**
	 * Posts to the activity field, which is set by initialize, the sign-in methods and
	 * onActivityResult, not by getChannelData itself.
	 */
	Session.StatusCallback getChannelDataStatusCallback = new Session.StatusCallback() {
		
        @Override
        public void call(final Session session, SessionState state, Exception exception) {
            if (session.isOpened()) {
                		
            	activity.runOnUiThread(new Runnable() {
    				
    				@Override
    				public void run() {		
    					Request.newMeRequest(session, new Request.GraphUserCallback() {
    						
    						@Override
    						public void onCompleted(GraphUser user, Response response) {

    							// The listener is used once: it is cleared after reporting, so
    							// later state changes deliver nothing more.
    							if (channelDataListener != null) {
        							Result result;
        							
        							// Both an SDK error and a null user count as failure (77825).
        							if (response.getError() == null && user != null) {
        								
        								final String accessToken = session.getAccessToken();
        								final String userId = user.getId();
        					
        								channelData = new ChannelData("facebook", accessToken, null);
        								channelData.setUserId(userId);
        								
        								result = new ResultImpl(0, "success");
        								channelDataListener.onComplete(result, channelData);
        							}
        							else 
        							{
        								result = new ResultImpl(77825, "facebook login failure");
        								channelDataListener.onComplete(result, null);
        							}
        							
        							channelDataListener = null;
        						}
    						}
    					}).executeAsync();
    				}
            	});
                
            } else if (state == SessionState.CLOSED_LOGIN_FAILED) {
            	if (channelDataListener != null) {
            		Result result = new ResultImpl(77825, "facebook login failure");
					channelDataListener.onComplete(result, null);
					channelDataListener = null;
				}
			}
        }
    };
	
	@Override
	public void closeChannelSession() {
		Session session = Session.getActiveSession();
		
		if (session != null && session.isOpened()) {
			session.closeAndClearTokenInformation();
		}
		
		channelData = null;
	}	
	
	/**
	 * Exchanges the Facebook access token from channelData, plus the device key, for sign-in
	 * tokens at the device-channel URL. channelData must be set first, as both callers do.
	 */
	private void channelSignInWithDevice(final String channelCode, final String encryptedDeviceKey) {
		final String accessToken = channelData.getAccessToken();	
		String url = signConfig.getDeviceChannelSignInUrl(); 
		final String domain = signConfig.getDomain();
		final String locale = Locale.getDefault().toString();
		
		Map<String, String> postParams = new HashMap<String, String>();
		postParams.put("accessToken", accessToken);
		postParams.put("channelCode", channelCode);
		postParams.put("gameCode", gameCode);
		postParams.put("encryptedDeviceKey", encryptedDeviceKey);
		postParams.put("domain", domain);
		postParams.put("locale", locale);

		if (isLogging) {
			System.out.println("url" + " : " + url);
		}
		
		NetworkEnvironment networkEnvironment = new NetworkEnvironment(url, "POST");
		SignCallback callback =  new SignCallback() 
		{
			@Override
			public void onReceive(int responseCode, String response) {
				if ((HttpURLConnection.HTTP_OK == responseCode) || (HttpURLConnection.HTTP_CREATED == responseCode))
				{			
					try {
						JSONObject postResponse = new JSONObject(response);
						JSONObject postResponseResponse = postResponse.getJSONObject("response");
						Result result;

						if (isLogging) {
							System.out.println(response);
						}

						int errorCode = postResponseResponse.getInt("errorCode");
						String errorMessage = postResponseResponse.getString("errorMessage");

						// -1001 is handled apart from other errors: the Facebook session is closed
						// and its token cleared, so the next sign-in starts a fresh login.
						if (-1001 == errorCode) {	
							result = new ResultImpl(77825, errorMessage);
							signInListener.onSignIn(result);

							Session session = Session.getActiveSession();

							if (session != null && session.isOpened()) {
								session.closeAndClearTokenInformation();
							}

							signInListener = null;
						} else {
							// Success parses the same fields as autoSignIn and then schedules
							// refreshToken after two hours. Each outcome clears signInListener, so
							// a later session change cannot report twice.
							if (errorCode == 0) {
								serverData = postResponseResponse.getJSONObject("servers");

								JSONObject cookies = postResponseResponse.getJSONObject("cookies");

								publicToken = cookies.getString(COOKIE_PUBLIC_TOKEN);
								SignImpl.this.cookies = null;
								cookiesWithoutDomain = null;

								JSONObject secureTokenItem = cookies.optJSONObject(COOKIE_SECURE_TOKEN);
								if (secureTokenItem != null) {
									secureToken = secureTokenItem.optString("$");
								}

								JSONObject clients = postResponseResponse.getJSONObject("clients");
								cn = clients.getString("cn"); 
								pinId = clients.getString("DisplayCn");

								result = new ResultImpl(0, "success");
								signInListener.onSignIn(result);
								signInListener = null;

								storage.saveChannelCode(gameCode, "netmarbles");

								CookieSyncManager.createInstance(activity);
								CookieManager cookieManager = CookieManager.getInstance();

								for (String cookie : getCookies()) {
									// The cookies are registered for the channel sign-in URL.
									cookieManager.setCookie(signConfig.getChannelSignInUrl(), cookie);
								}

								CookieSyncManager.getInstance().startSync();

								// Any earlier refresh chain is cancelled, so only the new two-hour
								// timer remains.
								if (timer != null) {
									timer.cancel();
									timer.purge();
									timer = null;
								}

								final TimerTask task = new TimerTask() {
									@Override
									public void run() {
										refreshToken();
									}
								};

								timer = new Timer();
								timer.schedule(task, TWO_HOUR);
							} else {
								result = new ResultImpl(65538, errorMessage);
								signInListener.onSignIn(result);
								signInListener = null;
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
						Result result = new ResultImpl(69634, e.getMessage());
						signInListener.onSignIn(result);
						signInListener = null;
					}
				} else {		
					Result result = new ResultImpl(69633, "channel sign-in http network error");
					signInListener.onSignIn(result);
					signInListener = null;
				}
			}
		};
		
		SignThread thread = new SignThread(networkEnvironment, null, callback);
		thread.start(postParams);
	}
	
	/**
	 * Performs the same exchange as channelSignInWithDevice, without the device key, against the
	 * channel sign-in URL. On success it does not set pinId, and it stores the channel code
	 * "facebook". signInListener stays set after reporting.
	 */
	private void channelSignIn(final String channelCode) 
	{
		final String accessToken = channelData.getAccessToken();	
		String url = signConfig.getChannelSignInUrl();
		final String domain = signConfig.getDomain();
		final String locale = Locale.getDefault().toString();
		
		Map<String, String> postParams = new HashMap<String, String>();
		postParams.put("accessToken", accessToken);
		postParams.put("channelCode", channelCode);
		postParams.put("gameCode", gameCode);
		postParams.put("domain", domain);
		postParams.put("locale", locale);

		if (isLogging) {
			System.out.println("url" + " : " + url);
		}

		NetworkEnvironment networkEnvironment = new NetworkEnvironment(url, "POST");
		SignCallback callback =  new SignCallback() 
		{
			@Override
			public void onReceive(int responseCode, String response) {
				if ((HttpURLConnection.HTTP_OK == responseCode) || (HttpURLConnection.HTTP_CREATED == responseCode))
				{			
					try {
						JSONObject postResponse = new JSONObject(response);
						JSONObject postResponseResponse = postResponse.getJSONObject("response");
						Result result;

						if (isLogging) {
							System.out.println(response);
						}

						int errorCode = postResponseResponse.getInt("errorCode");
						String errorMessage = postResponseResponse.getString("errorMessage");

						if (-1001 == errorCode) {	
							
							result = new ResultImpl(77825, errorMessage);
							signInListener.onSignIn(result);

							Session session = Session.getActiveSession();

							if (session != null && session.isOpened()) {
								session.closeAndClearTokenInformation();
							}
						} else {
							if (errorCode == 0) {
								serverData = postResponseResponse.getJSONObject("servers");

								JSONObject cookies = postResponseResponse.getJSONObject("cookies");

								publicToken = cookies.getString(COOKIE_PUBLIC_TOKEN);
								SignImpl.this.cookies = null;
								cookiesWithoutDomain = null;

								JSONObject secureTokenItem = cookies.optJSONObject(COOKIE_SECURE_TOKEN);
								if (secureTokenItem != null) {
									secureToken = secureTokenItem.optString("$");
								}

								JSONObject clients = postResponseResponse.getJSONObject("clients");
								cn = clients.getString("cn"); 

								result = new ResultImpl(0, "success");
								signInListener.onSignIn(result);

								storage.saveChannelCode(gameCode, "facebook");

								CookieSyncManager.createInstance(activity);
								CookieManager cookieManager = CookieManager.getInstance();

								for (String cookie : getCookies()) {
									cookieManager.setCookie(signConfig.getChannelSignInUrl(), cookie);
								}

								CookieSyncManager.getInstance().startSync();

								if (timer != null) {
									timer.cancel();
									timer.purge();
									timer = null;
								}

								final TimerTask task = new TimerTask() {
									@Override
									public void run() {
										refreshToken();
									}
								};

								timer = new Timer();
								timer.schedule(task, TWO_HOUR);
							} else {
								result = new ResultImpl(65538, errorMessage);
								signInListener.onSignIn(result);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
						Result result = new ResultImpl(69634, e.getMessage());
						signInListener.onSignIn(result);
					}
				} else {		
					Result result = new ResultImpl(69633, "channel sign-in http network error");
					signInListener.onSignIn(result);
				}
			}
		}; 

		SignThread thread = new SignThread(networkEnvironment, null, callback);
		thread.start(postParams);
	}	
	
	
	/**
	 * Runs only while signed in. Parameters are built when the timer fires, so the current
	 * publicToken and secureToken are sent.
	 */
	private void refreshToken() {
		if (publicToken != null) 
		{
			NetworkEnvironment networkEnvironment = new NetworkEnvironment(signConfig.getRefreshTokenUrl(), "GET");
			SignCallback callback =  new SignCallback() 
			{
				@Override
				public void onReceive(int responseCode, String response) {
					// signed out while the request was out: the chain ends here
					if (publicToken == null) return;

					// Every other response schedules the next refresh: 7,200,000 ms after a
					// refreshed token, one minute after anything else.
					long delay = MIN;
					
					if ((HttpURLConnection.HTTP_OK == responseCode) || (HttpURLConnection.HTTP_CREATED == responseCode))
					{
						try {
							JSONObject getResponse = new JSONObject(response);
							// Expects a refreshToken object with resultCode. On SUCCESS both
							// publicToken and secureToken keys must be present; otherwise
							// JSONException skips the update and the one-minute retry follows. A
							// resultCode other than SUCCESS also retries after one minute.
							JSONObject getResponseRefreshToken = getResponse.getJSONObject("refreshToken");
							String resultCode = getResponseRefreshToken.getString("resultCode");

							if (resultCode.equals("SUCCESS")) {
								String publicToken = getResponseRefreshToken.getString("publicToken");
								String secureToken = getResponseRefreshToken.getString("secureToken");

								SignImpl.this.publicToken = publicToken;

								// An empty secureToken keeps the old one.
								if (secureToken != null && secureToken.length() != 0) {
									SignImpl.this.secureToken = secureToken;
								}
								cookies = null;
								cookiesWithoutDomain = null;
								delay = TWO_HOUR;

								// the web pages get the new tokens too
								CookieSyncManager.createInstance(activity);
								CookieManager cookieManager = CookieManager.getInstance();
								for (String cookie : getCookies()) {
									cookieManager.setCookie(signConfig.getChannelSignInUrl(), cookie);
								}
								CookieSyncManager.getInstance().startSync();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						// retry sooner after a network failure
						delay = MIN;		
					}

					// Replaces the timer that fired this refresh with a new one set to the chosen
					// delay.
					if (timer != null) {
						timer.cancel();
						timer.purge();
						timer = null;
					}

					final TimerTask task = new TimerTask() {
						@Override
						public void run() {
							refreshToken();
						}
					};

					timer = new Timer();
					timer.schedule(task, delay);
				}
			};

			Map<String, String> postParams = new HashMap<String, String>();
			postParams.put("publicToken", publicToken);
			if (secureToken != null) {
				postParams.put("secureToken", secureToken);
			}
			SignThread thread = new SignThread(networkEnvironment, null, callback);
			thread.start(postParams);
		}
	}
	
	/**
	 * Returns null unless all five keys have non-null values; the nesting stops at the first
	 * missing key. The game code key is not looked up.
	 */
	private SignConfiguration getConfiguration(Map<String, String> GMC2Data) {
		SignConfiguration config = null;
		
		String deviceSignInUrl = GMC2Data.get(URL_DEVICE_SIGN_IN);
		
		if (deviceSignInUrl != null) {
			String deviceChannelSignInUrl = GMC2Data.get(URL_DEVICE_CHANNEL_SIGN_IN);
			
			if (deviceChannelSignInUrl != null) {
				String channelSignInUrl = GMC2Data.get(URL_CHANNEL_SIGN_IN);
				
				if (channelSignInUrl != null) {
					String refreshTokenUrl = GMC2Data.get(URL_REFRESH_TOKEN);
					
					if (refreshTokenUrl != null) {
						String domain = GMC2Data.get(DOMAIN);
						
						if (domain != null) {
							config = new SignConfiguration();
							config.setDeviceSignInUrl(deviceSignInUrl);
							config.setDeviceChannelSignInUrl(deviceChannelSignInUrl);
							config.setChannelSignInUrl(channelSignInUrl);
							config.setRefreshTokenUrl(refreshTokenUrl);
							config.setDomain(domain);
						}
					}
				}
			}
		}
		
		return config;
	}
}
