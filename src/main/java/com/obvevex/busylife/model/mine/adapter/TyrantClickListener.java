/*
 * Handles a button press on a card row by comparing its label with four localized strings and
 * broadcasting the matching action through ManagerListener. Delete asks for confirmation first;
 * link, get and use fire at once with the card's link or id. The isHave flag chosen by the caller
 * decides which delete notification goes out.
 */
package com.obvevex.busylife.model.mine.adapter;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.obvevex.busylife.model.mine.bean.Tyrant;
import com.obvevex.busylife.util.AlertDialogUtils;
import com.obvevex.busylife.util.ManagerListener;
import com.obvevex.busylifeclient.R;

/**
 * Each button gets its own listener. The action is chosen by comparing mLabel with localized
 * labels, so the label passed in must match one of the four strings exactly.
 */
public class TyrantClickListener implements View.OnClickListener {

	private Tyrant mTyrant;

	private String mLabel;

	private Context mContext;

	private Dialog mDialog;

	private boolean isHave;

	public TyrantClickListener(Context context, Tyrant tyrant, String label,
			boolean have) {
		this.mContext = context;
		this.mTyrant = tyrant;
		this.mLabel = label;
		this.isHave = have;
	}

	@Override
	public void onClick(View view) {
		// Labels are compared with strings read from resources at click time, so a label taken
		// from another locale or resource will not match any branch and the click does nothing.
		if (mContext.getString(R.string.tyrant_delete).equals(mLabel)) {
			// 删除暴君卡
			mDialog = AlertDialogUtils.displayMyAlertChoice(
					mContext,
					R.string.tyrant_delete_title,
					R.string.tyrant_delete_content,
					R.string.confirm,
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// mDialog is already assigned when this runs, because the confirm
							// button can only be pressed after the dialog returned above is shown.
							mDialog.dismiss();
							// isHave chooses between the two delete notifications; both pass the
							// same card id.
							if (isHave) {
								ManagerListener.newManagerListener()
										.notifyTyrantHaveDeleteListener(
												mTyrant.getmId());
							} else {
								ManagerListener.newManagerListener()
										.notifyTyrantDeleteListener(
												mTyrant.getmId());
							}
						}
					}, R.string.cancel, null);
			mDialog.show();
		} else if (mContext.getString(R.string.tyrant_link).equals(mLabel)) {
			// The link branch passes the card's link, not its id, to its listener.
			ManagerListener.newManagerListener().notifyTyrantLinkListener(
					mTyrant.getmLink());
		} else if (mContext.getString(R.string.tyrant_get).equals(mLabel)) {
			ManagerListener.newManagerListener().notifyTyrantShowListener(
					mTyrant.getmId());
		} else if (mContext.getString(R.string.tyrant_use).equals(mLabel)) {
			ManagerListener.newManagerListener().notifyTyrantUseListener(
					mTyrant.getmId());
		}
	}
}
