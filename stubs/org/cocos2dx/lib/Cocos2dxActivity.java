/*
 * Stand-in for the cocos2d-x engine's activity (the engine is not here): it shows the view that
 * onCreateView() returns and nothing renders into it.
 */
package org.cocos2dx.lib;

import android.os.Bundle;

import com.obvono.lib.controls.GzBaseJNIActivity;

public class Cocos2dxActivity extends GzBaseJNIActivity {
	private Cocos2dxGLSurfaceView mGLSurfaceView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mGLSurfaceView = onCreateView();
		setContentView(mGLSurfaceView);
	}

	public Cocos2dxGLSurfaceView onCreateView() {
		return new Cocos2dxGLSurfaceView(this);
	}
}
