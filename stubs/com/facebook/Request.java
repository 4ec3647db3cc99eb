/*
 * Stand-in for the Facebook Android SDK 3.x, which can't be had here. Graph requests are answered
 * from the stand-in's records (FacebookRecords) for the account the session's token belongs to.
 */
package com.facebook;

import android.os.Bundle;

import com.facebook.model.GraphObject;
import com.facebook.model.GraphUser;

import java.util.Collections;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Request {
	public interface GraphUserCallback {
		void onCompleted(GraphUser user, Response response);
	}

	public interface Callback {
		void onCompleted(Response response);
	}

	/** The FQL queries answered: fields of the user's own row, or of the user's friends' rows. */
	private static final Pattern FQL = Pattern.compile(
			"SELECT (.+?) FROM user WHERE uid (= me\\(\\)|IN \\( ?SELECT uid2 FROM friend WHERE uid1 = me\\(\\) ?\\))");

	private final Runnable work;

	private Request(Runnable work) {
		this.work = work;
	}

	/**
	 * The httpMethod argument is ignored in this stub, while the SDK sends the request with that
	 * method.
	 */
	public Request(final Session session, final String graphPath, final Bundle parameters, HttpMethod httpMethod,
			final Callback callback) {
		this(new Runnable() {
			@Override
			public void run() {
				callback.onCompleted(fql(session, graphPath, parameters));
			}
		});
	}

	/** Answers /fql q=... with {"data":[rows]}, is_app_user as the platform's records say (FacebookRecords.appUsers). */
	private static Response fql(Session session, String graphPath, Bundle parameters) {
		FacebookRecords.Account me = FacebookRecords.accountOfToken(session == null ? null : session.getAccessToken());
		String q = parameters == null ? "" : String.valueOf(parameters.getString("q")).trim().replaceAll("\\s+", " ");
		Matcher query = FQL.matcher(q);
		if (me == null) {
			return new Response(null, new FacebookRequestError("Error validating access token"));
		} else if (!"/fql".equals(graphPath) || !query.matches()) {
			return new Response(null, new FacebookRequestError("Unsupported request: " + graphPath + " " + q));
		}
		try {
			JSONArray data = new JSONArray();
			for (String id : query.group(2).startsWith("=") ? Collections.singletonList(me.id) : me.friendIds) {
				FacebookRecords.Account account = FacebookRecords.account(id);
				if (account == null) {
					continue;
				}
				JSONObject row = new JSONObject();
				for (String field : query.group(1).split(" ?, ?")) {
					switch (field) {
					case "uid":
						row.put(field, account.id);
						break;
					case "name":
						row.put(field, account.name);
						break;
					case "pic_square":
						row.put(field, "https://graph.facebook.com/" + account.id + "/picture?type=square");
						break;
					case "is_app_user":
						row.put(field, FacebookRecords.appUsers.test(account.id));
						break;
					default:
						return new Response(null, new FacebookRequestError("Unknown field: " + field));
					}
				}
				data.put(row);
			}
			final JSONObject inner = new JSONObject().put("data", data);
			return new Response(new GraphObject() {
				@Override
				public JSONObject getInnerJSONObject() {
					return inner;
				}
			}, null);
		} catch (JSONException e) {
			return new Response(null, new FacebookRequestError(e.getMessage()));
		}
	}

	public static Request newMeRequest(final Session session, final GraphUserCallback callback) {
		return new Request(new Runnable() {
			@Override
			public void run() {
				FacebookRecords.Account account = FacebookRecords.accountOfToken(
						session == null ? null : session.getAccessToken());
				if (account == null) {
					callback.onCompleted(null, new Response(null,
							new FacebookRequestError("Error validating access token")));
				} else {
					GraphUser user = graphUser(account);
					callback.onCompleted(user, new Response(user, null));
				}
			}
		});
	}

	static GraphUser graphUser(final FacebookRecords.Account account) {
		return new GraphUser() {
			@Override
			public String getId() {
				return account.id;
			}

			@Override
			public JSONObject getInnerJSONObject() {
				try {
					return new JSONObject().put("id", account.id).put("name", account.name);
				} catch (JSONException e) {
					throw new IllegalStateException(e);
				}
			}
		};
	}

	/** Answers each request at once, on the calling thread. */
	public static void executeBatchAsync(Request... requests) {
		for (Request request : requests) {
			request.work.run();
		}
	}

	/** Answers at once, on the calling thread. */
	public void executeAsync() {
		// The SDK runs the request on a background task instead, so here the callback has already
		// run when this returns.
		work.run();
	}
}
