/*
 * Lists the three outline shapes a tip highlight can take.
 */
package com.zenvetia.tipsmanager.enumlib;

/**
 * Shape of the hole a tip cuts over its target.
 */
public enum FocusRegionType {
	CIRCLE,
	ROUND_RECT,
	RECT
}
