/*
 * Runs a sign-in and account web flow inside the host activity's WebView and returns account
 * values taken from cookies to the caller. onCreate reads URLs and identifiers from the launching
 * intent, builds the start URL with locale and tracking query parameters, wires a WebViewClient, a
 * WebChromeClient and the header buttons, then loads the page. The WebViewClient sets the header
 * title for each URL, adds missing query parameters, and pushes the device phone number or an SMS
 * code into pages through javascript: URLs. When an exit URL is reached, it copies cookie values
 * into a RESULT_OK intent and finishes the activity. onResume and onPause register and unregister
 * the SMS receiver, and the flags isError, isShowAlertDialog and isFinished are shared between the
 * callbacks and the buttons.
 */
package net.zalvovan.m.sign.impl;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.zalvovan.m.common.ResourceUtility;
import net.zalvovan.m.logtracking.LogTracking;
import net.zalvovan.m.sign.controller.SignController;

/**
 * Implements the SignController lifecycle callbacks with all state in instance fields set by
 * onCreate, so onResume, onPause and onBackPressed expect onCreate to have run first.
 */
public class SignControllerImpl implements SignController {
	/**
	 * Intent action the receiver is registered for in onResume and checked again in onReceive.
	 */
	private static final String SMS_RECEIVED = "android.provider.Telephony.SMS_RECEIVED";
	private String agreementUrl;
	private String loginUrl; // 사용자 로그인 URL
	private String loginResultUrl; // 로그인 결과 URL
	private String loginCompleteUrl;
	private String loginProgressText;
	private String sendMailFormUrl;
	private String signUpUrl; // 사용자 계정 생성 URL
	private String addInfoUrl;
	private String findEmailUrl; // 사용자 이메일 계정 검색 URL
	private String findPasswordUrl;
	private String findNoUrl;
	private String modifyIdUrl; // 사용자 이메일 계정 변경 URL
	private String modifyPasswordUrl;
	private String modifyPhoneNumberUrl;
	private String mobileSelfAuthUrl;
	private String mobileAuthUrl;
	private String mobileConfirmUrl;
	private String nationListUrl; // 사용자 국가 목록 URL
	private String policyUrl;
	private String stipulationUrl;
	/**
	 * Filled from the "exit_url" extra, which may be a single String or an ArrayList; reaching any
	 * of these URLs ends the activity with a result.
	 */
	private List<String> exitUrl; // 사용자 로그인 성공 후 리다이렉트 URL
	/**
	 * Last URL reported to onPageStarted; the header back button uses it to decide how many
	 * history entries to step back.
	 */
	private String currentUrl;
	/**
	 * Used for the first load, for the login-page check that clears cookies, and as the URL whose
	 * cookies are read when an exit URL is reached.
	 */
	private String startUrl;
	private String trackingId;

	private WebView webView;
	private RelativeLayout mainLayout;
	private View progressBar;
	private RelativeLayout errorLayout;
	private Button backButton;
	private TextView headText;
	private Button refreshButton;
	/**
	 * Host suffix compared by isInDomain; links outside it are opened with an external ACTION_VIEW
	 * intent instead of the WebView.
	 */
	private String domain;
	private Activity curActivity;
	/**
	 * Created at the end of onCreate but registered only between onResume and onPause.
	 */
	private SMSBroadcastReceiver receiver;
	private String encryptedDeviceKey;
	private String gameCode;

	private int reloadCount = 0;
	private String loadErrorUrl = null;

	/**
	 * Set by onReceivedError and cleared only by the refresh button; while it is true,
	 * onPageFinished leaves the error layout visible.
	 */
	private boolean isError = false;
	/**
	 * Six-digit code from the latest SMS; kept here when the current page cannot take it yet, then
	 * pushed by onPageFinished on a confirm or self-auth page and reset to null after one
	 * delivery.
	 */
	private String verificationCode = null;
	/**
	 * Locale.toString form such as "en_US", sent as the locale query parameter on every page.
	 */
	private String locale = "";

	/**
	 * Resource class looked up at runtime so layout, view and string ids can be resolved by name
	 * through ResourceUtility.
	 */
	private Class<?> rClass;
	/**
	 * True while a JavaScript alert or confirm dialog is open; neither back path finishes the
	 * activity during that time.
	 */
	private boolean isShowAlertDialog = false;
	/**
	 * Set just before finishing on cancel, so later JavaScript alerts and confirms are cancelled
	 * instead of shown on a closing activity.
	 */
	private boolean isFinished = false;
	
	@Override
	public void onCreate(Activity activity, Bundle savedInstanceState) {
		
		curActivity = activity;
		locale = Locale.getDefault().toString();
		reloadCount = 0;
		
		trackingId = LogTracking.getUUID();

		// intent에서 Url 리스트를 얻는다.
		Intent intent = curActivity.getIntent();
		encryptedDeviceKey = intent.getStringExtra("encrypted_device_key");
		gameCode = intent.getStringExtra("game_code");
		domain = intent.getStringExtra("domain");
		loginUrl = intent.getStringExtra("slogin_url");
		loginResultUrl = intent.getStringExtra("slogin_result_url");
		loginCompleteUrl = intent.getStringExtra("slogin_complete_url");
		sendMailFormUrl = intent.getStringExtra("ssend_mail_form_url");
		signUpUrl = intent.getStringExtra("ssign_up_url");
		addInfoUrl = intent.getStringExtra("add_info_url");
		findEmailUrl = intent.getStringExtra("find_id_url");
		findPasswordUrl = intent.getStringExtra("find_password_url");
		findNoUrl = intent.getStringExtra("find_no_url");
		modifyIdUrl = intent.getStringExtra("modify_id_url");
		modifyPasswordUrl = intent.getStringExtra("modify_password_url");
		modifyPhoneNumberUrl = intent.getStringExtra("modify_phone_number_url");
		mobileSelfAuthUrl = intent.getStringExtra("mobile_self_auth_url");
		mobileAuthUrl = intent.getStringExtra("mobile_auth_url");
		mobileConfirmUrl = intent.getStringExtra("mobile_confirm_url");
		nationListUrl = intent.getStringExtra("nation_list_url");
		policyUrl = intent.getStringExtra("policy_url");
		stipulationUrl = intent.getStringExtra("stipulation_url");
		agreementUrl = intent.getStringExtra("agreement_url");
		String uid = intent.getStringExtra("user_id");
		startUrl = intent.getStringExtra("start_url");

		exitUrl = new ArrayList<String>();
		// The extra is read as a plain Object because it may hold either one URL or a list of
		// URLs.
		Object exitObj = intent.getExtras().get("exit_url");
		// Only the exact classes String and ArrayList are accepted; any other type leaves exitUrl
		// empty, so no page would end the flow with a result.
		if(exitObj.getClass().equals(String.class))
			exitUrl.add((String)exitObj);
		else if(exitObj.getClass().equals(ArrayList.class))
			exitUrl.addAll((ArrayList<String>)exitObj);
		
		/*
		 * 
		 *  Finding Layout Control
		 * 
		 */
		
		rClass = ResourceUtility.getRClass(curActivity);
		
		// Ids are resolved by resource name, so the same code works with whichever R class the
		// host application supplies.
		int refreshBg = ResourceUtility.getDrawableId(rClass, "navigation_refresh");
		int viewId = ResourceUtility.getLayoutId(rClass, "nm_sign_activity");
		int mainLayoutId = ResourceUtility.getViewId(rClass, "nm_sign_activity_main_layout");
		int backButtonId = ResourceUtility.getViewId(rClass, "nm_base_header_backpress_button");
		int headTextId = ResourceUtility.getViewId(rClass, "nm_base_header_title");
		int refreshButtonId = ResourceUtility.getViewId(rClass, "nm_base_header_info_button");
		int progressBarId = ResourceUtility.getViewId(rClass, "nm_sign_activity_progress_bar");
		int webViewId = ResourceUtility.getViewId(rClass, "nm_sign_activity_web_view");
		int errorLayoutId = ResourceUtility.getViewId(rClass, "nm_sign_activity_error");
		
		int loginTextId = ResourceUtility.getStringId(rClass, "nm_sign_login");
		int resetPasswordTextId = ResourceUtility.getStringId(rClass, "nm_sign_reset_password");
		int signUpTextId = ResourceUtility.getStringId(rClass, "nm_sign_sign_up");
		int findEmailTextId = ResourceUtility.getStringId(rClass, "nm_sign_find_email");
		int findPasswordTextId = ResourceUtility.getStringId(rClass, "nm_sign_find_password");
		int modifyIdTextId = ResourceUtility.getStringId(rClass, "nm_sign_modify_id");
		int modifyPasswordTextId = ResourceUtility.getStringId(rClass, "nm_sign_modify_password");
		int modifyPhoneNumberTextId = ResourceUtility.getStringId(rClass, "nm_sign_modify_phone_number");
		int mobileAuthTextId = ResourceUtility.getStringId(rClass, "nm_sign_mobile_auth");
		int nationListTextId = ResourceUtility.getStringId(rClass, "nm_sign_nation_list");
		int policyTextId = ResourceUtility.getStringId(rClass, "nm_sign_policy");
		int stipulationTextId = ResourceUtility.getStringId(rClass, "nm_sign_stipulation");
		int agreementTextId = ResourceUtility.getStringId(rClass, "nm_sign_agreement");
		int addInfoTextId = ResourceUtility.getStringId(rClass, "nm_add_info");
		
		// The window feature has to be requested before setContentView, or Android throws.
		curActivity.requestWindowFeature(Window.FEATURE_NO_TITLE);
		curActivity.setContentView(viewId);
		
		mainLayout = (RelativeLayout) curActivity.findViewById(mainLayoutId);
		backButton = (Button) curActivity.findViewById(backButtonId);
		headText = (TextView) curActivity.findViewById(headTextId);
		refreshButton = (Button) curActivity.findViewById(refreshButtonId);
		
		progressBar = curActivity.findViewById(progressBarId);
		webView = (WebView) curActivity.findViewById(webViewId);
		errorLayout = (RelativeLayout) curActivity.findViewById(errorLayoutId);
		
		refreshButton.setBackgroundResource(refreshBg);
		refreshButton.setVisibility(View.VISIBLE);
		
		// JavaScript is enabled because the flow calls page functions such as setMyMobileNumber
		// and setMySmsNumber through javascript: URLs; caching and saved form data or passwords
		// are turned off.
		WebSettings ws = webView.getSettings();
		ws.setJavaScriptEnabled(true);
		ws.setNeedInitialFocus(false);
		ws.setCacheMode(WebSettings.LOAD_NO_CACHE);
		ws.setSaveFormData(false);
		ws.setSavePassword(false);
		webView.setVerticalScrollbarOverlay(true);
		webView.setHorizontalScrollBarEnabled(false);
		// Kept hidden until onProgressChanged reports 100, so a partly loaded page is not shown.
		webView.setVisibility(View.INVISIBLE);
		webView.clearView();
		webView.clearCache(true);
		
		try {
			// Blocks onCreate for half a second after clearing the view and cache; an interrupt is
			// only printed.
			Thread.sleep(500);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		//쿠키제거
		CookieManager cm = CookieManager.getInstance();
		// When the start URL is the login page, every cookie is removed so the new sign-in does
		// not reuse an earlier session; other flows keep existing cookies.
		if(startUrl.contains(getUrlWithoutProtocol(loginUrl))) {
			cm.setAcceptCookie(true);
			cm.removeAllCookie();
			CookieSyncManager.getInstance().startSync();
		}

		// get start url
		String start = startUrl;
		// Locale goes first with "?" or "&" depending on whether a query exists, and the optional
		// values follow only when present, without URL encoding. Example: "host/login" with locale
		// "en_US" and gameCode "g1" becomes "host/login?locale=en_US&gameCode=g1&trackingId=..."
		// plus any device key and user id.
		if(start.contains("?")) {
			start += "&locale="+locale;
		} else {
			start += "?locale="+locale;
		}
		if(gameCode != null) {
			start+="&gameCode="+gameCode;
		}
		if(trackingId != null) {
			start+="&trackingId="+trackingId;
		}
		if(encryptedDeviceKey != null) {
			start+="&encryptedDeviceKey="+encryptedDeviceKey;
		}
		if(uid != null) {
			start += "&userId="+uid;
		}

		// The title is chosen from startUrl, not from the built URL, and the first match wins, so
		// order matters when one configured URL contains another; the phone-number page shows the
		// mobile-auth title.
		if(startUrl.contains(getUrlWithoutProtocol(loginUrl))) {
			headText.setText(loginTextId);
		} else if(signUpUrl != null && startUrl.contains(getUrlWithoutProtocol(signUpUrl))) {
			headText.setText(signUpTextId);
		} else if(startUrl.contains(getUrlWithoutProtocol(modifyIdUrl))) {
			headText.setText(modifyIdTextId);
		} else if(startUrl.contains(getUrlWithoutProtocol(modifyPasswordUrl))) {
			headText.setText(modifyPasswordTextId);
		} else if(startUrl.contains(getUrlWithoutProtocol(modifyPhoneNumberUrl))) {
			headText.setText(mobileAuthTextId);
		} else if(startUrl.contains(getUrlWithoutProtocol(policyUrl))) {
			headText.setText(policyTextId);
		} else if(startUrl.contains(getUrlWithoutProtocol(stipulationUrl))) {
			headText.setText(stipulationTextId);
		} else if(startUrl.contains(getUrlWithoutProtocol(addInfoUrl))){
			headText.setText(addInfoTextId);
		}
				
		System.out.println("start : "+start);
		
		webView.setWebViewClient(new WebViewClient() {
	        @Override
	    	public void onPageStarted(WebView view, String url, Bitmap favicon) {
	        	// Recorded before any check so the back button sees the page even when it is
	        	// reloaded below with extra parameters.
	        	currentUrl = url;
	        	// The first matching URL sets the header title, so the agreement and login pages
	        	// take priority over later, broader matches.
	        	if (url.contains(getUrlWithoutProtocol(agreementUrl))) {
	        		headText.setText(agreementTextId);
	        	} else if (url.contains(getUrlWithoutProtocol(loginUrl))) {
					headText.setText(loginTextId);
				} else if (url.contains(getUrlWithoutProtocol(sendMailFormUrl))) {
					headText.setText(resetPasswordTextId);
				} else if (url.contains(getUrlWithoutProtocol(signUpUrl))) {
					headText.setText(signUpTextId);
				} else if (url.contains("type=findLoginId")) {
					headText.setText(findEmailTextId);
				} else if(url.contains(getUrlWithoutProtocol(modifyPasswordUrl))) {
					headText.setText(modifyPasswordTextId);	
				} else if(url.contains("type=findPassword")) {
					headText.setText(findPasswordTextId);
				} else if(url.contains(getUrlWithoutProtocol(modifyIdUrl))) {
					headText.setText(modifyIdTextId);
				} else if (url.contains(getUrlWithoutProtocol(modifyPhoneNumberUrl))) {
					headText.setText(mobileAuthTextId);
				} else if (url.contains(getUrlWithoutProtocol(mobileAuthUrl))) {
					headText.setText(mobileAuthTextId);
				} else if(url.contains(getUrlWithoutProtocol(stipulationUrl))) {
					headText.setText(stipulationTextId);
				} else if(url.contains(getUrlWithoutProtocol(policyUrl))) {
					headText.setText(policyTextId);
				} else if(url.contains(getUrlWithoutProtocol(agreementUrl))) {
					headText.setText(agreementTextId);
				} else if (url.contains(getUrlWithoutProtocol(mobileConfirmUrl))) {
					// On the mobile-confirm page the sub-flow is read from the query: a value such
					// as "=findPassword" shows the find-password title, and anything unmatched
					// falls back to the mobile-auth title.
					if(url.contains("=signup")) {
						headText.setText(mobileAuthTextId);
					} else if(url.contains("=findLoginId")) {
						headText.setText(findEmailTextId);
					} else if (url.contains("=findPassword")) {
						headText.setText(findPasswordTextId);
					} else if (url.contains("=huser/modifyMobile")) {
						headText.setText(modifyPhoneNumberTextId);
					} else {
						headText.setText(mobileAuthTextId);
					}
				} else if(url.contains(getUrlWithoutProtocol(nationListUrl))) {
					headText.setText(nationListTextId);
				}
	        	
	        	// Pages already carrying locale= load normally; otherwise the URL is rebuilt with
	        	// locale and any missing gameCode, trackingId and device key and loaded again, and
	        	// because the rebuilt URL contains locale=, its own onPageStarted does not rebuild
	        	// it a second time.
	        	if(url.contains("locale=")) {
	                super.onPageStarted(view, url, favicon);
	        	} else {
	        		if(url.contains("?")) {
		        		url += "&locale="+locale;
						if(!url.contains("gameCode=") && gameCode != null)
							url+="&gameCode="+gameCode;
						if(!url.contains("trackingId=") && trackingId != null)
							url+="&trackingId="+trackingId;
						if(!url.contains("encryptedDeviceKey=") && encryptedDeviceKey != null)
							url+="&encryptedDeviceKey="+encryptedDeviceKey;
		        	} else {
		        		url += "?locale="+locale;
						if(!url.contains("gameCode=") && gameCode != null)
							url+="&gameCode="+gameCode;
						if(!url.contains("trackingId=") && trackingId != null)
							url+="&trackingId="+trackingId;
						if(!url.contains("encryptedDeviceKey=") && encryptedDeviceKey != null)
							url+="&encryptedDeviceKey="+encryptedDeviceKey;
		        	}

	                view.loadUrl(url);
	        	}
	        }
	 
	        @Override
	        public void onPageFinished(WebView v, String url) {
	        	// The error layout is hidden only when no load error has been recorded since the
	        	// last refresh.
	        	if(!isError){
	        		errorLayout.setVisibility(View.GONE);
	        	} 
	        	
	        	if(url.contains(getUrlWithoutProtocol(mobileConfirmUrl))) {
	        		if(verificationCode != null) {
		        		// Delivers a code that arrived before this page was ready, then clears it
		        		// so it is sent only once.
		        		v.loadUrl("javascript:setMySmsNumber('"+verificationCode+"')");
		        		verificationCode = null;
	        		}
				} else if(url.contains(getUrlWithoutProtocol(mobileAuthUrl))) {
					// getLine1Number may return null; string concatenation then sends the text
					// "null" to setMyMobileNumber.
					TelephonyManager telephonyManager = (TelephonyManager)curActivity.getSystemService(Context.TELEPHONY_SERVICE);
					String phoneNum = telephonyManager.getLine1Number();
					if(phoneNum != null && phoneNum.contains("+82")) {
						// Replaces the "+82" prefix with "0", so "+821012345678" becomes
						// "01012345678".
						phoneNum = phoneNum.replace("+82", "0");
					}
					v.loadUrl("javascript:setMyMobileNumber('"+phoneNum+"')");
				} else if(url.contains(getUrlWithoutProtocol(mobileSelfAuthUrl))) {
					if(verificationCode != null) {
						v.loadUrl("javascript:setMySmsNumber('"+verificationCode+"')");
						verificationCode = null;
					}
					
					TelephonyManager telephonyManager = (TelephonyManager)curActivity.getSystemService(Context.TELEPHONY_SERVICE);
					String phoneNum = telephonyManager.getLine1Number();
					if(phoneNum != null && phoneNum.contains("+82")) {
						phoneNum = phoneNum.replace("+82", "0");
					}
					v.loadUrl("javascript:setMyMobileNumber('"+phoneNum+"')");
				} else {
					// Each exit URL is compared by substring; on a match the cookies of startUrl
					// are read and copied into the result intent before the activity finishes.
					Iterator<String> it = exitUrl.iterator();
					for(;it.hasNext();) {
						String temp = it.next();
						if(url.contains(getUrlWithoutProtocol(temp))) {
							String userInfo = CookieManager.getInstance().getCookie(startUrl);

							// Each value is cut out of the cookie string by getValue and is null
							// when its key is absent.
							String userNumber = getValue(userInfo, "UserNumber");
							String displayCn = getValue(userInfo, "DisplayCn");
							String publicToken = getValue(userInfo, "PublicToken");
							String secureToken = getValue(userInfo, "SecureToken");
							String persistentToken = getValue(userInfo, "PersistentToken");
							String userToken = getValue(userInfo, "UserToken");
							String extraInfo = getValue(userInfo, "ExtraInformation");

							String mobileVerification = getValue(userInfo, "MobileVerification");

							Intent intent = new Intent();
							intent.putExtra("UserNumber", userNumber);
							intent.putExtra("DisplayCn", displayCn);
							intent.putExtra("PublicToken", publicToken);
							intent.putExtra("SecureToken", secureToken);
							intent.putExtra("PersistentToken", persistentToken);
							intent.putExtra("UserToken", userToken);
							intent.putExtra("ExtraInformation", extraInfo);

							// MobileVerification is added only when the cookie has it;
							// Boolean.parseBoolean turns anything other than "true" (any case)
							// into false.
							if(mobileVerification != null) {
								intent.putExtra("MobileVerification", Boolean.parseBoolean(mobileVerification));
							}

							curActivity.setResult(Activity.RESULT_OK, intent);
							curActivity.finish();
						}
					}
				}
	        }
	 
	        @Override
	        public boolean shouldOverrideUrlLoading(WebView v, String url) {
	        	// Links outside the domain, or every link when domain is null, go to an
	        	// ACTION_VIEW activity and returning true keeps the WebView on its current page.
	        	if(!isInDomain(url)) {
	        		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					curActivity.startActivityForResult(intent, 0);
					return true;
	        	} else {
	        		// Outside the mobile-auth page an exit URL is caught here before loading, the
	        		// result is built from cookies, and returning true stops the WebView from
	        		// loading it.
	        		if(!url.contains(getUrlWithoutProtocol(mobileAuthUrl))) {
						Iterator<String> it = exitUrl.iterator();
						for(;it.hasNext();) {
							String temp = it.next();
							if(url.contains(getUrlWithoutProtocol(temp))) {
								String userInfo = CookieManager.getInstance().getCookie(startUrl);

								String userNumber = getValue(userInfo, "UserNumber");
								String displayCn = getValue(userInfo, "DisplayCn");
								String publicToken = getValue(userInfo, "PublicToken");
								String secureToken = getValue(userInfo, "SecureToken");
								String persistentToken = getValue(userInfo, "PersistentToken");
								String userToken = getValue(userInfo, "UserToken");
								String extraInfo = getValue(userInfo, "ExtraInformation");

								String mobileVerification = getValue(userInfo, "MobileVerification");

								Intent intent = new Intent();
								intent.putExtra("UserNumber", userNumber);
								intent.putExtra("DisplayCn", displayCn);
								intent.putExtra("PublicToken", publicToken);
								intent.putExtra("SecureToken", secureToken);
								intent.putExtra("PersistentToken", persistentToken);
								intent.putExtra("UserToken", userToken);
								intent.putExtra("ExtraInformation", extraInfo);

								if(mobileVerification != null) {
									intent.putExtra("MobileVerification", Boolean.parseBoolean(mobileVerification));
								}

								curActivity.setResult(Activity.RESULT_OK, intent);
								curActivity.finish();
								
								return true;
							}
						}
	        		} else {
	        			// mobileAuthUrl에서는 findLoginId, findPassword, agreement 페이지로의 이동은 가능하게 한다
	        			if(url.contains("=findLoginId") || url.contains("=findPassword") || url.contains("=agreement")) {
	        				// Same parameter completion as onPageStarted; a URL that already has
	        				// locale= returns false and loads as is, otherwise the rebuilt URL is
	        				// loaded and true stops the original load.
	        				if(url.contains("locale=")) {
		        				return false;
		        			} else {
		        				if(url.contains("?")) {
		        					url += "&locale="+locale;
		        					if(!url.contains("gameCode=") && gameCode != null)
        								url+="&gameCode="+gameCode;
		        					if(!url.contains("trackingId=") && trackingId != null)
        								url+="&trackingId="+trackingId;
		        					if(!url.contains("encryptedDeviceKey=") && encryptedDeviceKey != null)
        								url+="&encryptedDeviceKey="+encryptedDeviceKey;
		        				} else {
		        					url += "?locale="+locale;
		        					if(!url.contains("gameCode=") && gameCode != null)
        								url+="&gameCode="+gameCode;
		        					if(!url.contains("trackingId=") && trackingId != null)
        								url+="&trackingId="+trackingId;
		        					if(!url.contains("encryptedDeviceKey=") && encryptedDeviceKey != null)
        								url+="&encryptedDeviceKey="+encryptedDeviceKey;
		        				}
		        				v.loadUrl(url);
		        				return true;
		        			}
	        			}
	        		} 
	        		// False lets the WebView load the link itself, including any link from the
	        		// mobile-auth page other than the three allowed sub-flows.
	        		return false;
	        	}
	        }
	        
	        @Override
	        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
	        	// Shows the error layout and keeps it visible through onPageFinished until the
	        	// refresh button clears isError.
	        	isError = true;
	        	errorLayout.setVisibility(View.VISIBLE);
	        	super.onReceivedError(view, errorCode, description, failingUrl);
	        }
	    });
		
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
	        public void onProgressChanged(WebView view, int newProgress) {
	        	// At 100 the progress bar is swapped for the WebView; any lower value shows the
	        	// progress bar again.
	        	if (100 == newProgress) {
	        		progressBar.setVisibility(View.GONE);
	        		webView.setVisibility(View.VISIBLE);

	        		String url = view.getUrl();
	        		// Find-email and find-password pages get the device number after loading, with
	        		// the same prefix rewrite as in onPageFinished.
	        		if(url.contains(getUrlWithoutProtocol(findEmailUrl)) || url.contains(getUrlWithoutProtocol(findPasswordUrl))) {
	        			TelephonyManager telephonyManager = (TelephonyManager)curActivity.getSystemService(Context.TELEPHONY_SERVICE);
	        			String phoneNum = telephonyManager.getLine1Number();
	        			if(phoneNum != null && phoneNum.contains("+82")) {
	        				phoneNum = phoneNum.replace("+82", "0");
	        			}
	        			view.loadUrl("javascript:setMyMobileNumber('"+phoneNum+"')");
	        		}
	        	} else {
	        		progressBar.setVisibility(View.VISIBLE);
	        	}
	        }
			
			@Override
	        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {				
				// Returning true means the app handles the alert, so the JsResult has to be
				// confirmed or cancelled or the page's script stays waiting; the dialog is not
				// cancelable, so only its button ends it.
				if (isFinished){
					Log.i("webview", "this activity is closed");
		            result.cancel();
				}else{
					// Dialog title resource resolved by name at each call.
					int titleNotice = ResourceUtility.getStringId(rClass, "nm_sign_notice");
					isShowAlertDialog = true;
					AlertDialog dialog = new AlertDialog.Builder(curActivity)
		            .setTitle(titleNotice)
		            .setMessage(message)
		            .setPositiveButton(android.R.string.ok,
		                new AlertDialog.OnClickListener() {
		                    public void onClick(DialogInterface dialog, int which) {
		                        result.confirm();
		                        isShowAlertDialog = false;
		                    }
		                })
		            .setCancelable(false)
		            .create();
					dialog.show();
				}
	            
				return true;
	        };
	        
	        @Override
	        public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
	        	// OK confirms and Cancel cancels the JsResult; both clear isShowAlertDialog so
	        	// back actions work again.
	        	if (isFinished){
	        		Log.i("webview", "this activity is closed");
		            result.cancel();
				}else{
					int titleNotice = ResourceUtility.getStringId(rClass, "nm_sign_notice");
					isShowAlertDialog = true;
					AlertDialog dialog = new AlertDialog.Builder(curActivity)
		            .setTitle(titleNotice)
		            .setMessage(message)
		            .setPositiveButton(android.R.string.ok,
		                new AlertDialog.OnClickListener() {
		                    public void onClick(DialogInterface dialog, int which) {
		                        result.confirm();
		                        isShowAlertDialog = false;      
		                    }
		                })
		            .setNegativeButton(android.R.string.cancel,
		                new AlertDialog.OnClickListener() {
		                    public void onClick(DialogInterface dialog, int which) {
		                        result.cancel();
		                        isShowAlertDialog = false;
		                    }
		                })
		            .setCancelable(false)
		            .create();
					
					dialog.show();
				}
	        	
	            return true;
	        };
		});
		
		// Starts the flow with the built start URL; every later page passes through the clients
		// set above.
		webView.loadUrl(start);
		
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Steps back a fixed number of history entries chosen by the first match on
				// currentUrl: three for find-password and sign-up, two for find-number,
				// find-email, agreement and the find-password or agreement variants of mobile
				// auth, one otherwise.
				if (webView.canGoBack()) {
					if(currentUrl.contains(getUrlWithoutProtocol(findNoUrl))) {
						webView.goBack();
						webView.goBack();
					} else if(currentUrl.contains(getUrlWithoutProtocol(findPasswordUrl))) {
						webView.goBack();
						webView.goBack();
						webView.goBack();
					} else if(currentUrl.contains(getUrlWithoutProtocol(mobileAuthUrl))) {
						if (currentUrl.contains("findPassword")) {
							webView.goBack();
							webView.goBack();
						} else if (currentUrl.contains("agreement")){
							webView.goBack();
							webView.goBack();
						} else {
							webView.goBack();
						}
					} else if (currentUrl.contains(getUrlWithoutProtocol(findEmailUrl))) {
						webView.goBack();
						webView.goBack();
					} else if (currentUrl.contains(getUrlWithoutProtocol(agreementUrl))) {
						webView.goBack();
						webView.goBack();
					} else if (currentUrl.contains(getUrlWithoutProtocol(signUpUrl))) {
						webView.goBack();
						webView.goBack();
						webView.goBack();
					} else {
						webView.goBack();
					}
				} else if(!isShowAlertDialog) {
					isFinished = true;
					curActivity.setResult(Activity.RESULT_CANCELED, null);
					curActivity.finish();
				}
			}
		});
		
		refreshButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Calls the page's reloadPage function and then reloads; clearing isError lets the
				// next onPageFinished hide the error layout.
				webView.loadUrl("javascript:reloadPage()");
				webView.reload();
				isError = false;
			}
		});
		
		// Only created here; registration waits for onResume.
		receiver = new SMSBroadcastReceiver();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
	
	@Override
	public void onResume() {
		// Cookie syncing and SMS receiving run only while the activity is in the foreground.
		CookieSyncManager.getInstance().startSync();
		curActivity.registerReceiver(receiver, new IntentFilter(SMS_RECEIVED));
	}

	@Override
	public void onPause() {
		// Pairs with the registration in onResume; unregistering a receiver that is not registered
		// throws IllegalArgumentException.
		CookieSyncManager.getInstance().stopSync();
		curActivity.unregisterReceiver(receiver);
	}

	@Override
	public void onBackPressed() {
		// Unlike the header back button, this cancels the whole flow at once without walking the
		// web history, and is ignored while a dialog is open.
		if(!isShowAlertDialog) {
			isFinished = true;
			curActivity.setResult(Activity.RESULT_CANCELED, null);
			curActivity.finish();
		}
	}

	@Override
	public void onDestroy() {
	}
	
	private String getUrlWithoutProtocol(String url) {
		if(url == null)
			return null;
		
		String result = url;
		int index = url.indexOf(':');
		if(-1 != index) {
			result = url.substring(index);
		}
		return result;
	}
	
	/**
	 * Lowercases both sides and strips leading dots from the domain; with domain ".example.com",
	 * "example.com" and "m.example.com" match while "otherexample.com" does not, and an empty or
	 * missing host returns false.
	 */
	private boolean isInDomain(String url) {
		if(url == null || domain == null)
			return false;
		String host = Uri.parse(url).getHost();
		if(host == null)
			return false;
		host = host.toLowerCase(Locale.US);
		String d = domain.toLowerCase(Locale.US);
		while(d.startsWith("."))
			d = d.substring(1);
		if(d.length() == 0)
			return false;
		return host.equals(d) || host.endsWith("." + d);
	}
	
	/**
	 * Finds the first occurrence of key anywhere in the string, skips the key plus one character
	 * for "=", and stops at the next ";". Example: "A=1; UserToken=xyz; B=2" with key "UserToken"
	 * gives "xyz"; a key at the end returns the rest of the string.
	 */
	private String getValue(String cookie, String key) {
		String result = null;
		if(cookie != null && key != null) {
			int index = cookie.indexOf(key);
			if(-1 != index) {
				result = cookie.substring(index+key.length()+1);
				int endIndex = result.indexOf(";");
				if(-1 != endIndex) {
					result = result.substring(0, endIndex);
				}
			}
		}
		
		return result;
	}

	/**
	 * Inner class so it can write verificationCode and call into webView of the enclosing
	 * controller.
	 */
	public class SMSBroadcastReceiver extends android.content.BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(SMS_RECEIVED)) {
				Bundle bundle = intent.getExtras();
				if (bundle == null) {
					return;
				}
				
				// The "pdus" extra holds raw PDU byte arrays; each is converted, but only the
				// first message's body is searched for a code.
				Object[] pdusObj = (Object[])bundle.get("pdus");
				SmsMessage[] messages = new SmsMessage[pdusObj.length];
				for (int i = 0; i < pdusObj.length; i++) {
					messages[i] = SmsMessage.createFromPdu((byte[])pdusObj[i]);
				}
				
				if (messages.length > 0) {
					String message = messages[0].getMessageBody();
					
					// Stored even when the page cannot take it now, so onPageFinished can deliver
					// it after the matching page loads.
					verificationCode = getVerificationCode(message);
					
					if (verificationCode != null) {
						String curUrl = webView.getUrl();
						if(curUrl != null) {
							// On the confirm, sign-up or self-auth page the code goes straight to
							// setMySmsNumber and is cleared; on any other page it stays pending.
							if(curUrl.contains(getUrlWithoutProtocol(mobileConfirmUrl)) || curUrl.contains(getUrlWithoutProtocol(signUpUrl)) || curUrl.contains(getUrlWithoutProtocol(mobileSelfAuthUrl))) {
								webView.loadUrl("javascript:setMySmsNumber('"+verificationCode+"')");
								verificationCode = null;
							}
						}
					}
				}
			}
		}
		
		/**
		 * Returns the first run of six digits, or null if there is none; a longer run gives its
		 * first six, so "Code 12345678" yields "123456".
		 */
		public String getVerificationCode(String strSms) {
			String verificationCode = null;
			Pattern p = Pattern.compile("[0-9]{6}");
			Matcher m = p.matcher(strSms);
			if (m.find()) {
				int matcherStart = m.start();
				verificationCode = strSms.substring(matcherStart, matcherStart + 6);
			}
			return verificationCode;
		}
	}
}
