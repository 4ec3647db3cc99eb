/*
 * Prints, without asserting, what BindPhoneSendSmsCallback does with errno 0 and then errno 1351
 * on one controller, followed by what a payment through GarvoTorMobileSecurePayerTest.pay answers.
 */
package com.qihoo.gamecenter.sdk.plugin;

import com.garvotor.outsdk.bindphone.view.BindPhoneView;
import com.qihoo.gamecenter.plugin.common.account.CurrentUser;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The README's example: the 360 SDK's part, two bind-phone answers and one payment. */
@RunWith(RobolectricTestRunner.class)
public class PluginExample {

	@Test
	public void bindPhoneAnswersAndPayment() throws Exception {
		BindPhoneController controller = new BindPhoneController(new BindPhoneView(RuntimeEnvironment.getApplication(),
				new BindPhoneView.LoginUser("token-1"), "13800000000"));
		// The raw text is empty; only the JSONObject carries the answer.
		new BindPhoneSendSmsCallback(controller, "13800000000").onGotContent(0, "", new JSONObject("{\"errno\":0}"));
		System.out.println("errno 0: phone " + CurrentUser.userPhone + ", view state " + controller.view.state);
		// The same controller is reused, so this answer starts from the view state that errno 0
		// left, and CurrentUser is not reset here.
		new BindPhoneSendSmsCallback(controller, "13800000000").onGotContent(0, "", new JSONObject("{\"errno\":1351}"));
		System.out.println("errno 1351: shows \"" + controller.view.smsCodeError + "\", view state " + controller.view.state);
		System.out.println("payment answered " + GarvoTorMobileSecurePayerTest.pay("subject=\"gems\"&total_fee=\"6.00\""));
	}
}
