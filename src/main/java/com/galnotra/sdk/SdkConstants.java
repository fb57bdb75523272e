/*
 * Groups integer and string constants under three nested interfaces so other classes can refer to
 * them by name.
 */
package com.galnotra.sdk;

public class SdkConstants
{
	public static abstract interface EventCodes
	{
		public static final int TYPE_1 = 1;
		public static final int TYPE_2 = 2;
		public static final int TYPE_3 = 3;
		public static final int TYPE_4 = 4;
		public static final int TYPE_5 = 5;
		public static final int TYPE_6 = 6;
		public static final int TYPE_7 = 7;
		public static final int TYPE_8 = 8;
	}

	/**
	 * Holds Intent extra key strings plus one integer request code. Changing a string value
	 * changes the extra key that both the writer and the reader of an Intent must agree on.
	 */
	public static abstract interface IntentKeys
	{
		public static final String ACTION_TYPE = "ACTION_TYPE";
		public static final String ATTER_TAG = "atter_tag";
		public static final String FROM_TYPE = "FROM_TYPE";
		public static final String LOGIN_INFO = "login_info";
		public static final String LOGIN_TYPE = "login_type";
		public static final int REQUEST_CODE = 10101;
	}

	/**
	 * The values run from 1 to 5 in step with the names, so they can be compared as plain
	 * integers.
	 */
	public static abstract interface StatusCodes
	{
		public static final int STATE_1 = 1;
		public static final int STATE_2 = 2;
		public static final int STATE_3 = 3;
		public static final int STATE_4 = 4;
		public static final int STATE_5 = 5;
	}
}
