/*
 * Tests the channel objects that ChannelFactory builds, after a sign-in through Sign. setUp first
 * loads the "monsters" settings. signIn then sets which account the static device records report
 * and signs in, and channel() initializes a channel. Calls pass the cookies and channel data of
 * the most recent sign-in, so a test signs in its other accounts first and its own account last.
 * Answer receives every callback type and await waits on it. restoreDeviceAccounts puts the static
 * records back after each test.
 */
package net.zalvovan.m.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;

import com.facebook.FacebookRecords;
import com.facebook.Session;
import com.qihoo.gamecenter.sdk.buildin.QihooRecords;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;

import net.zalvovan.m.channel.callback.ExecuteCallback;
import net.zalvovan.m.channel.callback.GetChannelBuddyListCallback;
import net.zalvovan.m.channel.callback.GetChannelUserCallback;
import net.zalvovan.m.channel.callback.GetChannelUserListCallback;
import net.zalvovan.m.channel.model.ChannelBuddyList;
import net.zalvovan.m.channel.model.ChannelUser;
import net.zalvovan.m.channel.model.ChannelUserList;
import net.zalvovan.m.common.Result;
import net.zalvovan.m.crypto.CipherOption;
import net.zalvovan.m.gmc2.GMC2Controller;
import net.zalvovan.m.gmc2.SettingConfig;
import net.zalvovan.m.platform.sign.Sign;
import net.zalvovan.m.platform.api.listener.SignInListener;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import platformserver.ServerTestBase;

/** The channel calls through both ChannelImpl as Manager drives them, after a sign-in, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ChannelTest extends ServerTestBase {
	private final SettingConfig config = new SettingConfig("monsters", "en_US", "Android_v2.1.0", "real");
	private Activity activity;
	private Sign sign;

	@Before
	public void setUp() throws Exception {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Shadows.shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		AtomicReference<Map<String, String>> settings = new AtomicReference<Map<String, String>>();
		// Waits until the listener hands over a settings map; the map itself is not used further.
		new GMC2Controller().getGMC2(activity, config, (result, gmc2) -> settings.set(gmc2));
		await(() -> settings.get() != null);
	}

	/** Signs the account in to the platform on a new device, as Manager does: a cn, cookies, channel data. */
	private String signIn(String channelCode, String account) throws Exception {
		// A fresh random ANDROID_ID makes each sign-in look like a new device, so two sign-ins in
		// one test produce two separate accounts and cns.
		Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, UUID.randomUUID().toString());
		// Closes any session left by an earlier sign-in, so the next one starts from the account
		// set below.
		if (Session.getActiveSession() != null) {
			Session.getActiveSession().closeAndClearTokenInformation();
		}
		// Only the channel being signed in takes the given account, and the other channel keeps
		// its default. For example, signIn("qihoo360", "360002") leaves deviceAccountId at
		// "100001".
		FacebookRecords.deviceAccountId = channelCode.equals("facebook") ? account : "100001";
		QihooRecords.deviceQid = channelCode.equals("qihoo360") ? account : "360001";
		// Each sign-in replaces sign, so cookies() and sign.getChannelData() always belong to the
		// last signed-in account.
		sign = new Sign();
		sign.initialize(activity, Arrays.asList("netmarbles", "facebook", "qihoo360"), config, "monsters", false,
				new CipherOption("AES/CBC/PKCS7Padding", server.key, server.iv));
		AtomicReference<String> cn = new AtomicReference<String>();
		// The listener packs the response code and the cn into one string, such as "0 xyz", so one
		// reference carries both.
		sign.signIn(activity, channelCode, (SignInListener) (result, signedCn, serverData, channelData) -> cn.set(
				result.getResponse() + " " + signedCn));
		await(() -> cn.get() != null);
		assertTrue(cn.get(), cn.get().startsWith("0 "));
		// substring(2) drops the "0 " and returns only the cn. This is valid only because the
		// assertion above checked the prefix.
		return cn.get().substring(2);
	}

	@After
	public void restoreDeviceAccounts() {
		FacebookRecords.deviceAccountId = "100001";
		QihooRecords.deviceQid = "360001";
	}

	/**
	 * Fails here if initialization does not answer 0, rather than in the channel call that
	 * follows.
	 */
	private Channel channel(String type) throws Exception {
		Channel channel = ChannelFactory.createChannel(type);
		AtomicReference<Result> initialized = new AtomicReference<Result>();
		channel.initialize(activity, config, "monsters", false, initialized::set);
		await(() -> initialized.get() != null);
		assertEquals(0, initialized.get().getResponse());
		return channel;
	}

	private List<String> cookies() {
		return sign.getCookies();
	}

	/**
	 * One class implements all four callback interfaces, so any channel call can report into it. T
	 * is the value type the test expects, and the cast is unchecked.
	 */
	private static class Answer<T> implements GetChannelUserCallback, GetChannelUserListCallback,
			GetChannelBuddyListCallback, ExecuteCallback {
		volatile Result result;
		T value;
		/**
		 * volatile because await reads it from the test thread while the callback may run on
		 * another thread.
		 */
		volatile boolean done;
		/**
		 * Counts callbacks, so a test can prove a call answered exactly once.
		 */
		int calls;

		@SuppressWarnings("unchecked")
		private void set(Result result, Object value) {
			calls++;
			this.value = (T) value;
			this.result = result;
			done = true;
		}

		public void onReceive(Result result, ChannelUser user) {
			set(result, user);
		}

		public void onReceive(Result result, ChannelUserList list) {
			set(result, list);
		}

		public void onReceive(Result result, ChannelBuddyList list) {
			set(result, list);
		}

		/**
		 * Execute results carry no Result, so result stays null for them, and tests read only
		 * value.
		 */
		public void onCompleted(JSONObject json) {
			set(null, json);
		}
	}

	/**
	 * Waits for the first callback and returns the same object, so value and result can be read in
	 * one expression.
	 */
	private <T> Answer<T> answer(Answer<T> answer) throws Exception {
		await(() -> answer.done);
		return answer;
	}

	@Test
	public void facebookChannelUserIsTheSignedInAccount() throws Exception {
		// "netmarbles" is in the sign-in list but has no channel object, so the factory returns
		// null.
		assertNull(ChannelFactory.createChannel("netmarbles"));
		signIn("facebook", "100001");
		Channel facebook = channel("facebook");
		Answer<ChannelUser> user = new Answer<ChannelUser>();
		facebook.getChannelUser(cookies(), activity, sign.getChannelData(), user);
		assertEquals(0, answer(user).result.getResponse());
		assertEquals("100001", user.value.channelUserKey);
		assertEquals("Ada Lovelace", user.value.nickname);

		// After the session is closed, the same call answers 65539 instead of the user.
		Session.getActiveSession().closeAndClearTokenInformation();
		Answer<ChannelUser> closed = new Answer<ChannelUser>();
		facebook.getChannelUser(cookies(), activity, sign.getChannelData(), closed);
		assertEquals(65539, answer(closed).result.getResponse());
	}

	@Test
	public void facebookFriendsSplitIntoPlayedWithCnAndUnplayed() throws Exception {
		// The first sign-in only creates the friend's cn. The second leaves sign holding 100001,
		// whose friend 100002 has a cn and so lands in playedList.
		String turing = signIn("facebook", "100002");
		signIn("facebook", "100001");
		Answer<ChannelBuddyList> buddies = new Answer<ChannelBuddyList>();
		channel("facebook").getChannelBuddies(cookies(), activity, sign.getChannelData(), buddies);
		assertEquals(0, answer(buddies).result.getResponse());
		assertEquals(1, buddies.value.playedList.size());
		assertEquals("100002", buddies.value.playedList.get(0).channelUserKey);
		assertEquals(turing, buddies.value.playedList.get(0).cn);
		assertEquals(1, buddies.value.unplayedList.size());
		assertEquals("Grace Hopper", buddies.value.unplayedList.get(0).nickname);
		// A friend who never signed in goes to unplayedList with no cn.
		assertNull(buddies.value.unplayedList.get(0).cn);
	}

	@Test
	public void facebookAccountWithoutFriendsGetsEmptyLists() throws Exception {
		// Registers an account with no friends before signing it in, so both lists come back empty
		// instead of null.
		FacebookRecords.add("100009", "Lone Player");
		signIn("facebook", "100009");
		Answer<ChannelBuddyList> buddies = new Answer<ChannelBuddyList>();
		channel("facebook").getChannelBuddies(cookies(), activity, sign.getChannelData(), buddies);
		assertEquals(0, answer(buddies).result.getResponse());
		assertTrue(buddies.value.playedList.isEmpty() && buddies.value.unplayedList.isEmpty());
	}

	@Test
	public void userKeysGiveTheCnsOfSignedInAccountsThenFromTheCache() throws Exception {
		String ada = signIn("facebook", "100001");
		Channel facebook = channel("facebook");
		Answer<ChannelUserList> users = new Answer<ChannelUserList>();
		// Keys are comma separated. Only 100001 has signed in, so one info comes back and 100003
		// is left out.
		facebook.getChannelUsers(cookies(), "100001,100003", users);
		assertEquals(0, answer(users).result.getResponse());
		assertEquals(1, users.value.infos.size());
		assertEquals(ada, users.value.infos.get(0).cn);

		// The second lookup of an already known key must be answered from the cache, so the server
		// request count must not change.
		int requests = server.requests.size();
		Answer<ChannelUserList> cached = new Answer<ChannelUserList>();
		facebook.getChannelUsers(cookies(), "100001", cached);
		assertEquals(ada, answer(cached).value.infos.get(0).cn);
		assertEquals(requests, server.requests.size());

		Answer<ChannelUserList> none = new Answer<ChannelUserList>();
		facebook.getChannelUsers(cookies(), null, none);
		// A null key string is reported through the callback as 86017.
		assertEquals(86017, answer(none).result.getResponse());
	}

	/**
	 * Starts an execute call that opens a dialog, then clicks the positive button (button1) to
	 * send or the negative one (button2) to cancel. The answer only arrives after that click, so
	 * the click must come before answer.
	 */
	private JSONObject dialog(Channel facebook, String code, boolean send) throws Exception {
		Bundle message = new Bundle();
		message.putString("to", "100002");
		message.putString("message", "hello");
		Answer<JSONObject> sent = new Answer<JSONObject>();
		facebook.execute(cookies(), activity, code, message, sign.getChannelData(), sent);
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(send ? android.R.id.button1 : android.R.id.button2).performClick();
		return answer(sent).value;
	}

	@Test
	public void facebookSendMessageOrShareSentOrCancelled() throws Exception {
		signIn("facebook", "100001");
		Channel facebook = channel("facebook");
		JSONObject sent = dialog(facebook, Channel.FunctionCode.SEND_MESSAGE, true);
		assertTrue(sent.getBoolean("response"));
		assertEquals("Request sent", sent.getString("message"));
		assertEquals("Request sent", dialog(facebook, Channel.FunctionCode.SHARE_SNS, true).getString("message"));
		JSONObject cancelled = dialog(facebook, Channel.FunctionCode.SEND_MESSAGE, false);
		assertFalse(cancelled.getBoolean("response"));
		assertEquals("Request cancelled", cancelled.getString("message"));

		Answer<JSONObject> unsupported = new Answer<JSONObject>();
		// GET_RANK is not handled by this channel, and the callback gets a null value.
		facebook.execute(cookies(), activity, Channel.FunctionCode.GET_RANK, new Bundle(), sign.getChannelData(), unsupported);
		assertNull(answer(unsupported).value);
	}

	/**
	 * extras are key and value pairs in order. For example, ("content", "hello", "qid", "360002")
	 * adds two strings. An odd count makes extras[i + 1] throw.
	 */
	private Answer<JSONObject> execute(Channel channel, String code, String... extras) throws Exception {
		Bundle bundle = new Bundle();
		for (int i = 0; i < extras.length; i += 2) {
			bundle.putString(extras[i], extras[i + 1]);
		}
		Answer<JSONObject> answer = new Answer<JSONObject>();
		channel.execute(cookies(), activity, code, bundle, sign.getChannelData(), answer);
		return answer(answer);
	}

	@Test
	public void qihoo360FriendsAndCallsCarryTheCnsOfSignedInAccounts() throws Exception {
		// Signs in the friend first, then the own account, which sign keeps for the calls below.
		String duFu = signIn("qihoo360", "360002");
		String liBai = signIn("qihoo360", "360001");
		Channel qihoo = channel("qihoo360");
		Answer<ChannelBuddyList> buddies = new Answer<ChannelBuddyList>();
		qihoo.getChannelBuddies(cookies(), activity, sign.getChannelData(), buddies);
		assertEquals(0, answer(buddies).result.getResponse());
		assertEquals("Du Fu", buddies.value.playedList.get(0).nickname);
		assertEquals(duFu, buddies.value.playedList.get(0).cn);

		Answer<ChannelUserList> users = new Answer<ChannelUserList>();
		qihoo.getChannelUsers(cookies(), "360001", users);
		assertEquals(liBai, answer(users).value.infos.get(0).cn);

		// A message to qid 360002 answers with the cn of that account.
		JSONObject sent = execute(qihoo, Channel.FunctionCode.SEND_MESSAGE, "content", "hello", "qid", "360002").value;
		assertEquals(0, sent.getInt("errno"));
		assertEquals(duFu, sent.getJSONObject("data").getString("cn"));
		// Uploading 120 makes the own cn the first buddy-rank entry, with score 120.
		assertEquals(0, execute(qihoo, Channel.FunctionCode.UPLOAD_SCORE, "score", "120").value.getInt("errno"));
		JSONObject rank = execute(qihoo, Channel.FunctionCode.GET_BUDDY_RANK).value.getJSONArray("data").getJSONObject(0);
		assertEquals(liBai, rank.getString("cn"));
		assertEquals(120, rank.getInt("score"));

		// a message without its qid answers null, once
		Answer<JSONObject> noQid = execute(qihoo, Channel.FunctionCode.SEND_MESSAGE, "content", "hello");
		assertNull(noQid.value);
		// calls is 1, so the missing qid produced exactly one null answer, not a second callback.
		assertEquals(1, noQid.calls);
		// An unknown function code also answers null.
		assertNull(execute(qihoo, "no_such_code").value);
	}
}
