package net.zalvovan.m.banner;

import android.app.Activity;
import android.content.Context;
import android.widget.RelativeLayout;

import java.util.Map;

import net.zalvovan.m.banner.impl.BannerImpl;
import net.zalvovan.m.banner.impl.BannerLoadListener;
import net.zalvovan.m.platform.htmon.ResultImpl;
import net.zalvovan.m.common.Result;
import net.zalvovan.m.gmc2.DataManager;
import net.zalvovan.m.gmc2.GMC2Controller;
import net.zalvovan.m.gmc2.OnGetGMC2Listener;
import net.zalvovan.m.gmc2.SettingConfig;

public class Banner {
	public static final String VERSION = "1.2.1_r3";
	
	private static RelativeLayout layout;
	private static BannerLocation location;
	private static BannerDefaultImage currentBannerDefaultImage = BannerDefaultImage.BLACK;
	
	private static String bannerUrl = null;
	private static String zalvovanGameCode = null;
	private static String currentChannel = null;
	private static String currentClientId = null;
	private static String currentMarketValue;
	
	private static Activity currentActivity;
	private static Context currentContext;
	private static BannerImpl banner;
	private static SettingConfig settingConfig;
	
	private static int bannerBackgroundResource; 
	private static int bannerUpButtonResource;
	private static int bannerDownButtonResource;
	
	private static BannerCreateListener currentbannerCreateListener;
	
	private static BannerLoadListener bannerLoadListener = new BannerLoadListener() {
		@Override
		public void onLoad(Result result) {
			if (currentbannerCreateListener != null) {
				currentbannerCreateListener.onCreate(result);
			}
		}
	};
	
	private static OnGetGMC2Listener getGMC2Listener = new OnGetGMC2Listener() {
		@Override
		public void onGetGMC2(Result result, Map<String, String> consts) {
			if (result.isSuccess()) {
				if (consts.containsKey("banner_url")) {
					bannerUrl = consts.get("banner_url");
					
					banner = new BannerImpl(
							currentActivity, settingConfig, location, layout, bannerUrl, zalvovanGameCode,
							bannerBackgroundResource, bannerUpButtonResource, bannerDownButtonResource, 
							currentBannerDefaultImage, currentMarketValue);
					banner.loadBanner(bannerLoadListener);
				} else {
					Result bannerCreateResult = new ResultImpl(65537, "unknown banner server url"); 
					if (currentbannerCreateListener != null) {
						currentbannerCreateListener.onCreate(bannerCreateResult);
					}
				}
			} else if (currentbannerCreateListener != null) {
				currentbannerCreateListener.onCreate(result);
			}
		}
	};

	/**
	 * @return 배너 클래스 version
	 */
	public static String getVersion() {
		return VERSION;
	}
	
	/**
	 * 배너를 생성 하는 부분
	 * @param activity  배너를 포함할 activity
	 * @param bannerLocation 사용되는 배너 location
	 * @param mainRelativeLayout 사용되는 relative layout
	 * @param gameCode  게임 code
	 * @param channel  사용되는 channel
	 * @param clientId clientId
	 * @param config 게임 default setting
	 * @param bannerCreateListener 배너 생성 결과 callback
	 * @param marketType 마켓 종류
	 */
	public static boolean create(
			Activity activity, 
			BannerLocation bannerLocation,
			RelativeLayout mainRelativeLayout,
			String gameCode,
			String channel,
			String clientId,
			SettingConfig config,
			BannerCreateListener bannerCreateListener,
			MarketValuesType marketType) {
		
		boolean isGetGMC2 = false;
		
		//배너 할당중 gameCode  null 인 경우
		if (gameCode == null) {
			Result bannerCreateResult = new ResultImpl(86017, "game code is null"); 
			if (bannerCreateListener != null) {
				bannerCreateListener.onCreate(bannerCreateResult);
			}
			return false;
		}
		
		if (config == null) {
			Result bannerCreateResult = new ResultImpl(86017, "config is null"); 
			if (bannerCreateListener != null) {
				bannerCreateListener.onCreate(bannerCreateResult);
			}
			return false;
		}
		
		location = bannerLocation;
		layout = mainRelativeLayout;
		
		currentActivity = activity;
		currentContext = currentActivity.getApplicationContext();
		zalvovanGameCode = gameCode;
		currentChannel = channel;
		currentClientId = clientId;
		currentbannerCreateListener = bannerCreateListener;
		settingConfig = config;
		
		//market value setting
		switch(marketType) {
			case MVT_GOOGLE :
				currentMarketValue = "google";
				break;
			case MVT_TSTORE :
				currentMarketValue = "tStore";
				break;
			case MVT_OLLEH :
				currentMarketValue = "olleh";
				break;
			case MVT_NSTORE :
				currentMarketValue = "nStore";
				break;
			case MVT_UPLUS :
				currentMarketValue = "uPlus";
				break;
		}
		
		//Map type 변수, memory에서 data get
		Map<String, String> bannerServerUrlMap = null;
		if(config.service.equals("netmarbles")){ //netmarbles service일 시만 실행
			//load memory gmc2
			bannerServerUrlMap = DataManager.loadGMC2(config, currentContext);
			if(bannerServerUrlMap != null && bannerServerUrlMap.size() != 0)//memory gmc2
			{
				if(bannerServerUrlMap.containsKey("banner_url")) //banner_url 있는지 확인
				{
					bannerUrl = bannerServerUrlMap.get("banner_url");
					banner = new BannerImpl(currentActivity, settingConfig, location, layout, bannerUrl, zalvovanGameCode, bannerBackgroundResource, 
											bannerUpButtonResource, bannerDownButtonResource, currentBannerDefaultImage, currentMarketValue);
					banner.loadBanner(bannerLoadListener);
					
					isGetGMC2 = true;
				} else {	//memory gmc2, but not have banner url		
					//get to gmc2 server
					GMC2Controller controller = new GMC2Controller();
					isGetGMC2 = controller.getGMC2(currentContext, config, getGMC2Listener);
				}
			} else { //no memory gmc2
				//get to gmc2 server
				GMC2Controller controller = new GMC2Controller();
				isGetGMC2 = controller.getGMC2(currentContext, config, getGMC2Listener);
			}
		} else { //not netmarbles service
			//get to gmc2 server
			GMC2Controller controller = new GMC2Controller();
			isGetGMC2 = controller.getGMC2(currentContext, settingConfig, getGMC2Listener);
		}
		
		return isGetGMC2;
	}
	
	/**
	 * 배너를 보여주는 부분
	 */
	public static void showBanner() {
		banner.showBanner();
	}
	
	/**
	 * 배너를 지우는 부분
	 */
	public static void closeBanner() {
		banner.removeBanner();
	}
	
	/**
	 * 배너 위치를 변경하는 메소드
	 * @param bannerLocation
	 */
	public static void setBannerLocation(BannerLocation bannerLocation) {
		location = bannerLocation;
		if (banner != null) {
			banner.setBannerLocation(location);
		}
	}
	
	/**
	 * 기본 배너 이미지 설정
	 * @param bannerDefaultImage
	 */
	public static void setBannerDefaultImage(BannerDefaultImage bannerDefaultImage) {
		currentBannerDefaultImage = bannerDefaultImage;
		if (banner != null) {
			banner.setBannerDefaultImage(currentBannerDefaultImage);
		}
	}
	
	/**
	 * 배너 background image 설정
	 * @param resourceId
	 */
	public static void setBannerBackgroundResource(int resourceId) {
		bannerBackgroundResource = resourceId;
		if (banner != null) {
			banner.setBannerBackgroundResource(bannerBackgroundResource);
		}
	}
	
	/**
	 * 배너 up 버튼 image설정
	 * @param resourceId
	 */
	public static void setBannerUpButtonResource(int resourceId) {
		bannerUpButtonResource	= resourceId;
		if (banner != null) {
			banner.setBannerUpButtonResource(bannerUpButtonResource);
		}
	}
	
	/**
	 * 배너 down 버튼 image설정
	 * @param resourceId
	 */
	public static void setBannerDownButtonResource(int resourceId) {
		bannerDownButtonResource = resourceId;
		if (banner != null) {
			banner.setBannerDownButtonResource(bannerDownButtonResource);
		}
	}
	
	/**
	 * client id 설정
	 */
	public static void setClientId(String id) {
		currentClientId = id;
	}
	
	/**
	 *  Game Code 반환
	 */
	public static String getZalvovanGameCode() {
		return zalvovanGameCode;
	}
	
	public static String getChannel() {
		return currentChannel;
	}
	
	public static String getClientId() {
		return currentClientId;
	}
	
	public static enum MarketValuesType {
		/**
		 * 구글용
		 */
		MVT_GOOGLE,
		
		/**
		 * TStore 용
		 */
		MVT_TSTORE,
		
		/**
		 * Olleh 용
		 */
		MVT_OLLEH,
		
		/**
		 * N Store 용.
		 */
		MVT_NSTORE,
		
		/**
		 * U Plus 용
		 */
		MVT_UPLUS;
	}
	
	/**
	 * 배너 위치 관련 정보
	 */
	public static enum BannerLocation {
		/**
		 * TOP_LANDSCAPE - 상단, 가로일때 표시
		 */
		TOP_LANDSCAPE,
		/**
		 * TOP_PORTRAIT - 상단, 세로일때 표시
		 */
		TOP_PORTRAIT,
		/**
		 * BOTTOM_LANDSCAPE - 하단, 가로일때 표시
		 */
		BOTTOM_LANDSCAPE,
		/**
		 * BOTTOM_PORTRAIT - 하단, 세로일때 표시
		 */
		BOTTOM_PORTRAIT
	}
	
	/**
	 * default로 저장된 배너 이미지 결정
	 */
	public static enum BannerDefaultImage {
		/**
		 * 백그라운드가 검정색 일때 사용(기본) 
		 */
		BLACK,
		/**
		 * 백그라운드가 흰색 일때만 사용  
		 */
		WHITE
	}
}
