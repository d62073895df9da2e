/*
 * Builds the chat screen's input footer: a text box with an emoji toggle icon, a button that
 * switches between text and a voice-record button, an add/send pair, and attachment, card and
 * group-send panels. It keeps a draft and @-mention lists for each chat room. setInputViewOnPause
 * saves the draft into the room and the mention lists into the database, and setInputViewOnResume
 * restores them. The last text or voice mode is stored in app preferences under the room id. The
 * hosting screen passes touches through ViewTouchIntercept and setGestureTouchEvent so that
 * outside taps collapse the open panel or the keyboard. setChatParam must run before the other
 * room-dependent calls, because they read chatRoomId.
 */
package com.ixlerix.xinge.im.chatting.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.cynovel.common.util.StringUtils;
import com.cynovel.android.util.DensityUtil;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.connect.channel.chat.XingeChatRoom;
import com.ixlerix.connect.channel.chat.XingeChatType;
import com.ixlerix.connect.database.dbFacade.ImDbFacade;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.common.systemfuntion.AppPreferences;
import com.ixlerix.xinge.common.util.CommonUtils;
import com.ixlerix.xinge.common.widget.ExEditText;
import com.ixlerix.xinge.common.widget.ImagePasteListener;
import com.ixlerix.xinge.common.widget.RightDrawableClickListener;
import com.ixlerix.xinge.im.emoji.EmoticonUtils;
import com.ixlerix.xinge.im.utils.ImUtils;
import com.ixlerix.xinge.schedule.callback.ScheduleTextUtils;

import java.util.ArrayList;

public class ChattingInputView extends LinearLayout {
    private View rootView;
    private LinearLayout extraLayout;
    private LinearLayout cardLayout;
    LinearLayout editPanelLayout;
    ImageButton switchButton;
    ExEditText inputEditText;
    Button voiceRecordButton;
    ImageButton addButton;
    Button sendButton;
    LinearLayout attachLayout;
    LinearLayout grpSendLayout;
    private InputMethodManager inputMethodManager;
    ChattingInputListener footerListener;
    GestureDetector gestureDetector;
    /**
     * The panel currently treated as open below the edit box. It is compared against
     * voiceRecordButton and emotionView, is null when nothing is open, and is cleared whenever a
     * panel is hidden.
     */
    View focusedView;
    /**
     * Set once an avatar long-press inserts a mention. While it is true, ViewTouchIntercept leaves
     * the keyboard up on outside taps.
     */
    boolean atInserted = false;
    Dialog dialog;
    String draftKey;
    int lastHeight;
    int lastWidth;
    EmotionView emotionView = null;
    LastPhotoPopupHelper lastPhotoPopWindow = null;
    VoiceRecorder voiceRecordPopWindow = null;
    /**
     * Whether the emoji pager is meant to be shown. It is kept in step with the pressed or normal
     * emoji icon drawn on the right of the edit box.
     */
    boolean emotionShowing = false;
    float touchSlop;
    Context context = null;
    XingeChatRoom chatRoom = null;
    String chatRoomId;
    View parentView;
    
    /**
     * Parallel lists of mentioned users: entry i of selectedUids and entry i of selectedNames
     * describe the same person. They are appended to together, cleared together and stored as JSON
     * arrays.
     */
    ArrayList<String> selectedUids = new ArrayList<String>();
    ArrayList<String> selectedNames = new ArrayList<String>();
    /**
     * Field initializers run before the constructor body, so these helpers receive this view
     * before any child view is inflated.
     */
    private ImageShowListener lastPhotoListener = new ImageShowListener(this);
    private SoundMsgListener voiceRecordListener = new SoundMsgListener(this);
    private InputTextWatcher textWatcher = new InputTextWatcher(this);
    private EmotionListenerAdapter emotionListener = new EmotionListenerAdapter(this);
    Handler handler = new ChattingInputHandler(this);
    /**
     * Gates draft restoration on resume. The select-member result can set it to false for one
     * resume, and the end of setInputViewOnResume sets it back to true.
     */
    boolean textFlag = true;
    /**
     * False only while setInputViewOnResume writes the saved draft into the edit box; true
     * otherwise.
     */
    boolean restoring = true;
    boolean pendingFlag = false;

    
    
    /**
     * Builds no child views. The layout, the keyboard service and the photo popup are set up only
     * by the two-argument constructor.
     */
    public ChattingInputView(Context context) {
        super(context);
    }

    public ChattingInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        inputMethodManager = (InputMethodManager) context.getSystemService(
                Context.INPUT_METHOD_SERVICE); 
        // The photo popup is created after initView, once the child views exist.
        initView(context);
        lastPhotoPopWindow = new LastPhotoPopupHelper(context);
        lastPhotoPopWindow.setLastPhotoPopWindowLinstener(lastPhotoListener);
    }
    
    private void hideFocusedView(){
        if(focusedView != null){
            focusedView.setVisibility(View.GONE);
            focusedView = null;
        }
    }
    
    private void initView(Context context) {
        // Passing this view as the root attaches the footer layout to it, so rootView is this view
        // itself.
        rootView = inflate(context, R.layout.layout_chat_footer_panel, this);
        editPanelLayout = (LinearLayout) rootView.findViewById(R.id.edit_panel);
        switchButton = (ImageButton) rootView.findViewById(R.id.chat_footer_modify_switch_button);
        switchButton.setOnClickListener(switchClickListener);
        inputEditText = (ExEditText) rootView.findViewById(R.id.chat_footer_edit_content);
        inputEditText.addTextChangedListener(textWatcher);
        inputEditText.setOnClickListener(editClickListener);
        inputEditText.setOnTouchListener(editTouchListener);
        Drawable rightDrawable = context.getResources().getDrawable(R.drawable.jinqing_shurukuang_biaoqing_normal);
        // Starts with the normal emoji icon; rightDrawableClickListener swaps it between normal
        // and pressed.
        inputEditText.setRightDrawable(null, rightDrawable);
        inputEditText.setRightDrawableOnClickListener(rightDrawableClickListener);
        inputEditText.setImagePasteListener(imagePasteListener);
        inputEditText.setDelKeyEventListener(new DeleteClickListener(this));
        voiceRecordButton = (Button) rootView.findViewById(R.id.chat_footer_record_button);
        gestureDetector =
                new GestureDetector(voiceRecordButton.getContext(),
                        new InputGestureListener(this));
        voiceRecordButton.setOnTouchListener(voiceTouchListener);
        addButton = (ImageButton) rootView.findViewById(R.id.chat_footer_more_button);
        addButton.setOnClickListener(addClickListener);
        sendButton = (Button) rootView.findViewById(R.id.chat_footer_send_button);
        sendButton.setOnClickListener(sendClickListener);

        attachLayout = (LinearLayout) rootView.findViewById(R.id.chat_attach_more_container);
        extraLayout = (LinearLayout) rootView.findViewById(R.id.chat_extra_more_container);

        cardLayout = (LinearLayout) rootView.findViewById(R.id.card_layout);
        // The extra panel is visible by default. setParentView hides it only for the feedback
        // room.
        extraLayout.setVisibility(View.VISIBLE);
        
        grpSendLayout = (LinearLayout) rootView.findViewById(R.id.footer_grp_send_panel);
        
        emotionView = (EmotionView)rootView.findViewById(R.id.main_emotion_view);
        // The emoji view receives the edit box so that picked emoji go straight into the draft.
        emotionView.setParam(inputEditText);
        emotionView.initEmotionListener(emotionListener);
    }
    
    private void setKeyboardVisible(Boolean show) {
    	Logger.iForIm("HW_KEYBOARD ... show = "+show);
        if (show) {
            // Moves the caret to the end first, so typing continues after any restored draft text.
            inputEditText.setSelection(inputEditText.getText().length());
            inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED,
                    InputMethodManager.HIDE_NOT_ALWAYS);
        } else {
            inputMethodManager.hideSoftInputFromWindow(inputEditText.getWindowToken(), 0);
        }
    }
    
    private OnTouchListener editTouchListener = new OnTouchListener(){
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if(event.getActionMasked() == MotionEvent.ACTION_UP){
                setKeyboardVisible(true);
				Logger.iForIm("KEYBOARD True 7");
            }
            // Returns false so the edit box still handles the touch itself, placing the caret and
            // taking focus.
            return false;
        }};
    
    private OnClickListener editClickListener = new OnClickListener(){
        @Override
        public void onClick(View v) {
        }};
    
    private void parseAltInfoList(String infoArray, ArrayList altInfoList){
        // Items are appended as their toString text. A null parse result adds nothing, and a JSON
        // value that is not an array fails the cast.
        JSONArray array = (JSONArray)JSON.parse(infoArray);
        if (array != null) {  
            int size = array.size();
            for (int i = 0; i < size; i++) {  
                altInfoList.add(array.get(i).toString());
            }  
        }
    }
    
    /**
     * Appends the stored mention lists to the in-memory ones. It does so only when both are
     * non-empty and the in-memory lists are still empty, so the parallel lists stay aligned.
     */
    final void loadAltInfo(){
        // Example: stored uids ["7","9"] and names ["7:Li","9:Wang"] fill both lists with two
        // entries, but only if both lists are still empty.
        String uidArrayStr = ImDbFacade.queryAltInfoUid(chatRoomId);
        String nameArrayStr = ImDbFacade.queryAltInfoName(chatRoomId);
        ArrayList<String> alterUids = new ArrayList<String>();
        ArrayList<String> alterNames = new ArrayList<String>();
        parseAltInfoList(uidArrayStr, alterUids);
        parseAltInfoList(nameArrayStr, alterNames);
        if(selectedUids.isEmpty() && selectedNames.isEmpty() && alterUids.size() > 0 && alterNames.size() > 0){
            selectedUids.addAll(alterUids);
            selectedNames.addAll(alterNames);
        }
    }
    
    /**
     * When isEditNull is true, the send button takes the place of the add button; when false, the
     * add button returns and send is hidden.
     */
    void toggleCardButton(boolean isEditNull) {
        if (isEditNull) {
            addButton.setVisibility(View.GONE);
            sendButton.setVisibility(View.VISIBLE);
        } else {
            addButton.setVisibility(View.VISIBLE);
            sendButton.setVisibility(View.GONE);
        }
    }
    
    /**
     * Resets the flag and icon and hides the pager. It forgets focusedView without changing that
     * view's visibility.
     */
    final void hideEmotionPager(){
        emotionShowing = false;
        inputEditText.setRightDrawable(null, context.getResources().getDrawable(R.drawable.jinqing_shurukuang_biaoqing_normal));
        Logger.d("EMOTION... showEmotionPager ... not show 444");
        showEmotionPager(false);
        focusedView = null;
    }
    
    final void showEmotionPager(boolean flag){
        Logger.d("EMOTION... showEmotionPager ... flag = "+flag +" emotionView = "+emotionView);
        if(emotionView!=null){
            emotionView.showEmotionPager(flag);
        }
    }
    
    private RightDrawableClickListener rightDrawableClickListener = new RightDrawableClickListener(){
        @Override
        public void onRightDrawableClick() {
            // Flips the pager flag and swaps the icon to match the new state.
            if(emotionShowing){
                inputEditText.setRightDrawable(null, context.getResources().getDrawable(R.drawable.jinqing_shurukuang_biaoqing_normal));
                emotionShowing = false;
            }else{
                inputEditText.setRightDrawable(null, context.getResources().getDrawable(R.drawable.jinqing_shurukuang_biaoqing_pressed));
                emotionShowing = true;
            }
            
            // Forces text mode, which shows the edit box, hides the voice button and the
            // attachment panel, and saves text mode for this room.
            setVoiceMode(true);
            Logger.d("EMOTION... showEmotionPager ... show 11");
            showEmotionPager(emotionShowing);
            }
    };
    
    private ImagePasteListener imagePasteListener = new PasteImageListener(this);
    
    /**
     * Twice the record button's height. It is 0 before the button has been laid out.
     */
    final int getFooterHeightDouble() {
        return (voiceRecordButton.getHeight()) * 2;
    }
    
    /**
     * editMode true means text entry. false means voice mode: the keyboard is hidden and the voice
     * button is shown.
     */
    final void setVoiceMode(boolean editMode) {
        if (editMode) {
            switchButton.setBackgroundResource(R.drawable.jinqing_liaotian_maikefeng_normal);
            inputEditText.setVisibility(View.VISIBLE);
            voiceRecordButton.setVisibility(View.GONE);
            attachLayout.setVisibility(View.GONE);
        } else {
            switchButton.setBackgroundResource(R.drawable.jinqing_liaotian_jianpan_normal);
            inputEditText.setVisibility(View.GONE);
            voiceRecordButton.setVisibility(View.VISIBLE);
            setKeyboardVisible(false);
            Logger.iForIm("KEYBOARD False 6");
            // The recorder popup is created once, on the first switch to voice mode, using
            // parentView. setParentView must therefore run before that switch.
            if(voiceRecordPopWindow == null){
                voiceRecordPopWindow = new VoiceRecorder(context, parentView);
                voiceRecordPopWindow.setVoiceRecordPopWindowLinstener(voiceRecordListener);
            }
        }
        // Saves the mode under the room id, so resume can restore it when there is no draft.
        // commit writes synchronously.
        AppPreferences.getEditor().putBoolean(chatRoomId, editMode).commit();
    }
    
    private int getIconSizePx() {
        // Emoji images in a restored draft are drawn at 25 dp, converted to pixels for this
        // screen.
        return DensityUtil.dip2px(context, 25.0F);
    }
    
    private OnClickListener switchClickListener = new EmotionButtonClickListener(this);
    
    @SuppressWarnings("deprecation")
    private android.view.View.OnTouchListener voiceTouchListener = new VoiceTouchListener(this);
    
    private OnClickListener addClickListener = new KeyboardToggleClickListener(this);
    
    private OnClickListener sendClickListener = new SendClickListener(this);


    public void ClearTextEditor() {
        if (inputEditText != null) {
            inputEditText.setText("");

        }
    }
    
    private boolean isKeyboardShowing(){
        // With no listener set, the keyboard is treated as hidden.
        return (footerListener!=null?footerListener.isShowKeyBoard():false);
    }
    
    /**
     * Returns true to consume the touch. Multi-finger events during recording are consumed. A tap
     * outside the edit panel, the open panel and the title area collapses that open panel and is
     * consumed, except for the voice and emoji panels. All other paths return false.
     */
    public boolean ViewTouchIntercept(MotionEvent event) {
        if (focusedView != null
                && focusedView.equals(voiceRecordButton)
                && (event.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN || event
                        .getActionMasked() == MotionEvent.ACTION_POINTER_UP)) {
            Logger.d("EMOTION... showEmotionPager ... 111");
            return true;
        }
        Logger.d("EMOTION... showEmotionPager ... focusedView = " + focusedView);
        if (focusedView != null) {
            Logger.d("EMOTION... showEmotionPager ... focusedView.getVisibility() = " + focusedView.getVisibility());
        }
        // Every rectangle below is moved into screen coordinates by adding the view's on-screen
        // location to its drawing rect, so it can be compared with the raw touch point. Example: a
        // panel at screen (0,1700) with rect 0,0,1080,120 becomes 0,1700,1080,1820, and a tap at
        // raw y 1750 lies inside it.
        if (focusedView != null && focusedView.getVisibility() == View.VISIBLE) {
            
            Logger.d("EMOTION... showEmotionPager ... aaaaa");
            Rect footerRect = new Rect();
            Rect extraRect = new Rect();
            Rect sysTitleViewRect = new Rect();
            
            int sysTitleLocation[] = new int[2];
            if(footerListener != null){
                // The listener fills in the title bar's location and rect. Without a listener both
                // stay zero, the rect is empty, and it contains no point.
                footerListener.ViewTouchInterceptSysTitle(sysTitleLocation, sysTitleViewRect);
            }
            sysTitleViewRect.set(sysTitleViewRect.left + sysTitleLocation[0],
            sysTitleViewRect.top + sysTitleLocation[1], sysTitleViewRect.right
                    + sysTitleLocation[0], sysTitleViewRect.bottom + sysTitleLocation[1]);

            int footerLocation[] = new int[2];
            editPanelLayout.getLocationOnScreen(footerLocation);
            editPanelLayout.getDrawingRect(footerRect);

            footerRect.set(footerRect.left + footerLocation[0], footerRect.top + footerLocation[1],
                    footerRect.right + footerLocation[0], footerRect.bottom + footerLocation[1]);

            int extraLocation[] = new int[2];
            focusedView.getLocationOnScreen(extraLocation);
            focusedView.getDrawingRect(extraRect);

            extraRect.set(extraRect.left + extraLocation[0], extraRect.top + extraLocation[1],
                    extraRect.right + extraLocation[0], extraRect.bottom + extraLocation[1]);

            if (footerRect.contains((int) event.getRawX(), (int) event.getRawY())
                    || extraRect.contains((int) event.getRawX(), (int) event.getRawY())
                    || sysTitleViewRect.contains((int) event.getRawX(), (int) event.getRawY())) {
                Logger.d("EMOTION... showEmotionPager ... 222");
                return false;
            }
            else if (focusedView != null && focusedView.equals(voiceRecordButton)) {
                Logger.d("EMOTION... showEmotionPager ... 333");
                return false;
            }
            else if(focusedView != null && focusedView.equals(emotionView)){
                Logger.d("EMOTION... showEmotionPager ... emotion view ...");
                hideEmotionPager();
                return false;
            }

            focusedView.setVisibility(View.GONE);
            focusedView = null;
            Logger.d("EMOTION... showEmotionPager ... OK");
        }
        else if (isKeyboardShowing()) {
            Logger.d("EMOTION... showEmotionPager ... bbbb");
            Rect footerRect = new Rect();
            int footerLocation[] = new int[2];
            editPanelLayout.getLocationOnScreen(footerLocation);
            editPanelLayout.getDrawingRect(footerRect);

            footerRect.set(footerRect.left + footerLocation[0], footerRect.top + footerLocation[1],
                    footerRect.right + footerLocation[0], footerRect.bottom + footerLocation[1]);

            Rect sysTitleViewRect = new Rect();
            int sysTitleLocation[] = new int[2];
            if(footerListener != null){
                footerListener.ViewTouchInterceptSysTitle(sysTitleLocation, sysTitleViewRect);
            }
            sysTitleViewRect.set(sysTitleViewRect.left + sysTitleLocation[0],
            sysTitleViewRect.top + sysTitleLocation[1], sysTitleViewRect.right
                    + sysTitleLocation[0], sysTitleViewRect.bottom + sysTitleLocation[1]);
            
            if (footerRect.contains((int) event.getRawX(), (int) event.getRawY())
                    || sysTitleViewRect.contains((int) event.getRawX(), (int) event.getRawY())) {
                Logger.d("EMOTION... showEmotionPager ... 444");
                return false;
            }
            else{
                if (!atInserted) {
                    setKeyboardVisible(false);
                    Logger.d("EMOTION... showEmotionPager ... OK keyboard");
                	Logger.iForIm("KEYBOARD False 7");
                    return false;
                }
                else{
                    Logger.d("EMOTION... showEmotionPager ...555 ");
                    return false;
                }
            }
        } else {
            Logger.d("EMOTION... showEmotionPager ... 666");
            return false;
        }
        return true;
    }

    public void setChatParam(String chatroomId, XingeChatRoom chatRoom) {
    	// Must be called before setParentView, pause, resume or any mode switch, since all of them
    	// read chatRoomId.
    	chatRoomId = chatroomId;
        this.chatRoom = chatRoom;
    }
    
    public void setParentView(View parentView){
    	this.parentView = parentView;
    	// Only the feedback room loses the extra and card panels. This comparison needs chatRoomId
    	// to be set already.
    	if("feedback.xinge.com(SYSTEM_TEAM)".equals(chatRoomId)){
    		extraLayout.setVisibility(View.GONE);
        	cardLayout.setVisibility(View.GONE);
    	}
    }

    public void setGestureOnTouch(MotionEvent event){
        gestureDetector.onTouchEvent(event);
    }

    /**
     * Saves the state when the screen pauses. Bulletin and group-send rooms keep no draft from
     * this path.
     */
    public void setInputViewOnPause() {
        setKeyboardVisible(false);
        Editable string = inputEditText.getText();
        if(chatRoom != null && string != null){
            if(!chatRoom.getData().getType().equals(XingeChatType.BULLETIN) && !chatRoom.getData().getType().equals(XingeChatType.GROUP_SEND)){
                // The draft is saved through ScheduleTextUtils.replaceBlank rather than as the raw
                // text.
                chatRoom.setDraftMessage(ScheduleTextUtils.replaceBlank(string.toString()));
                // Mention lists are stored only when non-empty, so an empty list never overwrites
                // saved ones. clearUidListAfterSend is what clears the stored copy.
                if(selectedUids != null && selectedUids.size() > 0){
                    String uidArray = JSON.toJSON(selectedUids).toString();
                    String groupTxtArray = JSON.toJSON(selectedNames).toString();
                    ImDbFacade.updateAltInfoUid(chatRoomId, uidArray);
                    ImDbFacade.updateAltInfoName(chatRoomId, groupTxtArray);
                }
            }
        }
        if(chatRoom!=null ){
        	if(chatRoom.getData().getType().equals(XingeChatType.GROUP_SEND)){
        		// A group-send room always has its draft reset to empty. A bulletin room's draft
        		// is left untouched.
        		chatRoom.setDraftMessage("");
        	}
        }
        showEmotionPager(false);
        // Resets the emoji flag and icon so the next resume starts with the pager closed.
        if(emotionShowing){
            emotionShowing = false;
            inputEditText.setRightDrawable(null, context.getResources().getDrawable(R.drawable.jinqing_shurukuang_biaoqing_normal));
        }
    }
    
    /**
     * Restores the draft from the database for this room. Mention lists are loaded only when there
     * is a non-empty draft and textFlag is true. The saved text or voice mode is applied only when
     * there is no draft.
     */
    public void setInputViewOnResume() {
    	Logger.iForIm("CHATROOM_H chatRoomId = "+chatRoomId);
        String draftString = ImDbFacade.queryDraftMessage(chatRoomId);
        if (inputEditText != null && !StringUtils.isNullOrEmpty(draftString)) {
        	if(textFlag){
        		restoring = false;
        		SpannableString content = EmoticonUtils.getDraftEmotionString(context, draftString, getIconSizePx());
        		loadAltInfo();
                if (selectedNames.size() > 0) {
                    for (String name : selectedNames) {
                    	StringBuilder nameSb = new StringBuilder();
                        // Keeps the text after the first ':'. A name without ':' is used whole,
                        // because indexOf returns -1 and +1 gives 0.
                        String realName = name.substring(name.indexOf(":") + 1, name.length());
			            nameSb.append("@").append(realName).append(" ");
			            if (content.toString().contains(nameSb.toString())) {
			                // Example: a name of "u1:Li" gives "@Li ". In "hi @Li ok", that string
			                // starts at 3, so index = 3 + 4 - 1 = 6 and the 18 dip span covers
			                // only the space after the first occurrence.
			                int index = content.toString().indexOf(nameSb.toString())
			                        + nameSb.length() - " ".length();
			                content.setSpan(new AbsoluteSizeSpan(18, true),
			                        index, index + " ".length(),
			                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			            }
                    }
                }
	            if(content != null){
	                inputEditText.setText(content);
	            }else{
	                inputEditText.setText(draftString);
	            }
	            inputEditText.requestFocus();
	            inputEditText.setSelection(inputEditText.length()); 
        	}

        }
        if(StringUtils.isNullOrEmpty(draftString)){
        	// With no saved preference the room opens in text mode.
        	setVoiceMode(AppPreferences.getSharedPreferences().getBoolean(chatRoomId, true));
        }
        textFlag = true;
        restoring = true;
    }

    /**
     * Returns true only when the emoji pager is not hidden and the attachment panel is not
     * visible. If the attachment panel is visible, it collapses the open panel instead and returns
     * false.
     */
    public boolean onKeyBackCloseEmotion() {
        boolean returnflag = false;
        if (!emotionView.ishiddenEmotionPager()) {
            
            if(attachLayout != null && attachLayout.getVisibility() == View.VISIBLE){
                hideFocusedView();
            }else{
                returnflag = true;
            }
        }
        return returnflag;
    }
    
    public void onKeyBackPress() {
        hideFocusedView();
        if(emotionView != null){
            // Asks the emoji view to save its state before the screen closes.
            emotionView.saveEmotion();
        }
    }
    
    public void setGestureTouchEvent(MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        // A finger lifted while the voice button is the open panel tells the recorder that the
        // record button was released.
        if (focusedView != null && focusedView.equals(voiceRecordButton)
                && event.getAction() == MotionEvent.ACTION_UP) {
            if(voiceRecordPopWindow != null){
                voiceRecordPopWindow.recordButtonEventUp();
            }
        }
    }

    /**
     * Clears the in-memory and stored mention lists together, so a later resume does not bring
     * back mentions from a sent message.
     */
    public void clearUidListAfterSend() {
        selectedUids.clear();
        selectedNames.clear();
        ImDbFacade.updateAltInfoUid(chatRoomId, "");
        ImDbFacade.updateAltInfoName(chatRoomId, "");
    }

    /**
     * Unlike hideEmotionPager, this leaves emotionShowing and the emoji icon as they are.
     */
    public void hiddenKeyAndEmotion() {
        Logger.d("EMOTION... showEmotionPager ... not show 111");
        setKeyboardVisible(false);
        showEmotionPager(false);
    }

    public void isShowSoftKeyBoard(boolean isAtInput) {
        setKeyboardVisible(isAtInput);
    }

    public final void setOnChattingFooterLinstener(ChattingInputListener linstener) {
        footerListener = linstener;
    }
    
    /**
     * true hides the edit panel and false shows it.
     */
    public void ishiddenEditPannel(boolean flag){
        if(flag){
            editPanelLayout.setVisibility(View.GONE);
        }else{
            editPanelLayout.setVisibility(View.VISIBLE);
        }
    }

    public void hiddenBtnCard(){
        cardLayout.setVisibility(View.GONE);
    }
    
    /**
     * True when no panel is open or the open panel is not the record button.
     */
    public boolean isVoiceRecordFocus(){
        return ((focusedView == null) || !(focusedView.equals(voiceRecordButton)));
    }
    
    /**
     * true shows the edit panel and hides the group-send bar; false does the opposite.
     */
    public void isGrpSendInputView(boolean isGrpSendView){
        	if(isGrpSendView){
        		ishiddenEditPannel(false);
                grpSendLayout.setVisibility(View.GONE);
        	}else{
        		ishiddenEditPannel(true);
                grpSendLayout.setVisibility(View.VISIBLE);
        	}
    }
    
    public void showGrpSendButton(){
    	grpSendLayout.setVisibility(View.VISIBLE);
        editPanelLayout.setVisibility(View.GONE);
    }
    
    /**
     * The recorder is released only if voice mode was ever entered, because it is created lazily.
     */
    public void DestoryRelease(){
        if(voiceRecordPopWindow != null){
            voiceRecordPopWindow.recordDestory();
        }
        if(lastPhotoPopWindow != null){
            lastPhotoPopWindow.ReleasePopWindow();
        }
    }

    //----------------------------------------------------------------------------
    //---------------------------------------ACTIONEVENT--------------------------------------
    //------------------------------------------------------------------------------
    public void longPressAvatar(String jid, String name) {
        // A mention needs the edit box, so voice mode is switched to text mode first.
        if (inputEditText.getVisibility() != View.VISIBLE) {
            setVoiceMode(true);
        }
        String realName = "@" + name + " ";
        String uid = ImUtils.jid2uidString(jid);
        // The text is captured before the insert, so the check below looks at the draft as it was.
        String edit = inputEditText.getText().toString();
        int index = inputEditText.getSelectionStart();
        inputEditText.getText().insert(index, CommonUtils.getAlterInfo(name));
        inputEditText.requestFocus();
        // The mention is recorded unless the uid is already listed and "@name " is already in the
        // draft. Example: uid "7" listed with "@Li " present leaves the lists unchanged. If the
        // text lacks the mention, the uid is appended again even when it is already listed.
        if (!selectedUids.contains(uid) || !edit.contains(realName)) {
            selectedUids.add(uid);
            selectedNames.add(name);
        }
        attachLayout.setVisibility(View.GONE);
        
        //hide emotion
        showEmotionPager(false);
        // The pager is hidden and its icon reset, but emotionShowing is not changed here.
        inputEditText.setRightDrawable(null, context.getResources().getDrawable(R.drawable.jinqing_shurukuang_biaoqing_normal));
        
        setKeyboardVisible(true);
        // Marks that a mention was inserted, so outside taps no longer hide the keyboard.
        atInserted = true;
    }
    //----------------------------------------------------------------------------
    //----------------------------------ACTIVITY RESULT-----------------------------------------
    //------------------------------------------------------------------------------
    public void RequestCode_SelectMember(Intent data) {
        if (data != null) {
            Bundle extras = data.getExtras();
            String realname = extras.getString("realname");
            // This flag is kept until the next resume and decides whether that resume restores the
            // saved draft.
            textFlag = extras.getBoolean("textflag");
            String muserid = ImUtils.jid2uidString(extras.getString("jid"));
            int index = inputEditText.getSelectionStart();// 得到选中的位置
            Editable editable = inputEditText.getText();
            // Removes the character just before the caret. If the user is already listed and
            // "@realname" appears in the text, nothing else happens. Otherwise the mention text is
            // inserted at that spot and the user is recorded. Example: "hi @" with the caret at 4
            // becomes "hi " and then gets the mention inserted at 3.
            if (selectedUids.contains(muserid) && editable.toString().contains("@" + realname)) {
                editable.delete(index - 1, index);
            } else {
                editable.delete(index - 1, index);
                editable.insert(index - 1, CommonUtils.getAlterInfo(realname));
                selectedUids.add(muserid);
                selectedNames.add(realname);
            }
            setKeyboardVisible(true);
        }
    }
}
