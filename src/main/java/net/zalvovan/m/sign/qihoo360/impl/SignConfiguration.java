/*
 * Mutable holder for the sign-in, token-refresh and channel-auth URLs plus a domain, with plain
 * getters and setters and no validation. Nested SignError pairs each error kind with a numeric
 * code and a Korean user-facing message.
 */
package net.zalvovan.m.sign.qihoo360.impl;

public class SignConfiguration {

	private String channelSignInUrl;
	private String refreshTokenUrl;
	private String channelAuthUrl;
	private String domain;

	public String getChannelSignInUrl() {
		return channelSignInUrl;
	}

	public void setChannelSignInUrl(String channelSignInUrl) {
		this.channelSignInUrl = channelSignInUrl;
	}

	public String getRefreshTokenUrl() {
		return refreshTokenUrl;
	}

	public void setRefreshTokenUrl(String refreshTokenUrl) {
		this.refreshTokenUrl = refreshTokenUrl;
	}

	public String getChannelAuthUrl() {
		return channelAuthUrl;
	}

	public void setChannelAuthUrl(String channelAuthUrl) {
		this.channelAuthUrl = channelAuthUrl;
	}

	public String getDomain() {
		return domain;
	}

	public void setDomain(String domain) {
		this.domain = domain;
	}

	/**
	 * Each constant carries a fixed code and message, read through getCode and getMessage. Codes
	 * are grouped by range: 101 for connection failure, 800s for missing configuration, 900 for
	 * empty input and 999 as the catch-all.
	 */
	public enum SignError {
		SERVER_CONNECTION_FAILED(101, "인증 서버 연결에 실패하였습니다."),
		NOT_EXIST_LOGIN_URL_CONFIGURATION(800, "login URL이 설정되지 않았습니다. 설정을 확인해주세요."),
		NOT_EXIST_REFRESH_PUBLIC_TOKEN_URL_CONFIGURATION(810, "refresh public token URL이 설정되지 않았습니다. 설정을 확인해주세요"),
		NOT_EXIST_APP_KEY(820, "app key가 설정되지 않았습니다."),
		NOT_EXIST_DOMAIN(820, "domain이 설정되지 않았습니다."),
		NO_INPUT_VALUE(900, "입력 값이 존재하지 않습니다."),
		UNKNOWN_ERROR(999, "알 수 없는 오류가 발생했습니다."),
		;

		private final int code;
		private final String message;

		SignError(int code, String message) {
			this.code = code;
			this.message = message;
		}

		public int getCode() {
			return code;
		}

		public String getMessage() {
			return message;
		}
	}
}
