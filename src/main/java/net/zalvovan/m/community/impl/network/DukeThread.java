package net.zalvovan.m.community.impl.network;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

import net.zalvovan.m.crypto.CipherOption;
import net.zalvovan.m.crypto.CryptoUtil;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.util.EntityUtils;

/**
 * Sends requests through one NetworkConnector on the supplied pool and reports every outcome
 * through one DukeCallback. Every start call shares that connector, its headers and its cipher
 * option.
 */
public class DukeThread {
	/**
	 * HTTP 연결 관련 클래스
	 */
	private NetworkConnector connector = null;

	/**
	 * Command에 대한 신호 전달을 위한 콜백 핸들러
	 */
	private DukeCallback callback = null;

	/**
	 * Thread Pool
	 */
	private ThreadPoolExecutor threadPool = null;

	/**
	 * 로그 출력 여부
	 */
	private boolean isLogging = false;

	/**
	 * duke thread 생성자
	 * 
	 * @param environment
	 *            NetworkEnvironment 값
	 * @param pool
	 *            ThreadPoolExecutor 값
	 * @param callback
	 *            DukeCallback 값
	 */
	public DukeThread(NetworkEnvironment environment, ThreadPoolExecutor pool, DukeCallback callback, boolean isLogging, CipherOption option) {
		this.connector = new NetworkConnector(environment);
		// The cipher option is set on the connector here, before any request can be queued.
		this.connector.setCipherOption(option);
		this.threadPool = pool;
		this.callback = callback;
		this.isLogging = isLogging;
	}

	/**
	 * Header 정보 추가
	 * 
	 * @param key
	 *            헤더 key
	 * @param value
	 *            헤더 value
	 */
	public void addHeader(String key, String value) {
		// A null key or value is dropped silently and never reaches the connector.
		if(key == null || value == null) {
			return;
		}
		this.connector.addHeader(key, value);
	}

	/**
	 * Cookie 정보 추가
	 * 
	 * @param key
	 *            설정할 key
	 * @param value
	 *            설정할 value 값
	 */
	public void addCookie(String key, List<String> value) {
		// A null key or list adds nothing. The key is used as the header name as given.
		if(key == null || value == null) {
			return;
		}

		StringBuilder cookieStr = new StringBuilder();
		for(String s : value) {
			// Each entry gets a trailing "; ", so ["a=1", "b=2"] becomes "a=1; b=2; ", and an
			// empty list gives an empty header value.
			cookieStr.append(s.concat("; "));
		}

		this.connector.addHeader(key, cookieStr.toString());
	}

	/**
	 * HTTP 요청 수행
	 */
	public void start() {
		// The cast selects the Map overload; a bare null would be ambiguous with start(String).
		this.start((Map<String, String>) null);
	}

	/**
	 * HTTP 요청 수행
	 * 
	 * @param params
	 *            요청 파라메터
	 */
	public void start(final Map<String, String> params) {
		// thread pool에 넣기
		this.threadPool.execute(new Runnable() {
			// This runs on a pool thread, so the callback fires there and not on the caller's
			// thread.
			@Override
			public void run() {
				try {
					// 연결후 응답을 받습니다.
					HttpResponse response = connector.execute(params);
					// 응답을 entity 형태로 받습니다.
					HttpEntity entity = response.getEntity();
					// 응답 상태 코드를 받습니다.
					int errorCode = response.getStatusLine().getStatusCode();
					// 응답 값을 문자열로 변환합니다.

					String responseData = EntityUtils.toString(entity, "utf-8");

					if(isLogging) {
						System.out.println("------------- duke ---------------");
						System.out.println(connector.getUrl());
						System.out.println(responseData);
					}

					// 결과를 전달해 줍니다.
					callback.onReceive(errorCode, responseData);

				} catch(ClientProtocolException e) {
					if(isLogging)
						e.printStackTrace();
					// Protocol and I/O failures both report 5377 with a null body, so the callback
					// cannot tell them apart by code.
					callback.onReceive(5377, null);
				} catch(IOException e) {
					if(isLogging)
						e.printStackTrace();
					callback.onReceive(5377, null);
				}
			}
		});
	}

	/**
	 * 인코딩 된 데이터 바로 전송
	 * 
	 * @param encodedData
	 *            인코딩 된 데이터
	 */
	public void start(final String encodedData) {
		// thread pool에 넣기
		this.threadPool.execute(new Runnable() {
			@Override
			public void run() {
				try {
					// 연결후 응답을 받습니다.
					HttpResponse response = connector.execute(encodedData);
					// 응답 content encoding header
					Header[] contentEncording = response.getHeaders("Content-Encoding");
					// response body
					String responseData = null;
					// 응답 상태 코드를 받습니다.
					int errorCode = response.getStatusLine().getStatusCode();

					// Content-Encoding 헤더가 있을 경우 (deflate만 해제)
					if(contentEncording.length > 0) {
						for(int i = 0; i < contentEncording.length; i++) {
							// Matching is by substring, so a value such as "gzip, deflate" also
							// takes this path.
							if(contentEncording[i].getValue().contains("deflate")) {
								// The whole body is buffered in memory, 1024 bytes per read,
								// before it is decompressed.
								BufferedInputStream in = new BufferedInputStream(response.getEntity().getContent());
								ByteArrayOutputStream bout = new ByteArrayOutputStream();
								byte[] buf = new byte[1024];
								int length = -1;

								while((length = in.read(buf)) != -1) {
									bout.write(buf, 0, length);
								}
								bout.flush();

								responseData = CryptoUtil.decompress(bout.toByteArray());
								// Stop at the first deflate header because the entity content has
								// already been read to its end.
								break;
							}
						}
					} else {
						// 응답을 entity 형태로 받습니다.
						HttpEntity entity = response.getEntity();
						// 응답 값을 문자열로 변환합니다.
						responseData = EntityUtils.toString(entity, "utf-8");

						if(isLogging) {
							System.out.println("------------- duke ---------------");
							System.out.println(connector.getUrl());
							System.out.println(responseData);
						}
					}

					// 결과를 전달해 줍니다.
					callback.onReceive(errorCode, responseData);

				} catch(ClientProtocolException e) {
					if(isLogging)
						e.printStackTrace();
					callback.onReceive(5377, null);
				} catch(IOException e) {
					if(isLogging)
						e.printStackTrace();
					callback.onReceive(5377, null);
				}
			}
		});
	}
}
