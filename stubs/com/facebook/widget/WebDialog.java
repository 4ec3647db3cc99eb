/*
 * Stand-in for the Facebook Android SDK 3.x, which can't be had here: the requests and feed dialogs.
 * Instead of Facebook's web page it shows the message with a Send (android.R.id.button1) and a
 * Cancel (android.R.id.button2) button. Send answers a new request id (post_id for the feed);
 * Cancel or Back answers FacebookOperationCanceledException.
 */
package com.facebook.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Session;

import java.util.concurrent.atomic.AtomicLong;

public class WebDialog extends Dialog {

	public interface OnCompleteListener {
		void onComplete(Bundle values, FacebookException error);
	}

	private static final AtomicLong ids = new AtomicLong(System.currentTimeMillis());

	private boolean answered = false;

	WebDialog(Context context, final String idKey, Bundle parameters, final OnCompleteListener listener) {
		super(context);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		TextView text = new TextView(context);
		text.setText(parameters.getString("message", parameters.getString("name", "")));
		layout.addView(text);
		Button send = new Button(context);
		send.setId(android.R.id.button1);
		send.setText("Send");
		send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				answered = true;
				dismiss();
				Bundle values = new Bundle();
				// The id counts up from the time of the first class load; it is not an id issued
				// by Facebook.
				values.putString(idKey, Long.toString(ids.incrementAndGet()));
				listener.onComplete(values, null);
			}
		});
		layout.addView(send);
		Button cancel = new Button(context);
		cancel.setId(android.R.id.button2);
		cancel.setText("Cancel");
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancel();
			}
		});
		layout.addView(cancel);
		setContentView(layout);
		setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if (!answered) {
					answered = true;
					listener.onComplete(null, new FacebookOperationCanceledException("User canceled request"));
				}
			}
		});
	}

	private static class Builder<T extends Builder<T>> {
		private final Context context;
		private final Bundle parameters;
		private final String idKey;
		private OnCompleteListener listener;

		/**
		 * The session is ignored in this stub, while the SDK's builder takes the app id and the
		 * access token for the dialog from it.
		 */
		Builder(Context context, Session session, Bundle parameters, String idKey) {
			this.context = context;
			this.parameters = parameters;
			this.idKey = idKey;
		}

		@SuppressWarnings("unchecked")
		public T setOnCompleteListener(OnCompleteListener listener) {
			this.listener = listener;
			return (T) this;
		}

		public WebDialog build() {
			return new WebDialog(context, idKey, parameters, listener);
		}
	}

	public static class RequestsDialogBuilder extends Builder<RequestsDialogBuilder> {
		public RequestsDialogBuilder(Context context, Session session, Bundle parameters) {
			super(context, session, parameters, "request");
		}
	}

	public static class FeedDialogBuilder extends Builder<FeedDialogBuilder> {
		public FeedDialogBuilder(Context context, Session session, Bundle parameters) {
			super(context, session, parameters, "post_id");
		}
	}
}
