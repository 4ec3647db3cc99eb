package net.zalvovan.m.sign.facebook.impl.network;

import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

import net.zalvovan.m.common.HttpConnector;
import net.zalvovan.m.sign.qihoo360.impl.network.NetworkEnvironment;
import net.zalvovan.m.sign.qihoo360.impl.network.SignCallback;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;

/**
 * 회원 Network Thread
 */
public class SignThread {
	/** 네트워크 통신 Http 클라이언트 */
	private HttpConnector connector = null;
	/** 호출자쪽으로 넘겨주기 위한 콜백 객체 리스너 */
	private SignCallback callback = null;

	/** 통신 스레드 */
	private ThreadPoolExecutor threadPool = null;
	
	/** HTTP Accept header value definition */
	private static final String ACCEPT_JSON = "application/json";

	/**
	 * 회원 Network Thread 생성자
	 * 
	 * @param environment
	 *            네트워크 통신에 필요한 설정 정보
	 * @param threadPool
	 *            스레드를 사용할 경우 전달받은 스레드 객체
	 * @param callback
	 *            호출자쪽으로 넘겨주기 위한 콜백 객체 리스너
	 */
	public SignThread(NetworkEnvironment environment, ThreadPoolExecutor threadPool, SignCallback callback) {
		
		// One connector is built per SignThread and reused by every start call. The Accept header
		// and timeouts set here apply to each request.
		connector = new HttpConnector(environment.url, environment.method,
				environment.encoding);
		connector.setconnectionTimeout(environment.connectionTimeout);
		connector.setSoTimeout(environment.soTimeout);
		
		// Accept 헤더 세팅
		connector.addHeader("Accept", ACCEPT_JSON);

		this.threadPool = threadPool;
		this.callback = callback;
	}

	/**
	 * 회원 Network Thread 시작
	 */
	public void start() {
		// No parameters are sent; null is passed on to the connector as is.
		start(null);
	}

	/**
	 * 회원 Network Thread 시작
	 * 
	 * @param params
	 *            HTTP 요청에 사용할 파라미터 목록
	 */
	public void start(final Map<String, String> params) {
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				// set once the response is read, so a failure inside the callback doesn't call it again
				boolean received = false;
				try {
					// Http 통신작업
					HttpResponse httpResponse = connector.execute(params);
					HttpEntity httpEntity = httpResponse.getEntity();
					// The HTTP status goes to the callback as responseCode, so a non-200 response
					// still delivers its body as data.
					int responseCode = httpResponse.getStatusLine().getStatusCode();
					// UTF-8 is used only when the response declares no charset. A response without
					// an entity makes toString throw, which lands in the catch below.
					String responseData = EntityUtils.toString(httpEntity, "utf-8");

					received = true;
					callback.onReceive(responseCode, responseData);
				} catch (Exception e) {
					// Any exception ends here. One before the response is read gives the callback
					// 69633 in place of a status, with null data; one thrown by onReceive itself is
					// only printed.
					e.printStackTrace();
					// 통신 실패 시 응답 데이터 없이 오류 코드 전달
					if (!received) {
						callback.onReceive(69633, null);
					}
				}
			}
		};

		// Without a pool, each start creates a new thread. Either way, the callback runs off the
		// caller's thread.
		if (threadPool == null) {
			Thread thread = new Thread(runnable);
			thread.start();
		} else {
			threadPool.execute(runnable);
		}
	}
}
