package net.zalvovan.m.platform.api;

/**
 * <p>
 * 네트워크 요청에 대한 결과 처리를 위한 클래스
 * </p>
 * 
 */
public class Result {
	
	/** 성공 */
	public static final int OK = 0x00000;
	
	/** 예상하지 못한 에러 */
	public static final int UNKNOWN = 0x10001;
	
	/** 서버 응답에러 */
	public static final int SERVICE = 0x10002;
	
	/** 타임 아웃 */
	public static final int TIMEOUT = 0x11001;
	
	/** 예기치 않은 예외 */
	public static final int EXCEPTION_OCCURE = 0x11002;
	
	/** 유저의 취소 */
	public static final int USER_CANCELED = 0x11003;
	
	/** 점검 */
	public static final int MAINTENANCE = 0x12001;
	
	/** 지원되지 않는 포멧 */
	public static final int NOT_SUPPORTED = 0x14001;
	
	/** 유효하지 않은 파라미터 */
	public static final int INVALID_PARAM = 0x15001;
	
	/** 유효하지 않은 토큰 */
	public static final int INVALID_TOKEN = 0x13001;
	
	/** 사용자에게 권한이 없음 */
	public static final int PERMISSION = 0x13002;
	
	/** 마켓 오류 */
	public static final int MARKET_ERROR = 0x16001;
	
	/** 결제 취소 */
	public static final int PURCHASE_CANCELD = 0x16002;
	
	/** 해킹 툴 감지 */
	public static final int HACK_TOOL_DETECTED = 0x17001;
	
	/** 계정 가입 상태 */
	public static final int ACCOUNT_SIGNIN = 0x18001;	
	
	/** 계정 없음 */
	public static final int NO_ACCOUNTS = 0x18002;
	
	/** 단말 로그인 상태 */
	public static final int DEVICE_SIGNIN = 0x18003;
		
	/** 결과 코드 */
	private final int response;
	
	/** 결과 메세지 */
	private final String message;
	
	/**
	 * 생성자
	 * 
	 * @param response int, 결과 코드
	 * @param message String, 결과 메세지
	 */
	public Result(int response, String message) {
		// Any int is accepted, not only the constants below, and message may be null.
		this.response = response;
		this.message = message;
	}
	
	/**
	 * 결과 코드를 반환한다.
	 * 
	 * @return 결과 코드
	 */
	public int getResponse() {
		// Codes are hexadecimal and grouped by their upper digits. For example, TIMEOUT 0x11001 is
		// 69633 in decimal, so compare against the constants rather than decimal literals.
		return this.response;
	}
	
	/**
	 * 결과 메세지를 반환한다.
	 * 
	 * @return 결과 메세지
	 */
	public String getMessage() {
		return this.message;
	}

	/**
	 * 결과 코드가 성공(OK)인지 알려준다.
	 * 
	 * @return 성공일 경우 true, 아닌 경우 false
	 */
	public boolean isSuccess() {
		// Only OK (0) counts as success. ACCOUNT_SIGNIN, DEVICE_SIGNIN and any unlisted code all
		// give false.
		return (this.response == OK)? true : false;
	}
}
