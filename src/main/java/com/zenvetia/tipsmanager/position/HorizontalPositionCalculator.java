/*
 * Works out the top-left point at which to place a tip container beside a target, on the target's
 * left or right side depending on which half of the screen the target's centre is in. The
 * constructor measures the container, stores its size and runs calculatePosition once, so
 * getContainerPosition only returns that stored result; a change in the target or container needs
 * a new instance. With a null container the position stays null, and with a null target the
 * container is centred on the screen.
 */
package com.zenvetia.tipsmanager.position;

import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;

import com.zenvetia.tipsmanager.targets.Target;

public class HorizontalPositionCalculator implements PositionCalculator {
	private Target mTarget = null;
	private Point mContainerPosition = null;
	private int mScreenWidth;
	private int mScreenHeight;
	private int viewGroupWidthMeasureSpec;
	private int viewGroupHeightMeasureSpec;
	private int mContainerWidth;
	private int mContainerHeight;
	private ViewGroup mContainerView;
	/**
	 * Gap in pixels between the target's right edge and a container placed to its right, and the
	 * left margin when the container is pinned to the left edge; it is static and not final, so a
	 * change affects every instance constructed afterwards.
	 */
	public static int PADDING = 20;

	public HorizontalPositionCalculator(Target target, int screenWidth, int screenHeight, ViewGroup containerView) {
		this.mScreenWidth = screenWidth;
		this.mScreenHeight = screenHeight;
		this.mTarget = target;
		this.mContainerView = containerView;

		// Width is capped at the screen width and height is unconstrained, so the measured height
		// is what the content wants at that width.
		viewGroupWidthMeasureSpec = View.MeasureSpec.makeMeasureSpec(screenWidth, View.MeasureSpec.AT_MOST);
		viewGroupHeightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

		if (mContainerView != null) {
			mContainerView.measure(viewGroupWidthMeasureSpec, viewGroupHeightMeasureSpec);

			mContainerWidth = mContainerView.getMeasuredWidth();
			mContainerHeight = mContainerView.getMeasuredHeight();
		}

		calculatePosition();
	}

	/**
	 * Target coordinates are the target's centre from getPoint, and half its width or height gives
	 * its edges; all division is integer, so odd sizes round toward zero.
	 */
	private void calculatePosition() {
		if (mContainerView != null) {
			if (mTarget == null) {
				mContainerPosition = new Point(mScreenWidth / 2 - mContainerWidth / 2, mScreenHeight / 2 - mContainerHeight / 2);
			} else {
				Point targetPoint = mTarget.getPoint();

				// A target centred in the left half gets the container on its right, unless it
				// does not fit there; the else branch mirrors this for the left side.
				if (targetPoint.x < mScreenWidth / 2) {
					// It fits only if the target's right edge plus the container width stays below
					// the screen width; otherwise the largest free side among right, top and
					// bottom wins, with right winning any tie.
					if (targetPoint.x + mTarget.getWidth() / 2 + mContainerWidth >= mScreenWidth) {
						int spaceRight = mScreenWidth - (targetPoint.x + mTarget.getWidth() / 2);
						int spaceTop = targetPoint.y - mTarget.getHeight() / 2;
						int spaceBottom = mScreenHeight - (targetPoint.y + mTarget.getHeight() / 2);
						if (spaceRight >= spaceTop && spaceRight >= spaceBottom) {
							mContainerPosition = new Point(targetPoint.x + mTarget.getWidth() / 2 + PADDING, mScreenHeight / 2 - mContainerHeight / 2);
						}
						else if (spaceTop > spaceRight && spaceTop > spaceBottom) {
							// Centred horizontally on the screen and vertically in the band above
							// the target's top edge.
							mContainerPosition = new Point(mScreenWidth / 2 - mContainerWidth / 2, (targetPoint.y - mTarget.getHeight() / 2) / 2 - mContainerHeight / 2);
						}
						else if (spaceBottom > spaceRight && spaceBottom > spaceTop) {
							mContainerPosition = new Point(mScreenWidth / 2 - mContainerWidth / 2, (mScreenHeight - targetPoint.y - mTarget.getHeight() / 2) / 2 + targetPoint.y + mTarget.getHeight() / 2 - mContainerHeight / 2);
						}
						else {
							mContainerPosition = new Point(targetPoint.x + mTarget.getWidth() / 2 + PADDING, mScreenHeight / 2 - mContainerHeight / 2);
						}
					}
					else {
						// Example: screen 1080x1920, container 400x300, target centre (200, 960)
						// sized 100x80: right edge 250, 250+400 < 1080, so x = (1080-250)/2 + 250
						// - 200 = 465 and y = 960 - 150 = 810.
						mContainerPosition = new Point((mScreenWidth - (targetPoint.x + mTarget.getWidth() / 2)) / 2 + targetPoint.x + mTarget.getWidth() / 2 - mContainerWidth / 2, mScreenHeight / 2 - mContainerHeight / 2);
					}
				}
				else {
					// It fits on the left only when the target's left edge is at least the
					// container width; otherwise left, top and bottom free space are compared with
					// left winning ties, and a left choice pins the container at PADDING instead
					// of centring it.
					if (targetPoint.x - mTarget.getWidth() / 2 < mContainerWidth) {
						int spaceLeft = targetPoint.x - mTarget.getWidth() / 2;
						int spaceTop = targetPoint.y - mTarget.getHeight() / 2;
						int spaceBottom = mScreenHeight - (targetPoint.y + mTarget.getHeight() / 2);
						if (spaceLeft >= spaceTop && spaceLeft >= spaceBottom) {
							mContainerPosition = new Point(PADDING, mScreenHeight / 2 - mContainerHeight / 2);
						}

						else if (spaceTop > spaceLeft && spaceTop > spaceBottom) {
							mContainerPosition = new Point(mScreenWidth / 2 - mContainerWidth / 2, (targetPoint.y - mTarget.getHeight() / 2) / 2 - mContainerHeight / 2);
						}

						else if (spaceBottom > spaceLeft && spaceBottom > spaceTop) {
							mContainerPosition = new Point(mScreenWidth / 2 - mContainerWidth / 2, (mScreenHeight - targetPoint.y - mTarget.getHeight() / 2) / 2 + targetPoint.y + mTarget.getHeight() / 2 - mContainerHeight / 2);
						}

						else {
							mContainerPosition = new Point(PADDING, mScreenHeight / 2 - mContainerHeight / 2);
						}
					}

					else {
						// Centred horizontally in the space between the screen's left edge and the
						// target's left edge, and vertically on the screen.
						mContainerPosition = new Point((targetPoint.x - mTarget.getWidth() / 2) / 2 - mContainerWidth / 2, mScreenHeight / 2 - mContainerHeight / 2);
					}
				}
			}
		}
	}

	@Override
	public Point getContainerPosition() {
		return mContainerPosition;
	}
}
