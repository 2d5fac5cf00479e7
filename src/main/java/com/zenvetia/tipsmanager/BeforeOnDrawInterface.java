/*
 * A hook that lets a caller run work, with a context, right before drawing.
 */
package com.zenvetia.tipsmanager;

import android.content.Context;

/**
 * Called by BackgroundView just before it draws.
 */
public interface BeforeOnDrawInterface {

	void OnBeforeDraw(Context context);
}
