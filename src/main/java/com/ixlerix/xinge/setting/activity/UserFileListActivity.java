/*
 * Lists downloaded attachment files under a search header, with a sort popup opened from the title
 * bar, a filter menu, a long-press action menu and a clear-all dialog. onCreate builds the views
 * and menus, restores the saved sort rule and starts LoadAttachmentsTask. The activity itself
 * listens for item clicks on both the file list and the sort popup, and tells them apart by
 * parent. The value in sortRule drives both sortAttachments and the sort menu icons, and onDestroy
 * saves it back through UserInfoManger.
 */
package com.ixlerix.xinge.setting.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cynovel.android.util.DensityUtil;
import com.cynovel.common.util.StringUtils;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.activity.IMServiceListenerBaseActivity;
import com.ixlerix.xinge.common.dialog.DialogItem;
import com.ixlerix.xinge.common.dialog.MultiLineDialogs;
import com.ixlerix.xinge.common.systemfuntion.FileOpenUtils;
import com.ixlerix.xinge.common.util.CommonUtils;
import com.ixlerix.xinge.common.util.ImageUtils;
import com.ixlerix.xinge.common.util.PreviewLauncher;
import com.ixlerix.xinge.common.widget.AttachmentPopupMenu;
import com.ixlerix.xinge.common.widget.ExEditText;
import com.ixlerix.xinge.common.widget.PopupMenuWindow;
import com.ixlerix.xinge.common.widget.SystemTitle;
import com.ixlerix.xinge.im.activity.ForwardActivity;
import com.ixlerix.xinge.im.adapter.MenuAdapter;
import com.ixlerix.xinge.model.CheckableName;
import com.ixlerix.xinge.model.MenuItem2;
import com.ixlerix.xinge.schedule.adapter.AttachmentSelectAdapter;
import com.ixlerix.xinge.schedule.manager.UserInfoManger;
import com.ixlerix.xinge.schedule.model.AffairAttachment;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UserFileListActivity extends IMServiceListenerBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

	private ArrayList<CheckableName> fileItems = null;
	AttachmentPopupMenu bottomMenu = null;
	private PopupMenuWindow actionMenu = null;
	
    private ListView popupListView;
    private PopupWindow sortPopup = null;
    private View popupView = null;
    private MenuAdapter sortAdapter = null;
    /**
     * sortRule holds 1 to 6: each odd value sorts ascending, and the next even value is the same
     * order reversed. popupExtraWidthDp is added to the measured popup width.
     */
    private int sortRule, popupExtraWidthDp = 40;
    
    /**
     * attachments backs the list and pendingAttachments starts empty in initViews; onDestroy
     * clears each of the three lists that is not null and sets it to null.
     */
    ArrayList<AffairAttachment> attachments, attachmentBuffer, pendingAttachments;
    AttachmentSelectAdapter attachmentAdapter;
    boolean isReadOnly;
    protected Button sortButton;
    ExEditText searchInput;
    private TextView emptyTextView;
	ListView fileListView;
	private ArrayList<DialogItem> dialogItems;
	protected SystemTitle titleBar = null;

    /**
     * Appends each non-null, downloaded item not already present (by equals) and returns only the
     * newly appended ones. For example, given A (downloaded), B (not downloaded) and A again, it
     * returns [A]. If attachments is null, nothing is added and the result is empty.
     */
    ArrayList<AffairAttachment> addDownloadedAttachments(ArrayList<AffairAttachment> attachments) {
        ArrayList<AffairAttachment> downloaded = new ArrayList<AffairAttachment>();
        for (AffairAttachment at: attachments)
            if (at!=null && this.attachments != null && !this.attachments.contains(at) && at.is_downloaded()) {
                this.attachments.add(at);
                downloaded.add(at);
            }
        return downloaded;
    }

    void sortAttachments(int sortRule) {
    	// Setting this property before each sort asks for the legacy merge sort, which on a
    	// standard JDK does not throw when a comparator breaks its contract.
    	System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
        // The order follows the field sortRule: 1 and 2 use the natural order, 3 and 4 use
        // FileNameComparator, and 5 and 6 use FileTypeComparator. Even values are reversed after
        // sorting, and any other value leaves the list as it is.
        switch (this.sortRule) {
            case 1:
            	Collections.sort(attachments);
                break;
            case 2:
            	Collections.sort(attachments);
            	Collections.reverse(attachments);
                break;
            case 3:
                Collections.sort(attachments, new FileNameComparator(this));
                break;
            case 4:
                Collections.sort(attachments, new FileNameComparator(this));
                Collections.reverse(attachments);
                break;
            case 5:
                Collections.sort(attachments, new FileTypeComparator(this));
                break;
            case 6:
                Collections.sort(attachments, new FileTypeComparator(this));
                Collections.reverse(attachments);
                break;
        }
    }

    private void initPlaceholder() {
    }
    
    /**
     * Deletes the file at each item's download path; the items stay in the list passed in.
     */
    void deleteAttachmentFiles(ArrayList<AffairAttachment> items) {
        for (AffairAttachment affairAttachment : items)
        	CommonUtils.deleteFile(new File(affairAttachment.getDlPath()));
    }

	private void initViews() {
		fileListView = (ListView) findViewById(R.id.user_file_listView);
		titleBar = (SystemTitle) findViewById(R.id.im_title);
		titleBar.setRightButtonImage(R.drawable.angry_faces, getString(R.string.sort));

        sortButton = (Button) findViewById(R.id.sort_btn);

        popupView = getLayoutInflater().inflate(R.layout.im_simple_dialog_list, null);
        // Built once and reused; it is focusable so it takes input while shown, and the
        // transparent background drawable lets an outside touch dismiss it.
        sortPopup = new PopupWindow(popupView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
        sortPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupListView = (ListView) popupView.findViewById(R.id.lvMenu);

        attachments = new ArrayList<AffairAttachment>();
        pendingAttachments = new ArrayList<AffairAttachment>();

	// Both list views report to this activity, so onItemClick checks the parent to tell a sort
	// choice from a file tap.
	fileListView.setOnItemLongClickListener(this);
	popupListView.setOnItemClickListener(this);

        fileListView.setOnItemClickListener(this);
        View vHeader = LayoutInflater.from(this).inflate(R.layout.search_bar_layout, null);
        emptyTextView = (TextView) vHeader.findViewById(R.id.tvEmpty);
        searchInput = (ExEditText) vHeader.findViewById(R.id.search_edit);
        // The search bar is a list header, so list positions are offset by getHeaderViewsCount
        // before the adapter is indexed.
        fileListView.addHeaderView(vHeader);

        searchInput.setRightDrawableOnClickListener(new SearchClearClickListener(this));
        TextView btnCancel = (TextView) findViewById(R.id.btnCancel);
        
        searchInput.setOnFocusChangeListener(new SearchFocusChangeListener(this, btnCancel));

        searchInput.addTextChangedListener(new SearchTextWatcher(this));
	}
	
	final void loadAttachments() {
	    // Loading runs in LoadAttachmentsTask, so attachments may still be empty when onCreate
	    // returns.
	    new LoadAttachmentsTask(this).execute();
	}

    private void showBottomMenu() {
        // The filter menu gets a new FileFilterPopupListener each time it opens and is centred on
        // screen.
        bottomMenu.setObserver(new FileFilterPopupListener(this));
        bottomMenu.ShowWidgetAtLocation(Gravity.CENTER, 0, 0);
    }

    private void showSortPopup() {
        sortAdapter = new MenuAdapter(this);
        // Items are rebuilt on every opening, so the highlighted icon and the clear-all entry
        // follow the current rule and search text.
        List<MenuItem2> popupItems = buildSortMenuItems();
        sortAdapter.setDatas(popupItems);
        popupListView.setAdapter(sortAdapter);
        if (null != sortPopup) {
            sortPopup.showAsDropDown(sortButton, 0, 0);
            // After showing, the popup is resized to the list's measured width plus 40 dp and to
            // its measured height; at a density of 2.0, a 300 px list becomes 380 px wide.
            sortPopup.update(CommonUtils.getListViewWidth(context, popupListView) + DensityUtil.dip2px(context, popupExtraWidthDp),
                    CommonUtils.getListViewHeight(context, popupListView));
        }
    }

    private List<MenuItem2> buildSortMenuItems() {
        int[] icons = getSortIcons();
        List<MenuItem2> popupItems = new ArrayList<MenuItem2>();
        popupItems.add(new MenuItem2(getString(R.string.sort_menu_file_date), icons[0]));
        popupItems.add(new MenuItem2(getString(R.string.sort_menu_nickname), icons[1]));
        popupItems.add(new MenuItem2(getString(R.string.sort_menu_file_type), icons[2]));
        popupItems.add(new MenuItem2(getString(R.string.sort_menu_filter), R.drawable.icon_more));
        
        String keyword = searchInput.getText().toString().trim();
        // The fifth entry, clear all files, appears only when the list is editable and the search
        // box is empty; onItemClick treats any position above 3 as that entry.
        if (!this.isReadOnly && StringUtils.isNullOrEmpty(keyword)) {
            popupItems.add(new MenuItem2(getString(R.string.clear_files), R.drawable.menu_icon_delete_all));
        }
        
        return popupItems;
    }
    
    private void showMultiLineDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.item_multiline_dialog, null);
        TextView textView = (TextView)view.findViewById(R.id.tvTitle);
        textView.setText(R.string.clear_files);
        DialogItem positiveActionButton = new DialogItem(view, new ClearAllFilesClickListener(this));
        // The list is reused between openings, so it is emptied before the single clear-all item
        // is added; the caller then builds the dialog from it.
        if (dialogItems != null) {
            dialogItems.clear();
        } else {
            dialogItems = new ArrayList<DialogItem>();
        }
        dialogItems.add(positiveActionButton);

    }

    private int[] getSortIcons() {
        // Starts from the three plain icons and swaps only the one for the active rule. For
        // example, rule 4 puts the reversed variant at index 0 and leaves indexes 1 and 2 plain.
        int[] icons = new int[] { R.drawable.menu_icon_take_photo, R.drawable.menu_icon_from_album, R.drawable.menu_icon_record_audio };
        switch (sortRule) {
            case 1:
                icons[1] = R.drawable.menu_icon_from_album_on;
                break;
            case 2:
                icons[1] = R.drawable.menu_icon_from_album_rev;
                break;
            case 3:
                icons[0] = R.drawable.menu_icon_take_photo_on;
                break;
            case 4:
                icons[0] = R.drawable.menu_icon_take_photo_rev;
                break;
            case 5:
                icons[2] = R.drawable.menu_icon_record_audio_on;
                break;
            case 6:
                icons[2] = R.drawable.menu_icon_record_audio_rev;
                break;
        }
        return icons;
    }

	@Override
	protected void onExtraClick(View v) {
		super.onExtraClick(v);
		// The title bar's right button, labelled sort in initViews, opens the sort popup.
		showSortPopup();
	}
	
	@Override
	protected void onBackClick(View v) {
		super.onBackClick(v);
	}

	public void onBtnForwardClick(String imagePath){
		Logger.iForSetting("HW_FORWARD_AFFAIR imagePath = "+imagePath);
		Intent intent = new Intent(UserFileListActivity.this, ForwardActivity.class);
		// Passes type 3 and the file path as extras to ForwardActivity, which is started through
		// PreviewLauncher.
		intent.putExtra("type", 3);
		intent.putExtra("file_path", imagePath);
        PreviewLauncher.startPreviewActivity(context, intent);
	}
	
	@Override
	public void onClick(View v) {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentViewBase(R.layout.user_file_list2, 4, R.string.settings_chat_download_manager);
		initViews();
        initPlaceholder();
        actionMenu = new PopupMenuWindow(context, UserFileListActivity.this.getWindow().getDecorView());
        bottomMenu = new AttachmentPopupMenu(context, UserFileListActivity.this.getWindow().getDecorView());
        // The saved rule is read before loading starts, so it is already in sortRule when
        // attachments arrive.
        sortRule = UserInfoManger.getFileSortRule(context);
        loadAttachments();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
        if (attachments != null) {
        	attachments.clear();
        	attachments = null;
        }
        
        if (attachmentBuffer != null) {
        	attachmentBuffer.clear();
        	attachmentBuffer = null;
        }
        
        if (pendingAttachments != null) {
        	pendingAttachments.clear();
        	pendingAttachments = null;
        }
        
        if (attachmentAdapter != null) {
        	attachmentAdapter = null;
        }
        
        // Saving here lets the next onCreate restore the last chosen rule.
        UserInfoManger.saveFileSortRule(context, sortRule);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent == popupListView) {
            if (sortPopup != null)
                sortPopup.dismiss();
            if (position <= 3) {
                if (position == 0) {
                    // Each of the first three entries toggles its own pair: tapping position 0
                    // moves rule 3 to 4, and moves any other rule, such as 1, to 3.
                    sortRule = sortRule == 3 ? 4: 3;
                } else if (position == 1) {
                    sortRule = sortRule == 1 ? 2: 1;
                } else if (position == 2) {
                    sortRule = sortRule == 5 ? 6: 5;
                } else if (position == 3) {
                    showBottomMenu();
                    return;
                }
                // The rule has already changed when the list is empty, so it is still saved in
                // onDestroy even though nothing is sorted.
                if (attachments == null || attachments.size() == 0)
                    return;
                sortAttachments(position);
                attachmentAdapter.notifyDataSetChanged();
            } else {
                showMultiLineDialog();
                MultiLineDialogs.createMutilLineDialog(UserFileListActivity.this, dialogItems);
            }
        } else {
            // Subtracting the header count maps list positions to adapter indexes; a tap on the
            // header itself gives -1 and is ignored.
            int requestDataIndex = position - fileListView.getHeaderViewsCount();
            if (attachments.size() > 0 && requestDataIndex >= 0) {
                AffairAttachment attachment = (AffairAttachment) attachmentAdapter.getItem(requestDataIndex);
                String filepath = attachment.getDlPath();
                // Images open through openImageFile; every other type goes through openFile with a
                // File for the path.
                if (ImageUtils.isImages(attachment.getFiletype())) {
                    FileOpenUtils.openImageFile(filepath, context);
                } else {
                    FileOpenUtils.openFile(new File(filepath), context);
                }
            }
        }
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// Position 0 is the search header, so a long press there gets no menu.
		if (position > 0) {
			int requestDataIndex = position - fileListView.getHeaderViewsCount();
			AffairAttachment attachRequest = (AffairAttachment) attachmentAdapter.getItem(requestDataIndex);
			actionMenu.setTitle(attachRequest.getRecentFileName());
			ArrayList<String> mMenuData = new ArrayList<String>();
			mMenuData.add(getString(R.string.dialog_message));
			mMenuData.add(getString(R.string.delete));
			actionMenu.setMenuData(mMenuData);
			// The listener receives both the attachment and its adapter index for the two menu
			// entries.
			actionMenu.setObserver(new AttachmentMenuItemClickListener(this, attachRequest, requestDataIndex));
			actionMenu.ShowWidgetAtLocation(Gravity.CENTER, 0, 0);
		}
		// Returning true consumes the long press, so no item click follows it.
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
