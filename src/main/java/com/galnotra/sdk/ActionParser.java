/*
 * Turns a JSON response into an ActionData holder, and for the face action turns that holder into
 * an Intent that carries its parameters. parseActionData reads the action name and its action_data
 * object from the second argument, and buildFaceIntent then consumes the holder it returns.
 */
package com.galnotra.sdk;

import android.content.Intent;
import android.text.TextUtils;

import org.json.JSONObject;

public abstract class ActionParser
		extends UpdateDispatcher
{
	public class ActionData
	{
		public String action;
		public JSONObject actionData;
		public JSONObject data;
		public JSONObject result;

		public ActionData(String action, JSONObject actionData, JSONObject result, JSONObject data)
		{
			this.action = action;
			this.result = result;
			this.data = data;
			this.actionData = actionData;
		}

		@Override
		public String toString()
		{
			StringBuilder sb = new StringBuilder("ActionData{");
			sb.append("action='").append(this.action);
			sb.append("', actionData=").append(this.actionData);
			sb.append(", result=").append(this.result);
			sb.append(", data=").append(this.data);
			sb.append('}');
			return sb.toString();
		}
	}

	/**
	 * Returns null unless the holder, its result and its actionData are all present and the action
	 * is exactly face. A missing face_action or remaining_chance key falls back to the optString
	 * or optInt default instead of failing.
	 */
	public Intent buildFaceIntent(ActionData actionData)
	{
		Intent intent = null;
		if ((actionData != null) && (actionData.result != null) && (actionData.actionData != null) && ("face".equals(actionData.action)))
		{
			intent = new Intent();
			intent.putExtra("face_action", actionData.actionData.optString("face_action"));
			intent.putExtra("remaining_chance", actionData.actionData.optInt("remaining_chance"));
		}
		return intent;
	}

	/**
	 * Returns null only when the second object is null. An empty or absent action leaves
	 * actionData null, so buildFaceIntent will return null for such a holder.
	 */
	public ActionData parseActionData(JSONObject data, JSONObject result)
	{
		JSONObject actionData = null;
		if (result == null) {
			return null;
		}
		String action = result.optString("action");
		if (!TextUtils.isEmpty(action)) {
			actionData = result.optJSONObject("action_data");
		}
		return new ActionData(action, actionData, result, data);
	}
}
