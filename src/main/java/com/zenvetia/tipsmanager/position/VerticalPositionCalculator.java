/*
 * Works out the top-left point for a tip container so that it sits below or above a target,
 * depending on which half of the screen the target's centre is in. When the container does not fit
 * on that side, it goes wherever there is the most room: below or above, to the left, or to the
 * right. The constructor measures the container once and runs calculatePosition, and
 * getContainerPosition returns that fixed result. The result stays null when no container view is
 * given, and a null target centres the container on the screen.
 */
package com.zenvetia.tipsmanager.position;

import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;

import com.zenvetia.tipsmanager.targets.Target;

public class VerticalPositionCalculator implements PositionCalculator {
	private Target mTarget = null;
	private ViewGroup mContainerView = null;
	private Point mContainerPosition = null;
	private int mScreenWidth;
	private int mScreenHeight;
	private int viewGroupWidthMeasureSpec;
	private int viewGroupHeightMeasureSpec;
	private int mContainerWidth;
	private int mContainerHeight;
	public static int PADDING = 20;

	public VerticalPositionCalculator(Target target, int screenWidth, int screenHeight, ViewGroup containerView) {
		this.mScreenWidth = screenWidth;
		this.mScreenHeight = screenHeight;
		this.mTarget = target;
		this.mContainerView = containerView;

		// The container is measured no wider than the screen, with its height unconstrained, so
		// the stored height is what its content needs at that width.
		viewGroupWidthMeasureSpec = View.MeasureSpec.makeMeasureSpec(screenWidth, View.MeasureSpec.AT_MOST);
		viewGroupHeightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

		if (mContainerView != null) {
			mContainerView.measure(viewGroupWidthMeasureSpec, viewGroupHeightMeasureSpec);

			mContainerWidth = mContainerView.getMeasuredWidth();
			mContainerHeight = mContainerView.getMeasuredHeight();
		}

		calculatePosition();
	}

	private void calculatePosition() {
		if (mContainerView != null) {
			if (mTarget == null) {
				mContainerPosition = new Point(mScreenWidth / 2 - mContainerWidth / 2, mScreenHeight / 2 - mContainerHeight / 2);
			} else {
				Point targetPoint = mTarget.getPoint();
				// Targets centred in the upper half get the container below them, and those in the
				// lower half get it above.
				if (targetPoint.y < mScreenHeight / 2) {
					// Room below is too small when the target's bottom edge plus the container
					// height reaches the screen height; then the free space below, left and right
					// of the target is compared, with below winning ties.
					if (targetPoint.y + mTarget.getHeight() / 2 + mContainerHeight >= mScreenHeight) {
						mContainerPosition = new Point(mScreenWidth / 2 - mContainerWidth / 2, targetPoint.y + mTarget.getHeight() / 2 + PADDING);
						int spaceBottom = mScreenHeight - targetPoint.y - mTarget.getHeight() / 2;
						int spaceLeft = targetPoint.x - mTarget.getWidth() / 2;
						int spaceRight = mScreenWidth - targetPoint.x - mTarget.getWidth() / 2;
						if (spaceBottom >= spaceLeft && spaceBottom >= spaceRight) {
							mContainerPosition = new Point(mScreenWidth / 2 - mContainerWidth / 2, (mScreenHeight - targetPoint.y - mTarget.getHeight() / 2) / 2 + targetPoint.y + mTarget.getHeight() / 2 - mContainerHeight / 2);
						} else if (spaceLeft > spaceBottom && spaceLeft > spaceRight) {
							// Centred horizontally in the space left of the target's left edge,
							// and vertically on the screen.
							mContainerPosition = new Point((targetPoint.x - mTarget.getWidth() / 2) / 2 - mContainerWidth / 2, mScreenHeight / 2 - mContainerHeight / 2);
						} else if (spaceRight > spaceBottom && spaceRight > spaceLeft) {
							mContainerPosition = new Point((mScreenWidth - targetPoint.x - mTarget.getWidth() / 2) / 2 + targetPoint.x + mTarget.getWidth() / 2 - mContainerWidth / 2, mScreenHeight / 2 - mContainerHeight / 2);
						} else {
							mContainerPosition = new Point(mScreenWidth / 2 - mContainerWidth / 2, (mScreenHeight - targetPoint.y - mTarget.getHeight() / 2) / 2 + targetPoint.y + mTarget.getHeight() / 2 - mContainerHeight / 2);
						}
					} else {
						// Example: screen 1080x1920, container 600x400, target centre (540, 300)
						// sized 200x100: bottom edge 350, 350+400 < 1920, so x = 540 - 300 = 240
						// and y = (1920-350)/2 + 350 - 200 = 935, centring the container in the
						// band below the target.
						mContainerPosition = new Point(mScreenWidth / 2 - mContainerWidth / 2, (mScreenHeight - (targetPoint.y + mTarget.getHeight() / 2)) / 2 + targetPoint.y + mTarget.getHeight() / 2 - mContainerHeight / 2);
					}
				} else {
					// This is the same test as the top edge (y - height/2) being less than the
					// container height; when it holds, the space above, left and right is
					// compared, with above winning ties.
					if (mTarget.getHeight() / 2 + mContainerHeight > targetPoint.y) {
						int spaceTop = targetPoint.y - mTarget.getHeight() / 2;
						int spaceLeft = targetPoint.x - mTarget.getWidth() / 2;
						int spaceRight = mScreenWidth - targetPoint.x - mTarget.getWidth() / 2;
						if (spaceTop >= spaceLeft && spaceTop >= spaceRight) {
							mContainerPosition = new Point(mScreenWidth / 2 - mContainerWidth / 2, (targetPoint.y - mTarget.getHeight() / 2) / 2 - mContainerHeight / 2);
						} else if (spaceLeft > spaceTop && spaceLeft > spaceRight) {
							mContainerPosition = new Point((targetPoint.x - mTarget.getWidth() / 2) / 2 - mContainerWidth / 2, mScreenHeight / 2 - mContainerHeight / 2);
						} else if (spaceRight > spaceTop && spaceRight > spaceLeft) {
							// Centred horizontally in the space between the target's right edge
							// and the screen's right edge, and vertically on the screen.
							mContainerPosition = new Point((mScreenWidth - targetPoint.x - mTarget.getWidth() / 2) / 2 + targetPoint.x + mTarget.getWidth() / 2 - mContainerWidth / 2, mScreenHeight / 2 - mContainerHeight / 2);
						} else {
							mContainerPosition = new Point(mScreenWidth / 2 - mContainerWidth / 2, (targetPoint.y - mTarget.getHeight() / 2) / 2 - mContainerHeight / 2);
						}
					} else {
						// Centred horizontally on the screen and vertically in the band between
						// the screen top and the target's top edge.
						mContainerPosition = new Point(mScreenWidth / 2 - mContainerWidth / 2, (targetPoint.y - mTarget.getHeight() / 2) / 2 - mContainerHeight / 2);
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
