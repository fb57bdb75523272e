/*
 * Adapts the generic update callback into success and failure hooks for subclasses to override;
 * both hooks do nothing by default.
 */
package com.galnotra.sdk;

import java.util.Map;

public class ResultListener
		extends UpdateDispatcher
{
	public void onResultFailure(int paramInt1, int paramInt2, Map<String, String> paramMap) {}

	public void onResultSuccess(int paramInt1, int paramInt2, Map<String, String> paramMap) {}

	@Override
	public final void onUpdate(int paramInt, Object[] paramArrayOfObject)
	{
		// only update 302 is handled; its args are {Boolean, Integer, Map}
		if (paramInt != 302) {
			return;
		}
		// A null array or one with fewer than three elements is ignored silently. The casts below
		// still throw if an element is null or has another type.
		if ((paramArrayOfObject == null) || (paramArrayOfObject.length < 3)) {
			return;
		}
		if (((Boolean)paramArrayOfObject[0]).booleanValue()) {
			onResultSuccess(paramInt, ((Integer)paramArrayOfObject[1]).intValue(), (Map)paramArrayOfObject[2]);
		} else {
			onResultFailure(paramInt, ((Integer)paramArrayOfObject[1]).intValue(), (Map)paramArrayOfObject[2]);
		}
	}
}
