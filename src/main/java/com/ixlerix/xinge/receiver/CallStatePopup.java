/*
 * Shows a draggable floating caller card during a phone call and, once the call ends, can offer to
 * save an unknown number to the device contacts. Telephony state callbacks drive it: ringing or
 * off-hook builds the window parameters and card views and adds the card, while idle removes the
 * card and may add a second, save-contact prompt window. Caller details arrive separately through
 * onDataPrepared, possibly before the card exists, so they are kept in pendingData and drawn again
 * once the views are set up. Small listener classes in the package read and write its
 * package-private fields directly.
 */
package com.ixlerix.xinge.receiver;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.provider.ContactsContract;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cynovel.util.text.PhoneValidator;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.common.systemfuntion.AppPreferences;
import com.ixlerix.xinge.organization.adapter.MemberAdapter;

import java.util.ArrayList;

public class CallStatePopup extends PhoneStateListener {
    /**
     * Assigned on every state callback; the listener classes use it to move, update and remove the
     * card and the prompt.
     */
    WindowManager windowManager;

    final Context context;

    RelativeLayout overlayView;

    /**
     * Save-contact prompt window, created only on idle when the number has no matching contact;
     * null before that.
     */
    LinearLayout tipsDialog;

    private LayoutInflater inflater;

    /**
     * One object is shared by the card and the prompt window, and both drag listeners overwrite
     * its x and y.
     */
    WindowManager.LayoutParams layoutParams;

    private SimpleDraweeView avatarView;

    private ExpandableListView listView;

    TextView nameView;

    private ArrayList<com.ixlerix.xinge.organization.adapter.OrgMember> members = new ArrayList<com.ixlerix.xinge.organization.adapter.OrgMember>();

    /**
     * Set only from rendered caller data, so without it the idle branch shows no prompt.
     */
    String phoneNumber;

    float downX;

    float downY;

    private CallerData pendingData;

    /**
     * Set true in the ringing/off-hook branch and cleared by the close icon; the idle branch
     * removes the card and stops listening only while it is true.
     */
    boolean overlayShown;

    private ImageView closeButton;

    private boolean isIncoming = false;

    private int screenHeight;

    private MemberAdapter adapter;

    float lastRawX, lastRawY;

    float downRawX, downRawY;

    /**
     * Copied from preferences on idle, flipped by the checkbox, and saved back by both prompt
     * buttons.
     */
    boolean promptSaveToContact;

    public CallStatePopup(Context context, boolean isIncoming) {
        this.context = context;

        inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.isIncoming = isIncoming;
        overlayView = (RelativeLayout) inflater.inflate(
                R.layout.inc_call_overlay_layout, null);
        listView = (ExpandableListView) overlayView
                .findViewById(R.id.org_tree_listview);
        listView.setGroupIndicator(null);
        listView.setOnGroupClickListener(new PopupGroupClickListener(this));
        closeButton = (ImageView) overlayView.findViewById(R.id.iv_dialog_close);
        closeButton.setOnClickListener(new PopupCloseListener(this));
        overlayView.setOnTouchListener(new PopupDragListener(this));

        SharedPreferences preferences = AppPreferences.getSharedPreferences();
        // Falls back to 1024 when no height is stored; both windows start a quarter of it down,
        // e.g. 1920 gives a y of 480 and the fallback gives 256.
        screenHeight = preferences.getInt("screen_height", 1024);
    }

    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        super.onCallStateChanged(state, incomingNumber);
        windowManager = (WindowManager) context.getApplicationContext()
                .getSystemService(Context.WINDOW_SERVICE);

        // Both ringing and off-hook rebuild the params and views, so each of these callbacks
        // re-creates the adapter and clears the name before pending data is drawn again.
        if (state == TelephonyManager.CALL_STATE_OFFHOOK || state == TelephonyManager.CALL_STATE_RINGING) {
            layoutParams = new WindowManager.LayoutParams();
            layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
            // FLAG_NOT_TOUCH_MODAL lets touches outside the card reach the windows behind it.
            layoutParams.flags = WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
                    | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
            layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.x = 0;
            layoutParams.y = screenHeight / 4;
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
            layoutParams.format = PixelFormat.RGBA_8888;

            TextView tipsView = (TextView) overlayView.findViewById(R.id.tv_dialog_tips);
            ImageView tipsImage = (ImageView) overlayView.findViewById(R.id.iv_tips_icon);
            // Icon and label follow the direction fixed at construction, not the state code.
            if (isIncoming) {
                tipsImage.setImageResource(R.drawable.phone2);
                tipsView.setText(context.getString(R.string.incoming));
            } else {
                tipsImage.setImageResource(R.drawable.phone1);
                tipsView.setText(context.getString(R.string.outgoing));
            }

            avatarView = (SimpleDraweeView) overlayView.findViewById(R.id.dialog_avatar);
            nameView = (TextView) overlayView.findViewById(R.id.caller_name);
            nameView.setText("");
            // A fresh adapter over the shared members list is made each time; renderCallerData
            // fills that list and notifies this adapter.
            adapter = new MemberAdapter(context, null, members);
            listView.setAdapter(adapter);

            // Replays data that arrived before these views existed; without it, a lookup that
            // finishes before the phone rings would never be drawn.
            if (pendingData != null) {
                renderCallerData(pendingData);
            }

            // Incoming calls add the card only on RINGING, so answering does not add it again;
            // outgoing calls add it on either state. Any addView exception is ignored, and
            // overlayShown is set true even when the add was skipped.
            if ( state == TelephonyManager.CALL_STATE_RINGING || !isIncoming)
            try {
                windowManager.addView(overlayView, layoutParams);
            } catch (Exception e) {

            }
            overlayShown = true;
        } else if (state == TelephonyManager.CALL_STATE_IDLE) {
            if(windowManager != null){
                if (overlayShown) {
                    TelephonyManager manager = ((TelephonyManager) context
                            .getSystemService(Context.TELEPHONY_SERVICE));
                    // Once this listener is unregistered it gets no further states, so the prompt
                    // below runs at most once for it.
                    manager.listen(this, PhoneStateListener.LISTEN_NONE);

                    try {
                        windowManager.removeView(overlayView);
                    } catch (Exception e) {

                    }
                }

                promptSaveToContact = AppPreferences.getPromptSaveToContactAfterCall();

                // The prompt needs a caller number from rendered data plus the saved preference. A
                // SecurityException from the contacts query, as when read permission is missing,
                // leaves existName null, so the prompt is still offered.
                if (!TextUtils.isEmpty(phoneNumber) && promptSaveToContact) {
                    String existName = null;
                    try {
                        existName = getContactNameByPhoneNumber(context, phoneNumber);
                    } catch (SecurityException e) {}
                    if (existName == null) {
                        tipsDialog = getSaveContactTipsDialog(context,
                                new SaveContactCheckListener(this),
                                new AddContactClickListener(this),
                                new DismissTipsClickListener(this));
                        // Only y is reset; x keeps any offset left by dragging the card.
                        layoutParams.y = screenHeight / 4;
                        windowManager.addView(tipsDialog, layoutParams);
                        tipsDialog.setOnTouchListener(new TipsDragListener(this));
                    }
                }
            }
        }
    }

    /**
     * Data without info is dropped. Accepted data is kept so onCallStateChanged can draw it again
     * when the views are rebuilt.
     */
    public void onDataPrepared(CallerData data) {
        if (data != null && data.info != null) {
            pendingData = data;
            renderCallerData(data);
        }
    }

    private void renderCallerData(CallerData data) {
        // nameView is null until the first ringing or off-hook callback, so early data is only
        // stored, not drawn.
        if (nameView != null && listView != null) {
            members.clear();
            members.addAll(data.members);

            // Uses the real name, or the account name when the real name is null or empty.
            String callerName = TextUtils.isEmpty(data.info.getRealName()) ?
                    data.info.getName() : data.info.getRealName();
            nameView.setText(callerName);
            phoneNumber = data.info.getMobile();
            if (!PhoneValidator.isEmpty(data.info.getPicture())) {
                Uri uri = Uri.parse(data.info.getPicture());
                avatarView.setImageURI(uri);
            }

            // With one or two member rows the first group opens automatically; zero, three or more
            // stay collapsed.
            if (members.size() == 1 || members.size() == 2) {
                listView.expandGroup(0);
            }

            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Matches by exact equality on the stored number column, so a number saved with different
     * spacing or prefix does not match. Returns the display name of the first row, or null when
     * the cursor is null or empty.
     */
    public static String getContactNameByPhoneNumber(Context context, String phoneNumber) {
        String res = null;
        String[] cols = {ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract
                .CommonDataKinds.Phone.NUMBER};
        Cursor cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone
                .CONTENT_URI, cols, ContactsContract.CommonDataKinds.Phone.NUMBER + " = ?",
                new String[]{String.valueOf(phoneNumber)}, null);
        if (cursor == null || cursor.getCount() == 0) {
            if (cursor != null) {
                cursor.close();
            }
            return res;
        }
        if (0 < cursor.getCount()) {
            cursor.moveToPosition(0);
            res = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone
                    .DISPLAY_NAME));
        }
        cursor.close();
        return res;
    }

    /**
     * Opens the system insert-contact screen prefilled with name and number;
     * FLAG_ACTIVITY_NEW_TASK is needed because the context here need not be an Activity.
     */
    public static void toContactsEditActivity(Context context, String name, String number) {
        Uri uri = Uri.parse("content://com.android.contacts");
        Intent intent = new Intent(Intent.ACTION_INSERT, Uri.withAppendedPath(uri, "contacts"));
        intent.setType("vnd.android.cursor.dir/person");
        intent.putExtra(ContactsContract.Intents.Insert.NAME, name);
        intent.putExtra(ContactsContract.Intents.Insert.PHONE, number);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Builds the prompt but does not add it; the caller adds it to the window manager. The title
     * fills tips_save_new_contact with the number first and the shown caller name second.
     */
    public LinearLayout getSaveContactTipsDialog(Context ctx, CompoundButton.OnCheckedChangeListener checkedChangeListener,
                                                 View.OnClickListener addListener, View.OnClickListener dismissListener) {
        LinearLayout tipsLayout = (LinearLayout) View.inflate(ctx, R.layout.tips_dialog_blue, null);
        TextView titleTips = (TextView) tipsLayout.findViewById(R.id.tv_dialog_title);
        String formatTipsFormat = ctx.getString(R.string.tips_save_new_contact);
        String formatTips = String.format(formatTipsFormat, phoneNumber, nameView.getText());
        titleTips.setText(formatTips);

        CheckBox tipsCheckBox = (CheckBox) tipsLayout.findViewById(R.id.noTips_checkBox);
        tipsCheckBox.setOnCheckedChangeListener(checkedChangeListener);
        LinearLayout tipsCheckBoxLayout = (LinearLayout) tipsLayout.findViewById(R.id.noTips_layout);
        // Tapping the row around the checkbox toggles it, which fires the checked-change listener
        // just as a direct tap does.
        tipsCheckBoxLayout.setOnClickListener(new CheckBoxToggleListener(this, tipsCheckBox));
        Button confirmButton = (Button) tipsLayout.findViewById(R.id.dialogConfirmButton);
        confirmButton.setText(ctx.getString(R.string.save_to_my_contact));
        Button dismissButton = (Button) tipsLayout.findViewById(R.id.dialogDismissButton);
        dismissButton.setText(ctx.getString(R.string.Cancel));
        confirmButton.setOnClickListener(addListener);
        dismissButton.setOnClickListener(dismissListener);
        return tipsLayout;
    }

}
