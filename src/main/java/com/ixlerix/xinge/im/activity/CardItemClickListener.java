/*
 * Handles taps on the card activity's menu list, choosing an action from the activity's state and
 * the tapped position. In state 1 the rows are edit, forward and share. In states 0 and 2 a star
 * toggle comes first and a row that opens a menu dialog comes last. Every path ends by dismissing
 * the activity's popup when one exists.
 */
package com.ixlerix.xinge.im.activity;

import android.view.View;
import android.widget.AdapterView;

import com.ixlerix.xinge.R;
import com.ixlerix.xinge.common.widget.ToastHelper;

class CardItemClickListener implements AdapterView.OnItemClickListener {
	final CardActivity activity;
	CardItemClickListener(CardActivity activity){
		this.activity = activity;		
	}
	
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			// State 1 uses the three-row menu, states 0 and 2 share the five-row menu, and any
			// other state only dismisses the popup.
			switch (activity.state) {
			case 1:

				switch (position) {
				case 0:
					activity.openContactEdit();
					break;
				case 1:
					activity.forwardCard();
					break;
				case 2:
					activity.shareCard();
					break;
				default:
					break;
				}
				if (activity.popupWindow != null) {
					activity.popupWindow.dismiss();
				}
				break;

			// Case 0 has no break, so it falls through and runs the same five-row menu as case 2.
			case 0:

			case 2:
				switch (position) {
				case 0:

					// Without a jid the star row does nothing. starState 1 unstars by sending 0,
					// starState 0 stars by sending 1, and any other value is ignored.
					if(activity.cardInfo.getJid() != null){
						if(activity.starState == 1){
							int result = activity.updateStarFriend(activity.cardInfo.getJid(), 0);
							// A zero result from updateStarFriend counts as no change: only the
							// toast appears, and starIcon and starState stay as they were.
							if(result == 0){
								ToastHelper.showToast(activity.getApplicationContext(), activity.getString(R.string.card_unstar_zero));
							}else{
								activity.starIcon.setVisibility(View.GONE);
								activity.starState = 0;
								ToastHelper.showToast(activity.getApplicationContext(), activity.getString(R.string.card_unstar_done));
							}

						}else if(activity.starState == 0){
							int result = activity.updateStarFriend(activity.cardInfo.getJid(), 1);
							if(result == 0){
								ToastHelper.showToast(activity.getApplicationContext(), activity.getString(R.string.card_star_zero));
							}else{
								activity.starIcon.setVisibility(View.VISIBLE);
								activity.starState = 1;
								ToastHelper.showToast(activity.getApplicationContext(), activity.getString(R.string.card_star_done));
							}
						}

					}
					break;
				case 1:
					activity.openContactEdit();
					break;
				case 2:
					activity.forwardCard();
					break;
				case 3:
					activity.shareCard();
					break;
				case 4:
					activity.showMenuDialog();
					break;
				default:
					break;
				}
				break;

			default:
				break;
			}
			if (activity.popupWindow != null) {
				activity.popupWindow.dismiss();
			}
		}

}
