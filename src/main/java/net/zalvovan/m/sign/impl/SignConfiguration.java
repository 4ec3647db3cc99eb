package net.zalvovan.m.sign.impl;

/**
 * Sign 설정 클래스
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
		 * Codes are grouped: 80x for missing page URLs, 81x for token refresh URLs, 820 for the
		 * domain. 101, 900 and 999 lie outside these groups.
		 */
		NOT_EXIST_LOGIN_COMPLETE_URL_CONFIGURATION(801, "login 완료 URL이 설정되지 않았습니다. 설정을 확인해주세요"),
		NOT_EXIST_SIGN_UP_URL_CONFIGURATION(802, "sign-up URL이 설정되지 않았습니다. 설정을 확인해주세요"),
		NOT_EXIST_FIND_EMAIL_URL_CONFIGURATION(803, "find email URL이 설정되지 않았습니다. 설정을 확인해주세요"),
		NOT_EXIST_FIND_PASSWORD_URL_CONFIGURATION(804, "find password URL이 설정되지 않았습니다. 설정을 확인해주세요"),
		NOT_EXIST_MODIFY_PASSWORD_URL_CONFIGURATION(805, "modify password URL이 설정되지 않았습니다. 설정을 확인해주세요"),
		NOT_EXIST_MODIFY_PHONE_NUMBER_PASSWORD_URL_CONFIGURATION(806, "modify phone number URL이 설정되지 않았습니다. 설정을 확인해주세요"),
		NOT_EXIST_REFRESH_PUBLIC_TOKEN_URL_CONFIGURATION(810, "refresh public token URL이 설정되지 않았습니다. 설정을 확인해주세요"),
		NOT_EXIST_REFRESH_USER_TOKEN_URL_CONFIGURATION(811, "refresh user token URL이 설정되지 않았습니다. 설정을 확인해주세요"),
		NOT_EXIST_DOMAIN(820, "domain이 설정되지 않았습니다."),

		
		/** 데이터 필드에 대한 입력 값이 존재하지 않습니다. */
		NO_INPUT_VALUE(900, "입력 값이 존재하지 않습니다."),
		/** 알 수 없는 오류가 발생했습니다 */
		UNKNOWN_ERROR(999, "알 수 없는 오류가 발생했습니다.");
		
		/**
		 * Each constant's code and message are fixed at declaration and cannot change at run time.
		 */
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
	 * Fields without an initializer are null, the same as those set to null explicitly. No getter
	 * substitutes a default, so an unset URL always reads back as null. Setters store null or
	 * empty strings as given, without trimming or checks. Fields are neither volatile nor
	 * synchronized, so values set on one thread need outside synchronization to be seen on
	 * another.
	 */
	private String signInUrl;
	private String channelSignInUrl = null;
	/**
	 * loginUrl, loginResultUrl and loginCompleteUrl are separate settings, and setting one never
	 * fills in the others.
	 */
	private String loginUrl = null;
	private String loginResultUrl = null;
	/**
	 * Code 801 names the missing login complete URL, but this class never produces a SignError
	 * itself.
	 */
	private String loginCompleteUrl = null;
	private String sendMailFormUrl;
	private String signUpUrl = null;
	private String signUpCompleteUrl;
	private String addInfoUrl;
	private String addInfoCompleteUrl;
	private String findEmailUrl = null;
	private String findPasswordUrl = null;
	private String findNoUrl;
	private String modifyIdUrl;
	private String modifyPasswordUrl;
	private String modifyPhoneNumberUrl;
	/**
	 * These three complete URLs have their setters listed after all three getters. Each pair still
	 * reads and writes a single field.
	 */
	private String modifyIdCompleteUrl;
	private String modifyPasswordCompleteUrl;
	private String modifyPhoneNumberCompleteUrl;
	/**
	 * The self-auth, auth and confirm URLs are independent; none is derived from another.
	 */
	private String mobileSelfAuthUrl;
	private String mobileAuthUrl;
	private String mobileConfirmUrl;
	private String nationListUrl;
	/** 토큰 갱신 요청 주소 **/
	private String refreshTokenUrl = null;
	
	private String policyUrl;
	private String stipulationUrl;
	private String agreementUrl;
	
	/**
	 * Code 820 describes an unset domain, but nothing in this class tests it.
	 */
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
	 * 넷마블 로그인 요청 주소를 가져옵니다.
	 * @return 넷마블 로그인 요청 주소
	 */
	public String getSignInUrl() {
		return signInUrl;
	}

	/**
	 * 넷마블 로그인 요청 주소를 설정합니다.
	 * @param signInUrl 넷마블 로그인 요청 주소
	 */
	public void setSignInUrl(String signInUrl) {
		// This is separate from the device sign-in URL; setting one leaves the other unchanged.
		this.signInUrl = signInUrl;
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
	 * 로그인 페이지 요청 주소를 가져옵니다.
	 * @return 로그인 페이지 요청 주소
	 */
	public String getLoginUrl() {
		return loginUrl;
	}

	/**
	 * 로그인 페이지 요청 주소를 설정합니다.
	 * @param loginUrl 로그인 페이지 요청 주소
	 */
	public void setLoginUrl(String loginUrl) {
		this.loginUrl = loginUrl;
	}

	/**
	 * 로그인 결과 URL을 가져옵니다.
	 * @return 로그인 결과 URL
	 */
	public String getLoginResultUrl() {
		return loginResultUrl;
	}

	/**
	 * 로그인 결과 URL을 설정합니다.
	 * @param loginResultUrl 로그인 결과 URL
	 */
	public void setLoginResultUrl(String loginResultUrl) {
		this.loginResultUrl = loginResultUrl;
	}

	/**
	 * 로그인 완료 URL을 가져옵니다.
	 * @return 로그인 완료 URL
	 */
	public String getLoginCompleteUrl() {
		return loginCompleteUrl;
	}

	/**
	 * 로그인 완료 URL을 설정합니다.
	 * @param loginCompleteUrl 로그인 완료 URL
	 */
	public void setLoginCompleteUrl(String loginCompleteUrl) {
		this.loginCompleteUrl = loginCompleteUrl;
	}

	/**
	 * 메일 발송 폼 URL을 가져옵니다.
	 * @return 메일 발송 폼 URL
	 */
	public String getSendMailFormUrl() {
		return sendMailFormUrl;
	}

	/**
	 * 메일 발송 폼 URL을 설정합니다.
	 * @param sendMailFormUrl 메일 발송 폼 URL
	 */
	public void setSendMailFormUrl(String sendMailFormUrl) {
		this.sendMailFormUrl = sendMailFormUrl;
	}

	/**
	 * 신규계정생성 URL을 가져옵니다.
	 * @return 신규계정생성 URL
	 */
	public String getSignUpUrl() {
		return signUpUrl;
	}

	/**
	 * 신규계정생성 URL을 설정합니다.
	 * @param signUpUrl 신규계정생성 URL
	 */
	public void setSignUpUrl(String signUpUrl) {
		this.signUpUrl = signUpUrl;
	}

	/**
	 * 신규계정생성 완료 URL을 가져옵니다.
	 * @return 신규계정생성 완료 URL
	 */
	public String getSignUpCompleteUrl() {
		return signUpCompleteUrl;
	}

	/**
	 * 신규계정생성 완료 URL을 설정합니다.
	 * @param signUpCompleteUrl 신규계정생성 완료 URL
	 */
	public void setSignUpCompleteUrl(String signUpCompleteUrl) {
		this.signUpCompleteUrl = signUpCompleteUrl;
	}

	/**
	 * 추가정보 요청 주소를 가져옵니다.
	 * @return 추가정보 요청 주소
	 */
	public String getAddInfoUrl() {
		return addInfoUrl;
	}

	/**
	 * 추가정보 요청 주소를 설정합니다.
	 * @param addInfoUrl 추가정보 요청 주소
	 */
	public void setAddInfoUrl(String addInfoUrl) {
		this.addInfoUrl = addInfoUrl;
	}

	/**
	 * 추가정보 완료 URL을 가져옵니다.
	 * @return 추가정보 완료 URL
	 */
	public String getAddInfoCompleteUrl() {
		return addInfoCompleteUrl;
	}

	/**
	 * 추가정보 완료 URL을 설정합니다.
	 * @param addInfoCompleteUrl 추가정보 완료 URL
	 */
	public void setAddInfoCompleteUrl(String addInfoCompleteUrl) {
		this.addInfoCompleteUrl = addInfoCompleteUrl;
	}

	/**
	 * 이메일 조회 요청 주소를 가져옵니다.
	 * @return 이메일 조회 요청 주소
	 */
	public String getFindEmailUrl() {
		return findEmailUrl;
	}

	/**
	 * 이메일 조회 요청 주소를 설정합니다.
	 * @param findEmailUrl 이메일 조회 요청 주소
	 */
	public void setFindEmailUrl(String findEmailUrl) {
		this.findEmailUrl = findEmailUrl;
	}

	/**
	 * 비밀번호 조회 요청 주소를 가져옵니다.
	 * @return 비밀번호 조회 요청 주소
	 */
	public String getFindPasswordUrl() {
		return findPasswordUrl;
	}

	/**
	 * 비밀번호 조회 요청 주소를 설정합니다.
	 * @param findPasswordUrl 비밀번호 조회 요청 주소
	 */
	public void setFindPasswordUrl(String findPasswordUrl) {
		this.findPasswordUrl = findPasswordUrl;
	}

	/**
	 * 계정을 찾기위한 요청 주소를 가져옵니다.
	 * @return 계정을 찾기위한 요청 주소
	 */
	public String getFindNoUrl() {
		return findNoUrl;
	}

	/**
	 * 계정을 찾기위한 요청 주소를 설정합니다.
	 * @param findNoUrl 계정을 찾기위한 요청 주소
	 */
	public void setFindNoUrl(String findNoUrl) {
		this.findNoUrl = findNoUrl;
	}

	/**
	 * 회원아이디 수정 요청 주소를 가져옵니다.
	 * @return 회원아이디 수정 요청 주소
	 */
	public String getModifyIdUrl() {
		return modifyIdUrl;
	}

	/**
	 * 회원아이디 수정 요청 주소를 설정합니다.
	 * @param modifyIdUrl 회원아이디 수정 요청 주소
	 */
	public void setModifyIdUrl(String modifyIdUrl) {
		this.modifyIdUrl = modifyIdUrl;
	}

	/**
	 * 회원비밀번호 수정 요청 주소를 가져옵니다.
	 * @return 회원비밀번호 수정 요청 주소
	 */
	public String getModifyPasswordUrl() {
		return modifyPasswordUrl;
	}

	/**
	 * 회원비밀번호 수정 요청 주소를 설정합니다.
	 * @param modifyPasswordUrl 회원비밀번호 수정 요청 주소
	 */
	public void setModifyPasswordUrl(String modifyPasswordUrl) {
		this.modifyPasswordUrl = modifyPasswordUrl;
	}

	/**
	 * 휴대폰번호 수정 요청 주소를 가져옵니다.
	 * @return 휴대폰번호 수정 요청 주소
	 */
	public String getModifyPhoneNumberUrl() {
		return modifyPhoneNumberUrl;
	}

	/**
	 * 휴대폰번호 수정 요청 주소를 설정합니다.
	 * @param modifyPhoneNumberUrl 휴대폰번호 수정 요청 주소
	 */
	public void setModifyPhoneNumberUrl(String modifyPhoneNumberUrl) {
		this.modifyPhoneNumberUrl = modifyPhoneNumberUrl;
	}

	/**
	 * 회원아이디 수정 완료 URL을 가져옵니다.
	 * @return 회원아이디 수정 완료 URL
	 */
	public String getModifyIdCompleteUrl() {
		return modifyIdCompleteUrl;
	}

	/**
	 * 회원비밀번호 수정 완료 URL을 가져옵니다.
	 * @return 회원비밀번호 수정 완료 URL
	 */
	public String getModifyPasswordCompleteUrl() {
		return modifyPasswordCompleteUrl;
	}

	/**
	 * 휴대폰번호 수정 완료 URL을 가져옵니다.
	 * @return 휴대폰번호 수정 완료 URL
	 */
	public String getModifyPhoneNumberCompleteUrl() {
		return modifyPhoneNumberCompleteUrl;
	}

	/**
	 * 회원아이디 수정 완료 URL을 설정합니다.
	 * @param modifyIdCompleteUrl 회원아이디 수정 완료 URL
	 */
	public void setModifyIdCompleteUrl(String modifyIdCompleteUrl) {
		// Writing a complete URL does not touch the matching modify URL.
		this.modifyIdCompleteUrl = modifyIdCompleteUrl;
	}

	/**
	 * 회원비밀번호 수정 완료 URL을 설정합니다.
	 * @param modifyPasswordCompleteUrl 회원비밀번호 수정 완료 URL
	 */
	public void setModifyPasswordCompleteUrl(String modifyPasswordCompleteUrl) {
		this.modifyPasswordCompleteUrl = modifyPasswordCompleteUrl;
	}

	/**
	 * 휴대폰번호 수정 완료 URL을 설정합니다.
	 * @param modifyPhoneNumberCompleteUrl 휴대폰번호 수정 완료 URL
	 */
	public void setModifyPhoneNumberCompleteUrl(String modifyPhoneNumberCompleteUrl) {
		this.modifyPhoneNumberCompleteUrl = modifyPhoneNumberCompleteUrl;
	}

	/**
	 * 모바일 셀프 본인인증 URL을 가져옵니다.
	 * @return 모바일 셀프 본인인증 URL
	 */
	public String getMobileSelfAuthUrl() {
		return mobileSelfAuthUrl;
	}
	/**
	 * 모바일 셀프 본인인증 URL을 설정합니다.
	 * @param mobileSelfAuthUrl 모바일 셀프 본인인증 URL
	 */
	public void setMobileSelfAuthUrl(String mobileSelfAuthUrl) {
		this.mobileSelfAuthUrl = mobileSelfAuthUrl;
	}
	/**
	 * 모바일 본인인증 URL을 가져옵니다.
	 * @return 모바일 본인인증 URL
	 */
	public String getMobileAuthUrl() {
		return mobileAuthUrl;
	}
	/**
	 * 모바일 본인인증 URL을 설정합니다.
	 * @param mobileAuthUrl 모바일 본인인증 URL
	 */
	public void setMobileAuthUrl(String mobileAuthUrl) {
		this.mobileAuthUrl = mobileAuthUrl;
	}
	/**
	 * 모바일 본인인증 확인 URL을 가져옵니다.
	 * @return 모바일 본인인증 확인 URL
	 */
	public String getMobileConfirmUrl() {
		return mobileConfirmUrl;
	}
	/**
	 * 모바일 본인인증 확인 URL을 설정합니다.
	 * @param mobileConfirmUrl 모바일 본인인증 확인 URL
	 */
	public void setMobileConfirmUrl(String mobileConfirmUrl) {
		this.mobileConfirmUrl = mobileConfirmUrl;
	}

	/**
	 * 국가 코드 목록 요청 URL을 가져옵니다.
	 * @return 국가 코드 목록 요청 URL
	 */
	public String getNationListUrl() {
		return nationListUrl;
	}
	
	/**
	 * 국가 코드 목록 요청 URL을 설정합니다.
	 * @param nationListUrl 국가 코드 목록 요청 URL
	 */
	public void setNationListUrl(String nationListUrl) {
		this.nationListUrl = nationListUrl;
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
		// Both the public and the user token refresh read from this single field.
		this.refreshTokenUrl = refreshTokenUrl;
	}
	/**
	 * 개인정보보호방침 정보를 가져옵니다.
	 * @return 개인정보보호방침 정보
	 */
	public String getPolicyUrl() {
		return policyUrl;
	}
	/**
	 * 개인정보보호방침 정보를 설정합니다.
	 * @param policyUrl 개인정보보호방침 정보
	 */
	public void setPolicyUrl(String policyUrl) {
		this.policyUrl = policyUrl;
	}
	/**
	 * 서비스이용약관 정보를 가져옵니다.
	 * @return 서비스이용약관 정보
	 */	
	public String getStipulationUrl() {
		return stipulationUrl;
	}
	/**
	 * 서비스이용약관 정보를 설정합니다.
	 * @param stipulationUrl 서비스이용약관 정보
	 */	
	public void setStipulationUrl(String stipulationUrl) {
		this.stipulationUrl = stipulationUrl;
	}
	/**
	 * 전자계약서 정보를 가져옵니다.
	 * @return 전자계약서 정보
	 */
	public String getAgreementUrl() {
		return agreementUrl;
	}
	/**
	 * 전자계약서 정보를 설정합니다.
	 * @param agreementUrl 전자계약서 정보
	 */
	public void setAgreementUrl(String agreementUrl) {
		this.agreementUrl = agreementUrl;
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
