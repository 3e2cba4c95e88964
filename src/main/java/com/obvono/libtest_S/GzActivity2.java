/*
 * A second test activity that works the same way: it enables the push listener in onCreate and
 * reacts to messages by showing a dialog or logging.
 */
package com.obvono.libtest_S;

import android.os.Bundle;

import com.obvono.lib.controls.GzBaseActivity;
import com.obvono.lib.utils.GzUtil;

public class GzActivity2 extends GzBaseActivity  {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setGCMListener(true);
	}
	@Override
	public void onGetGCMInApp(int applicationStatus  , String PushMessage)
	{
		// Any status other than 0 is handled as a background delivery.
		if(applicationStatus == 0)
		{ //앱이 실행되고 있는 상태
			GzUtil.showDlg(this, "테스트", "앱 실행 중일때 실행되나??", true);
		}
		else 
		{ //백그라운드로 실행되었던 상태
			GzUtil.ShowLogD("test", "background message!!!!!!!!!");
		}
	}
}
