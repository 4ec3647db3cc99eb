/*
 * Shows a WebView screen that opens the agreement page, or the profile page when no agreement URL
 * is given, with locale, game code and encrypted device key added as query parameters. onCreate
 * reads the URLs from the Activity's Intent and builds the view. It then installs clients that set
 * the header title per page, toggle the progress bar and error panel, and finish the Activity once
 * the profile completion URL is requested. The header back button walks WebView history before
 * finishing, and refresh reloads the page. The other lifecycle callbacks do nothing.
 */
package net.zalvovan.m.community.impl.controller;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Locale;

import net.zalvovan.m.common.ResourceUtility;
import net.zalvovan.m.community.controller.CommunityController;

public class SetNicknameController implements CommunityController 
{
	WebView contents;
	RelativeLayout errorLayout;
	View progressbar;
	TextView headText;
	private Activity mActivity;
	private String profileUrl = "";
	private String agreementUrl;
	private String profileEndUrl = "";
	private String gameCode;   // 게임 코드
	private String encryptedDeviceKey;
	/**
	 * Set by onReceivedError and cleared only by the refresh button; while it is true,
	 * onPageFinished leaves the error panel visible, even for later pages.
	 */
	private boolean isError = false;

	public void onCreate(Activity activity, Bundle savedInstanceState) 
	{
		mActivity = activity;
		Intent i = mActivity.getIntent();
		profileUrl = i.getStringExtra("set_profile_url");
		agreementUrl = i.getStringExtra("agreement_url");
		gameCode = i.getStringExtra("game_code");
		encryptedDeviceKey = i.getStringExtra("encrypted_device_key");
		profileEndUrl = i.getStringExtra("set_profile_complete_url");
		
        // requestWindowFeature must run before setContentView, or Android throws.
        activity.requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Layout, string, drawable and view IDs are all resolved by name through ResourceUtility
		// rather than by compiled constants.
		Class<?> rclass = net.zalvovan.m.common.ResourceUtility.getRClass(activity);
		int activityNmCommunityActivity = net.zalvovan.m.common.ResourceUtility.getLayoutId(rclass, "nm_community_activity");
		int profileName = net.zalvovan.m.common.ResourceUtility.getStringId(rclass, "nm_profile_name");
		int agreement = net.zalvovan.m.common.ResourceUtility.getStringId(rclass, "nm_sign_agreement");
		int refresh = net.zalvovan.m.common.ResourceUtility.getResIdByName(rclass, "drawable", "navigation_refresh");
		
        activity.setContentView(activityNmCommunityActivity);
        
        this.contents = (WebView)activity.findViewById(ResourceUtility.getViewId(rclass, "nm_community_activity_web_view"));
        this.progressbar = activity.findViewById(ResourceUtility.getViewId(rclass, "nm_community_activity_progress_bar"));
        this.errorLayout = (RelativeLayout)activity.findViewById(ResourceUtility.getViewId(rclass, "nm_community_activity_error"));
        this.headText = (TextView)activity.findViewById(ResourceUtility.getViewId(rclass, "nm_base_header_title"));
        
        Button btnBack = (Button)activity.findViewById(ResourceUtility.getViewId(rclass, "nm_base_header_backpress_button"));
        Button btnRefresh = (Button)activity.findViewById(ResourceUtility.getViewId(rclass, "nm_base_header_info_button"));
        btnRefresh.setBackgroundResource(refresh);
        btnRefresh.setVisibility(View.VISIBLE);
		
        WebSettings cs = this.contents.getSettings();
        cs.setJavaScriptEnabled(true);
        cs.setCacheMode(WebSettings.LOAD_NO_CACHE);
        cs.setJavaScriptCanOpenWindowsAutomatically(true);
        cs.setSaveFormData(false);
        cs.setSavePassword(false);
        cs.setNeedInitialFocus(false);
        cs.setLoadWithOverviewMode(true);
        
        this.contents.setWebChromeClient(new WebChromeClient() {
        	@Override
        	public void onProgressChanged(WebView view, int newProgress) {
        		if (newProgress == 100) 
        			progressbar.setVisibility(View.GONE);
        		else
        			progressbar.setVisibility(View.VISIBLE);
        	}
        	@Override 
        	public boolean onConsoleMessage (ConsoleMessage consoleMessage) {
        	    // Returning true marks console messages as handled, so page console output is not
        	    // logged.
        	    return true; 
        	}
        }); 
                
        this.contents.setWebViewClient(new WebViewClient(){
        	@Override
        	public void onPageStarted(WebView view, String url, Bitmap favicon) {
        		// The page URL is matched against each configured URL with its scheme stripped, so
        		// http and https forms of the same address both match; the profile check wins when
        		// both match.
        		if ( profileUrl != null && url.contains(getUrlWithoutProtocol(profileUrl)) ){
            		headText.setText(profileName);
            	}else if ( agreementUrl != null && url.contains(getUrlWithoutProtocol(agreementUrl)) ){
            		headText.setText(agreement);
            	}
        		super.onPageStarted(view, url, favicon);
        	}
        	
        	@Override
    		public boolean shouldOverrideUrlLoading(WebView view, String url) {
        		boolean ret = false;
        		
    			if ( profileEndUrl != null && url.contains(getUrlWithoutProtocol(profileEndUrl)) ){
    				// Reaching the completion URL finishes the Activity with RESULT_CANCELED, and
    				// returning true stops the WebView from loading that URL.
    				mActivity.setResult(Activity.RESULT_CANCELED);
    				mActivity.finish();
    				ret = true;
    			}
    			
    			return ret;
    		}
        	
        	@Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                errorLayout.setVisibility(View.VISIBLE);
                isError = true;
            }
        	
        	@Override
        	public void onPageFinished(WebView view, String url) {
        		if ( !isError){
        			errorLayout.setVisibility(View.GONE);
        		}
        	}
        });  

        // The agreement page is the start page; a null or empty agreement URL falls back to
        // profileUrl, which must then be non-null or the contains call below throws.
        String url = agreementUrl;
        headText.setText(agreement);
        
        if ( url == null || url.length() == 0  ){
        	url = profileUrl;
        	headText.setText(profileName);
        }
        
        char separator = '?';
        if ( url.contains(new String(new char[]{separator})) ){
        	separator = '&';
        }

        // 언어 정보 붙이기
		String language = java.util.Locale.getDefault().toString();
		url = url + separator + "locale=" + language;
		
        // 파라미터 붙이기
        // 게임 코드가 있으면 추가
        if (null != this.gameCode) {
            url += "&gameCode=" + gameCode;
        }
        // 암호화된 단말기 등록정보 가 있으면 추가
        if (null != this.encryptedDeviceKey) {
            url += "&encryptedDeviceKey=" + encryptedDeviceKey;
        }
        
        this.contents.loadUrl(url);
		
        // 뒤로가기 버튼 처리
        btnBack.setOnClickListener (new View.OnClickListener() {
  		   @Override
  		   public void onClick (View v) {
  		      // goBack -> previous URL이 있으면
  		      if (contents.canGoBack()) {
  		         contents.goBack();
  		         
		            // 웹뷰 Activity를 종료
        	  } else {
        		 // With no WebView history left, the Activity finishes with result code 69635
        		 // rather than RESULT_CANCELED, so the caller can tell backing out apart from
        		 // reaching the completion URL.
        		 mActivity.setResult(69635);
                 mActivity.finish();
  		      }
  		   }
  	    });
        
        // Refresh 버튼 클릭 처리
        btnRefresh.setOnClickListener(new View.OnClickListener(){  
            public void onClick(View v) {
            	// Clearing isError after reload lets the next onPageFinished hide the error panel,
            	// unless another error arrives first.
            	contents.reload();
            	isError = false;
            }  
        }  );  
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	public void onResume() {
	}

	@Override
	public void onPause() {
	}
	
	@Override
	public void onBackPressed() {
	}

	@Override
	public void onDestroy() {
	}
	
	private String getUrlWithoutProtocol(String url) {

		String ret = null;

		if (null == url) {
			return null;
		} else {
			ret = url;
		}

		int protocolEnd = url.indexOf(':');

		if (protocolEnd != -1) {
			ret = url.substring(protocolEnd);
		}

		return ret;
    }
}
