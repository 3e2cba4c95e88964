/* Stand-in for the Facebook SDK's WebDialog, not the real one: it shows nothing; on an open session it completes with a made-up id, else it is cancelled. */
package com.facebook.widget;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Session;

import java.util.UUID;

public class WebDialog {
	private final Session session;
	private final String idKey;
	private final OnCompleteListener listener;

	private WebDialog(Session session, String idKey, OnCompleteListener listener) {
		this.session = session;
		this.idKey = idKey;
		this.listener = listener;
	}

	// Completes on the main looper, after the call returns: with a new id under idKey on an open
	// session, with FacebookOperationCanceledException on a null or closed one.
	public void show() {
		final Bundle values;
		final FacebookException error;
		if (session != null && session.isOpened()) {
			values = new Bundle();
			values.putString(idKey, UUID.randomUUID().toString());
			error = null;
		} else {
			values = null;
			error = new FacebookOperationCanceledException();
		}
		if (listener != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					listener.onComplete(values, error);
				}
			});
		}
	}

	public interface OnCompleteListener {
		void onComplete(Bundle values, FacebookException error);
	}

	// The code both builders share; each gives only the key its id is returned under.
	public abstract static class Builder {
		private final Session session;
		private final String idKey;
		private OnCompleteListener listener;

		/**
		 * Accepts a null or unopened session, where the SDK's builder throws FacebookException;
		 * here show() cancels instead.
		 */
		Builder(Session session, String idKey) {
			this.session = session;
			this.idKey = idKey;
		}

		public Builder setOnCompleteListener(OnCompleteListener listener) {
			this.listener = listener;
			return this;
		}

		public WebDialog build() {
			return new WebDialog(session, idKey, listener);
		}
	}

	public static class RequestsDialogBuilder extends Builder {
		public RequestsDialogBuilder(Context context, Session session, Bundle parameters) {
			super(session, "request");
		}
	}

	public static class FeedDialogBuilder extends Builder {
		public FeedDialogBuilder(Context context, Session session, Bundle parameters) {
			super(session, "post_id");
		}
	}
}
