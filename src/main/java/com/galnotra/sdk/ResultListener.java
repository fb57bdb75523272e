/*
 * Adapts the generic update callback into success and failure hooks for subclasses to override;
 * both hooks do nothing by default.
 */
package com.galnotra.sdk;

import java.util.Map;

public class ResultListener
		extends UpdateDispatcher
{
	public void onResultFailure(int cmd, int action, Map<String, String> params) {}

	public void onResultSuccess(int cmd, int action, Map<String, String> params) {}

	@Override
	public final void onUpdate(int cmd, Object[] args)
	{
		// only update 302 is handled; its args are {Boolean, Integer, Map}
		if (cmd != 302) {
			return;
		}
		// A null array or one with fewer than three elements is ignored silently. The casts below
		// still throw if an element is null or has another type.
		if ((args == null) || (args.length < 3)) {
			return;
		}
		if (((Boolean)args[0]).booleanValue()) {
			onResultSuccess(cmd, ((Integer)args[1]).intValue(), (Map)args[2]);
		} else {
			onResultFailure(cmd, ((Integer)args[1]).intValue(), (Map)args[2]);
		}
	}
}
