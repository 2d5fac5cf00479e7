/*
 * Parses a keyboard layout resource into a flat list of positioned keys: the constructor reads the
 * display size, loadKeyboard walks the XML once, and each Key element is placed left to right
 * after its gap, with rows stacking downward. Sizes resolve from the element itself, then its row,
 * then the Keyboard element, then built-in defaults. getKeys, searchKey and getHeight expose the
 * result to the view that draws it.
 */
package com.zenvetia.worldpenscan.ime.freewriter;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.util.Xml;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A soft keyboard read from an XML layout of Keyboard, Row and Key elements that use the
 * platform's keyboard attributes (android:keyWidth, android:codes, android:keyLabel, ...). Sizes
 * in %p are fractions of the display width (the key height of the display height).
 */
public class PenKeyboard {

	/**
	 * An attribute's position in this array is both its TypedArray index from obtainAttributes and
	 * what index() looks up.
	 */
	private static final int[] ATTRS = {
			android.R.attr.keyWidth, android.R.attr.keyHeight, android.R.attr.horizontalGap,
			android.R.attr.verticalGap, android.R.attr.codes, android.R.attr.keyLabel,
			android.R.attr.keyIcon, android.R.attr.keyOutputText, android.R.attr.popupCharacters,
			android.R.attr.isModifier, android.R.attr.isSticky, android.R.attr.isRepeatable,
			android.R.attr.iconPreview, android.R.attr.popupKeyboard };

	static {
		// Sorted once at class load so index() can binary-search it.
		Arrays.sort(ATTRS);
	}

	public static class Key {
		public int[] codes;
		public CharSequence label;
		public Drawable icon;
		public Drawable iconPreview;
		public CharSequence text;
		public CharSequence popupCharacters;
		public int popupResId;
		public int x;
		public int y;
		public int width;
		public int height;
		public int gap;
		public boolean modifier;
		public boolean sticky;
		public boolean repeatable;
		public boolean on;
		public boolean pressed;
		/** Drawn instead of the view's key background when set. */
		public Drawable keyBackground;
		/** A disabled key is drawn dimmed and sends nothing. */
		public boolean mbEnable = true;

		/**
		 * Half-open on the right and bottom, so a point on the border between two keys belongs
		 * only to the one that starts there.
		 */
		public boolean isInside(int px, int py) {
			return px >= x && px < x + width && py >= y && py < y + height;
		}
	}

	private final List<Key> mKeys = new ArrayList<Key>();
	private int mTotalHeight;
	private final int mDisplayWidth;
	private final int mDisplayHeight;

	public PenKeyboard(Context context, int xmlLayoutResId) {
		Resources res = context.getResources();
		mDisplayWidth = res.getDisplayMetrics().widthPixels;
		mDisplayHeight = res.getDisplayMetrics().heightPixels;
		loadKeyboard(context, res.getXml(xmlLayoutResId));
	}

	/** Makes the key object for one Key element; subclasses return their own key type. */
	protected Key createKey() {
		return new Key();
	}

	private static int index(int attr) {
		return Arrays.binarySearch(ATTRS, attr);
	}

	/**
	 * Dimensions become pixels; fractions are scaled by base, so "10%p" with a 1080-pixel width
	 * gives 108; an absent value or any other type gives defValue.
	 */
	private static int size(TypedArray a, int attr, int base, int defValue) {
		TypedValue value = a.peekValue(index(attr));
		if (value == null)
			return defValue;
		if (value.type == TypedValue.TYPE_DIMENSION)
			return a.getDimensionPixelOffset(index(attr), defValue);
		if (value.type == TypedValue.TYPE_FRACTION)
			return Math.round(a.getFraction(index(attr), base, base, defValue));
		return defValue;
	}

	private void loadKeyboard(Context context, XmlResourceParser parser) {
		Resources res = context.getResources();
		// Width one tenth of the screen, height 50 pixels, no gaps, until a Keyboard element
		// overrides them.
		int[] keyboardDefaults = { mDisplayWidth / 10, 50, 0, 0 };
		int[] rowDefaults = null;
		int x = 0, y = 0;
		int rowHeight = 0;
		try {
			int event;
			while ((event = parser.next()) != XmlResourceParser.END_DOCUMENT) {
				if (event == XmlResourceParser.START_TAG) {
					String tag = parser.getName();
					TypedArray a = res.obtainAttributes(Xml.asAttributeSet(parser), ATTRS);
					// Rows and the keyboard resolve against keyboard defaults, keys against their
					// row's; a Key before any Row falls back to keyboard defaults.
					int[] base = "Key".equals(tag) && rowDefaults != null ? rowDefaults : keyboardDefaults;
					int[] sizes = {
							size(a, android.R.attr.keyWidth, mDisplayWidth, base[0]),
							size(a, android.R.attr.keyHeight, mDisplayHeight, base[1]),
							size(a, android.R.attr.horizontalGap, mDisplayWidth, base[2]),
							size(a, android.R.attr.verticalGap, mDisplayHeight, base[3]) };
					if ("Keyboard".equals(tag)) {
						keyboardDefaults = sizes;
					} else if ("Row".equals(tag)) {
						rowDefaults = sizes;
						// Each row restarts at the left edge; the row's height, not each key's,
						// decides how far the next row moves down.
						x = 0;
						rowHeight = sizes[1];
					} else if ("Key".equals(tag)) {
						Key key = createKey();
						key.gap = sizes[2];
						// The gap sits before the key: two keys 100 wide with gap 10 land at x 10
						// and 120.
						x += key.gap;
						key.x = x;
						key.y = y;
						key.width = sizes[0];
						key.height = sizes[1];
						readKey(key, a);
						x += key.width;
						mKeys.add(key);
					}
					a.recycle();
				} else if (event == XmlResourceParser.END_TAG && "Row".equals(parser.getName())) {
					// Two rows 50 high with verticalGap 5 put the second row at y 55 and end at
					// 110, trailing gap included.
					y += rowHeight + rowDefaults[3];
				}
			}
		} catch (Exception e) {
			// Any parse or number error, such as a non-numeric codes entry, surfaces as this
			// exception.
			throw new IllegalArgumentException("Bad keyboard layout", e);
		} finally {
			parser.close();
		}
		mTotalHeight = y;
	}

	private static void readKey(Key key, TypedArray a) {
		TypedValue codes = a.peekValue(index(android.R.attr.codes));
		key.label = a.getText(index(android.R.attr.keyLabel));
		key.text = a.getText(index(android.R.attr.keyOutputText));
		// Codes come from an integer, a comma list ("97,98" gives {97, 98}) or, failing both, the
		// label's first char ("a" gives 97); no label gives 0.
		if (codes != null && (codes.type == TypedValue.TYPE_INT_DEC || codes.type == TypedValue.TYPE_INT_HEX)) {
			key.codes = new int[] { codes.data };
		} else if (codes != null && codes.type == TypedValue.TYPE_STRING) {
			String[] parts = codes.string.toString().split(",");
			key.codes = new int[parts.length];
			for (int i = 0; i < parts.length; i++)
				key.codes[i] = Integer.parseInt(parts[i].trim());
		} else {
			key.codes = new int[] { key.label != null && key.label.length() > 0 ? key.label.charAt(0) : 0 };
		}
		key.icon = a.getDrawable(index(android.R.attr.keyIcon));
		if (key.icon != null)
			key.icon.setBounds(0, 0, key.icon.getIntrinsicWidth(), key.icon.getIntrinsicHeight());
		key.iconPreview = a.getDrawable(index(android.R.attr.iconPreview));
		key.popupCharacters = a.getText(index(android.R.attr.popupCharacters));
		key.popupResId = a.getResourceId(index(android.R.attr.popupKeyboard), 0);
		key.modifier = a.getBoolean(index(android.R.attr.isModifier), false);
		key.sticky = a.getBoolean(index(android.R.attr.isSticky), false);
		key.repeatable = a.getBoolean(index(android.R.attr.isRepeatable), false);
	}

	public List<Key> getKeys() {
		return mKeys;
	}

	/** The first key whose primary code is the given one, or null. */
	public Key searchKey(int code) {
		for (Key key : mKeys) {
			// Only the primary code is compared, so a key that carries the code only as a
			// secondary one is not returned.
			if (key.codes != null && key.codes.length > 0 && key.codes[0] == code)
				return key;
		}
		return null;
	}

	public int getHeight() {
		return mTotalHeight;
	}

}
