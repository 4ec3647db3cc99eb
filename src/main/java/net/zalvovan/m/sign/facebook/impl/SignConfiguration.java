package net.zalvovan.m.sign.facebook.impl;

/**
 * Settings for the facebook sign package. Every field stays null until its setter is called, and
 * this class never checks any field itself.
 */
public class SignConfiguration {
	/**
	 * 회원 에러
	 */
	public enum SignError {
		/** 서버와 연결 실패 */
		SERVER_CONNECTION_FAILED(101, "인증 서버 연결에 실패하였습니다."),
		/** url 설정값이 누락 되었을때 발생**/
		NOT_EXIST_LOGIN_URL_CONFIGURATION(800, "login URL이 설정되지 않았습니다. 설정을 확인해주세요."),
		/**
		 * Codes 800, 810 and 820 have the same values as the entries of the same name in
		 * net.zalvovan.m.sign.impl.SignConfiguration. The two enums are still distinct types, so
		 * only getCode values can be compared between them.
		 */
		NOT_EXIST_REFRESH_PUBLIC_TOKEN_URL_CONFIGURATION(810, "refresh public token URL이 설정되지 않았습니다. 설정을 확인해주세요"),
		NOT_EXIST_DOMAIN(820, "domain이 설정되지 않았습니다."),

		/** 데이터 필드에 대한 입력 값이 존재하지 않습니다. */
		NO_INPUT_VALUE(900, "입력 값이 존재하지 않습니다."),
		/** 알 수 없는 오류가 발생했습니다 */
		UNKNOWN_ERROR(999, "알 수 없는 오류가 발생했습니다.");
		
		private final int code;
		private final String message;
		
		SignError(int code, String message) {
			this.code = code;
			this.message = message;
		}
		
		/**
		 * 회원 오류 코드를 반환 합니다.
		 * @return 회원 오류 코드
		 */
		public int getCode() {
			return code;
		}
		
		/**
		 * 회원 오류 메시지를 반환 합니다.
		 * @return 회원 오류 메시지
		 */
		public String getMessage() {
			return message;
		}
	}
	
	/** 로그인 요청 주소 **/
	private String deviceSignInUrl;
	/**
	 * Only device, device-plus-channel and channel sign-in URLs exist here. There are no page or
	 * complete URLs.
	 */
	private String deviceChannelSignInUrl;
	private String channelSignInUrl = null;
	/** 토큰 갱신 요청 주소 **/
	private String refreshTokenUrl = null;
	
	private String domain = null;
	
	/**
	 * 계정 로그인 요청 주소를 가져옵니다.
	 * @return 계정 로그인 요청 주소
	 */
	public String getDeviceSignInUrl() {
		return deviceSignInUrl;
	}
	/**
	 * 계정 로그인 요청 주소를 설정합니다.
	 * @param deviceSignInUrl 계정 로그인 요청 주소
	 */
	public void setDeviceSignInUrl(String deviceSignInUrl) {
		this.deviceSignInUrl = deviceSignInUrl;
	}
	/**
	 * 계정+채널 로그인 요청 주소를 가져옵니다.
	 * @return 계정+채널 로그인 요청 주소
	 */
	public String getDeviceChannelSignInUrl() {
		return deviceChannelSignInUrl;
	}
	/**
	 * 계정+채널 로그인 요청 주소를 설정합니다.
	 * @param deviceChannelSignInUrl 계정+채널 로그인 요청 주소 
	 */
	public void setDeviceChannelSignInUrl(String deviceChannelSignInUrl) {
		this.deviceChannelSignInUrl = deviceChannelSignInUrl;
	}
	/**
	 * 채널 로그인 요청 주소를 가져옵니다.
	 * @return 채널 로그인 요청 주소
	 */	
	public String getChannelSignInUrl() {
		return channelSignInUrl;
	}
	
	/**
	 * 채널 로그인 요청 주소를 설정합니다.
	 * @param channelSignInUrl 채널 로그인 요청 주소
	 */
	public void setChannelSignInUrl(String channelSignInUrl) {
		this.channelSignInUrl = channelSignInUrl;
	}
	/**
	 * 토큰 갱신 요청 주소를 가져옵니다.
	 * @return 토큰 갱신 요청 주소
	 */
	public String getRefreshTokenUrl() {
		return refreshTokenUrl;
	}
	/**
	 * 토큰 갱신 요청 주소를 설정합니다.
	 * @param refreshTokenUrl 토큰 갱신 요청 주소
	 */
	public void setRefreshTokenUrl(String refreshTokenUrl) {
		this.refreshTokenUrl = refreshTokenUrl;
	}
	/**
	 * token domain host url을 가져옵니다.
	 * @return token domain host url
	 */
	public String getDomain() {
		return domain;
	}
	
	/**
	 * token domain host url을 설정합니다.
	 * @param domain token domain host url
	 */
	public void setDomain(String domain) {
		this.domain = domain;
	}
}
