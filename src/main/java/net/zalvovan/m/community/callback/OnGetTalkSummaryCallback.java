package net.zalvovan.m.community.callback;

import net.zalvovan.m.community.data.talk.TalkSummaryList;

/**
 * 채팅 목록 요약 정보 요청에 대한 콜백<br>
 */
public interface OnGetTalkSummaryCallback
{
	/**
	 * @brief 결과 응답 콜백 함수.
	 * @param error 에러 코드.
	 * @param info TalkSummaryList 객체. 채팅 목록 정보.
	 */
	public void onReceive(int error, TalkSummaryList info);
}
