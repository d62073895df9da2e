/*
 * Composes a reply to an affair from text plus image and file attachments. The reply is then sent
 * through AffairsManager, kept as a draft when the user leaves, or, when the setAffairContent
 * extra is true, stored back into the manager as edited content and returned with result code 6.
 * onCreate resolves the affair and the title, binds the views, and then loads the reply: stored
 * content, a draft or a new one. Its attachments are split into images shown in a grid and other
 * files shown in a list. mImages, choseFiles and mRomveFiles are the working state, and
 * addFileToAttachs rebuilds mAttachments from them before every size check, send or save. Send
 * results reach onPostAffairBack once onResume has registered the activity as a callback.
 */
package com.ixlerix.xinge.affair.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.common.base.Strings;
import com.ixlerix.api.affairs.AffairsRequest;
import com.ixlerix.api.affairs.AffairsResponse;
import com.ixlerix.api.ft.FileTransfer;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.activity.IMServiceListenerBaseActivity;
import com.ixlerix.xinge.affair.GlobalParamers;
import com.ixlerix.xinge.affair.adapter.ImageAdapter;
import com.ixlerix.xinge.affair.engine.OnPostCallback;
import com.ixlerix.xinge.affair.manager.AffairsManager;
import com.ixlerix.xinge.affair.model.Affair;
import com.ixlerix.xinge.schedule.model.AffairAttachment;
import com.ixlerix.xinge.schedule.model.AffairReply2;
import com.ixlerix.xinge.affair.utils.ErrorCodeUtil;
import com.ixlerix.xinge.schedule.utils.ImageUtils;
import com.ixlerix.xinge.schedule.utils.PromptManager;
import com.ixlerix.xinge.schedule.utils.Utils;
import com.ixlerix.xinge.schedule.view.ListViewForScrollView;
import com.ixlerix.xinge.schedule.view.NiewGridView;
import com.ixlerix.xinge.common.systemfuntion.aibum.model.AlbumManager;
import com.ixlerix.xinge.common.systemfuntion.aibum.model.PhotoItem;
import com.ixlerix.xinge.im.activity.ChatRoomSelectMember;
import com.ixlerix.xinge.im.constant.ImConstant;
import com.ixlerix.xinge.common.systemfuntion.PhotoUtils;
import com.ixlerix.xinge.model.ChatMember;
import com.ixlerix.xinge.utils.SystemFunction;
import com.ixlerix.xinge.utils.ToastFactory;
import com.ixlerix.xinge.wiget.BottomMenuItem;
import com.ixlerix.xinge.wiget.BottomMenuTool;
import com.ixlerix.xinge.wiget.ExEditText;
import com.ixlerix.xinge.wiget.SystemTitle;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class ReplyBaseActivity extends IMServiceListenerBaseActivity implements View.OnClickListener, OnPostCallback {

    /**
     * Request codes for startActivityForResult, matched in onActivityResult together with
     * GET_MEMBER below.
     */
    private static final int GET_FILE = 1000;
    private static final int GET_IMAGE_FROM_ALBUM = 100;
    private static final int GET_IMAGE_VIA_CAMERA = 10;
    /**
     * Intent extra that switches the screen into content-editing mode: the right button saves
     * instead of sending, and the title becomes a_single_detail.
     */
    public static final String KEY_SET_AFFAIR_CONTENT = "setAffairContent";
    public static final String KEY_AFFAIR_AID = "aid";
    public static final String KEY_FROM_AFFAIR = "isFromAffair";
    public static final String KEY_FILE_COUNT = "counts";
    public static final String KEY_REPLY_USER_NAME = "username";
    /**
     * Bundle key under which onSaveInstanceState keeps the affair aid, so that setTitle can look
     * the affair up again after the activity is recreated.
     */
    public static final String KEY_SAVESTUTAS_AID = "saveAid";
    private static final int GET_MEMBER = 5;
    private SystemTitle mSystemTitle = null;
    private Button mTakePic;
    private Button mAlumb;
    private Button mAlertMe;
    private Button mGetFile;
    protected TextView mStatusDesTv;
    protected TextView mStatusTv;
    private ExEditText mContent;
    private ListViewForScrollView mAttachment;
    private AttachmentAdapter mAdapter;
    /**
     * Combined attachment list handed to the reply. It may be the very list held by
     * reply.attachmentList, and addFileToAttachs rebuilds it in place from mImages and choseFiles.
     */
    private ArrayList<AffairAttachment> mAttachments;
    /**
     * Image attachments, shown in mImageGv through imageAdapter.
     */
    private ArrayList<AffairAttachment> mImages;
    /**
     * Attachments deleted through the bottom menu. They are subtracted from mAttachments on every
     * rebuild, and an item leaves this list when the same item is added back.
     */
    private ArrayList<AffairAttachment> mRomveFiles;
    /**
     * Non-image attachments and the only data source of AttachmentAdapter.
     */
    private ArrayList<AffairAttachment> choseFiles;
    private ImageAdapter imageAdapter;
    private NiewGridView mImageGv;
    /**
     * Album selection keyed by file path. It is built from mImages before the album opens and
     * replaced by the album's result when it returns.
     */
    private HashMap<String, PhotoItem> tmpList;
    private TextView mTitle;
    private ArrayList<BottomMenuItem> bottomMenuFileItems;
    private Affair affair;
    /**
     * Index into the three title resources in setTitle (0 topic, 1 task, 2 schedule), read from
     * the typeCode extra. It must be 0, 1 or 2.
     */
    private int replyCode;
    /**
     * True between onResume and onPause; onPostAffairBack shows its toasts only while this is set.
     */
    private boolean isFront;
    private boolean isSetAffairContent = false;

    private String username;
    /**
     * The reply being edited. isDraft sets it before preData reads its attachment list.
     */
    private AffairReply2 reply;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreateBase(savedInstanceState);
        setContentView(R.layout.a_reply_topic);
        setTitle(savedInstanceState);
        initView();
        setListener();
    }

    /**
     * Takes the affair from the saved aid after recreation, otherwise the manager's current
     * affair, and then picks the title resource. Content-editing mode overrides the reply-type
     * title.
     */
    private void setTitle(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            int aid = savedInstanceState.getInt(KEY_SAVESTUTAS_AID);
            affair = AffairsManager.getInstance().getAffairByAid(aid);
        } else {
            affair = AffairsManager.getInstance().currentAffair;
        }
        Intent intent = getIntent();
        int[] titleString = new int[]{R.string.a_topic_reply, R.string.a_task_reply, R.string.a_schedule_reply};
        // replyCode still holds its default of 0 here, so without an intent the title is the
        // topic-reply text.
        int tagResId = titleString[replyCode];
        if (intent != null) {
            replyCode = intent.getIntExtra("typeCode", 0);
            tagResId = titleString[replyCode];
            isSetAffairContent = intent.getBooleanExtra(KEY_SET_AFFAIR_CONTENT, false);
            username = intent.getStringExtra(KEY_REPLY_USER_NAME);
            if (isSetAffairContent) {
                tagResId = R.string.a_single_detail;
            }
        }
        setContentViewBase(R.layout.a_reply_topic, 4, tagResId);

    }

    /**
     * isDraft must run first so that reply exists when preData, at the end, reads
     * reply.attachmentList.
     */
    protected void setListener() {
        isDraft();
        mAlertMe.setOnClickListener(this);
        mAlumb.setOnClickListener(this);
        mGetFile.setOnClickListener(this);
        mTakePic.setOnClickListener(this);
        mAttachment.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
                // The position indexes choseFiles, because AttachmentAdapter shows only that list.
                preFileMenuItem(pos, true);
                // Each tap builds a fresh delete/cancel menu bound to the tapped position before
                // the menu is shown.
                BottomMenuTool.createBottomMenu(ReplyBaseActivity.this, bottomMenuFileItems, R.style.BottomMenu);
            }
        });
        mImageGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
                // The position indexes mImages, the list behind the image grid.
                preFileMenuItem(pos, false);
                BottomMenuTool.createBottomMenu(ReplyBaseActivity.this, bottomMenuFileItems, R.style.BottomMenu);
            }
        });
        preData();
    }

    /**
     * Chooses the reply to edit: the stored content reply in content-editing mode; otherwise the
     * draft saved under the draftaid extra (0 when absent); otherwise a new reply from initReply.
     */
    private void isDraft() {
        if (isSetAffairContent) {
            reply = AffairsManager.getInstance().getContentInfoR();
            mContent.setText(reply.getContent());
        } else {
            Intent intent = getIntent();
            int aid = intent.getIntExtra("draftaid", 0);
            reply = AffairsManager.getInstance().getDraftReply(aid);
            if (reply != null) {
                mContent.setText(reply.getContent());
            } else {
                reply = AffairsManager.getInstance().initReply();
                // For a new reply to a named user, the title becomes the topic-reply text followed
                // by the name. The @name prefix is added to the content only when sending.
                if (!Strings.isNullOrEmpty(username)) {
                    StringBuilder stringBuilder = new StringBuilder();
                    stringBuilder.append(mContext.getString(R.string.a_topic_reply)).append(username);
                    mTitle = (TextView) systemTitle.findViewById(R.id.tv_title);
                    mTitle.setText(stringBuilder.toString());
                } else {
                    mContent.setText("");
                }
            }

        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        AlbumManager.getInstance().setFileCount(0);
        String contant = mContent.getText().toString();
        if (contant != null) {
            mContent.setSelection(contant.length());
        }
        mContent.requestFocus();
        initFileBackgroudColor(mAttachments.size());
        openInputMethod(mContent);

        isFront = true;
        // The callback is removed only in onDestroy, so send results still arrive while paused,
        // with their toasts suppressed through isFront.
        AffairsManager.getInstance().registerCallback(this);
    }

    /**
     * When the reply already has an attachment list, that same list is reused, so in-place changes
     * to mAttachments also change reply.attachmentList.
     */
    private void preData() {
        if (reply.attachmentList != null) {
            mAttachments = reply.attachmentList;
        } else {
            mAttachments = new ArrayList<>();
        }
        mImages = new ArrayList<>();
        mRomveFiles = new ArrayList<>();
        choseFiles = new ArrayList<>();
        mAdapter = new AttachmentAdapter();
        // isNew false means no thumbnail is created for attachments the reply already holds.
        getImages(false, mAttachments);
        mAttachment.setAdapter(mAdapter);
    }

    private void initView() {
        mSystemTitle = (SystemTitle) findViewById(R.id.system_title);
        if (isSetAffairContent) {
            mSystemTitle.setRightText(getString(R.string.a_save));
        } else {
            mSystemTitle.setRightText(getString(R.string.send));
        }
        mSystemTitle.setRightButtonImage(R.drawable.a_title_right_btn_blue);
        mTakePic = (Button) findViewById(R.id.a_reply_takepic_btn);
        mAlumb = (Button) findViewById(R.id.a_reply_album_btn);
        mGetFile = (Button) findViewById(R.id.a_reply_file_btn);
        mAlertMe = (Button) findViewById(R.id.a_reply_callme_btn);
        mStatusTv = (TextView) findViewById(R.id.reply_status_tv);
        mStatusDesTv = (TextView) findViewById(R.id.reply_status_describe_tv);
        mContent = (ExEditText) findViewById(R.id.reply_detail_tv);
        // Caps the reply text at 2000 characters.
        mContent.setMaxLength(2000);
        mAttachment = (ListViewForScrollView) findViewById(R.id.attachment_detail_gv);
        mImageGv = (NiewGridView) findViewById(R.id.attachment_detail_image);
        // A fully transparent selector, so tapping a grid cell draws no highlight.
        ColorDrawable color = new ColorDrawable(0);
        mImageGv.setSelector(color);
    }

    @Override
    protected void onPause() {
        super.onPause();
        isFront = false;
        username = null;
        closeInputMethod();
        PromptManager.closeProgressDialog();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.a_reply_takepic_btn:
                // mAttachments is rebuilt first so the count and size check sees the current
                // images and files.
                addFileToAttachs();
                // A limit of 8, against 9 for sending: the camera adds one more attachment, so a
                // picture can be taken only while at most 8 are attached, which leaves at most 9.
                if (checkAttaError(8)) {
                    PhotoUtils.tackPicClick(this, mContext, GET_IMAGE_VIA_CAMERA);
                }
                break;
            case R.id.a_reply_album_btn:
                // The album receives the current images keyed by path and the number of non-image
                // files already attached.
                getTmpImageMap();
                AlbumManager.getInstance().setFileCount(choseFiles.size());
                PhotoUtils.getPicFromXingeAlbum(this, GET_IMAGE_FROM_ALBUM, tmpList);
                break;
            case R.id.a_reply_callme_btn:
                Bundle b = new Bundle();
                // Normal mode passes the affair aid to the member picker. Content-editing mode
                // instead passes the stored affair's acceptors as preselected chat members.
                if (!isSetAffairContent) {
                    b.putInt(KEY_AFFAIR_AID, affair.getAid());
                    b.putBoolean(KEY_FROM_AFFAIR, true);
                    startActivityForResultBase(ChatRoomSelectMember.class, b, GET_MEMBER);
                } else {
                    Affair affair = AffairsManager.getInstance().getContentInfoA();
                    ArrayList<ChatMember> mChatMemberSelected = AffairsManager.getInstance().affairM2ChatM(affair.acceptorList, true);
                    b.putBoolean(KEY_FROM_AFFAIR, true);
                    b.putParcelableArrayList("chat_member", mChatMemberSelected);
                    startActivityForResultBase(ChatRoomSelectMember.class, b, GET_MEMBER);
                }
                break;
            case R.id.a_reply_file_btn:
                Intent itent = new Intent(ReplyBaseActivity.this, RecentFileListActivity.class);
                addFileToAttachs();
                // A copy of the current attachments goes to the manager as its chosen files; in
                // the GET_FILE case, onActivityResult reads the manager's list back.
                AffairsManager.getInstance().choseFiles = new ArrayList<>(mAttachments);
                startActivityForResult(itent, GET_FILE);
                break;
            default:
                break;
        }
    }

    @Override
    protected void OnRightButtonListener(View v) {
        if (isSetAffairContent) {
            if (!setAffairContent()) {
                // A failed attachment check keeps the screen open and skips the base handler.
                return;
            }
            AffairsManager.getInstance().setContentInfoR(reply);
            Intent intent = new Intent();
            intent.putExtra(KEY_FILE_COUNT, 10);
            setResult(6, intent);
            finish();
        } else {
            sendReplyInfo();
        }
        super.OnRightButtonListener(v);
    }

    /**
     * Returns false only when the attachment count or size check fails, after that check has shown
     * its toast; the text is stored in either mode.
     */
    private boolean setAffairContent() {
        addFileToAttachs();
        if (mAttachments != null) {
            if (!checkAtta()) {
                return false;
            }
            reply.setAttachmentList(mAttachments);
            reply.setAttachments(mAttachments.size());
        }
        reply.setContent(mContent.getText().toString());
        return true;
    }


    /**
     * Rejects a reply that has neither text nor attachments and checks the attachment limits. It
     * then marks the reply as sent and hands it to creatReply, with a progress dialog that stays
     * up until onPostAffairBack or onPause closes it.
     */
    private void sendReplyInfo() {

        addFileToAttachs();
        if (Strings.isNullOrEmpty(mContent.getText().toString()) && mAttachments.size() == 0) {
            ToastFactory.makeText(getApplicationContext(), getString(R.string.A_ERROR_NOCONTENT)).show();
            return;
        }
        if (mAttachments != null) {
            if (!checkAtta()) {
                return;
            }
            reply.setAttachmentList(mAttachments);
            reply.setAttachments(mAttachments.size());
        }
        PromptManager.showProgressDialog(this);
        reply.setSent(1);
        reply.setaId(affair.getAid());
        reply.setAffairId(affair.getAffairId());
        // The name comes from the intent rather than from the username field, which onPause
        // clears.
        String name = getIntent().getStringExtra(KEY_REPLY_USER_NAME);
        if (!Strings.isNullOrEmpty(name)) {
            StringBuilder build = new StringBuilder();
            // Example: name X with the text hi gives the content "@X hi".
            build.append("@").append(name).append(" ").append(mContent.getText().toString());
            reply.setContent(build.toString());
        } else {
            reply.setContent(mContent.getText().toString());
        }
        AffairsManager.getInstance().creatReply(reply);
    }

    @Override
    protected void OnleftButtonListener(View v) {
        if (!isSetAffairContent && reply.getSent() == 0) {
            reply.setaId(affair.getAid());
            reply.setAffairId(affair.getAffairId());
            reply.setContent(mContent.getText().toString());
            addFileToAttachs();
            if (mAttachments != null) {
                if (!checkAtta()) {
                    // A failed check returns without calling the base handler.
                    return;
                }
                reply.setAttachmentList(mAttachments);
                reply.setAttachments(mAttachments.size());
            }
            if (reply.isDraft()) {
                AffairsManager.getInstance().creatReply(reply);
                AffairsManager.getInstance().clearChoseFiles();
                AffairsManager.getInstance().clearFiles();
            } else {
                if (reply.getrId() != 0) {
                    AffairsManager.getInstance().deletReply(affair.getAid(), reply.getrId());
                }
            }
        }
        super.OnleftButtonListener(v);
    }

    @Override
    public void onPostAffairBack(AffairsRequest request, AffairsResponse response) {
        PromptManager.closeProgressDialog();
        if (request.reqtype() == 2) {
            com.ixlerix.api.affairs.AffairReply getReply = (com.ixlerix.api.affairs.AffairReply) request;
            int sent = getReply.sent();
            if (sent == 0) {
                return;
            }
            int code = response.error();
            String errmsg = response.errmsg();
            // On success, the reply's attachment list is dropped and the manager's file selections
            // are cleared. The activity finishes after both success and error.
            if (code == 0) {
                if (reply.attachmentList != null) {
                    reply.attachmentList.clear();
                    reply.attachmentList = null;
                }
                AffairsManager.getInstance().clearFiles();
                AffairsManager.getInstance().clearChoseFiles();
                if (isFront) {
                    ToastFactory.makeText(getApplicationContext(), getString(R.string.a_affair_resend_sucess)).show();
                }
            } else {
                if (isFront) {
                    ToastFactory.makeText(getApplicationContext(), ErrorCodeUtil.getCallBackMsg(mContext, code, errmsg)).show();
                }
                // On error, the rid from the request is kept on the reply.
                reply.setrId(getReply.rid());
            }
            finish();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        AffairsManager.getInstance().unRegisterCallback(this);
        if (mRomveFiles != null) {
            mRomveFiles.clear();
            mRomveFiles = null;
        }
        if (mAttachments != null) {
            // mAttachments may be the same list as reply.attachmentList, which keeps its items,
            // so it is cleared only when it is a separate list.
            if (mAttachments != reply.attachmentList) {
                mAttachments.clear();
            }
            mAttachments = null;
        }
        if (mImages != null) {
            mImages.clear();
            mImages = null;
        }
        if (choseFiles != null) {
            choseFiles.clear();
            choseFiles = null;
        }
        if (tmpList != null) {
            tmpList.clear();
            tmpList = null;
        }
        ImConstant.AibumMapList.clear();
    }


    @Override
    public void onTransferFile(AffairsRequest request, FileTransfer fte) {
        if (fte.error() != 0) {

            PromptManager.showToast(this, R.string.A_ERROR_SEND_FILE);

        } else if (fte.is_completed() || fte.percent() == 100.0) {
            Logger.i("z------------r filename=" + fte.filename() + "========fte.hashvalue()=" + fte.hashvalue());
            ImageUtils.creatThumbIcon(fte.filename(), fte.hashvalue());

        }

    }

    /**
     * Sorts attachments by file type into mImages or choseFiles, skipping items that contains
     * already finds there. Each item is taken out of mRomveFiles so that the next rebuild does not
     * strip it again.
     */
    private void getImages(boolean isNew, ArrayList<AffairAttachment> attas) {
        for (AffairAttachment atta : attas) {
            mRomveFiles.remove(atta);
            if (ImageUtils.isImages(atta.getFiletype())) {
                if (isNew) {
                    // For new attachments, the copy returned by saveThumb replaces the original
                    // before the duplicate check.
                    atta = saveThumb(atta);
                }
                if (!mImages.contains(atta)) {
                    mImages.add(atta);
                }
            } else {
                if(!choseFiles.contains(atta)){
                    choseFiles.add(atta);
                }
            }
        }
        updateImages();
    }

    /**
     * Creates the grid adapter on first use; after that it refreshes the adapter with the current
     * image list.
     */
    private void updateImages() {
        if (imageAdapter == null) {
            imageAdapter = new ImageAdapter(mContext, mImages);
            imageAdapter.setSetAttach(true);
            mImageGv.setAdapter(imageAdapter);
        } else {
            imageAdapter.setInfos(mImages);
            imageAdapter.setSetAttach(true);
            imageAdapter.notifyDataSetChanged();
        }
    }

    private AffairAttachment saveThumb(AffairAttachment atta) {
        return AffairsManager.getInstance().saveThumb(atta);
    }

    /**
     * Rebuilds mAttachments in place with images first and files second, dropping duplicates and
     * removed items. Example: images A and B, file C and removed B give A, C. It must be cleared
     * in place because it may be reply.attachmentList itself.
     */
    private void addFileToAttachs() {
        mAttachments.clear();
        for(AffairAttachment attach:mImages){
            if(!mAttachments.contains(attach)){
                mAttachments.add(attach);
            }
        }
        for(AffairAttachment attach:choseFiles){
            if(!mAttachments.contains(attach)){
                mAttachments.add(attach);
            }
        }
        // mRomveFiles is never emptied here; an item leaves it only when it is added again.
        mAttachments.removeAll(mRomveFiles);
    }

    /**
     * Maps each image's download path to a PhotoItem holding that path; this is the form the album
     * takes as its preselection. Two images with the same path keep one entry.
     */
    private void getTmpImageMap() {
        tmpList = new HashMap<>();
        for (AffairAttachment attach : mImages) {
            PhotoItem parmitem = new PhotoItem();
            parmitem.setImgFile(attach.getDlPath());
            tmpList.put(attach.getDlPath(), parmitem);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == -1) {
            switch (requestCode) {
                case GET_IMAGE_VIA_CAMERA:
                    File file = PhotoUtils.savePic(data, mContext);
                    if (file != null) {
                        AffairAttachment afaitem = getAffairAttachment(file);
                        // A new photo is taken out of the removed list so the next rebuild keeps
                        // it.
                        mRomveFiles.remove(afaitem);
                        SystemFunction.refreshGallery(this, file.getAbsolutePath());
                        // Only a photo not already in mImages gets a thumbnail and is added.
                        if (!mImages.contains(afaitem)) {
                            afaitem = saveThumb(afaitem);
                            mImages.add(afaitem);
                        }
                        updateImages();
                    }
                    break;
                case GET_IMAGE_FROM_ALBUM:
                    showDialog();
                    // Drops every image listed in the previous preselection and then re-adds the
                    // album's result. Example: images A and B, album returns A and C, which leaves
                    // A and C, so deselected images disappear.
                    removeSameImage();
                    tmpList = new HashMap<>();
                    tmpList.putAll(ImConstant.AibumMapList);
                    if (tmpList != null && tmpList.size() > 0) {
                        for (Map.Entry<String, PhotoItem> b : tmpList.entrySet()) {
                            Logger.d("sendpic key:" + b.getKey() + " value:" + b.getValue().getImgFile());
                            File f = new File(b.getValue().getImgFile());
                            AffairAttachment tempattment = getAffairAttachment(f);
                            mRomveFiles.remove(tempattment);
                            if(!mImages.contains(tempattment)){
                                tempattment = saveThumb(tempattment);
                                mImages.add(tempattment);
                            }
                        }
                    }
                    updateImages();
                    closeDialog();
                    break;
                case GET_FILE:
                    // When the file picker left a non-empty selection, it replaces the
                    // attachments. removeSameFiles drops unselected images and files, and
                    // getImages with isNew true adds new ones with thumbnails.
                    if (AffairsManager.getInstance().getChoseFiles() != null && AffairsManager.getInstance().getChoseFiles().size() > 0) {
                        if (mAttachments != null) {
                            mAttachments.clear();
                        }
                        removeSameFiles(AffairsManager.getInstance().getChoseFiles());
                        mAttachments.addAll(AffairsManager.getInstance().getChoseFiles());
                        getImages(true, mAttachments);
                    }
                    // The file list is redrawn even when nothing was chosen.
                    mAdapter.notifyDataSetChanged();
                    break;
                case GET_MEMBER:
                    // Inserts a full-width at sign, the picked member's real name and a space at
                    // the cursor, then moves the cursor to the end of the text.
                    String realname = data.getExtras().getString("realname");
                    int index = mContent.getSelectionStart();
                    Editable editable = mContent.getText();
                    StringBuilder stringBuilder = new StringBuilder();
                    stringBuilder.append("\uff20").append(realname);
                    editable.insert(index, stringBuilder.toString() + " ");
                    mContent.setSelection(mContent.getText().length());
                    // 4 is SOFT_INPUT_STATE_VISIBLE, which requests the soft keyboard.
                    getWindow().setSoftInputMode(4);
                    break;
                default:
                    break;
            }
            initFileBackgroudColor(mAttachments.size());
        }
    }

    /**
     * Builds an attachment for a local file owned by the current user. The file type is the
     * lowercased extension, which getImages uses to class it as an image or a file, and the
     * download path is the absolute path.
     */
    private AffairAttachment getAffairAttachment(File f) {
        AffairAttachment tempattment = new AffairAttachment();
        String mimeType = Utils.getExtensionName(f.getName());
        tempattment.setUserName(AffairsManager.getInstance().initUserInfo(mContext));
        tempattment.setUserId(GlobalParamers.userId);
        tempattment.setFilename(f.getName());
        tempattment.setFilesize(f.length());
        tempattment.setDlPath(f.getAbsolutePath());
        tempattment.setFiletype(mimeType.toLowerCase(Locale.getDefault()));
        return tempattment;
    }

    /**
     * Removes from mImages every image whose download path matches an entry in tmpList. When
     * tmpList is null, for example before any album pick, nothing is removed.
     */
    private void removeSameImage() {
        if (tmpList != null) {
            ArrayList<AffairAttachment> removeList = new ArrayList<>();

            for (int i = 0; i < mImages.size(); i++) {
                for (Map.Entry<String, PhotoItem> entry : tmpList.entrySet()) {
                    PhotoItem item = entry.getValue();

                    if (item.getImgFile().equals(mImages.get(i).getDlPath())) {
                        removeList.add(mImages.get(i));
                    }
                }
            }
            mImages.removeAll(removeList);
        }
    }

    /**
     * Keeps in mImages and choseFiles only the items found in the picker's selection, so anything
     * deselected there drops out before the selection is added again.
     */
    private void removeSameFiles(ArrayList<AffairAttachment> files) {
        ArrayList<AffairAttachment> removeImages = new ArrayList<>();
        ArrayList<AffairAttachment> removeFilse = new ArrayList<>();

        for (AffairAttachment image : mImages) {
            if (!files.contains(image)) {
                removeImages.add(image);
            }
        }
        for (AffairAttachment file : choseFiles) {
            if (!files.contains(file)) {
                removeFilse.add(file);
            }
        }
        mImages.removeAll(removeImages);
        choseFiles.removeAll(removeFilse);
    }

    /**
     * Builds the two-item menu for the tapped entry. Delete moves the item from its list into
     * mRomveFiles and refreshes that view; cancel has no action of its own.
     */
    private void preFileMenuItem(final int postion, final boolean isFile) {
        bottomMenuFileItems = new ArrayList<BottomMenuItem>();
        bottomMenuFileItems.add(new BottomMenuItem(getString(R.string.a_affair_delete), R.layout.bottom_menu_normal_gray) {
            @Override
            public void onClick() {

                if (isFile) {
                    AffairAttachment remove = choseFiles.remove(postion);
                    mRomveFiles.add(remove);
                    // The list shading follows the non-image file count here.
                    initFileBackgroudColor(choseFiles.size());
                    mAdapter.notifyDataSetChanged();
                } else {
                    AffairAttachment remove = mImages.remove(postion);
                    mRomveFiles.add(remove);
                    imageAdapter.setInfos(mImages);
                    imageAdapter.notifyDataSetChanged();
                }
            }
        });

        bottomMenuFileItems.add(new BottomMenuItem(getString(R.string.cancel), R.layout.bottom_menu_cancel));
    }

    /**
     * Returns true when mAttachments holds at most max items whose sizes sum to at most 104857600
     * bytes (100 × 1024 × 1024). Otherwise it shows the matching toast and returns false. Callers
     * rebuild mAttachments first.
     */
    private boolean checkAttaError(int max) {
        int count = mAttachments.size();
        if (count > max) {
            ToastFactory.makeText(getApplicationContext(), getString(R.string.A_ERROR_ATTA_COUNTS)).show();
        } else {
            long size = 0L;
            for (AffairAttachment atta : mAttachments) {
                // The sum is kept in a long so that large files cannot overflow it.
                size += atta.getFilesize();
            }
            if (size > 104857600) {
                ToastFactory.makeText(getApplicationContext(), getString(R.string.A_ERROR_ATTA_SIZE)).show();
            } else {
                return true;
            }
        }
        return false;
    }
    private boolean checkAtta() {
        // Allows up to 9 attachments for saving, sending or storing a draft.
        return checkAttaError(9);
    }

    /**
     * Lists only non-image files, since images appear in the grid. getItem returns the position
     * rather than an attachment.
     */
    private class AttachmentAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return choseFiles.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View cv, ViewGroup parent) {
            ViewHolder holder;
            // Reuses the recycled row's holder; a new row is inflated only when there is no view
            // to recycle.
            if (cv != null) {
                holder = (ViewHolder) cv.getTag();
            } else {
                holder = new ViewHolder();
                cv = View.inflate(getApplicationContext(), R.layout.a_attachment_item, null);
                holder.filename = ((TextView) cv.findViewById(R.id.attachment_item_filename_tv));
                holder.filesize = ((TextView) cv.findViewById(R.id.attachment_item_filesize_tv));
                holder.filetype = ((ImageView) cv.findViewById(R.id.attachment_item_filetype_iv));
                cv.setTag(holder);
            }

            holder.filesize.setText(Utils.convertFileSize(choseFiles.get(position).getFilesize()));
            holder.filetype.setImageBitmap(ImageUtils.getMineTypeImage(mContext, choseFiles.get(position).getFiletype()));
            String setcontant = choseFiles.get(position).getFilename();
            // File names longer than 25 characters are shortened through Utils.subString.
            if (setcontant.length() > 25) {
                setcontant = Utils.subString(setcontant);
            }
            holder.filename.setText(setcontant);
            return cv;
        }

        private class ViewHolder {
            TextView filename;
            TextView filesize;
            ImageView filetype;
        }
    }

    /**
     * Any exception is swallowed, so with no focused view the call does nothing.
     */
    public void closeInputMethod() {
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
        }
    }

    /**
     * Shows the keyboard for the field once, 200 ms later on a Timer thread; the timer cancels
     * itself after that single run.
     */
    public void openInputMethod(final EditText editText) {
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                InputMethodManager imm11 = (InputMethodManager) editText
                        .getContext().getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                imm11.showSoftInput(editText, 0);
                timer.cancel();
            }
        }, 200);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (affair != null) {
            outState.putInt(KEY_SAVESTUTAS_AID, affair.getAid());
            Logger.i("save-------aid" + affair.getAid());
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            // For the first press of the back key, this does the same draft save or delete as the
            // left button; repeated presses go straight to the base handler.
            if (!isSetAffairContent && reply.getSent() == 0) {
                reply.setaId(affair.getAid());
                reply.setAffairId(affair.getAffairId());
                reply.setContent(mContent.getText().toString());
                addFileToAttachs();
                if (mAttachments != null) {
                    if (!checkAtta()) {
                        // A failed attachment check returns false without calling the base
                        // handler.
                        return false;
                    }
                    reply.setAttachmentList(mAttachments);
                    reply.setAttachments(mAttachments.size());
                }
                if (reply.isDraft()) {
                    AffairsManager.getInstance().creatReply(reply);
                    AffairsManager.getInstance().clearChoseFiles();
                    AffairsManager.getInstance().clearFiles();
                } else {
                    if (reply.getrId() != 0) {
                        AffairsManager.getInstance().deletReply(affair.getAid(), reply.getrId());
                    }
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * White when anything is attached, light gray when the count is zero.
     */
    private void initFileBackgroudColor(int size) {
        int color;
        if (size > 0) {
            color = 0xffffffff;
        } else {
            color = 0xffececec;
        }
        mAttachment.setBackgroundColor(color);
    }
}
