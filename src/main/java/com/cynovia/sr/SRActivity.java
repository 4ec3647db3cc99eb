/*
 * Hosts the Unity player as the full-screen content of an Android activity and wraps native
 * services in public methods: MobilePlatform sign-in, user and buddy lists, NMBilling purchases,
 * Xigncode checks, banners, dialogs and window flags. Most public methods post a Runnable to
 * handler_, so the work runs on the UI thread and its outcome reaches Unity later through
 * UnityPlayer.UnitySendMessage to "TitleMain" or "AndroidManager" rather than as a return value.
 * Sign-in state lives in isInitComplete_ and isSignOut_. persistedSignIn has to run first because
 * it initializes the platform, and the persisted sign-in and the hack-tool scan in onResume happen
 * only after that initialization succeeds.
 */
package com.cynovia.sr;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.ClipboardManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewManager;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.cynovia.NMBilling;
import com.unity3d.player.UnityPlayer;
import com.wellbia.xigncode.XigncodeClient;
import com.wellbia.xigncode.XigncodeClientSystem;

import java.util.List;

import net.zalvovan.m.platform.api.Banner;
import net.zalvovan.m.platform.api.MobilePlatform;
import net.zalvovan.m.platform.api.Result;
import net.zalvovan.m.platform.api.exception.ZalvovanException;
import net.zalvovan.m.platform.api.listener.AccessListener;
import net.zalvovan.m.platform.api.listener.ChannelBuddyListListener;
import net.zalvovan.m.platform.api.listener.ChannelUserListener;
import net.zalvovan.m.platform.api.listener.CreateBannerListener;
import net.zalvovan.m.platform.api.listener.DetectHackToolListener;
import net.zalvovan.m.platform.api.listener.ExecuteListener;
import net.zalvovan.m.platform.api.listener.InitializeListener;
import net.zalvovan.m.platform.api.listener.SignInListener;
import net.zalvovan.m.platform.api.listener.SignOutListener;
import net.zalvovan.m.platform.api.model.ChannelBuddy;
import net.zalvovan.m.platform.api.model.ChannelBuddyList;
import net.zalvovan.m.platform.api.model.ChannelUser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tw.com.pridera.monstersandroid.R;

/**
 * Implements XigncodeClientSystem.Callback, and onCreate registers this instance with the Xigncode
 * client, so detections arrive at OnHackDetected.
 */
public class SRActivity extends Activity implements XigncodeClientSystem.Callback
{
	private UnityPlayer mUnityPlayer;
	
	/**
	 * Stays null until onCreate assigns it. Listeners and posted Runnables pass it to
	 * MobilePlatform, billing and dialogs.
	 */
	private Activity activity_;
	/**
	 * Created while the activity is constructed, so it binds to the main thread's Looper. Every
	 * Runnable posted here runs on the UI thread, whichever thread made the call.
	 */
	private Handler handler_ = new Handler();
	/**
	 * Non-null exactly while the spinner overlay is attached. showActivityIndicator checks it both
	 * to avoid stacking spinners and to find the view to remove.
	 */
	private RelativeLayout loadingLayout_;
	private NMBilling billing_ = new NMBilling();
	
	/**
	 * Becomes true when onInitialized reports success, and persistedSignIn clears it before
	 * re-initializing. It gates the hack-tool scan in onResume.
	 */
	private boolean isInitComplete_ = false;
	/**
	 * Set by a successful logout and consumed by the next successful initialization. That
	 * initialization then reports "no session" instead of signing in again.
	 */
	private boolean isSignOut_ = false;
	
	/**
	 * Holds the banner returned by createBanner. hideBanner nulls it together with bannerLayout_.
	 */
	private Banner banner_ = null;
	private RelativeLayout bannerLayout_ = null;
	
	/**
	 * Always returns the fixed target "LIVE"; the instance method getServiceTarget returns the
	 * same value.
	 */
	public static String getServiceTarget_()
	{
		return "LIVE";
	}
	
	// Setup activity layout
	@Override protected void onCreate (Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	
		// The theme and the no-title feature are set before setContentView, because
		// requestWindowFeature fails once content has been added.
		this.setTheme(android.R.style.Theme_NoTitleBar_Fullscreen);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
	
		mUnityPlayer = new UnityPlayer(this);
		// hide_status_bar defaults to true, so the window is full screen unless the Unity settings
		// turn it off.
		if (mUnityPlayer.getSettings ().getBoolean ("hide_status_bar", true))
			getWindow ().setFlags (WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
	
		// The GLES mode comes from the Unity settings with a default, and the 32-bit colour buffer
		// is turned off.
		int glesMode = mUnityPlayer.getSettings().getInt("gles_mode", 1);
		boolean trueColor8888 = false;
		mUnityPlayer.init(glesMode, trueColor8888);
	
		View playerView = mUnityPlayer.getView();
		setContentView(playerView);
		// Focus goes to the player view so that key events reach the Unity view first.
		playerView.requestFocus();
		
		activity_ = this;
		
		// This one listener serves persisted, channel and device sign-in alike, and it switches to
		// the UI thread before reporting to "TitleMain". ACCOUNT_SIGNIN sends onPersistedSignIn
		// "1" and DEVICE_SIGNIN sends "0". INVALID_TOKEN, NO_ACCOUNTS and any other response send
		// "". USER_CANCELED sends onLoginError with {"message":"cancel"}.
		signInListener = new SignInListener() {            
			@Override
			public void onSignIn(final Result result, final String cn, final JSONObject serverData, final JSONObject channelData) {
				activity_.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if(result.getResponse() == Result.OK) {
							// On OK, Unity hears onLoginComplete only if serverData is present and
							// holds "userToken". A null serverData, or a missing token (which
							// raises JSONException), only logs, and Unity receives no message.
							if(null != serverData) {
								try {
									String userToken = serverData.getString("userToken");
									UnityPlayer.UnitySendMessage("TitleMain", "onLoginComplete", userToken);
								}
								catch (JSONException e) {
									e.printStackTrace();
								}
							}
							
							Log.Print("OK");
						}
						else if(Result.INVALID_TOKEN == result.getResponse()) {
							Log.Print("INVALID_TOKEN");
							UnityPlayer.UnitySendMessage("TitleMain", "onPersistedSignIn", "");
						}
						else if(Result.USER_CANCELED == result.getResponse()) {
							Log.Print("USER_CANCELED");
							UnityPlayer.UnitySendMessage("TitleMain", "onLoginError", "{\"message\":\"cancel\"}");
						}
						else if(Result.ACCOUNT_SIGNIN == result.getResponse()) {
							Log.Print("ACCOUNT_SIGNIN");
							UnityPlayer.UnitySendMessage("TitleMain", "onPersistedSignIn", "1");
						}
						else if(Result.DEVICE_SIGNIN == result.getResponse()) {
							Log.Print("DEVICE_SIGNIN");
							UnityPlayer.UnitySendMessage("TitleMain", "onPersistedSignIn", "0");
						}
						else if(Result.NO_ACCOUNTS == result.getResponse()) {
							Log.Print("NO_ACCOUNTS");
							UnityPlayer.UnitySendMessage("TitleMain", "onPersistedSignIn", "");
						}
						else {
							UnityPlayer.UnitySendMessage("TitleMain", "onPersistedSignIn", "");
						}
					}
				});
			}        
		};
		
		// Billing is set up after activity_ is assigned, using this app's package name.
		billing_.onCreate(activity_, getApplicationContext().getPackageName());
		
		XigncodeClient xclient = XigncodeClient.getInstance();
		// Any non-zero result from Xigncode initialization goes to OnHackDetected with info
		// "InitFail". For example, a result of 0x1A shows "Code:0000001A" followed by "InitFail".
		int xigncode_result = xclient.initialize(this, XigncodeDescriptor.getLicense(), XigncodeDescriptor.getParam(), this);
		if (0 != xigncode_result)
			OnHackDetected (xigncode_result, "InitFail");
	}
	
	@Override protected void onDestroy ()
	{
		// Teardown order is billing, Xigncode cleanup, MobilePlatform, the Activity itself, and
		// last the Unity player.
		billing_.onDestroy();
    	XigncodeClient.getInstance().cleanup();
    	
    	MobilePlatform.destroy(getApplicationContext());
		
		super.onDestroy();
		mUnityPlayer.quit();
	}
	
	// Pause Unity
	@Override protected void onPause()
	{
		// Xigncode is paused before the Activity and the Unity player are paused.
		XigncodeClient.getInstance().onPause();
		super.onPause();
		mUnityPlayer.pause();
		
		// When the activity is finishing, the player is quit already at pause time instead of
		// waiting for onDestroy.
		if (isFinishing()) {
			mUnityPlayer.quit();
		}
	}
	
	@Override protected void onResume()
	{
		super.onResume();
		mUnityPlayer.resume();
		
		// The scan runs only once platform initialization has succeeded, so resumes that come
		// before persistedSignIn completes skip it. A HACK_TOOL_DETECTED result raises
		// OnHackDetected(1, ""), which shows "Code:00000001" with an empty info line; any other
		// result is ignored.
		if (isInitComplete_) {
			try {
				MobilePlatform.detectHackTool(activity_, 1, new DetectHackToolListener() { 
					@Override 
					public void onDetected(Result result, String hackToolPath) {
						 
						if( Result.HACK_TOOL_DETECTED == result.getResponse() ) {
							OnHackDetected (1, "");
						} 
					} 
				});
			}
			catch (ZalvovanException e1) {
				e1.printStackTrace();
			}
		}
		
		// Xigncode resumes only after the Unity player and the optional scan have been handled.
		XigncodeClient.getInstance().onResume();
	}

	@Override public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		// Configuration and focus changes are forwarded so the Unity player can adapt its surface
		// and input.
		mUnityPlayer.configurationChanged(newConfig);
	}
	
	@Override public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);
		mUnityPlayer.windowFocusChanged(hasFocus);
	}
	
	// Pass any events not handled by (unfocused) views straight to UnityPlayer
	@Override public boolean onKeyMultiple(int keyCode, int count, KeyEvent event)  { return mUnityPlayer.onKeyMultiple(keyCode, count, event); }
	@Override public boolean onKeyDown(int keyCode, KeyEvent event)           { return mUnityPlayer.onKeyDown(keyCode, event); }
	@Override public boolean onKeyUp(int keyCode, KeyEvent event)             { return mUnityPlayer.onKeyUp(keyCode, event); }
	
	@Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// After the default handling, each activity result is handed to MobilePlatform so that its
		// own flows can receive their results.
		MobilePlatform.onActivityResult(this, requestCode, resultCode, data);
	}
	
	/**
	 * Assigned in onCreate and shared by initialize, login and guestLogin, so those methods need
	 * onCreate to have run first.
	 */
	private SignInListener signInListener;
	
	/**
	 * Starts MobilePlatform and, once it reports success, either finishes a pending logout or
	 * tries the persisted sign-in. Every outcome reaches "TitleMain" either through signInListener
	 * or as an onPersistedSignIn or onLoginError message.
	 */
	private void initialize() {
		Log.Print("MobilePlatform.initialize");
		try {
			// getIdentifier returns 0 when there is no res/xml/configuration resource, and that id
			// is passed on unchanged.
			int id = getResources().getIdentifier("configuration", "xml", getApplicationContext().getPackageName());
			MobilePlatform.initialize(activity_, id, new InitializeListener() {
				
				@Override
				public void onInitialized(final Result result) {
					activity_.runOnUiThread(new Runnable() {    
						@Override
						public void run() {					
							if(result.isSuccess()) {
								isInitComplete_ = true;
								
								// Right after a logout, Unity is told "no session" once, and no
								// persisted sign-in runs, so the logged-out account is not signed
								// back in.
								if (isSignOut_) {
									UnityPlayer.UnitySendMessage("TitleMain", "onPersistedSignIn", "");
									isSignOut_ = false;
								}
								else {
									try {
										// Try to Sign in with persisted credential.
										Log.Print("persistedSignIn");
										MobilePlatform.persistedSignIn(activity_, signInListener);
									} catch (ZalvovanException e) {
										e.printStackTrace();
										UnityPlayer.UnitySendMessage("TitleMain", "onPersistedSignIn", "");
									}
								}
							} else {
								UnityPlayer.UnitySendMessage("TitleMain", "onLoginError", "init failed");
							}
								
						}                   
					});                     
				}               
			});
		} catch (Exception e1) {
			UnityPlayer.UnitySendMessage("TitleMain", "onLoginError", "init failed");
			Log.Print("onFailed");
		}
	}
	
	/**
	 * Tears down an earlier initialization before starting a new one, so repeated calls always
	 * begin from a fresh MobilePlatform. While the new initialization is pending, isInitComplete_
	 * stays false and onResume skips its scan.
	 */
	public void persistedSignIn() {
		handler_.post(new Runnable() {
			@Override
			public void run() {
				if (isInitComplete_) {
					MobilePlatform.destroy(getApplicationContext());
					isInitComplete_ = false;
				}
				
				initialize();
			}
		});
	}
	
	/**
	 * Signs in through the "facebook" channel. The outcome reaches Unity through signInListener,
	 * and only a thrown exception sends onLoginError with an empty message here.
	 */
	public void login() {
		handler_.post(new Runnable() {
			@Override
			public void run() {
				try {
					Log.Print("signIn:facebook");
					MobilePlatform.signIn("facebook", activity_, signInListener);
				} catch (ZalvovanException e) {
					e.printStackTrace();
					UnityPlayer.UnitySendMessage("TitleMain", "onLoginError", "");
				}
			}
		});
	}
	
	/**
	 * Signs in with the device alone, with no channel named. Results flow through the same
	 * signInListener.
	 */
	public void guestLogin() {
		handler_.post(new Runnable() {
			@Override
			public void run() {
				try {
					Log.Print("signIn:device");
					MobilePlatform.signIn(activity_, signInListener);
				} catch (ZalvovanException e) {
					e.printStackTrace();
					UnityPlayer.UnitySendMessage("TitleMain", "onLoginError", "");
				}
			}
		});
	}
	
	/**
	 * The "AndroidManager" object receives onLogoutComplete "1" on success and "0" on a failed
	 * result or an exception. Only success sets isSignOut_, and that flag changes what the next
	 * persistedSignIn does.
	 */
	public void logout() {
		handler_.post(new Runnable() {
			@Override
			public void run() {
				try {
					MobilePlatform.signOut(activity_, new SignOutListener() {               
						@Override
						public void onSignOut(Result result) {
							if(result.isSuccess()) {
								isSignOut_ = true;
								UnityPlayer.UnitySendMessage("AndroidManager", "onLogoutComplete", "1");
							}
							else {
								UnityPlayer.UnitySendMessage("AndroidManager", "onLogoutComplete", "0");
							}
						}
					});
				} catch (ZalvovanException e) {
					UnityPlayer.UnitySendMessage("AndroidManager", "onLogoutComplete", "0");
				}
			}
		});
	}
	
	public void unregister() {
		handler_.post(new Runnable() {
			@Override
			public void run() {
			}
		});
	}
	
	/**
	 * Fetches the channel user, sends it as JSON to "TitleMain" when isLogin is true or to
	 * "AndroidManager" otherwise, then chains into friends. Any failure sends onLocalUserError to
	 * the same target.
	 */
	private void getUser(final boolean isLogin) {
		handler_.post(new Runnable() {
			@Override
			public void run() {
				try {	    	
					MobilePlatform.getChannelUser(activity_, new ChannelUserListener() {       
						@Override
						public void onReceiveChannelUser(Result result, ChannelUser user) {
							if(result.getResponse() == Result.OK) {
								try {
									Log.Print(user.toJSONObject().toString());
								} catch (Exception e1) {}
								
								// Errors while filling the object are swallowed, so the keys put
								// before a failing getter stay in place and the partial object is
								// still sent. For example, if getProfile() throws, the object
								// holds only user_id.
								JSONObject obj = new JSONObject();
								try {
									obj.put("user_id", user.getCn());
									obj.put("profile_image_url", user.getProfile().getProfileImageUrl());
									obj.put("friend_nickname", user.getProfile().getNickname());
									// friend_nickname and nickname both carry the same profile
									// nickname.
									obj.put("nickname", user.getProfile().getNickname());
									obj.put("channel_key", user.getChannelUserKey());
								} catch (Exception e2) {}
								
								
								if (isLogin)
									UnityPlayer.UnitySendMessage("TitleMain", "onLocalUserComplete", obj.toString());
								else    
									UnityPlayer.UnitySendMessage("AndroidManager", "onLocalUserComplete", obj.toString());
								
								// The buddy list is requested only after the local user has been
								// reported, so Unity receives onLocalUserComplete before any
								// friends message.
								friends(isLogin);
							}
							else {
								if (isLogin)
									UnityPlayer.UnitySendMessage("TitleMain", "onLocalUserError", "");
								else
									UnityPlayer.UnitySendMessage("AndroidManager", "onLocalUserError", "");
							}
						}
					});
				} catch (ZalvovanException e) {
					e.printStackTrace();
					if (isLogin)
						UnityPlayer.UnitySendMessage("TitleMain", "onLocalUserError", "");
					else
						UnityPlayer.UnitySendMessage("AndroidManager", "onLocalUserError", "");
				}
			}
		});
	}
	
	/**
	 * With isLogin true, MobilePlatform.access must succeed before the user is fetched. Otherwise
	 * getUser runs directly. An access failure or exception here always reports to "TitleMain",
	 * even when isLogin is false.
	 */
	public void localUser(final boolean isLogin) {
		handler_.post(new Runnable() {
			@Override
			public void run() {
				try {
					if (isLogin) {
						MobilePlatform.access(activity_, new AccessListener() {
							@Override
							public void onAccess(Result result, String nickname) {
								if(result.getResponse() == Result.OK)
									getUser(isLogin);
								else {
									UnityPlayer.UnitySendMessage("TitleMain", "onLocalUserError", "");
								}
							}
						});
					}
					else
						getUser(isLogin);
					
				} catch (ZalvovanException e) {
					e.printStackTrace();
					UnityPlayer.UnitySendMessage("TitleMain", "onLocalUserError", "");
				}
			}
		});
	}
	
	/**
	 * Turns the channel buddy list into {"friends_info": unplayed, "app_friends_info": played} and
	 * sends it to "TitleMain" or "AndroidManager" depending on isLogin.
	 */
	public void friends(final boolean isLogin) {
		handler_.post(new Runnable() {
			@Override
			public void run() {
				try {
					MobilePlatform.getChannelBuddyList(activity_, new ChannelBuddyListListener() {
						@Override
						public void onReceiveChannelBuddyList(Result result, ChannelBuddyList channelBuddyList) {
							if(result.getResponse() == Result.OK) {
								try {
									JSONObject obj = new JSONObject();
									List<ChannelBuddy> unplayedList = channelBuddyList.getUnplayedList();
									JSONArray newUnplayedList = new JSONArray();
									for(int i = 0; i < unplayedList.size(); i++) {
										ChannelBuddy user = unplayedList.get(i);
										JSONObject newUser = new JSONObject();
										// For unplayed buddies, user_id is the channel user key,
										// the same value as channel_key. Played buddies use getCn
										// instead.
										newUser.put("user_id", user.getChannelUserKey());
										newUser.put("profile_image_url", user.getProfile().getProfileImageUrl());
										newUser.put("nickname", user.getProfile().getNickname());
										newUser.put("channel_key", user.getChannelUserKey());
										
										newUnplayedList.put(newUser);
										
										// This caps unplayed entries at 2000. The check follows
										// each put, so a 2500-entry list stops right after the
										// 2000th entry is added.
										if (newUnplayedList.length() >= 2000)
											break;
									}
									
									List<ChannelBuddy> playedList = channelBuddyList.getPlayedList();
									JSONArray newPlayedList = new JSONArray();
									// The played list has no cap.
									for(int i = 0; i < playedList.size(); i++) {
										ChannelBuddy user = playedList.get(i);
										JSONObject newUser = new JSONObject();
										newUser.put("user_id", user.getCn());
										newUser.put("profile_image_url", user.getProfile().getProfileImageUrl());
										newUser.put("nickname", user.getProfile().getNickname());
										newUser.put("channel_key", user.getChannelUserKey());
										
										newPlayedList.put(newUser);
									}
									
									obj.put("friends_info", newUnplayedList);
									obj.put("app_friends_info", newPlayedList);
									
									if (isLogin)
										UnityPlayer.UnitySendMessage("TitleMain", "onFriendsComplete", obj.toString());
									else
										UnityPlayer.UnitySendMessage("AndroidManager", "onFriendsComplete", obj.toString());
								} catch (JSONException e2) {
									e2.printStackTrace();
									if (isLogin)
										UnityPlayer.UnitySendMessage("TitleMain", "onFriendsError", "");
									else
										UnityPlayer.UnitySendMessage("AndroidManager", "onFriendsError", "");
								}
							} else if (Result.INVALID_PARAM == result.getResponse()) {
								if (isLogin)
									UnityPlayer.UnitySendMessage("TitleMain", "onFriendsComplete", "");
								else
									UnityPlayer.UnitySendMessage("AndroidManager", "onFriendsComplete", "");
							} else {
								// Any other failure passes the platform's result message as the
								// error text.
								if (isLogin)
									UnityPlayer.UnitySendMessage("TitleMain", "onFriendsError", result.getMessage());
								else
									UnityPlayer.UnitySendMessage("AndroidManager", "onFriendsError", result.getMessage());
							}
						}       
					});
				} catch (ZalvovanException e) {
					e.printStackTrace();
					if (isLogin)
						UnityPlayer.UnitySendMessage("TitleMain", "onFriendsError", "");
					else
						UnityPlayer.UnitySendMessage("AndroidManager", "onFriendsError", "");
				}
			}
		});
	}
	
	/**
	 * Sends a message to the recipient id through MobilePlatform's SEND_MESSAGE function. Every
	 * outcome reports onSendKakaoMessage to "AndroidManager", with an empty string for success and
	 * {"status":-1} for failure.
	 */
	public void sendMessage(final String id, final String message) {
		handler_.post(new Runnable() {
			@Override
			public void run() {
				Bundle parameters = new Bundle ();
				parameters.putString("message", message);
				parameters.putString("to", id);
				
				try {
					MobilePlatform.execute(activity_, MobilePlatform.FunctionCode.SEND_MESSAGE, parameters, new ExecuteListener() {
						@Override
						public void onCompleted(JSONObject result) {
							Log.Print(result.toString());
							try {
								// Only a true "response" reports success with an empty payload;
								// false, missing or not boolean reports {"status":-1}.
								boolean isSuccess = result.getBoolean("response");
								if (isSuccess)
									UnityPlayer.UnitySendMessage("AndroidManager", "onSendKakaoMessage", "");
								else
									UnityPlayer.UnitySendMessage("AndroidManager", "onSendKakaoMessage", "{\"status\":-1}");
							} catch (JSONException e) {
								UnityPlayer.UnitySendMessage("AndroidManager", "onSendKakaoMessage", "{\"status\":-1}");
							}
						}
					});
				} catch (ZalvovanException e) {
					e.printStackTrace();
					UnityPlayer.UnitySendMessage("AndroidManager", "onSendKakaoMessage", "{\"status\":-1}");
				}
			}
		});
	}
	
	/**
	 * Opens the URL with an ACTION_VIEW intent on the UI thread.
	 */
	public void openWeb(final String url) {
		handler_.post(new Runnable() {
			@Override
			public void run() {
				
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				activity_.startActivity(intent);
			}
		});
	}
	
	/**
	 * Tries url1 first, and only when no activity can handle it does it open url2. A failure on
	 * url2 is not caught.
	 */
	public void openMarket(final String url1, final String url2) {
		handler_.post(new Runnable() {
			@Override
			public void run() {
				
				try {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url1))); 
				}
				catch (ActivityNotFoundException ex) {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url2)));                 
				}
			}
		});
	}

	public void showNotice() {
		handler_.post(new Runnable() {
			@Override
			public void run() {
			}
		});
	}
	
	public void copyToClipboard(final String str) {
		handler_.post(new Runnable() {
			@Override
			public void run() {
				// Puts the text on the clipboard as plain text through
				// android.text.ClipboardManager.
				ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);            
		        clipboard.setText(str);
			}
		});
	}
	
	/**
	 * Adds or clears FLAG_KEEP_SCREEN_ON on this window, so the setting lasts only while this
	 * window is shown.
	 */
	public void keepScreenOn(final boolean enable) {
		handler_.post(new Runnable() {
			@Override
			public void run() {

		        if (enable) 
		        	getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		        else
		        	getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			}
		});
	}

	public void setKakaoUserId(String userid) {

	}

	public boolean hasTokens() {
        return false;
	}

	/**
	 * Runs synchronously on the caller's thread and returns the package versionName, or "" if the
	 * package lookup fails.
	 */
	public String getBundleVersion() {
		String version = "";
		
		try {
			PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_META_DATA);
			version = pInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {}
		
		return version;
	}
	
	/**
	 * Passes all five arguments unchanged to NMBilling on the UI thread; results come from
	 * billing_, not from this class.
	 */
	public void purchase(final String transactionId, final String itemId, final String strMac, final int amount, final String nick) {
		handler_.post(new Runnable() {
			@Override
			public void run() {
				billing_.purchase(transactionId, itemId, strMac, amount, nick);
			}
		});
	}
	
	/**
	 * consume, getRemainTransactions and initStore likewise defer to billing_ on the UI thread.
	 */
	public void consume(final String param) {
		handler_.post(new Runnable() {
			@Override
			public void run() {
				billing_.consume(param);
			}
		});
	}
	
	public void getRemainTransactions() {
		handler_.post(new Runnable() {
			@Override
			public void run() {
				billing_.getRemainTransactions();
			}
		});
	}
	
	/**
	 * Adds a full-screen overlay layout above the Unity view and creates the banner inside it.
	 * While the overlay exists, repeat calls do nothing. Unity gets onShowBanner on "TitleMain"
	 * whether creation succeeded or not.
	 */
	public void showBanner() {
		handler_.post(new Runnable() {
			@Override
			public void run() {
				if (bannerLayout_ == null) {
					bannerLayout_ = new RelativeLayout(getApplicationContext());
					
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
					params.addRule(RelativeLayout.CENTER_HORIZONTAL);
					addContentView(bannerLayout_, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
					
					banner_ = MobilePlatform.createBanner(activity_, bannerLayout_, 0, new CreateBannerListener() {
						@Override
						public void onCreate(Result result) {
							// hideBanner may have dropped the banner before its creation ended.
							if (result.isSuccess() && banner_ != null) {
								banner_.setType(Banner.Type.TOP_LANDSCAPE);
								banner_.show();
							}
							
							UnityPlayer.UnitySendMessage("TitleMain", "onShowBanner", "");
						}
					});
				}
			}
		});
	}
	
	/**
	 * Detaches the overlay and clears both banner references, so the next showBanner builds a
	 * fresh overlay and banner. Calling it with no banner shown does nothing.
	 */
	public void hideBanner() {
		handler_.post(new Runnable() {
			@Override
			public void run() {
				if (bannerLayout_ != null) {
					ViewManager parent = ((ViewManager)bannerLayout_.getParent());
					parent.removeView (bannerLayout_);
					bannerLayout_ = null;
					
					banner_ = null;
				}
			}
		});
	}
	
	public void showCoupon() {
		handler_.post(new Runnable() {
			@Override
			public void run() {
			}
		});
	}
	
	/**
	 * Showing adds a full-screen overlay with a large spinner centred in it, drawn above views
	 * added earlier. Hiding detaches that overlay and does nothing when none is shown.
	 */
	public void showActivityIndicator(final boolean bShow) {
		handler_.post(new Runnable() {
			@Override
			public void run() {
				if (bShow) {
					// A spinner already shown stays the only one, so one hide removes it.
					if (loadingLayout_ != null)
						return;
					loadingLayout_ = new RelativeLayout(getApplicationContext());
					
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
					params.addRule(RelativeLayout.CENTER_IN_PARENT);
					addContentView(loadingLayout_, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
					
					ProgressBar spinner = new ProgressBar(getApplicationContext(), null, android.R.attr.progressBarStyleLarge);
					loadingLayout_.addView(spinner, params);
				}
				else {
					if (loadingLayout_ != null) {
						ViewManager parent = ((ViewManager)loadingLayout_.getParent());
						parent.removeView (loadingLayout_);
						loadingLayout_ = null;
					}
				}
			}
		});
	}
	
	/**
	 * Shows a cancelable dialog built from the exit, ok and cancel string resources. OK quits the
	 * Unity player, while Cancel or the back key only dismisses the dialog.
	 */
	public void showExit() {
		handler_.post(new Runnable() {
			@Override
			public void run() {

		        String msg = getString(R.string.exit);
		        AlertDialog.Builder builder = new AlertDialog.Builder(activity_);
		        builder.setMessage(msg);
		        builder.setCancelable(true);
		        builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int id) {
		            	mUnityPlayer.quit();
		            	dialog.cancel();
		            }
		        });
		        builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int id) {
		                dialog.cancel();
		            }
		        });
		        AlertDialog alert = builder.create();
		        alert.show();
			}
		});
	}
	
	/**
	 * Quits the Unity player from the UI thread.
	 */
	public void quit() {
		handler_.post(new Runnable() {
			@Override
			public void run() {
				mUnityPlayer.quit();
			}
		});
	}
	
	/**
	 * Reads the cookie straight from the Xigncode singleton on the caller's thread, with no
	 * posting.
	 */
	public String getCookie() {
		return XigncodeClient.getInstance().getCookie();
	}
	
	/**
	 * Store type and store count are read synchronously from billing_ on the caller's thread.
	 */
	public String getStoreType() {
		return billing_.getStoreType();
	}
	
	public int getStoreCount() {
		return billing_.getStoreCount();
	}
	
	public void initStore(final String storeType) {
		handler_.post(new Runnable() {
			@Override
			public void run() {
				billing_.init(storeType, false);
			}
		});
	}
	
	public void launchPong() {
	}
	
	public String getServiceTarget() {
		return SRActivity.getServiceTarget_();
	}

	@Override
	public int SendPacket(byte[] buffer) {
        return 0;
	}

	private int xigncodeError_;
	private String xigncodeInfo_;

	@Override
	public void OnLog (String msg) {
	}

	/**
	 * Stores the code and info in fields, then posts a dialog that cannot be cancelled, so only
	 * its OK button, which quits the Unity player, dismisses it.
	 */
	@Override
	public void OnHackDetected(final int code, final String info) {
		xigncodeError_ = code;
		xigncodeInfo_ = info;
		
		handler_.post(new Runnable() {
			@Override
			public void run() {
				// The code is printed as eight upper-case hex digits, so 1 appears as
				// "Code:00000001", followed by the info string on its own line.
				String msg = String.format("Hack Detected.\n\nCode:%08X\n%s", xigncodeError_, xigncodeInfo_);
		        AlertDialog.Builder builder = new AlertDialog.Builder(activity_);
		        builder.setMessage(msg);
		        builder.setCancelable(false);
		        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int id) {
		            	mUnityPlayer.quit();
		            	dialog.cancel();
		            }
		        });
		        AlertDialog alert = builder.create();
		        alert.show();
			}
		});
	}
	
	View.OnClickListener closeOkListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			mUnityPlayer.quit();
		}
	};
}
