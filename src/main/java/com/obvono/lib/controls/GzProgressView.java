package com.obvono.lib.controls;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Holds a screen's content with a progress indicator over it, shown while a page loads.
 */
public class GzProgressView extends FrameLayout {
	private ProgressBar progress;

	public GzProgressView(Context context, View content) {
		super(context);
		// The content is added first, so the bar added next is drawn above it.
		addView(content);
		progress = new ProgressBar(context);
		addView(progress, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		// Hidden until the first showProgress.
		hideProgress();
	}

	public void showProgress() {
		progress.setVisibility(View.VISIBLE);
		// Brings the bar above views added after the constructor, such as the close button in
		// GzNoticeView.
		progress.bringToFront();
	}

	public void hideProgress() {
		progress.setVisibility(View.GONE);
	}
}
