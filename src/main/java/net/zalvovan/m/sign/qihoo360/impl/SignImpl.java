/*
 * Connects the game's generic Sign interface to the Qihoo 360 SDK login. initialize starts the SDK
 * on the UI thread and loads the server configuration (URLs and domain) from cached GMC2 data,
 * fetching it when the cache is missing or incomplete. signIn opens the SDK login screen, and its
 * callback yields an authorization code and qid. getQihooAccessToken exchanges these for channel
 * tokens, then channelSignIn trades those for the game server's tokens, server data and WebView
 * cookies. Two self-rescheduling Timers then refresh the game tokens and the channel tokens.
 * signOut and destroy clear every session field and cancel both timers.
 */
package net.zalvovan.m.sign.qihoo360.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.qihoo.gamecenter.sdk.buildin.Matrix;
import com.qihoo.gamecenter.sdk.buildin.activity.ContainerActivity;
import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;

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
import net.zalvovan.m.sign.qihoo360.impl.network.NetworkEnvironment;
import net.zalvovan.m.sign.qihoo360.impl.network.Qihoo360Callback;
import net.zalvovan.m.sign.qihoo360.impl.network.Qihoo360Thread;
import net.zalvovan.m.sign.qihoo360.impl.network.SignCallback;
import net.zalvovan.m.sign.qihoo360.impl.network.SignThread;
import net.zalvovan.m.sign.qihoo360.impl.result.ResultImpl;
import net.zalvovan.m.sign.storage.SDCardCommonFileStorage;

import org.json.JSONException;
import org.json.JSONObject;

public class SignImpl extends Sign {
    
    private static final String TAG = "Sign.Qihoo360";
    
    static final String VERSION = "2.1.1_r2";
    
	@Override
	public String getVersion() {
		return VERSION;
	}
    
    /**
     * Set from useLog in initialize. It gates all debug output, including the output inside the
     * SDK and network callbacks.
     */
    private boolean isLogging = false;
    
    /**
     * Stays null until initialize finds all four configuration keys. Sign-in, the refresh tasks
     * and getCookies dereference it, so they need a successful initialize first.
     */
    SignConfiguration signConfig;
    
    /**
     * Stored by signIn, so the later asynchronous steps (token exchange, channel sign-in) report
     * to the most recent caller.
     */
    private SignInListener signInListener;
	
	/**
	 * Replaced by both initialize and signIn. channelSignIn and refreshToken use it to create the
	 * CookieSyncManager.
	 */
	private Activity activity;
	
	/**
	 * Drives refreshToken. Each site that schedules a new Timer cancels and drops the previous one
	 * first, so at most one game-token refresh is pending.
	 */
	private Timer timer;
	
	/**
	 * Drives refreshChannelToken, with the same cancel-before-replace handling as timer.
	 */
	private Timer channelTimer;
    
    static final String APP_KEY = "app_key";
    static final String GAME_CODE = "game_code";
    /**
     * Raw game code from initialize. It is sent with every channel request and is the key under
     * which storage saves the channel code.
     */
    private String gameCode;
    
    static final String URL_CHANNEL_SIGN_IN = "channel_signin_url";
    static final String URL_REFRESH_TOKEN = "refresh_token_url";
    static final String URL_CHANNEL_AUTH = "channel_auth_url";
    static final String DOMAIN = "domain";
    
    static final String COOKIE_USER_NUMBER = "UserNumber";
    static final String COOKIE_EXTRA_INFORMATION = "ExtraInformation";
    static final String COOKIE_PUBLIC_TOKEN = "PublicToken";
    static final String COOKIE_SECURE_TOKEN = "SecureToken";
    static final String COOKIE_USER_TOKEN = "UserToken";
    
    private static final String JSON_NAME_CODE = "code";
    
    protected static final String RESPONSE_TYPE_CODE = "code";
    
    /**
     * Retry delay after a failed refresh: 1000 * 60 = 60,000 ms.
     */
    private static final long MIN = 1000 * 60;
    
    /**
     * 1000 * 60 * 60 * 12 = 43,200,000 ms. This still fits in int arithmetic (below
     * 2,147,483,647), so the product is exact before it widens to long.
     */
    private static final long CHANNEL_TIMER_DELAY = 1000 * 60 * 60 * 12; //12시간마다
    
    /**
     * 7,200,000 ms between successful game-token refreshes.
     */
    private static final long TWO_HOUR = 1000 * 60 * 60 * 2;
    
    /**
     * Read from the SDK in signIn and sent as appId in the token exchange and the channel refresh.
     * It is null until signIn has run.
     */
    private String appKey;
    
    /**
     * The session state below is filled by getQihooAccessToken and channelSignIn, and set back to
     * null by signOut and destroy.
     */
    private String cn;
    private String pinId;
    private String publicToken;
    private String secureToken;
    /**
     * Lazy caches built by getCookies and getCookiesWithoutDomain. Every place that changes the
     * tokens nulls both, so the next read rebuilds them.
     */
    private List<String> cookies;
    private List<String> cookiesWithoutDomain;
    private JSONObject serverData;
    private ChannelData channelData;
    
    /**
     * Created in initialize. It holds the saved channel code per game code: "qihoo360" after
     * channel sign-in, and null after sign-out.
     */
    SDCardCommonFileStorage storage;
    
    SettingConfig settingConfig;
    
    /**
     * Signed means a public token from channel sign-in or refresh is held. The context argument is
     * not read.
     */
    @Override
    public boolean isSigned(Context context) {
        return (publicToken != null) ? true:false;
    }
    
    @Override
    public void initialize(final Activity activity, SettingConfig settingConfig, String rawGameCode, String encryptedDeviceKey, boolean useLog, final InitializeListener listener) {
        
		//启动360SDK
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// This runs later on the UI thread, so the SDK start may finish after initialize
				// has already reported. Rotations of 90 and 270 degrees count as landscape, the
				// same test signIn repeats for the login screen.
				WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
				Display display = wm.getDefaultDisplay();
				int dir = display.getRotation();
				boolean isLand = false;
				if (Surface.ROTATION_90 == dir || Surface.ROTATION_270 == dir) {
					isLand = true;
				}
				// The SDK start callback only logs. Success or failure of initialize is reported
				// from the configuration branches alone.
				Matrix.init(activity, isLand, new IDispatcherCallback() {
					@Override
					public void onFinished(String data) {
						if(isLogging) {
							Log.d(TAG, "matrix startup callback,result is "+data);
						}
					}
				});
			}
		});
        
        storage = new SDCardCommonFileStorage(settingConfig);
        
        // Used only when the cached map is absent, empty or incomplete. A failed fetch passes its
        // own result through unchanged. A successful fetch whose map getConfiguration rejects is
        // reported as 65538.
        OnGetGMC2Listener getGMC2Listener = new OnGetGMC2Listener() {
            @Override
            public void onGetGMC2(Result result, Map<String, String> gmc2) {
                if (result.isSuccess()) {
                    signConfig = getConfiguration(gmc2);
                    if (signConfig != null) {
                        listener.onInitialized(result);
                    } else {
                        Result newResult = new ResultImpl(65538, "initialize failure");
                        listener.onInitialized(newResult);
                    }
                } else {
                    listener.onInitialized(result);
                }
            }
        };
        
        // The listener above reads signConfig only, so assigning these fields after creating it is
        // fine. They must be set before the cache lookup and the fetch below.
        this.activity = activity;
        this.isLogging = useLog;
        this.settingConfig = settingConfig;
        this.gameCode = rawGameCode;
        
        Map<String, String> gmc2Map = null;
        
        // A non-empty, complete cached map reports success synchronously, with no network call.
        gmc2Map = DataManager.loadGMC2(settingConfig, activity);
        
        if (gmc2Map != null && gmc2Map.size() != 0) {
            signConfig = getConfiguration(gmc2Map);
            if (signConfig != null) {
                Result result = new ResultImpl(0, "initialize success");
                listener.onInitialized(result);
            } else {
                // An incomplete cached map falls back to the remote fetch, the same as a missing
                // one.
                GMC2Controller getGMC2 = new GMC2Controller();
                getGMC2.getGMC2(activity, settingConfig, getGMC2Listener);
            }
        } else {
            GMC2Controller getGMC2 = new GMC2Controller();
            getGMC2.getGMC2(activity, settingConfig, getGMC2Listener);
        }
        
    }
    
    /**
     * There is no silent path. This opens the same interactive SDK login as signIn.
     */
    @Override
    public void autoSignIn(Activity activity, SignInListener signInListener) {
        signIn(activity, signInListener);
    }
    
    /**
     * encryptedDeviceKey is passed on but ends up unused, because the four-argument signIn ignores
     * it.
     */
    @Override
    public void autoSignIn(Activity activity, String encryptedDeviceKey, SignInListener signInListener) {
        signIn(activity, null, encryptedDeviceKey, signInListener);
    }
    
    /**
     * The result always arrives through signInListener: at once on a metadata failure, otherwise
     * after the SDK login, the token exchange and channelSignIn.
     */
    @Override
    public void signIn(Activity activity, SignInListener signInListener) {
        
        this.signInListener = signInListener;
        this.activity = activity;
        
        //由回调onFinished的数据解析出auth_code和qid，再由channel_auth_url发请求去取得第三方access_token、refresh_token,
        //然后调用channelSignIn发请求去获得所需参数
        
		final Activity currentActivity = activity;
		WindowManager wm = (WindowManager) currentActivity.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		int dir = display.getRotation();
		boolean isLand = false;
		if (Surface.ROTATION_90 == dir || Surface.ROTATION_270 == dir) {
			isLand = true;
		}
		
        // The application meta-data must carry QIHOO_SDK_APPID. A NameNotFoundException only
        // leaves appInfo null, which is reported below.
        ApplicationInfo appInfo = null;
        try {
        	appInfo = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
        if(appInfo != null && appInfo.metaData != null) {
        	// Bundle.getInt yields 0 for an absent key, so a missing id becomes "0". For example,
        	// 12345 is appended to the login_from prefix as "..._12345".
        	String appid = Integer.toString(appInfo.metaData.getInt("QIHOO_SDK_APPID"));
        	if(appid == null) {
        		Result result = new ResultImpl(65538, "QIHOO_SDK_APPID is null");
        		this.signInListener.onSignIn(result);
        	} else {
        		// Kept in a field because refreshChannelToken later sends it as appId.
        		appKey = Matrix.getAppKey(activity);
        		Intent intent = new Intent(activity, ContainerActivity.class);
        		intent.putExtra("screen_orientation", isLand);
        		intent.putExtra("login_bg_transparent", false);
        		intent.putExtra("login_show_close_icon", false);
        		// Asks for the "code" response type, whose value parseAuthorizationCode reads from
        		// data.code.
        		intent.putExtra("response_type", RESPONSE_TYPE_CODE);
        		intent.putExtra("app_imei", getImei(activity));
        		intent.putExtra("insdk_version", Matrix.getVersion(activity));
        		intent.putExtra("app_version", Matrix.getAppVersionName(activity));
        		intent.putExtra("app_key", appKey);
        		intent.putExtra("app_channel", Matrix.getChannel());
        		intent.putExtra("function_code", 1);
        		intent.putExtra("login_from", "mpc_yxhezi_and_"+appid);
        		
        		// The code and the qid are parsed from the same callback JSON. A cancel or an SDK
        		// error leaves the code null or empty, which getQihooAccessToken reports as 69635.
        		Matrix.invokeActivity(activity, intent, new IDispatcherCallback() {
            		@Override
            	    public void onFinished(String data) {
            	        if (isLogging) {
            	            Log.d(TAG, "loginCallback, data is " + data);
            	        }
            	        String authorizationCode = parseAuthorizationCode(data);
            	        String qid = parseQId(data);
        	        	getQihooAccessToken(currentActivity, authorizationCode, qid);
            	    }
            	});
        	}
        }
        else {
        	// Missing package info or meta-data fails at once with 65538.
        	Result result = new ResultImpl(65538, "get ApplicationInfo failed");
            this.signInListener.onSignIn(result);
        }
    }
    
    /**
     * loginInfo and encryptedDeviceKey are ignored.
     */
    @Override
    public void signIn(Activity activity, String loginInfo, String encryptedDeviceKey, SignInListener signInListener) {
        signIn(activity, signInListener);
    }
    
    /**
     * Not supported on this channel. This method and the other "No Function" methods never call
     * their listener.
     */
    @Override
    public void signUp(Activity activity, SignUpListener signUpListener) {
        //No Function
    }
    
    @Override
    public void addInfo(Activity activity, String encryptedDeviceKey, AddInfoListener addInfoListener) {
        //No Function
    }
    
    /**
     * Local session state is cleared first. A refresh task that fires or returns afterwards finds
     * publicToken or channelData null and stops without rescheduling.
     */
    @Override
    public void signOut(final Context context, final SignOutListener signOutListener) {
        
        //token 保存在這, 刪除避免: signOut->signIn->refreshToken
        cn = null;
        pinId = null;
        publicToken = null;
        secureToken = null;
        cookies = null;
        cookiesWithoutDomain = null;
        serverData = null;
        channelData = null;
        // cancel stops pending tasks, purge drops them from the queue, and nulling lets the next
        // sign-in create a fresh Timer.
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
        if(channelTimer != null) {
        	channelTimer.cancel();
        	channelTimer.purge();
        	channelTimer = null;
        }
        //刪除登陸狀
        storage.saveChannelCode(gameCode, null);
        
        // SDK logout. The listener gets success from the SDK callback whatever data holds.
        Intent intent = new Intent();
		intent.putExtra("function_code", 36);
        Matrix.execute(context, intent, new IDispatcherCallback() {
			@Override
			public void onFinished(String data) {
				if(isLogging) {
					System.out.println("logout : "+data);
				}
				ResultImpl result = new ResultImpl(0, "success");
				signOutListener.onSignOut(result);
			}
		});
    }
    
    /**
     * Clears the same state as signOut, but keeps the saved channel code, issues no SDK logout and
     * notifies no listener. It then shuts the SDK down.
     */
    @Override
    public void destroy(Context context) {
        
        cn = null;
        pinId = null;
        publicToken = null;
        secureToken = null;
        cookies = null;
        cookiesWithoutDomain = null;
        serverData = null;
        channelData = null;
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
        if(channelTimer != null) {
        	channelTimer.cancel();
        	channelTimer.purge();
        	channelTimer = null;
        }
        Matrix.destroy(context);
    }
    
    @Override
    public void modifyId(Activity activity, ModifyIdListener modifyIdListener) {
        //No Function
    }
    
    @Override
    public void modifyPassword(Activity activity, ModifyPasswordListener modifyPasswordListener) {
        //No Function
    }
    
    @Override
    public void modifyPhoneNumber(Activity activity, ModifyPhoneNumberListener modifyPhoneNumberListener) {
        //No Function
    }
    
    @Override
    public List<String> getCookies() {
        
        // The list is built once from the current tokens. A sign-in or refreshToken that sets new
        // tokens resets this cache, as signOut and destroy do.
        if (cookies != null) {
            return cookies;
        }
        
        if (publicToken == null) {
            return null;
        }
        
        // Built only when publicToken is set and no cached list exists. The domain falls back to
        // the default when the configured one is empty.
        List<String> list = new ArrayList<String>();
        String domain = signConfig.getDomain();
        if(domain == null || domain.length() == 0) {
        	domain = ".zalvovan.net";
        }
        
        // Example: "PublicToken=abc; domain=.zalvovan.net; path=/". With a secure token a second
        // entry is added: "SecureToken=xyz; domain=.zalvovan.net; path=/; secure=1".
        String domainStr = "domain=" + domain + "; ";
        String pathStr = "path=/";
        String publicTokenCookie = "PublicToken=" + this.publicToken + "; ";
        list.add(publicTokenCookie.concat(domainStr).concat(pathStr));
        
        // The secure token is optional, so the list holds one or two entries.
        if (secureToken != null) {
            String secureTokenCookie = "SecureToken=" + this.secureToken + "; ";
            String secureStr = "secure=1";
            list.add(secureTokenCookie.concat(domainStr).concat(pathStr).concat("; ").concat(secureStr));
        }
        
        this.cookies = list;
        
        return cookies;
    }

    /**
     * One entry, "PublicToken=<token>; ", with no domain or path attributes, cached separately
     * from getCookies.
     */
    @Override
    public List<String> getCookiesWithoutDomain() {
        
        if (cookiesWithoutDomain != null) {
            return cookiesWithoutDomain;
        }
        
        if (publicToken == null) {
            return null;
        }
        
        List<String> list = new ArrayList<String>();

        String publicTokenCookie = "PublicToken=" + this.publicToken + "; ";
        list.add(publicTokenCookie);

        this.cookiesWithoutDomain = list;
        
        return cookiesWithoutDomain;
    }
    
    @Override
    public String getCn() {
        return cn;
    }
    
    @Override
    public String getPinId() {
        return pinId;
    }
    
    /**
     * This channel never reports mobile verification.
     */
    @Override
    public boolean getMobileVerification() {
        return false;
    }
    
    @Override
    public JSONObject getServerData() {
        return serverData;
    }
    
    @Override
    public ChannelData getChannelData() {
        return channelData;
    }
    
    /**
     * Completes synchronously with success and the current channelData, which is null before
     * sign-in or after sign-out.
     */
    @Override
    public void getChannelData(final Activity activity, final ChannelDataListener channelDataListener) {
        
        Result result = new ResultImpl(0, "success");
        channelDataListener.onComplete(result, channelData);
    }
    /**
     * Left empty, because the login result arrives through the Matrix.invokeActivity callback in
     * signIn.
     */
    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        
    }
    
    @Override
    public void showPolicy(Activity activity) {
        
    }
    
    @Override
    public void showStipulation(Activity activity) {
        
    }
    
    @Override
    public void closeChannelSession() {
        
    }
    
    /**
     * Final sign-in step. It posts the channel access token to the game server and, on success,
     * stores the tokens, injects WebView cookies and starts both refresh timers. channelCode is
     * "360" from getQihooAccessToken. locale is Locale.toString, for example "zh_CN".
     */
    private void channelSignIn(final Context context, final String channelCode) {
        
        final String accessToken = this.channelData.getAccessToken();
        final String url = signConfig.getChannelSignInUrl();
        String domain = signConfig.getDomain();
        String locale = Locale.getDefault().toString();
        
        Map<String, String> params = new HashMap<String, String>();
        params.put("accessToken", accessToken);
        params.put("channelCode", channelCode);
        params.put("gameCode", gameCode);
        params.put("domain", domain);
        params.put("locale", locale);
        
        if (isLogging) {
            System.out.println("url : " + url);
        }
        
        NetworkEnvironment environment = new NetworkEnvironment(url, "POST");
        
        SignCallback callback = new SignCallback() {
            
            @Override
            public void onReceive(int responseCode, String jsonUtf8Str) {
                
                // Only 200 and 201 count as success. Any other status is reported as 69633 and
                // nothing is stored.
                if ((HttpURLConnection.HTTP_OK != responseCode) && (HttpURLConnection.HTTP_CREATED != responseCode)) {
                    Result result = new ResultImpl(69633, "channel sign-in http network error");
                    signInListener.onSignIn(result);
                    return;
                }
                
                try {
                    JSONObject rootJsonObj = new JSONObject(jsonUtf8Str);
                    
                    // getJSONObject, getInt and getString throw on a missing key. The catch below
                    // turns that into 69634.
                    JSONObject responseJsonObj = rootJsonObj.getJSONObject("response");
                    
                    if (isLogging) {
                        System.out.println("channel sign-in response received");
                    }
                    
                    int errorCode = responseJsonObj.getInt("errorCode");
                    String errorMessage = responseJsonObj.getString("errorMessage");
                    
                    // Reports 77825 with the server message, then issues the same SDK call signOut
                    // uses. No local field is cleared and no timer is started.
                    if (-1001 == errorCode) {
                        //令牌过期，注销360 SDK
                        Result result = new ResultImpl(77825, errorMessage);
                        signInListener.onSignIn(result);
        				Intent intent = new Intent();
        				intent.putExtra("function_code", 36);
        		        Matrix.execute(context, intent, new IDispatcherCallback() {
        					@Override
        					public void onFinished(String data) {
        						
        					}
        				});
        		        return;
                    }
                    
                    // Any other non-zero code is reported as 65538 with the server's message.
                    if (0 != errorCode) {
                        Result result = new ResultImpl(65538, errorMessage);
                        SignImpl.this.signInListener.onSignIn(result);
                        return;
                    }
                    
                    // The public token, server data and cn are read with getString or
                    // getJSONObject, so each is required. The secure token is optional.
                    serverData = responseJsonObj.getJSONObject("servers");
                    JSONObject cookiesJsonObj = responseJsonObj.getJSONObject("cookies");
                    publicToken = cookiesJsonObj.getString("PublicToken");
                    // Resets both cookie caches so getCookies below builds from the new tokens.
                    SignImpl.this.cookies = null;
                    cookiesWithoutDomain = null;
                    JSONObject secureTokenItem = cookiesJsonObj.optJSONObject("SecureToken");
                    if (null != secureTokenItem) {
                        // The secure token is taken from the item's "$" member when the item is
                        // present.
                        SignImpl.this.secureToken = secureTokenItem.optString("$");
                    }
                    JSONObject clientsJsonObj = responseJsonObj.getJSONObject("clients");
                    cn = clientsJsonObj.getString("cn");
                    
                    // The listener is called before the cookies and timers are set up below.
                    Result result = new ResultImpl(0, "success");
                    SignImpl.this.signInListener.onSignIn(result);
                    
                    //保存登陸状态
                    storage.saveChannelCode(gameCode, "qihoo360");
                    
                    // cookie 动态注入
                	CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(SignImpl.this.activity);
                	// Cookies are set against the sign-in URL. Their domain attribute comes from
                	// getCookies, which falls back to .zalvovan.net.
                	CookieManager cookieManager = CookieManager.getInstance();
                    // getCookies rebuilds here because the cache was just nulled.
                    for (String cookie : getCookies()) {
                        cookieManager.setCookie(signConfig.getChannelSignInUrl(), cookie);
                    }
                	cookieSyncManager.startSync();
                	
                    //刷新 channel token
                    if(channelTimer != null) {
                    	channelTimer.cancel();
                    	channelTimer.purge();
                    	channelTimer = null;
                    }
                	// The channel-token refresh runs 12 hours after sign-in and replaces any
                	// pending one.
                	TimerTask channelTask = new TimerTask() {
						@Override
						public void run() {
							refreshChannelToken();
						}
                    };
                    channelTimer = new Timer();
                    // 12小时
                    channelTimer.schedule(channelTask, CHANNEL_TIMER_DELAY);
                    
                    if (timer != null) {
                        timer.cancel();
                        timer.purge();
                        timer = null;
                    }
                    
                    // The game-token refresh runs 2 hours after sign-in and replaces any pending
                    // one.
                    TimerTask timerTask = new TimerTask() {
                        @Override
                        public void run() {
                    		refreshToken();
                        }
                    };
                    timer = new Timer();
                    // 2小時
                    timer.schedule(timerTask, TWO_HOUR);
                    
                } catch (JSONException e) {
                    // Malformed JSON or a missing required key is reported as 69634 with the
                    // exception message.
                    e.printStackTrace();
                    Result result = new ResultImpl(69634, e.getMessage());
                    SignImpl.this.signInListener.onSignIn(result);
                }
            }
        };
        
        // The request runs on SignThread. The callback above receives the status code and the
        // body.
        SignThread thread = new SignThread(environment, null, callback);
        thread.start(params);
        
    }
    
    /**
     * 刷新ChannelToken
     */
    private void refreshChannelToken() {
    	//发送请求到服务器端去刷新AccessToken
    	if(channelData == null) {
    		// Runs from channelTimer. Without channel data or a refresh token it returns without
    		// rescheduling, which ends the refresh chain.
    		return;
    	}
		final String refreshToken = channelData.getRefreshToken();
		if(refreshToken == null) {
			return;
		}
		//请求地址
		final String appId = this.appKey;
		// This is the channel auth URL plus "/refresh". getQihooAccessToken uses "/access" on the
		// same base.
		final String requestURL = signConfig.getChannelAuthUrl()+"/refresh";
		Map<String, String> requestParams = new HashMap<String, String>();
		requestParams.put("refreshToken", refreshToken);
		requestParams.put("gameCode", gameCode);
		requestParams.put("appId", appId);
		final NetworkEnvironment environment = new NetworkEnvironment(requestURL, "GET");
		// Both the connect and the read timeout are 15 seconds.
		environment.connectionTimeout = 15000;
		environment.soTimeout = 15000;
		Qihoo360Thread th = new Qihoo360Thread(environment, null, new Qihoo360Callback() {
			@Override
			public void onReceive(int resCode, String response) {
				// signed out while the request was out: the chain ends here
				if (channelData == null) return;
				// Success waits 12 hours. A non-2xx status or bad JSON retries after MIN. For
				// example, a 500 sets 60,000 ms and keeps retrying every minute until a 2xx with
				// both tokens arrives.
				long refreshTime = CHANNEL_TIMER_DELAY;
				if(HttpURLConnection.HTTP_OK == resCode || HttpURLConnection.HTTP_CREATED == resCode) {
					//请求成功
					try {
						JSONObject responseJSON = new JSONObject(response);
						String channelToken = responseJSON.getString("access_token");
						String newRefreshToken = responseJSON.getString("refresh_token");
						// Both tokens are updated in place on the shared ChannelData, so
						// getChannelData callers see the new values.
						channelData.setAccessToken(channelToken);
						channelData.setRefreshToken(newRefreshToken);
						refreshTime = CHANNEL_TIMER_DELAY;
					} catch (JSONException e) {
						e.printStackTrace();
						refreshTime = MIN;
					}
				} else {
					refreshTime = MIN;
				}
				// Replaces the pending channel timer with one for the next attempt.
				if(channelTimer != null) {
	            	channelTimer.cancel();
	            	channelTimer.purge();
	            	channelTimer = null;
	            }
				TimerTask updateTask = new TimerTask() {
					@Override
					public void run() {
						refreshChannelToken();
					}
	            };
	            channelTimer = new Timer();
	            channelTimer.schedule(updateTask, refreshTime);
			}
		});
		th.start(requestParams);
    }
    
    /**
     * Runs from timer and refreshes the game server's public and secure tokens. It returns without
     * rescheduling once publicToken is null, which ends the chain after sign-out.
     */
    private void refreshToken() {
    	//发送请求到服务器端去刷新publicToken和SecureToken
    	if(publicToken == null) {
    		return;
    	}
		// Unlike the channel calls, this uses the refresh URL from the configuration as given,
		// with no suffix.
		final String requestURL = signConfig.getRefreshTokenUrl();
		final NetworkEnvironment environment = new NetworkEnvironment(requestURL, "GET");
		SignCallback callback = new SignCallback() {
			@Override
			public void onReceive(int resCode, String response) {
				// signed out while the request was out: the chain ends here
				if (publicToken == null) return;
				// Only a refreshed token waits the full 2 hours. A non-2xx response, bad JSON or
				// a resultCode other than "SUCCESS" retries in 1 minute.
				long refreshTime = MIN;
				if(HttpURLConnection.HTTP_OK == resCode || HttpURLConnection.HTTP_CREATED == resCode) {
					//请求成功
					try {
						JSONObject responseJSON = new JSONObject(response);
						JSONObject tokenJSON = responseJSON.getJSONObject("refreshToken");
						// A resultCode other than "SUCCESS" leaves every token unchanged.
						// refreshTime stays at MIN.
						String result = tokenJSON.getString("resultCode");
						if(result.equals("SUCCESS")) {
							// Both values are read before any field is assigned. A missing key
							// throws first, so no token changes and a retry follows in one minute.
							String newPublicToken = tokenJSON.getString("publicToken");
							String newSecureToken = tokenJSON.getString("secureToken");
							publicToken = newPublicToken;
							// An empty new secure token keeps the previous one.
							if(newSecureToken != null && newSecureToken.length() != 0) {
								secureToken = newSecureToken;
							}
							// Clearing both caches makes getCookies below, and later callers,
							// build from the new tokens.
							cookies = null;
							cookiesWithoutDomain = null;
							refreshTime = TWO_HOUR;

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
					refreshTime = MIN;
				}
				// Replaces the pending timer with one for the next attempt, 2 hours after success
				// or 1 minute after failure.
				if(timer != null) {
	            	timer.cancel();
	            	timer.purge();
	            	timer = null;
	            }
				TimerTask updateTask = new TimerTask() {
					@Override
					public void run() {
						refreshToken();
					}
	            };
	            timer = new Timer();
	            timer.schedule(updateTask, refreshTime);
			}
		};
		// The parameters carry the tokens current when the request is built. secureToken is left
		// out while it is null.
		Map<String, String> requestParams = new HashMap<String, String>();
		requestParams.put("publicToken", publicToken);
		if(secureToken != null) {
			requestParams.put("secureToken", secureToken);
		}
		SignThread th = new SignThread(environment, null, callback);
		th.start(requestParams);
    }
    
    /**
     * Needs all four keys to be present. A null for any of them makes the method return null,
     * which initialize reports as failure. Empty strings pass, and an empty domain later falls
     * back to the default in getCookies.
     */
    private SignConfiguration getConfiguration(Map<String, String> gmc2Map) {
        
        SignConfiguration signConfiguration = null;
        
        boolean isValied =true;
        String channelSignInUrl = gmc2Map.get(URL_CHANNEL_SIGN_IN);
        if (null == channelSignInUrl) {
            isValied = false;
        }
        
        String refreshTokenUrl = gmc2Map.get(URL_REFRESH_TOKEN);
        if (null == refreshTokenUrl) {
            isValied = false;
        }
        
        String channelAuthUrl = gmc2Map.get(URL_CHANNEL_AUTH);
        if (null == channelAuthUrl) {
            isValied = false;
        }
        
        String domain = gmc2Map.get(DOMAIN);
        if (null == domain) {
            isValied = false;
        }
        
        if(isValied) {
            signConfiguration = new SignConfiguration();
            signConfiguration.setChannelSignInUrl(channelSignInUrl);
            signConfiguration.setRefreshTokenUrl(refreshTokenUrl);
            signConfiguration.setChannelAuthUrl(channelAuthUrl);
            signConfiguration.setDomain(domain);
        }
        
        return signConfiguration;
    }
    
    /**
     * TelephonyManager.getDeviceId needs the READ_PHONE_STATE permission. The value is sent as
     * app_imei in the login intent.
     */
    private String getImei(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getDeviceId();
    }
    
    /**
     * Expects JSON such as {"errno":0,"data":{"code":"..."}}. Empty input, invalid JSON or a
     * non-zero errno gives null. A missing errno reads as 0, and a missing code reads as ""
     * through optString. Both null and "" later count as a cancel.
     */
    private String parseAuthorizationCode(String data) { //360登录代码
		String code = null;
		if (!TextUtils.isEmpty(data)) {
			try {
				JSONObject json = new JSONObject(data);
				int errCode = json.optInt("errno");
				if (errCode == 0) {
					JSONObject jo = json.optJSONObject("data");
					code = jo.optString(JSON_NAME_CODE);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		if (isLogging) {
			Log.d(TAG, "parseAuthorizationCode=" + code);
		}
		return code;
	}
	
	/**
	 * Same rules as parseAuthorizationCode, reading user.qid instead. For example,
	 * {"errno":0,"user":{"qid":"123"}} gives "123".
	 */
	private String parseQId(String data) {
		String qid = null;
		if (!TextUtils.isEmpty(data)) {
			try {
				JSONObject json = new JSONObject(data);
				int errCode = json.optInt("errno");
				if (errCode == 0) {
					JSONObject jo = json.optJSONObject("user");
					qid = jo.optString("qid");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		if (isLogging) {
			Log.d(TAG, "qid=" + qid);
		}
		return qid;
	}
	
	/**
	 * Exchanges the authorization code for channel access and refresh tokens, stores them with the
	 * qid in a new ChannelData, then continues with channelSignIn using channel code "360". The
	 * context argument is not read, because channelSignIn receives this.activity.
	 */
	private void getQihooAccessToken(final Context context, final String ac, final String qid) {
		if(!TextUtils.isEmpty(ac)) {
			//请求地址
			final String appId = this.appKey;
			final String requestURL = signConfig.getChannelAuthUrl()+"/access";
			Map<String, String> requestParams = new HashMap<String, String>();
			requestParams.put("ac", ac); //AuthorizationCode
			requestParams.put("gameCode", gameCode);
			requestParams.put("appId", appId);
			final NetworkEnvironment environment = new NetworkEnvironment(requestURL, "GET");
			environment.connectionTimeout = 15000;
			environment.soTimeout = 15000;
			Qihoo360Thread th = new Qihoo360Thread(environment, null, new Qihoo360Callback() {
				@Override
				public void onReceive(int resCode, String response) {
					// Only 200 or 201 continues. Other statuses are reported as 69633, and a body
					// without both tokens as 69634.
					if(HttpURLConnection.HTTP_OK == resCode || HttpURLConnection.HTTP_CREATED == resCode) {
						//请求成功
						try {
							JSONObject responseJSON = new JSONObject(response);
							String channelToken = responseJSON.getString("access_token");
							String refreshToken = responseJSON.getString("refresh_token");
							
							channelData = new ChannelData("qihoo360", channelToken, refreshToken);
							channelData.setUserId(qid);
							
	                        channelSignIn(SignImpl.this.activity, "360");
						} catch (JSONException e) {
							e.printStackTrace();
							Result result = new ResultImpl(69634, e.getMessage());
				            SignImpl.this.signInListener.onSignIn(result);
						}
					} else {
						Result result = new ResultImpl(69633, "qihoo360 http network error");
			            SignImpl.this.signInListener.onSignIn(result);
					}
				}
			});
			th.start(requestParams);
		}
		else {
			// An empty or null code is reported as 69635. This covers a user cancel and an
			// unparsable SDK callback alike.
			Result result = new ResultImpl(69635, "user canceled");
			SignImpl.this.signInListener.onSignIn(result);
		}
	}
}
