/*
 * Drives the Community object from CommunityFactory against the CommunityEndpoints handlers.
 * Before each test, initialize runs with the server's key and iv. signIn registers a user with the
 * endpoints and returns the cookies that every call takes. Each callback fills an Answer, whose
 * get waits for it. requests counts served requests to check batching and caching. The nickname
 * tests start CommunityActivity from the intent setNickname sends, then pass the page's result
 * back through onActivityResult.
 */
package net.zalvovan.m.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import net.zalvovan.m.common.ResourceUtility;
import net.zalvovan.m.community.data.buddy.BlockBuddyList;
import net.zalvovan.m.community.data.buddy.BuddyList;
import net.zalvovan.m.community.data.gamemaster.GameMasterList;
import net.zalvovan.m.community.data.profile.Profile;
import net.zalvovan.m.community.data.profile.ProfileList;
import net.zalvovan.m.community.data.talk.ActivationList;
import net.zalvovan.m.community.data.talk.Talk;
import net.zalvovan.m.community.data.talk.TalkList;
import net.zalvovan.m.crypto.CipherOption;
import net.zalvovan.m.gmc2.SettingConfig;
import platformserver.CommunityEndpoints;
import platformserver.ServerTestBase;

/** The community requests through CommunityImpl as Manager drives it, against the stand-in servers. */
@RunWith(RobolectricTestRunner.class)
public class CommunityTest extends ServerTestBase {
	private Activity activity;
	private Community community;

	/** The arguments of one callback, awaited. */
	static class Answer {
		/**
		 * Stays null until the callback fires, and is volatile so the waiting test thread sees it.
		 * A second callback would overwrite it.
		 */
		volatile Object[] args;

		void set(Object... args) {
			this.args = args;
		}

		Object[] get() throws InterruptedException {
			// await is static, so it can be used here in the nested class.
			await(() -> args != null);
			return args;
		}
	}

	@Before
	public void initialize() throws Exception {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		community = CommunityFactory.createCommunity();
		Answer init = new Answer();
		community.initialize(activity, new SettingConfig("monsters", "en_US", "Android_v2.1.0", "real"), "monsters", false,
				new CipherOption("AES/CBC/PKCS7Padding", server.key, server.iv), code -> init.set(code));
		// The first callback argument is the result code, and 0 means initialization succeeded.
		assertEquals(0, init.get()[0]);
	}

	/** The cookies of a user signed in on the sign records. */
	private static List<String> signIn(String cn) throws Exception {
		// For example, signIn("20001") registers "token20001" for cn 20001 and returns
		// ["PublicToken=token20001", "SecureToken=s20001"]. The list is a mutable ArrayList.
		CommunityEndpoints.signIn("token" + cn, cn, "pin" + cn, "fb" + cn);
		return new ArrayList<String>(Arrays.asList("PublicToken=token" + cn, "SecureToken=s" + cn));
	}

	/** How many of the requests served were this one ("METHOD /path"), with any query. */
	private static long requests(String request) {
		// Matches "GET /a" and "GET /a?x=1" but not "GET /ab".
		return server.requests.stream().filter(r -> r.equals(request) || r.startsWith(request + "?")).count();
	}

	@Test
	public void accessGivesCnAndNicknameAfterUpdate() throws Exception {
		List<String> me = signIn("20001");
		Profile profile = new Profile();
		profile.nickname = "Ann";
		Answer update = new Answer();
		// The method's boolean only says the request was started. The callback then gives code 0
		// and result true.
		assertTrue(community.updateProfile(me, profile, (code, result, info) -> update.set(code, result)));
		assertEquals(Arrays.asList(0, true), Arrays.asList(update.get()));
		Answer access = new Answer();
		assertTrue(community.access(me, (code, cn, nickname) -> access.set(code, cn, nickname)));
		assertEquals(Arrays.asList(0, "20001", "Ann"), Arrays.asList(access.get()));
	}

	@Test
	public void takenNicknameIsRefusedWithTheFieldAndAnUnknownTokenToo() throws Exception {
		signIn("20011");
		// Gives 20011 the nickname directly in the records, so 20012's update collides with it.
		CommunityEndpoints.profiles.get("20011").put("nickname", "Bob");
		Profile profile = new Profile();
		profile.nickname = "Bob";
		Answer update = new Answer();
		community.updateProfile(signIn("20012"), profile, (code, result, info) -> update.set(code, result, info));
		// The third callback argument names the rejected field.
		assertEquals(Arrays.asList(Error.getDukeCustomError("INVALID_PARAMETER"), false, "nickname"), Arrays.asList(update.get()));
		Answer access = new Answer();
		// A token never registered answers INVALID_TOKEN, and the cn is null.
		community.access(Arrays.asList("PublicToken=nobody"), (code, cn, nickname) -> access.set(code, cn));
		assertEquals(Arrays.asList(Error.getDukeCustomError("INVALID_TOKEN"), null), Arrays.asList(access.get()));
	}

	@Test
	public void profileListGoesInBatchesOf99() throws Exception {
		List<String> cns = new ArrayList<String>();
		for (int i = 0; i < 120; i++) {
			cns.add(Integer.toString(30000 + i));
			signIn(cns.get(i));
		}
		// Makes 121 entries with "" at index 50. The empty cn is dropped, and the 120 left go in
		// two requests of 99 and 21. The last profile being 30119 shows the order is kept.
		cns.add(50, "");
		// Counts before and after, so only the requests made by this call are measured.
		long before = requests("GET /profile/community/profiles");
		Answer list = new Answer();
		assertTrue(community.getProfileListByCNList(signIn("30000"), cns, (code, profiles) -> list.set(code, profiles)));
		assertEquals(0, list.get()[0]);
		ProfileList profiles = (ProfileList) list.args[1];
		assertEquals(120, profiles.infos.size());
		assertEquals("30119", profiles.infos.get(119).cn);
		assertEquals(2, requests("GET /profile/community/profiles") - before);
	}

	@Test
	public void addedBuddyIsListedCountedAndBlocked() throws Exception {
		List<String> me = signIn("40001");
		signIn("40002");
		long before = requests("GET /community/buddies");
		Answer empty = new Answer();
		community.getBuddyList(me, (code, list) -> empty.set(code, list));
		assertEquals(0, ((BuddyList) empty.get()[1]).infos.size());
		Answer add = new Answer();
		community.addBuddy(me, Arrays.asList("40002"), (code, seq) -> add.set(code, seq));
		assertEquals(0, add.get()[0]);
		// addBuddy clears the cached list, so it is asked again and holds the buddy.
		Answer list = new Answer();
		community.getBuddyList(me, (code, buddies) -> list.set(code, buddies));
		assertEquals("40002", ((BuddyList) list.get()[1]).infos.get(0).profile.cn);
		// Two fetches so far: the empty list and the one made after addBuddy cleared the cache.
		assertEquals(2, requests("GET /community/buddies") - before);
		Answer count = new Answer();
		community.getBuddyNum(me, (code, num) -> count.set(code, num));
		assertEquals(Arrays.asList(0, 1), Arrays.asList(count.get()));
		// Clearing the cache forces the next getBuddyList to fetch again, which is the third
		// request.
		community.clearCache();
		Answer again = new Answer();
		community.getBuddyList(me, (code, buddies) -> again.set(code, buddies));
		assertEquals(1, ((BuddyList) again.get()[1]).infos.size());
		assertEquals(3, requests("GET /community/buddies") - before);
		Answer block = new Answer();
		community.addBlockBuddy(me, Arrays.asList("40002"), (code, seq) -> block.set(code, seq));
		assertEquals(0, block.get()[0]);
		Answer blocked = new Answer();
		community.getBlockBuddyList(me, (code, blocks) -> blocked.set(code, blocks));
		assertEquals("40002", ((BlockBuddyList) blocked.get()[1]).infos.get(0).cn);
	}

	@Test
	public void groupTalksAreReadBackInOrder() throws Exception {
		List<String> me = signIn("50001");
		List<String> buddy = signIn("50002");
		Answer group = new Answer();
		community.addGroup(me, "50002", null, null, (code, seq, description) -> group.set(code, seq));
		// The group seq is the second callback argument, boxed as a Long.
		long groupSeq = (Long) group.get()[1];
		long last = 0;
		for (String text : new String[] { "hi", "yo" }) {
			Answer sent = new Answer();
			// The client seq 7 is echoed back as 7L, and each talk seq must be larger than the one
			// before.
			community.sendGroupTalk(me, "monsters", groupSeq, text, "3", 7, (code, clientSeq, talkSeq) -> sent.set(code, clientSeq, talkSeq));
			assertEquals(Arrays.asList(0, 7L), Arrays.asList(sent.get()).subList(0, 2));
			assertTrue((Long) sent.args[2] > last);
			last = (Long) sent.args[2];
		}
		Answer unread = new Answer();
		community.getGroupNewTalkNum(buddy, groupSeq, (code, num) -> unread.set(code, num));
		assertEquals(Arrays.asList(0, 2), Arrays.asList(unread.get()));
		Answer talks = new Answer();
		community.getGroupTalkList(buddy, groupSeq, 10, (code, limit, list) -> talks.set(code, list));
		List<Talk> read = ((TalkList) talks.get()[1]).infos;
		assertEquals(Arrays.asList("hi", "yo"), Arrays.asList(read.get(0).content, read.get(1).content));
		assertEquals("50001", read.get(0).senderCn);
		Answer lastSeq = new Answer();
		community.getLastTalkSeq(buddy, groupSeq, (code, talkSeq) -> lastSeq.set(code, talkSeq));
		// The last talk seq is the one returned by the second send.
		assertEquals(Arrays.asList(0, last), Arrays.asList(lastSeq.get()));
	}

	@Test
	public void pushActivationIsSetAndRead() throws Exception {
		List<String> me = signIn("55001");
		Answer enable = new Answer();
		community.setEnablePushActivate(me, "monsters", (code, content) -> enable.set(code, content));
		// The content is a JSON string whose "result" is true.
		assertEquals(true, new JSONObject((String) enable.get()[1]).getBoolean("result"));
		Answer list = new Answer();
		community.getPushActivate(me, Arrays.asList("55001", "55002"), (code, activations) -> list.set(code, activations));
		ActivationList activations = (ActivationList) list.get()[1];
		// Only 55001 turned activation on, so one entry comes back for the two cns asked.
		assertEquals(1, activations.infos.size());
		assertEquals("55001", activations.infos.get(0).cn);
	}

	@Test
	public void notificationEventsReachTheOneInTheRoomAndAreReadLater() throws Exception {
		List<String> me = signIn("60001");
		List<String> buddy = signIn("60002");
		Answer group = new Answer();
		community.addGroup(me, "60002", null, null, (code, seq, description) -> group.set(code, seq));
		long groupSeq = (Long) group.get()[1];
		Answer in = new Answer();
		// With the buddy in the room, a live event is unread by no one (noReadCount 0). After
		// goOut, the next event has noReadCount 1.
		community.goInNotificationEvent(buddy, groupSeq, 1, code -> in.set(code));
		assertEquals(0, in.get()[0]);
		Answer live = new Answer();
		community.writeNotificationEvent(me, groupSeq, "key", "all", "hello", "3", (code, talk) -> live.set(code, talk));
		Talk talk = (Talk) live.get()[1];
		assertEquals(Arrays.asList("60001", "hello", 0), Arrays.asList(talk.senderCn, talk.content, talk.noReadCount));
		Answer out = new Answer();
		community.goOutNotificationEvent(buddy, groupSeq, code -> out.set(code));
		assertEquals(0, out.get()[0]);
		Answer later = new Answer();
		community.writeNotificationEvent(me, groupSeq, "key", "all", "bye", "3", (code, t) -> later.set(code, t));
		talk = (Talk) later.get()[1];
		assertEquals(1, talk.noReadCount);
		Answer read = new Answer();
		community.readNotificationEvent(buddy, groupSeq, talk.talkSeq, "uuid", "all", code -> read.set(code));
		assertEquals(0, read.get()[0]);
		Answer mine = new Answer();
		community.getMyLastReadTalkSeq(buddy, groupSeq, (code, talkSeq) -> mine.set(code, talkSeq));
		// Reading the second event makes it the buddy's last read talk seq.
		assertEquals(Arrays.asList(0, talk.talkSeq), Arrays.asList(mine.get()));
	}

	@Test
	public void gameMastersAreListed() throws Exception {
		signIn("70001");
		CommunityEndpoints.gameMasters.add("70001");
		Answer list = new Answer();
		// This call takes no cookies; the registered cn is enough to be listed.
		assertTrue(community.getGameMasterList((code, masters) -> list.set(code, masters)));
		assertEquals("70001", ((GameMasterList) list.get()[1]).infos.get(0).cn);
	}

	@Test
	public void nullListIsRefusedBeforeAnyRequest() throws Exception {
		// A null list is refused before any request: the method returns false, the callback is
		// never used, and Error.getLastError gives 4865.
		assertFalse(community.getProfileListByCNList(signIn("80001"), null, (code, profiles) -> { }));
		assertEquals(4865, Error.getLastError());
	}

	@Test
	public void nicknamePageEndsAtItsCompleteUrlOrOnBack() throws Exception {
		Answer done = new Answer();
		community.setNickname(activity, signIn("90001"), false, code -> done.set(code));
		// setNickname starts CommunityActivity for a result, and the test builds that page from
		// the same intent.
		Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
		Activity page = Robolectric.buildActivity(CommunityActivity.class, intent).setup().get();
		WebView web = page.findViewById(ResourceUtility.getViewId(ResourceUtility.getRClass(page), "nm_community_activity_web_view"));
		// Loading the complete URL carried in the intent is intercepted, and the page finishes.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, intent.getStringExtra("set_profile_complete_url")));
		assertTrue(page.isFinishing());
		// The page's result is returned with request code 20000, which turns it into callback code
		// 0.
		community.onActivityResult(activity, 20000, shadowOf(page).getResultCode(), null);
		assertEquals(0, done.get()[0]);

		Answer back = new Answer();
		community.setNickname(activity, signIn("90001"), false, code -> back.set(code));
		page = Robolectric.buildActivity(CommunityActivity.class, shadowOf(activity).getNextStartedActivityForResult().intent).setup().get();
		// Closing the page with the header back button yields a result that the same path reports
		// as 69635.
		page.findViewById(ResourceUtility.getViewId(ResourceUtility.getRClass(page), "nm_base_header_backpress_button")).performClick();
		community.onActivityResult(activity, 20000, shadowOf(page).getResultCode(), null);
		assertEquals(69635, back.get()[0]);
	}

	@Test
	public void nicknamePageWithOnlyAnAgreementUrlFollowsItsLinks() throws Exception {
		community.setNickname(activity, signIn("90002"), true, code -> { });
		Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
		// With both profile URLs removed, only agreement_url drives the page.
		intent.removeExtra("set_profile_url");
		intent.removeExtra("set_profile_complete_url");
		Activity page = Robolectric.buildActivity(CommunityActivity.class, intent).setup().get();
		WebView web = page.findViewById(ResourceUtility.getViewId(ResourceUtility.getRClass(page), "nm_community_activity_web_view"));
		String link = intent.getStringExtra("agreement_url") + "&step=2";
		shadowOf(web).getWebViewClient().onPageStarted(web, link, null);
		// A link under the agreement URL is loaded normally, not intercepted, and the page stays
		// open.
		assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link));
		assertFalse(page.isFinishing());
	}

	@Test
	public void initializeThatFetchesItsKeysEncryptsTheDeviceKeyToo() throws Exception {
		Community fetching = CommunityFactory.createCommunity();
		Answer init = new Answer();
		// No CipherOption is passed, so this instance gets its key and iv during initialize.
		fetching.initialize(activity, new SettingConfig("monsters", "en_US", "Android_v2.1.0", "real"), "monsters", false, code -> init.set(code));
		assertEquals(0, init.get()[0]);
		List<String> me = signIn("90003");
		community.setNickname(activity, me, true, code -> { });
		String given = shadowOf(activity).getNextStartedActivityForResult().intent.getStringExtra("encrypted_device_key");
		fetching.setNickname(activity, me, true, code -> { });
		// Both instances must give the same encrypted device key for the same user.
		assertEquals(given, shadowOf(activity).getNextStartedActivityForResult().intent.getStringExtra("encrypted_device_key"));
	}
}
