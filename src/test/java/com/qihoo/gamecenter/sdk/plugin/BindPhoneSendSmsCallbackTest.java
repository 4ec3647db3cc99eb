/*
 * Feeds BindPhoneSendSmsCallback one server answer at a time and checks the BindPhoneView state
 * and error fields, along with CurrentUser's phone and security info. CurrentUser's fields are
 * static, so setUp resets them before each test. The states seen are 8 after a successful bind, 0
 * after the phone error 1108, and 7 for the other cases.
 */
package com.qihoo.gamecenter.sdk.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.garvotor.outsdk.bindphone.view.BindPhoneView;
import com.qihoo.gamecenter.plugin.common.account.CurrentUser;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BindPhoneSendSmsCallbackTest {

	private BindPhoneController controller;

	@Before
	public void setUp() {
		CurrentUser.userPhone = null;
		CurrentUser.checkedUserPhone = false;
		CurrentUser.secInfo = null;
		controller = new BindPhoneController(new BindPhoneView(RuntimeEnvironment.getApplication(),
				new BindPhoneView.LoginUser("token-1"), "13800000000"));
	}

	private BindPhoneView answer(int resultCode, String json) throws Exception {
		// The JSONObject is parsed from the same text, so null text gives a null object.
		new BindPhoneSendSmsCallback(controller, "13800000000").onGotContent(resultCode, json,
				json == null ? null : new JSONObject(json));
		return controller.view;
	}

	@Test
	public void boundPhoneIsStoredAndViewMovesOn() throws Exception {
		// errno 0 stores the phone passed to the callback and marks it as checked.
		assertEquals(8, answer(0, "{\"errno\":0}").state);
		assertEquals("13800000000", CurrentUser.userPhone);
		assertTrue(CurrentUser.checkedUserPhone);
	}

	@Test
	public void loginErrorsAskForLogin() throws Exception {
		BindPhoneView view = answer(0, "{\"errno\":1041}");
		assertEquals("Please log in to continue", view.phoneError);
		assertEquals(7, view.state);
	}

	@Test
	public void phoneErrorsClearThePhoneField() throws Exception {
		// 1108 empties the typed phone and sends the view back to state 0.
		BindPhoneView view = answer(0, "{\"errno\":1108}");
		assertEquals("This phone is bound to another account", view.phoneError);
		assertEquals("", view.phoneInput);
		assertEquals(0, view.state);
	}

	@Test
	public void smsCodeErrorsAreShown() throws Exception {
		BindPhoneView view = answer(0, "{\"errno\":1351}");
		assertEquals("Wrong SMS code", view.smsCodeError);
		assertNull(view.phoneError);
		assertEquals(7, view.state);
	}

	@Test
	public void unknownErrnoIsShownWithItsNumber() throws Exception {
		BindPhoneView view = answer(0, "{\"errno\":1999}");
		// An errno that is not listed falls back to a message that carries the number, here 1999.
		assertEquals("Binding failed, errno 1999", view.smsCodeError);
		assertEquals(7, view.state);
	}

	@Test
	public void rebindFetchesSecurityInfoWithTheLoginToken() throws Exception {
		answer(0, "{\"errno\":1040}");
		// For 1040 the security info is fetched with the login user's token, token-1.
		assertEquals("token-1", CurrentUser.secInfo);
	}

	@Test
	public void failedRequestsAndBadAnswersGoBackToState7() throws Exception {
		// resultCode 1 fails even with errno 0, and no phone is stored.
		assertEquals(7, answer(1, "{\"errno\":0}").state);
		assertNull(CurrentUser.userPhone);
		// The state is reset to 0 so that the next assertion proves the callback set 7 again.
		controller.view.state = 0;
		assertEquals(7, answer(0, "{\"error\":\"x\"}").state);
		controller.view.state = 0;
		assertEquals(7, answer(0, null).state);
	}
}
