/*
 * Turns generic update messages into Activity-style lifecycle callbacks for one tagged observer:
 * onUpdate accepts only code 100 messages whose first element equals this tag. It reads an event
 * number and an optional extra array from the message and calls the matching hook, which does
 * nothing until a subclass overrides it. Messages with another tag, fewer than two elements or an
 * unknown event number are ignored.
 */
package com.galnotra.sdk;

import android.content.Intent;
import android.os.Bundle;

import com.galnotra.sdk.base.BaseActivity;

public abstract class LifeCycleDispatcher extends UpdateDispatcher {
	public static final String TAG = "LifeCycleObserver";

	public String tag;


	public LifeCycleDispatcher(String tag) {
		this.tag = tag;
	}

	public void onCreate(Bundle savedInstanceState) {

	}

	public void onStart() {

	}

	public void onResume() {

	}

	public void onPause() {

	}

	public void onStop() {

	}

	public void onDestroy() {

	}

	public void onNewIntent(Intent intent) {

	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

	}

	/**
	 * Final, so subclasses change behaviour only through the hooks; the expected payload is {tag,
	 * eventId, extra}, for example {"main", 7, {requestCode, resultCode, intent}} ends in
	 * onActivityResult.
	 */
	@Override
	public final void onUpdate(int code, Object[] s) {
		// 100: activity lifecycle message, dispatched only to the matching tag
		if (code == BaseActivity.EVENT_LIFECYCLE) {
			if (s == null) {
				return;
			}
			if (s.length >= 2) {
				String tag = (String) s[0];
				if (tag != null && tag.equals(this.tag)) {
					int eventId = (int) s[1];
					// The third element is optional; when it is absent, hooks that take arguments
					// receive null.
					Object[] extra = s.length >= 3 ? (Object[]) s[2] : null;
					switch (eventId) {
						case 0:
							onCreate(extra != null && extra.length > 0 ? (Bundle) extra[0] : null);
							break;
						case 1:
							onStart();
							break;
						case 2:
							onResume();
							break;
						case 3:
							onPause();
							break;
						case 4:
							onStop();
							break;
						case 5:
							onDestroy();
							break;
						case 6:
							onNewIntent(extra != null && extra.length > 0 ? (Intent) extra[0] : null);
							break;
						case 7:
							int requestCode = 0, resultCode = 0;
							Intent data = null;
							// With fewer than three extras the defaults stay, so the hook still
							// fires with both codes at 0 and a null Intent.
							if (extra != null && extra.length > 2) {
								requestCode = (Integer) extra[0];
								resultCode = (Integer) extra[1];
								data = (Intent) extra[2];
							}
							onActivityResult(requestCode, resultCode, data);
							break;
						case 8:
							String[] permissions = null;
							int[] grantResults = null;
							// This reuses the requestCode declared in case 7, because all switch
							// cases share one scope; it is reset here because case 7's assignment
							// did not run.
							requestCode = 0;
							if (extra != null && extra.length > 2) {
								requestCode = (Integer) extra[0];
								permissions = (String[]) extra[1];
								grantResults = (int[]) extra[2];
							}
							onRequestPermissionsResult(requestCode, permissions, grantResults);
					}
				}
			}
		}
	}
}
