/*
 * Drives MobilePlatform's public calls end to end in Robolectric against the server from
 * ServerTestBase, with start destroying and re-initializing the platform for a given Android ID
 * before each scenario. Each asynchronous call hands its callback arguments to an Answer, whose
 * get waits until they arrive. Helpers such as signIn, play and inviteList wrap the common
 * sign-in, access and list calls, assert their response codes and reduce results to strings.
 * Contacts supplies phone contacts through a registered provider, FacebookRecords and QihooRecords
 * pick the channel account on the device, and Qihoo360Game alters the configuration XML to add a
 * sign type.
 */
package net.zalvovan.m.platform.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.Settings;
import android.util.Xml;

import com.facebook.FacebookRecords;
import com.facebook.Session;
import com.qihoo.gamecenter.sdk.buildin.QihooRecords;

import java.io.StringReader;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;
import java.util.function.Function;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.xmlpull.v1.XmlPullParser;

import net.zalvovan.m.community.CommunityActivity;
import net.zalvovan.m.platform.api.exception.ZalvovanIllegalStateException;
import net.zalvovan.m.platform.api.manager.AbstractManager;
import net.zalvovan.m.platform.api.model.BuddyList;
import net.zalvovan.m.platform.api.model.ChannelBuddyList;
import net.zalvovan.m.platform.api.model.ChannelUser;
import net.zalvovan.m.platform.api.model.ChannelUserList;
import net.zalvovan.m.platform.api.model.User;
import net.zalvovan.m.platform.api.model.UserLinkedState;
import net.zalvovan.m.platform.api.model.UserList;
import net.zalvovan.m.platform.api.model.base.JSONConvertable;
import net.zalvovan.m.platform.manager.Manager;
import net.zalvovan.m.platform.model.ModelFactory;
import net.zalvovan.m.sign.SignActivity;
import platformserver.CommunityEndpoints;
import platformserver.ServerTestBase;
import tw.com.pridera.monstersandroid.R;

/** The MobilePlatform calls through Manager, from a fresh initialize, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class MobilePlatformTest extends ServerTestBase {
	/**
	 * The host passed to every platform call; setUp builds a plain activity, and the Qihoo test
	 * replaces it with Qihoo360Game before its first start.
	 */
	private Activity activity;

	/** The phone's contacts: rows of number, name and type. */
	public static class Contacts extends ContentProvider {
		/**
		 * Shared by the tests and the provider; the provider reads it afresh on each query, so
		 * rows added after a start are seen by the next platform call.
		 */
		static final List<Object[]> rows = new ArrayList<Object[]>();

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// The cursor has these three columns whatever projection is asked for, so every row
			// must give number, display name and type in that order.
			MatrixCursor cursor = new MatrixCursor(new String[] { Phone.NUMBER, Phone.DISPLAY_NAME, Phone.TYPE });
			rows.forEach(cursor::addRow);
			return cursor;
		}

		public boolean onCreate() {
			return true;
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** The game built with its configuration plus the sign type qihoo360. */
	public static class Qihoo360Game extends Activity {
		private Resources resources;

		@Override
		public Resources getResources() {
			// Builds the altered Resources once and reuses it; it shares the base assets, metrics
			// and configuration, and only getXml for R.xml.configuration behaves differently.
			Resources base = super.getResources();
			if (resources == null) {
				resources = new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
					@Override
					public XmlResourceParser getXml(int id) {
						if (id != R.xml.configuration) {
							return super.getXml(id);
						}
						try {
							XmlPullParser xml = Xml.newPullParser();
							// Reads the configuration from the source tree relative to the working
							// directory and inserts a qihoo360 type as the last child of each sign
							// element by replacing every closing sign tag.
							xml.setInput(new StringReader(Files.readString(Paths.get("src/main/res/xml/configuration.xml"))
									.replace("</sign>", "<type name=\"qihoo360\" /></sign>")));
							// Wraps the pull parser as an XmlResourceParser by proxy: close does
							// nothing, getAttributeBooleanValue parses the attribute text with
							// Boolean.valueOf and ignores the default argument, and every other
							// method is looked up by name and parameter types on XmlPullParser and
							// invoked on the parser, so a method absent there throws.
							return (XmlResourceParser) Proxy.newProxyInstance(XmlResourceParser.class.getClassLoader(), new Class<?>[] { XmlResourceParser.class },
									(parser, method, args) -> method.getName().equals("close") ? null
											: method.getName().equals("getAttributeBooleanValue")
											? Boolean.valueOf(xml.getAttributeValue((Integer) args[0])) : XmlPullParser.class.getMethod(method.getName(), method.getParameterTypes()).invoke(xml, args));
						} catch (Exception e) {
							// Any failure reading or parsing the file surfaces as an unchecked
							// exception from getXml.
							throw new IllegalStateException(e);
						}
					}
				};
			}
			return resources;
		}
	}

	/** The arguments of one callback, awaited. */
	static class Answer {
		/**
		 * Volatile so the thread waiting in get sees arguments set by whichever thread runs the
		 * callback; null until the callback has run.
		 */
		volatile Object[] args;

		/**
		 * Fits any callback shape as a method reference; a later call replaces the earlier
		 * arguments.
		 */
		void set(Object... args) {
			this.args = args;
		}

		@SuppressWarnings("unchecked")
		<T> T get(int i) throws InterruptedException {
			await(() -> args != null);
			return (T) args[i];
		}

		int response() throws InterruptedException {
			// Reads the first argument as a Result; the helpers treat a response of 0 as success.
			return this.<Result>get(0).getResponse();
		}
	}

	@Before
	public void setUp() {
		// Each test gets a new activity, mounted external storage, the phone-state and contacts
		// permissions, and Contacts registered under the contacts authority so the platform's
		// contact queries reach rows.
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS);
		Robolectric.buildContentProvider(Contacts.class).create(ContactsContract.AUTHORITY);
		// rows is static, so it is cleared here to drop contacts left by an earlier test.
		Contacts.rows.clear();
	}

	@After
	public void restoreChannelAccounts() {
		// Tests change these static device accounts, so both are set back after each test for the
		// next one.
		FacebookRecords.deviceAccountId = "100001";
		QihooRecords.deviceQid = "360001";
	}

	/** The game's start on a device: the platform made anew from the game's configuration. */
	private void start(String device) throws Exception {
		// Setting ANDROID_ID before initializing lets each start act as another device, or as the
		// same device again when the id repeats.
		Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, device);
		// Registers the managers and destroys any platform left by an earlier start, so initialize
		// builds a fresh one; the start fails the test unless initialize answers 0.
		AbstractManager.register();
		MobilePlatform.destroy(activity);
		Answer initialized = new Answer();
		MobilePlatform.initialize(activity, R.xml.configuration, initialized::set);
		assertEquals(0, initialized.response());
	}

	/** Signs in by the device (channel null) or a channel; returns "response cn". */
	private String signIn(String channel) throws Exception {
		Answer signedIn = new Answer();
		if (channel == null) {
			MobilePlatform.signIn(activity, signedIn::set);
		} else {
			MobilePlatform.signIn(channel, activity, signedIn::set);
		}
		// Gives the response code and the cn joined by a space, e.g. "0 " followed by the cn, or
		// "98306 null" when no cn comes back.
		return signedIn.response() + " " + signedIn.get(1);
	}

	private String persistedSignIn() throws Exception {
		Answer signedIn = new Answer();
		// Reuses a sign-in kept on the device; a device with none gives "98306 null" in the tests
		// below.
		MobilePlatform.persistedSignIn(activity, signedIn::set);
		return signedIn.response() + " " + signedIn.get(1);
	}

	/** Signs in and accesses the game service; returns the cn. */
	private String play(String channel) throws Exception {
		String signedIn = signIn(channel);
		// Sign-in must answer 0 and access must answer 0; substring(2) drops the "0 " prefix to
		// leave the cn.
		assertTrue(signedIn, signedIn.startsWith("0 "));
		Answer accessed = new Answer();
		MobilePlatform.access(activity, accessed::set);
		assertEquals(0, accessed.response());
		return signedIn.substring(2);
	}

	private static <T> TreeSet<String> names(List<T> list, Function<T, String> name) {
		// A TreeSet makes comparisons ignore list order and merges duplicate names.
		TreeSet<String> names = new TreeSet<String>();
		list.forEach(item -> names.add(name.apply(item)));
		return names;
	}

	private TreeSet<String> inviteList() throws Exception {
		Answer invite = new Answer();
		MobilePlatform.getInviteList(activity, invite::set);
		assertEquals(0, invite.response());
		// Each invitee is reduced to "nickname phone", the form the assertions compare.
		return names(invite.<UserList>get(1).getUserList(), u -> u.getProfile().getNickname() + " " + u.getProfile().getPhoneNumber());
	}

	private int addBuddyFromContact() throws Exception {
		Answer added = new Answer();
		MobilePlatform.addBuddyFromContact(activity, added::set);
		return added.response();
	}

	private BuddyList buddyList() throws Exception {
		Answer buddies = new Answer();
		MobilePlatform.getBuddyList(buddies::set);
		assertEquals(0, buddies.response());
		return buddies.get(1);
	}

	private UserLinkedState linkedState() throws Exception {
		Answer state = new Answer();
		MobilePlatform.getUserLinkedState(state::set);
		assertEquals(0, state.response());
		return state.get(1);
	}

	/** The model read back from its own JSON, as a game keeps it. */
	private static <T extends JSONConvertable> T reread(T model, T copy) throws Exception {
		// copy must be an empty model of the same kind; the round trip shows that toJSONObject and
		// fromJSONObject keep the fields asserted.
		copy.fromJSONObject(model.toJSONObject());
		return copy;
	}

	private long requests(String request) {
		// Matches a method and path with or without a query string, so "POST /community/buddies"
		// counts "POST /community/buddies?x=1" but not a longer path.
		return server.requests.stream().filter(r -> r.equals(request) || r.startsWith(request + "?")).count();
	}

	@Test
	public void devicePlayersMeetByTheirContactsBecomeBuddiesAndTalk() throws Exception {
		start("bob-phone");
		// Bob plays first on his own device, so he has an account before the second player reads
		// contacts.
		String bob = play(null);
		// no contacts, then no mobile numbers among them: nobody to add or invite
		assertEquals(0, addBuddyFromContact());
		Contacts.rows.add(new Object[] { "0211112222", "Bob at home", Phone.TYPE_HOME });
		assertEquals(new TreeSet<String>(), inviteList());
		// Gives Bob's account a nickname and mobile number and creates Carol's account by a
		// server-side sign-in, so two contacts match accounts and Dan matches none.
		CommunityEndpoints.profiles.get(bob).put("nickname", "Bob").put("mobileNumber", "01011112222");
		CommunityEndpoints.signIn("carol-token", "39000001", "Carol", null);
		CommunityEndpoints.profiles.get("39000001").put("nickname", "Carol").put("mobileNumber", "01033334444");
		// Bob's number is written with spaces, yet the invite list shows it as 01011112222, so
		// spaces play no part in matching numbers.
		Contacts.rows.addAll(Arrays.asList(new Object[] { "010 1111 2222", "Bobby", Phone.TYPE_MOBILE },
				new Object[] { "01033334444", "Carol", Phone.TYPE_MOBILE }, new Object[] { "01055556666", "Dan", Phone.TYPE_MOBILE }));

		start("my-phone");
		// The second device is not signed before play and has no channel data after a device
		// sign-in; its invite list holds all three mobile contacts under their contact names.
		assertFalse(MobilePlatform.isSigned(activity));
		String me = play(null);
		assertTrue(MobilePlatform.isSigned(activity));
		assertNull(MobilePlatform.getChannelData());
		assertEquals(new TreeSet<String>(Arrays.asList("Bobby 01011112222", "Carol 01033334444", "Dan 01055556666")), inviteList());

		// the contacts who have accounts become buddies; Bob, who has played, no longer needs an invite
		assertEquals(0, addBuddyFromContact());
		BuddyList buddies = buddyList();
		// Bob has played, so he is in the played list; Carol, signed in only on the server, is in
		// the unplayed list.
		assertEquals(Arrays.asList(bob + " Bob"), new ArrayList<String>(names(buddies.getPlayedList(), b -> b.getCn() + " " + b.getProfile().getNickname())));
		assertEquals(Arrays.asList("39000001 Carol"), new ArrayList<String>(names(buddies.getUnplayedList(), b -> b.getCn() + " " + b.getProfile().getNickname())));
		assertEquals(new TreeSet<String>(Arrays.asList("Carol 01033334444", "Dan 01055556666")), inviteList());
		// a second time the contacts with accounts are buddies already: nothing is added
		long posts = requests("POST /community/buddies");
		assertEquals(0, addBuddyFromContact());
		// nor when every contact is a buddy
		Contacts.rows.removeIf(row -> row[1].equals("Dan"));
		assertEquals(0, addBuddyFromContact());
		assertEquals(posts, requests("POST /community/buddies"));

		Answer byCn = new Answer();
		// Users can be found by cn or by phone number; an empty key list still answers 0 with an
		// empty user list.
		MobilePlatform.getUserList(MobilePlatform.SEARCH_TYPE_CN, Arrays.asList(bob), byCn::set);
		assertEquals("Bob", byCn.<UserList>get(1).getUserList().get(0).getProfile().getNickname());
		Answer byPhone = new Answer();
		MobilePlatform.getUserList(MobilePlatform.SEARCH_TYPE_PHONE_NUMBER, Arrays.asList("01033334444"), byPhone::set);
		User carol = byPhone.<UserList>get(1).getUserList().get(0);
		assertEquals("39000001 01033334444", carol.getCn() + " " + carol.getProfile().getPhoneNumber());
		Answer nobody = new Answer();
		MobilePlatform.getUserList(MobilePlatform.SEARCH_TYPE_PHONE_NUMBER, new ArrayList<String>(), nobody::set);
		assertEquals(0, nobody.response());
		assertTrue(nobody.<UserList>get(1).getUserList().isEmpty());
		Answer user = new Answer();
		MobilePlatform.getUser(user::set);
		assertEquals(me, user.<User>get(1).getCn());
		// The user's cn survives a JSON round trip.
		assertEquals(me, reread(user.<User>get(1), ModelFactory.createUser()).getCn());

		Answer talk = new Answer();
		MobilePlatform.sendTalk(bob, "hello", talk::set, null);
		assertEquals(0, talk.response());
		// The server's log holds exactly one talk post.
		assertEquals(1, requests("POST /community/talks"));

		UserLinkedState state = linkedState();
		// Only one buddy counts here, and the device sign-in carries no Facebook id.
		assertEquals(1, state.getBuddyNum());
		assertFalse(state.IsFacebookId());
		assertEquals(1, reread(state, ModelFactory.createUserLinkedState()).getBuddyNum());
		// Makes 100020 the device's Facebook account before linking it, so the linked state then
		// reports that id.
		FacebookRecords.add("100020", "Linked Player");
		FacebookRecords.deviceAccountId = "100020";
		Answer linked = new Answer();
		MobilePlatform.setUser(activity, MobilePlatform.SET_USER_TYPE_FACEBOOK, linked::set);
		assertEquals(0, linked.response());
		assertEquals("100020", linkedState().getFacebookId());

		Answer signedOut = new Answer();
		// After sign-out isSigned is false again.
		MobilePlatform.signOut(activity, signedOut::set);
		assertEquals(0, signedOut.response());
		assertFalse(MobilePlatform.isSigned(activity));
	}

	@Test
	public void facebookPlayerSignsInAgainFindsChannelFriendsAddsAndMessagesThem() throws Exception {
		// Alan plays with Facebook account 100002; his session is then cleared and the device
		// account set back to 100001 so it does not carry over to Ada's device.
		FacebookRecords.deviceAccountId = "100002";
		start("alan-phone");
		String alan = play("facebook");
		Session.getActiveSession().closeAndClearTokenInformation();
		FacebookRecords.deviceAccountId = "100001";

		start("ada-phone");
		// A fresh device has no stored sign-in yet.
		assertEquals("98306 null", persistedSignIn());
		// After a Facebook sign-in the channel data names facebook, and a restart on the same
		// device makes persistedSignIn give back the same "response cn" string.
		String ada = signIn("facebook");
		assertEquals("facebook", MobilePlatform.getChannelData().getString("channel"));
		start("ada-phone");
		assertEquals(ada, persistedSignIn());
		Answer accessed = new Answer();
		MobilePlatform.access(activity, accessed::set);
		assertEquals(0, accessed.response());

		Answer user = new Answer();
		MobilePlatform.getChannelUser(activity, user::set);
		assertEquals(0, user.response());
		ChannelUser channelUser = user.get(1);
		assertEquals(ada, "0 " + channelUser.getCn());
		assertEquals("100001 Ada Lovelace", channelUser.getChannelUserKey() + " " + channelUser.getProfile().getNickname());
		assertEquals("Ada Lovelace", reread(channelUser, ModelFactory.createChannelUser()).getProfile().getNickname());
		Answer users = new Answer();
		// Of the two ids asked for, one channel user comes back, and it is Alan's.
		MobilePlatform.getChannelUserList(Arrays.asList("100002", "100003"), users::set);
		assertEquals(0, users.response());
		assertEquals(alan, users.<ChannelUserList>get(1).getChannelUserList().get(0).getCn());
		assertEquals(1, users.<ChannelUserList>get(1).getChannelUserList().size());
		Answer friends = new Answer();
		// Played Facebook friends come with their cn; Grace Hopper is among the unplayed ones.
		MobilePlatform.getChannelBuddyList(activity, friends::set);
		assertEquals(0, friends.response());
		assertEquals(alan + " Alan Turing", friends.<ChannelBuddyList>get(1).getPlayedList().get(0).getCn() + " "
				+ friends.<ChannelBuddyList>get(1).getPlayedList().get(0).getProfile().getNickname());
		assertEquals("Grace Hopper", friends.<ChannelBuddyList>get(1).getUnplayedList().get(0).getProfile().getNickname());

		Answer added = new Answer();
		// Adding from the channel makes Alan a buddy, so the buddy count becomes 1.
		MobilePlatform.addBuddyFromChannel(activity, added::set);
		assertEquals(0, added.response());
		assertEquals(alan, buddyList().getPlayedList().get(0).getCn());
		assertEquals(1, linkedState().getBuddyNum());

		Bundle message = new Bundle();
		message.putString("to", "100002");
		message.putString("message", "hello");
		Answer sent = new Answer();
		// SEND_MESSAGE shows a dialog; clicking its positive button lets the callback report a
		// JSON object whose response is true.
		MobilePlatform.execute(activity, MobilePlatform.FunctionCode.SEND_MESSAGE, message, sent::set);
		ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
		assertTrue(sent.<JSONObject>get(0).getBoolean("response"));

		// a Facebook player without a nickname gets the agreement page first; going back cancels
		Answer nickname = new Answer();
		MobilePlatform.setNickname(activity, nickname::set);
		// setNickname starts the agreement page for a result; the page is built from that intent
		// and backed out of, and its result code is passed back under request code 20000, which
		// the test expects to end the call with 69635.
		Intent page = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(server.url("/agreement?type=setProfile"), page.getStringExtra("agreement_url"));
		Activity community = Robolectric.buildActivity(CommunityActivity.class, page).setup().get();
		community.findViewById(R.id.nm_base_header_backpress_button).performClick();
		MobilePlatform.onActivityResult(activity, 20000, shadowOf(community).getResultCode(), null);
		assertEquals(69635, nickname.response());
	}

	@Test
	public void qihoo360PlayersChannelUserIsTheirOwnAccount() throws Exception {
		// Replaces setUp's activity before start so the platform reads the configuration with the
		// qihoo360 sign type.
		activity = Robolectric.buildActivity(Qihoo360Game.class).setup().get();
		// Two Qihoo accounts, each on its own device; the channel user must be the player's own
		// account with its qid and name.
		for (String[] account : new String[][] { { "360001", "Li Bai" }, { "360002", "Du Fu" } }) {
			QihooRecords.deviceQid = account[0];
			start(account[0] + "-phone");
			String cn = play("qihoo360");
			Answer user = new Answer();
			MobilePlatform.getChannelUser(activity, user::set);
			assertEquals(0, user.response());
			ChannelUser channelUser = user.get(1);
			assertEquals(cn + " " + account[0] + " " + account[1],
					channelUser.getCn() + " " + channelUser.getChannelUserKey() + " " + channelUser.getProfile().getNickname());
			Answer me = new Answer();
			// GET_USER through execute answers a JSON object holding the account's id and name.
			MobilePlatform.execute(activity, MobilePlatform.FunctionCode.GET_USER, null, me::set);
			assertEquals(account[0] + " " + account[1], me.<JSONObject>get(0).getString("id") + " " + me.<JSONObject>get(0).getString("name"));
		}
	}

	@Test
	public void accountPagesOpenAtTheirAddressesAndUnsupportedCallsAnswer() throws Exception {
		start("page-phone");
		// The platform reports 2.1.0_r2 as its platform-api version.
		assertEquals("2.1.0_r2", MobilePlatform.getVersion().get("platform-api"));
		Answer signedIn = new Answer();
		// Signing in with netmarbles starts SignActivity for a result; backing out and passing its
		// result code and intent under request code 100001 ends the sign-in with 69635.
		MobilePlatform.signIn("netmarbles", activity, signedIn::set);
		Intent signPage = shadowOf(activity).getNextStartedActivityForResult().intent;
		SignActivity page = Robolectric.buildActivity(SignActivity.class, signPage).setup().get();
		page.onBackPressed();
		MobilePlatform.onActivityResult(activity, 100001, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
		assertEquals(69635, signedIn.response());

		// These calls only open pages; their callbacks are left empty.
		MobilePlatform.modifyEmail(activity, r -> { });
		MobilePlatform.modifyPassword(activity, r -> { });
		MobilePlatform.modifyPhoneNumber(activity, r -> { });
		MobilePlatform.signUp(activity, (r, cn, data) -> { });
		MobilePlatform.setUser(activity, MobilePlatform.SET_USER_TYPE_EVERY_ZALVOVAN, r -> { });
		MobilePlatform.setUser(activity, MobilePlatform.SET_USER_TYPE_PHONE_NUMBER, r -> { });
		MobilePlatform.showPolicy(activity);
		MobilePlatform.showStipulation(activity);
		// Each started intent is inserted at the front, so the list reads in reverse of the order
		// getNextStartedActivity returns them; the server base is stripped to compare paths alone.
		List<String> opened = new ArrayList<String>();
		for (Intent intent; (intent = shadowOf(activity).getNextStartedActivity()) != null;) {
			opened.add(0, intent.getStringExtra("start_url").replace(server.base, ""));
		}
		assertEquals(Arrays.asList("/slogin", "/modify-id", "/modify-password", "/modify-phone-number", "/agreement?type=signUp",
				"/agreement?type=signUp", "/modify-phone-number", "/policy", "/stipulation"), opened);

		Answer type = new Answer();
		// The test expects 86017 for set-user type 3, and 81921 from withdraw and postComment.
		MobilePlatform.setUser(activity, 3, type::set);
		assertEquals(86017, type.response());
		Answer withdrawn = new Answer();
		MobilePlatform.withdraw(activity, withdrawn::set);
		assertEquals(81921, withdrawn.response());
		Answer comment = new Answer();
		MobilePlatform.postComment("hi", null, comment::set);
		assertEquals(81921, comment.response());

		// the game's calls need a signed-in user that has accessed the game, and a live platform
		assertInvalidState(() -> MobilePlatform.getUser((r, u) -> { }));
		MobilePlatform.destroy(activity);
		assertInvalidState(() -> MobilePlatform.persistedSignIn(activity, (r, cn, s, c) -> { }));
	}

	interface Call {
		void run() throws Exception;
	}

	/**
	 * Passes only when the call throws ZalvovanIllegalStateException; returning normally fails,
	 * and any other exception propagates.
	 */
	private static void assertInvalidState(Call call) throws Exception {
		try {
			call.run();
			fail();
		} catch (ZalvovanIllegalStateException e) {
		}
	}

	/** Once the settings are fetched, a host whose manifest declares no meta-data is set up, without push. */
	@Test
	public void hostWithoutMetaDataInitializesWithoutPush() throws Exception {
		// A full start first fetches and stores the settings; the platform is then destroyed and
		// the package meta-data removed before initializing through Manager directly.
		start("bare-phone");
		MobilePlatform.destroy(activity);
		shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).applicationInfo.metaData = null;
		// The platform manager's Environment, not android.os.Environment, hence the full name.
		net.zalvovan.m.platform.manager.Environment environment = new net.zalvovan.m.platform.manager.Environment();
		environment.loadXml(activity.getResources().getXml(R.xml.configuration));
		assertTrue(Manager.initialize(activity, environment));
		// The platform comes up and answers persistedSignIn as any fresh device does.
		assertEquals("98306 null", persistedSignIn());
	}

	@Test
	public void channelCallsBeforeAnySignInAnswer() throws Exception {
		start("new-phone");
		Answer user = new Answer();
		MobilePlatform.getChannelUser(activity, user::set);
		Answer users = new Answer();
		MobilePlatform.getChannelUserList(Arrays.asList("100002"), users::set);
		Answer friends = new Answer();
		MobilePlatform.getChannelBuddyList(activity, friends::set);
		// On a device that never signed in, each channel call answers 81921 rather than throwing.
		assertEquals(Arrays.asList(81921, 81921, 81921), Arrays.asList(user.response(), users.response(), friends.response()));
	}
}
