package net.zalvovan.m.sign.facebook.impl.result;

import net.zalvovan.m.common.Result;

/**
 * 사용자 결과 정보 객체
 */
public class ResultImpl implements Result {

	private int response;
	private String message;

	/**
	 * ResultImpl 생성자
	 * @param response 응답 에러 코드
	 * @param message 응답 에러 메시지
	 */
	public ResultImpl(int response, String message) {
		this.response = response;
		this.message = message;
	}

	/*
	 * 응답 에러 코드 반환 함수
	 */
	@Override
	public int getResponse() {
		return response;
	}

	/*
	 * 응답 에러 메시지 반환 함수
	 */
	@Override
	public String getMessage() {
		return message;
	}

	/*
	 * 성공여부 반환 함수 (성공이면 true, 실패면 false를 반환)
	 */
	@Override
	public boolean isSuccess() {
		// Only a response of 0 counts as success. Any other code, negative ones included, is a
		// failure.
		return (response == 0);
	}
}
