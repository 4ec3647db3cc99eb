/*
 * Checks where HttpConnector puts parameters. The /echo handler replies with the method, query,
 * body and Accept header separated by spaces. A GET puts the map in the query, and the body is
 * empty, hence two spaces. A connector built with "post" and "utf-8" form-encodes a map into the
 * body, with the space in "1 2" becoming "+", and sends a JSONObject as its JSON text. The Accept
 * header was added only to the GET connector, so both POSTs echo null.
 */
package net.zalvovan.m.common;

import static org.junit.Assert.assertEquals;

import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.http.util.EntityUtils;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import platformserver.ServerTestBase;

@RunWith(RobolectricTestRunner.class)
public class HttpConnectorTest extends ServerTestBase {

	@Test
	public void parametersGoInTheQueryForGetAndInTheBodyOtherwise() throws Exception {
		server.handle("/echo", exchange -> exchange.reply(200, exchange.method() + " " + exchange.query()
				+ " " + exchange.body() + " " + exchange.header("Accept")));
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("a", "1 2");
		HttpConnector get = new HttpConnector(server.url("/echo"));
		get.addHeader("Accept", "application/json");
		assertEquals("GET {a=1 2}  application/json", EntityUtils.toString(get.execute(params).getEntity()));
		HttpConnector post = new HttpConnector(server.url("/echo"), "post", "utf-8");
		assertEquals("POST {} a=1+2 null",
				EntityUtils.toString(post.execute(params).getEntity()));
		assertEquals("POST {} {\"a\":1} null",
				EntityUtils.toString(post.execute(new JSONObject().put("a", 1)).getEntity()));
	}
}
