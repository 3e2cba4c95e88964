/* Stand-in for the LG U+ carrier billing library (not the real one): the activity base its screens
 * extend. No purchase dialog is shown; each answer is posted to the main looper after the call. */
package com.feelingk.lguiab;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import com.feelingk.lguiab.vo.IAPLibSetting;

public class LguIAPActivity extends Activity {
	private IAPLibSetting mSetting;
	/** The one-button popup shown last, and the one shown before it. */
	private AlertDialog mPopup;
	private AlertDialog mOlderPopup;

	public void LguIAPLibInit(IAPLibSetting setting) {
		mSetting = setting;
	}

	/** Ends in lguIABonDlgPurchaseCancel, or lguIABonItemPurchaseComplete when paid, or
	 * lguIABonError(1, status) when an error status is set. */
	public void lguIABpopPurchaseDlg(Activity activity, String appId, String productId, String bpUri,
			String bpData, IAPLibSetting setting) {
		final LguIAPLib.OnClientListener listener = setting.getClientListener();
		final int status = LguIAPLib.sErrorStatus;
		final boolean paid = LguIAPLib.sPaid;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (status != 0) {
					listener.lguIABonError(1, status);
				} else if (paid) {
					listener.lguIABonItemPurchaseComplete();
				} else {
					listener.lguIABonDlgPurchaseCancel();
				}
			}
		});
	}

	/** Shows a one-button popup; its button ends in the listener's lguIABonDlgClick. */
	public void showPopupDlg(Activity activity, String title, String button, String message) {
		final LguIAPLib.OnClientListener listener = mSetting.getClientListener();
		mOlderPopup = mPopup;
		mPopup = new AlertDialog.Builder(activity)
				.setTitle(title)
				.setMessage(message)
				.setCancelable(false)
				.setPositiveButton(button, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						listener.lguIABonDlgClick();
					}
				})
				.show();
	}

	/** Dismisses a one-button popup still left from before the latest showPopupDlg, so only the
	 * latest stays on screen (callers call this right after showing one). */
	public void DissmissOneBtnPopupDlg() {
		if (mOlderPopup != null && mOlderPopup.isShowing()) mOlderPopup.dismiss();
		mOlderPopup = null;
	}
}
