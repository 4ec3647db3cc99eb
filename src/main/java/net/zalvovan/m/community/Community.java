package net.zalvovan.m.community;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.List;
import java.util.Map;

import net.zalvovan.m.community.callback.OnAccessCallback;
import net.zalvovan.m.community.callback.OnAddBlockBuddyCallback;
import net.zalvovan.m.community.callback.OnAddBuddyCallback;
import net.zalvovan.m.community.callback.OnAddGroupCallback;
import net.zalvovan.m.community.callback.OnGetAllGroupNewTalkNumCallback;
import net.zalvovan.m.community.callback.OnGetBlockBuddyListCallback;
import net.zalvovan.m.community.callback.OnGetBuddyListCallback;
import net.zalvovan.m.community.callback.OnGetBuddyNumCallback;
import net.zalvovan.m.community.callback.OnGetBuddyPlayedGameCallback;
import net.zalvovan.m.community.callback.OnGetDeletionBuddyListCallback;
import net.zalvovan.m.community.callback.OnGetFixedGroupListCallback;
import net.zalvovan.m.community.callback.OnGetGameMasterListCallback;
import net.zalvovan.m.community.callback.OnGetGamePlayHistoryListCallback;
import net.zalvovan.m.community.callback.OnGetGroupListCallback;
import net.zalvovan.m.community.callback.OnGetGroupNewTalkNumCallback;
import net.zalvovan.m.community.callback.OnGetGroupProfileListCallback;
import net.zalvovan.m.community.callback.OnGetGroupTalkListCallback;
import net.zalvovan.m.community.callback.OnGetLastTalkSeqCallback;
import net.zalvovan.m.community.callback.OnGetMyLastReadTalkSeqCallback;
import net.zalvovan.m.community.callback.OnGetProfileCallback;
import net.zalvovan.m.community.callback.OnGetProfileListCallback;
import net.zalvovan.m.community.callback.OnGetPushActivateCallback;
import net.zalvovan.m.community.callback.OnGetRecentGamePlayHistoryCallback;
import net.zalvovan.m.community.callback.OnGetTalkGroupReadSeqListCallback;
import net.zalvovan.m.community.callback.OnGetUserCallback;
import net.zalvovan.m.community.callback.OnInitializeCallback;
import net.zalvovan.m.community.callback.OnInviteGroupCallback;
import net.zalvovan.m.community.callback.OnNotificationEventCallback;
import net.zalvovan.m.community.callback.OnRemoveBlockBuddyCallback;
import net.zalvovan.m.community.callback.OnRemoveBuddyCallback;
import net.zalvovan.m.community.callback.OnRemoveFixedGroupCallback;
import net.zalvovan.m.community.callback.OnRemoveGroupCallback;
import net.zalvovan.m.community.callback.OnSendGroupTalkCallback;
import net.zalvovan.m.community.callback.OnSetNicknameCallback;
import net.zalvovan.m.community.callback.OnSetPushActivateCallback;
import net.zalvovan.m.community.callback.OnUpdateProfileCallback;
import net.zalvovan.m.community.callback.OnWriteNotificationEventCallback;
import net.zalvovan.m.community.data.profile.Profile;
import net.zalvovan.m.crypto.CipherOption;
import net.zalvovan.m.gmc2.SettingConfig;

/**
 * 커뮤니티 서버와 관련한 모든 기능을 사용하기 위한 메인 클래스로 생성한 후 initialize 메소드를 호출해야
 * 사용할 수 있다.
 */
public abstract class Community {
	
	/**
	 * SDK version string; getVersion(Map) reports it under the key "community-api".
	 */
	public static final String VERSION = "1.0.4_r3";
	
	/**
	 * Adds this SDK's version to the caller's map and hands back that same map. It needs no
	 * Community instance, unlike getVersion().
	 */
	public static Map<String, String> getVersion(Map<String, String> versions) {
		// A null map is returned as null without any entry being written, so callers never get an
		// exception here.
		if (versions != null) {
			// Map.put replaces any value already stored under "community-api", so only the last
			// version written for that key survives.
			versions.put("community-api", Community.VERSION);
		}
		// Returns the argument itself rather than a copy, so several modules can add their own
		// keys to one map in turn.
		return versions;
	}
	/**
	 * 커뮤니티 SDK의 버전을 리턴한다.
	 * 
	 * @return 버전
	 */
	public abstract String getVersion();
	
	/**
	 * 캐시를 비운다.
	 */
	public abstract void clearCache();
	
	/**
	 * 커뮤니티 SDK를 초기화 한다.
	 * 
	 * @param activity - 안드로이드 액티비티
	 * @param settingConfig - 설정 정보
	 * @param gameCode - 게임코드 정보
	 * @param isLogging - 로그 출력 여부
	 * @param callback - 커뮤니티 SDK의 초기화 요청에 대한 응답을 받을 콜백
	 */
	public abstract void initialize(Activity activity, SettingConfig settingConfig, String gameCode, boolean isLogging, OnInitializeCallback callback);
	
	/**
	 * 커뮤니티 SDK를 초기화 한다.
	 * 
	 * @param activity - 안드로이드 액티비티
	 * @param settingConfig - 설정 정보
	 * @param gameCode - 게임코드 정보
	 * @param isLogging - 로그 출력 여부
	 * @param encryptionOption - 암호화 옵션
	 * @param callback - 커뮤니티 SDK의 초기화 요청에 대한 응답을 받을 콜백
	 */
	public abstract void initialize(Activity activity, SettingConfig settingConfig, String gameCode, boolean isLogging, CipherOption encryptionOption, OnInitializeCallback callback);
	
	/**
	 * The parameters mirror Activity.onActivityResult, with the activity passed first. The request
	 * code, result code and Intent are handed on as received.
	 */
	public abstract void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
	
	/**
	 * 커뮤니티 SDK를 destroy한다.
	 * 
	 * @param context - 안드로이드 컨텍스트 정보
	 */
	public abstract void destroy(Context context);
	
	/**
	 * 닉네임을 설정한다.
	 */
	public abstract void setNickname(Activity activity, List<String> accessTokens, boolean agreement, OnSetNicknameCallback callback);
	
	/**
	 * 연동의뢰한 엑세스 토큰이 소속된 회원의 정보를 돌려준다.
	 * 
	 * @param accessTokens - 연동의뢰한 엑세스 토큰
	 */
	public abstract boolean access(List<String> accessTokens, OnAccessCallback callback);
	
	/**
	 * 연동의뢰한 엑세스 토큰이 소속된 회원의 프로필을 업데이트 한다.<br>
	 * 
	 * @param accessTokens - 연동의뢰한 엑세스 토큰
	 * @param profile - 업데이트할 프로필 정보
	 */
	public abstract boolean updateProfile(List<String> accessTokens, Profile profile, OnUpdateProfileCallback callback);
	
	/**
	 * 게임마스터의 목록을 돌려준다.
	 */
	public abstract boolean getGameMasterList(OnGetGameMasterListCallback callback);
	
	/**
	 * 게임마스터의 상세 목록을 돌려준다.
	 */
	public abstract boolean getGameMasterExtendList(OnGetGameMasterListCallback callback);
	
	/**
	 * 유저의 정보를 돌려준다.<br>
	 * 
	 * @param accessTokens - 연동의뢰한 엑세스 토큰
	 */
	public abstract boolean getUser(List<String> accessTokens, String cn, OnGetUserCallback callback);
	
	/**
	 * cn 정보를 이용해 유저의 프로필 정보를 돌려준다.<br>
	 * 
	 * @param accessTokens - 연동의뢰한 엑세스 토큰
	 * @param targetCn - 프로필 정보를 받고자 하는 유저의 cn 정보
	 */
	public abstract boolean getProfile(List<String> accessTokens, String targetCn, OnGetProfileCallback callback);
	
	/**
	 * 토큰 정보를 기준으로 지인들에 대한 정보를 돌려준다.<br>
	 * 
	 * @param accessTokens - 연동의뢰한 엑세스 토큰
	 */
	public abstract boolean getBuddyList(List<String> accessTokens, OnGetBuddyListCallback callback);
	
	/**
	 * 토큰 정보를 기준으로 삭제된 지인들에 대한 정보를 돌려준다.<br>
	 * 
	 * @param accessTokens - 연동의뢰한 엑세스 토큰
	 */
	public abstract boolean getDeletionBuddyList(List<String> accessTokens, OnGetDeletionBuddyListCallback callback);
	
	/**
	 * 친구 회원수를 돌려준다.<br>
	 * 
	 * @param accessTokens - 연동의뢰한 엑세스 토큰
	 */
	public abstract boolean getBuddyNum(List<String> accessTokens, OnGetBuddyNumCallback callback);
	
	/**
	 * 지인들이 플레이한 게임의 정보를 돌려준다.<br>
	 * 
	 * @param accessTokens - 연동의뢰한 엑세스 토큰
	 * @param gameCodeString - 게임코드 정보
	 */
	public abstract boolean getBuddyPlayedGames(List<String> accessTokens, String gameCodeString, OnGetBuddyPlayedGameCallback callback);
	
	/**
	 * 지인들이 플레이한 게임의 정보를 돌려준다.<br>
	 * 
	 * @param accessTokens - 연동의뢰한 엑세스 토큰
	 */
	public abstract boolean getBuddyPlayedGames(List<String> accessTokens, OnGetBuddyPlayedGameCallback callback);
	
	/**
	 * 차단한 친구들의 목록을 돌려준다.<br>
	 * 
	 * @param accessTokens - 연동의뢰한 엑세스 토큰
	 */
	public abstract boolean getBlockBuddyList(List<String> accessTokens, OnGetBlockBuddyListCallback callback);
	
	/**
	 * 토큰의 계정 정보를 이용해서 친구를 등록한다.<br>
	 * 
	 * @param accessTokens - 연동의뢰한 엑세스 토큰
	 * @param targetCnList - 등록할 친구 사용자들의 cn 정보
	 */
	public abstract boolean addBuddy(List<String> accessTokens, List<String> targetCnList, OnAddBuddyCallback callback);
	
	/**
	 * 토큰의 계정 정보를 이용해서 친구를 삭제한다.<br>
	 * 
	 * @param accessTokens - 연동의뢰한 엑세스 토큰
	 * @param targetCn - 삭제할 친구 사용자의 cn 정보
	 */
	public abstract boolean removeBuddy(List<String> accessTokens, String targetCn, OnRemoveBuddyCallback callback);
	
	/**
	 * 친구 차단을 실행한다.<br>
	 * 
	 * @param accessTokens - 연동의뢰한 엑세스 토큰
	 * @param targetCnList - 차단할 친구 사용자들의 cn 정보 리스트
	 */
	public abstract boolean addBlockBuddy(List<String> accessTokens, List<String> targetCnList, OnAddBlockBuddyCallback callback);
	
	/**
	 * 친구 차단을 해지한다.<br>
	 * 
	 * @param accessTokens - 연동의뢰한 엑세스 토큰
	 * @param targetCn - 차단해제할 친구 사용자의 cn 정보
	 */
	public abstract boolean removeBlockBuddy(List<String> accessTokens, String targetCn, OnRemoveBlockBuddyCallback callback);
	
	/**
	 * 지인 목록을 돌려준다.<br>
	 * 
	 * @param accessTokens - 연동의뢰한 엑세스 토큰
	 */
	public abstract boolean getBuddyList(List<String> accessTokens, String gameCode, OnGetBuddyListCallback callback);
	
	/**
	 * 대상의 게임 플레이 기록 목록을 돌려준다.<br>
	 * 
	 * @param accessTokens - 연동의뢰한 엑세스 토큰
	 * @param targetCn - 대상의 cn
	 * @param gamePk - 게임코드
	 */
	public abstract boolean getGamePlayHistoryList(List<String> accessTokens, String targetCn, String gamePk, OnGetGamePlayHistoryListCallback callback);
	
	/**
	 * 대상의 게임 플레이 기록 목록을 돌려준다.<br>
	 * 
	 * @param accessTokens - 연동의뢰한 엑세스 토큰
	 * @param targetCn - 대상의 cn
	 */
	public abstract boolean getGamePlayHistoryList(List<String> accessTokens, String targetCn, OnGetGamePlayHistoryListCallback callback);
	
	/**
	 * 대상의 가장 최신 게임 플레이 기록을 요청한다.<br>
	 * 
	 * @param accessTokens - 연동의뢰한 엑세스 토큰
	 * @param targetCn - 대상의 cn
	 */
	public abstract boolean getRecentGamePlayHistory(List<String> accessTokens, String targetCn, OnGetRecentGamePlayHistoryCallback callback);
	
	/**
	 * 회원이 소속된 그룹톡에 대한 정보를 돌려준다.<br>
	 * 
	 * @param accessTokens - 연동의뢰한 엑세스 토큰
	 */
	public abstract boolean getGroupList(List<String> accessTokens, OnGetGroupListCallback callback);
	
	/**
	 * 그룹톡을 만든다.<br>
	 * 
	 * @param accessTokens - 연동의뢰한 엑세스 토큰
	 * @param buddyCn - 대상의 cn
	 * @param fixedGroupFlag - 고정 그룹톡 여부
	 * @param groupName - 그룹톡의 이름
	 */
	public abstract boolean addGroup(List<String> accessTokens, String buddyCn, String fixedGroupFlag, String groupName, OnAddGroupCallback callback);
	
	/**
	 * 그룹톡을 삭제한다.<br>
	 * 
	 * @param accessTokens - 연동의뢰한 엑세스 토큰
	 * @param groupSeq - 그룹톡의 고유값
	 */
	public abstract boolean removeGroup(List<String> accessTokens, long groupSeq, OnRemoveGroupCallback callback);
	
	/**
	 * 다른 회원을 지정된 그룹톡으로 초대한다.<br>
	 * 
	 * @param accessTokens - 연동의뢰한 엑세스 토큰
	 * @param groupSeq - 그룹톡의 고유값
	 * @param targetCnList - 초대할 회원(들)의 cn 정보
	 */
	public abstract boolean inviteGroup(List<String> accessTokens, long groupSeq, List<String> targetCnList, OnInviteGroupCallback callback);
	
	/**
	 * 푸시 알림을 활성화한다.
	 * 
	 * @param accessTokens - 연동의뢰한 엑세스 토큰
	 * @param gameCode - 게임코드
	 */
	public abstract boolean setEnablePushActivate(List<String> accessTokens, String gameCode, OnSetPushActivateCallback callback);
	
	/**
	 * 푸시 알림을 비활성화한다.
	 * 
	 * @param accessTokens - 연동의뢰한 엑세스 토큰
	 * @param gameCode - 게임코드
	 */
	public abstract boolean setDisablePushActivate(List<String> accessTokens, String gameCode, OnSetPushActivateCallback callback);
	
	/**
	 * 푸시알림의 활성 여부를 요청한다.
	 * 
	 * @param accessTokens - 연동의뢰한 엑세스 토큰
	 * @param cnList - cn
	 */
	public abstract boolean getPushActivate(List<String> accessTokens, List<String> cnList, OnGetPushActivateCallback callback);
	
	/**
	 * 그룹톡의 대화 목록을 요청한다.<br>
	 * 
	 * @param accessTokens - 연동의뢰한 엑세스 토큰
	 * @param groupSeq - 그룹톡 세션 키
	 * @param pageSize - 개별 리스팅 해줄 개수
	 * @param baseSeq - 기준 메시지 seq
	 * @param direction - 기준 seq 이전(prev) 또는 이후(next) 중 반환할 방향
	 */
	public abstract boolean getGroupTalkList(List<String> accessTokens, long groupSeq, int pageSize, long baseSeq, String direction, OnGetGroupTalkListCallback callback);
	
	/**
	 * 그룹톡의 대화 목록을 요청한다.<br>
	 * 
	 * @param accessTokens - 연동의뢰한 엑세스 토큰
	 * @param groupSeq - 그룹톡 세션 키
	 * @param pageSize - 개별 리스팅 해줄 개수
	 */
	public abstract boolean getGroupTalkList(List<String> accessTokens, long groupSeq, int pageSize, OnGetGroupTalkListCallback callback);
	
	/**
	 * clientTalkSeq is not sent: the callback hands it back beside the server's talkSeq. Like the other
	 * requests, the result arrives through the callback, alongside a boolean return value.
	 */
	public abstract boolean sendGroupTalk(List<String> accessTokens, String gameCode, long groupSeq, String message, String contentType, long clientTalkSeq, OnSendGroupTalkCallback callback);

	/**
	 * 그룹톡의 신규 톡 개수를 요청한다.<br>
	 * 
	 * @param accessTokens - 연동의뢰한 엑세스 토큰
	 * @param groupSeq - 그룹톡 세션 키
	 */
	public abstract boolean getGroupNewTalkNum(List<String> accessTokens, long groupSeq, OnGetGroupNewTalkNumCallback callback);
	
	/**
	 * 모든 그룹톡의 신규 톡 개수를 요청한다.<br>
	 * 
	 * @param accessTokens - 연동의뢰한 엑세스 토큰
	 */
	public abstract boolean getAllGroupNewTalkNum(List<String> accessTokens, OnGetAllGroupNewTalkNumCallback callback);
	
	/**
	 * 고정 그룹톡 목록을 요청한다.
	 * 
	 * @param accessTokens - 연동의뢰한 엑세스 토큰
	 */
	public abstract boolean getFixedGroupList(List<String> accessTokens, OnGetFixedGroupListCallback callback);
	
	/**
	 * 고정 그룹톡 삭제를 요청한다.
	 * 
	 * @param accessTokens - 연동의뢰한 엑세스 토큰
	 * @param groupSeq - 그룹톡의 고유값
	 */
	public abstract boolean removeFixedGroup(List<String> accessTokens, long groupSeq, OnRemoveFixedGroupCallback callback);
	
	/**
	 * 그룹의 읽음 seq 정보를 요청한다.<br>
	 * 
	 * @param accessTokens - 연동의뢰한 엑세스 토큰
	 * @param groupSeq - 그룹 seq
	 */
	public abstract boolean getTalkGroupReadSeq(List<String> accessTokens, long groupSeq, OnGetTalkGroupReadSeqListCallback callback);
	
	/**
	 * 내가 마지막으로 읽은 톡 seq 값을 요청한다.<br>
	 * 
	 * @param accessTokens - 연동의뢰한 엑세스 토큰
	 * @param groupSeq - 그룹 seq
	 */
	public abstract boolean getMyLastReadTalkSeq(List<String> accessTokens, long groupSeq, OnGetMyLastReadTalkSeqCallback callback);
	
	/**
	 * 최종 톡 seq 값을 요청한다.<br>
	 * 
	 * @param accessTokens - 연동의뢰한 엑세스 토큰
	 * @param groupSeq - 그룹 seq
	 */
	public abstract boolean getLastTalkSeq(List<String> accessTokens, long groupSeq, OnGetLastTalkSeqCallback callback);
	
	/**
	 * 그룹톡에 대한 프로필 정보 획득을 요청한다.<br>
	 * 
	 * @param accessTokens - 연동의뢰한 엑세스 토큰
	 * @param groupSeq - 그룹 seq
	 */
	public abstract boolean getGroupProfiles(List<String> accessTokens, long groupSeq, OnGetGroupProfileListCallback callback);
	
	/**
	 * cn 목록으로 프로필 목록을 요청한다.
	 * 
	 * @param accessTokens - 연동의뢰한 엑세스 토큰
	 * @param targetCn - target cn
	 */
	public abstract boolean getProfileListByCNList(List<String> accessTokens, List<String> targetCn, OnGetProfileListCallback callback);
	
	/**
	 * pinId 목록으로 프로필 목록을 요청한다.
	 * 
	 * @param accessTokens - 연동의뢰한 엑세스 토큰
	 * @param targetPin - target pin
	 */
	public abstract boolean getProfileListByPinIds(List<String> accessTokens, List<String> targetPin, OnGetProfileListCallback callback);
	
	/**
	 * 유저 아이디 목록으로 프로필 목록을 요청한다.
	 * 
	 * @param accessTokens - 연동의뢰한 엑세스 토큰
	 * @param ids - 유저 아이디 정보
	 */
	public abstract boolean getProfileListByUserIds(List<String> accessTokens, List<String> ids, OnGetProfileListCallback callback);
	
	/**
	 * 닉네임 목록으로 프로필 목록을 요청한다.
	 * 
	 * @param accessTokens - 연동의뢰한 엑세스 토큰
	 * @param names - 사용자의 닉네임 정보
	 */
	public abstract boolean getProfileListByNickName(List<String> accessTokens, List<String> names, OnGetProfileListCallback callback);
	
	/**
	 * 모바일 번호 목록으로 프로필 목록을 요청한다.
	 * 
	 * @param accessTokens - 연동의뢰한 엑세스 토큰
	 * @param mobileNumbers - 모바일 넘버 정보
	 */
	public abstract boolean getProfileListByMobileNumbers(List<String> accessTokens, List<String> mobileNumbers, OnGetProfileListCallback callback);
	
	/**
	 * facebook 아이디 목록으로 프로필 목록을 요청한다.
	 * 
	 * @param accessTokens - 연동의뢰한 엑세스 토큰
	 * @param facebookIds - facebook 아이디 정보
	 */
	public abstract boolean getProfileListByFacebookIdList(List<String> accessTokens, List<String> facebookIds, OnGetProfileListCallback callback);
	
	/**
	 * 알림 이벤트를 기록한다.
	 * 
	 * @param accessTokens - 연동의뢰한 엑세스 토큰
	 * @param groupSeq - 그룹 seq
	 * @param talkSeq - 톡 seq
	 */
	public abstract boolean writeNotificationEvent(List<String> accessTokens, long groupSeq, long talkSeq, String uuid, OnWriteNotificationEventCallback callback);
	
	/**
	 * 알림 이벤트를 기록한다.
	 * 
	 * @param accessTokens - 연동의뢰한 엑세스 토큰
	 * @param groupSeq - 그룹 seq
	 */
	public abstract boolean writeNotificationEvent(List<String> accessTokens, long groupSeq, String listenKey, String cast, String content, String contentType, OnWriteNotificationEventCallback callback);
	
	/**
	 * 알림 이벤트 읽기를 요청한다.
	 * 
	 * @param accessTokens - 연동의뢰한 엑세스 토큰
	 * @param groupSeq - 그룹 seq
	 * @param talkSeq - 톡 seq
	 */
	public abstract boolean readNotificationEvent(List<String> accessTokens, long groupSeq, long talkSeq, String uuid, String castType, OnNotificationEventCallback callback);
	
	/**
	 * 그룹 입장 알림 이벤트를 요청한다.
	 * 
	 * @param accessTokens - 연동의뢰한 엑세스 토큰
	 * @param groupSeq - 그룹 seq
	 */
	public abstract boolean goInNotificationEvent(List<String> accessTokens, long groupSeq, int inviteCnt, OnNotificationEventCallback callback);
	
	/**
	 * 그룹 퇴장 알림 이벤트를 요청한다.
	 * 
	 * @param accessTokens - 연동의뢰한 엑세스 토큰
	 * @param groupSeq - 그룹 seq
	 */
	public abstract boolean goOutNotificationEvent(List<String> accessTokens, long groupSeq, OnNotificationEventCallback callback);
}
