/*
 * Shows a popup with a select-all checkbox and a grid of file-category checkboxes. On OK it turns
 * the ticked categories into a list of file extensions for a PopupMenuInterface observer, and
 * filterFile then uses such a list to pick attachments. The constructor builds six categories, all
 * ticked, along with a map from category label to extensions. Each show builds a new view, adapter
 * and PopupWindow over the shared mMenuListData. Grid labels act as keys into mFileType, so item
 * names must match those keys.
 */
package com.ixlerix.xinge.common.widget;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.model.FileFilterInfo;
import com.ixlerix.xinge.schedule.model.AffairAttachment;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * @description 文件过滤功能的ui界面实现
 */

public class FileFilterPopupMenu {
	private PopupWindow mPopupWindow = null;
	private Context context = null;
	private View parentView = null;
	private GridView mGridView = null;
	private ListAdapter mGridViewAdapter = null;
	private ArrayList<FileFilterInfo> mMenuListData = null;
	/**
	 * Pixel offsets from parentView used by showAsDropDown; setPosOffset replaces them.
	 */
	private int mXPos = 20;
	private int mYPos = 10;
	private PopupMenuInterface mObserver = null;
	private Button btnOk = null;
	private Button btnCancel = null;
	private CheckBox chkAll = null;

	/**
	 * Maps each localized category label to its extensions; the OK handler looks ticked items up
	 * here by name.
	 */
	private HashMap<String,ArrayList<String>> mFileType = new HashMap<String, ArrayList<String>>();
	/**
	 * Every known extension except the "other" token; filterFile uses it to decide which
	 * attachments count as other files.
	 */
	public ArrayList<String> allTypes = new ArrayList<String>();
	/**
	 * 
	 * @param context
	 *            :上下文
	 * @param widget
	 *            :所在视图
	 */
	public FileFilterPopupMenu(Context context, View widget) {
		this.context = context;
		this.parentView = widget;
		// The data is built here, so setMenuData can replace it before the first show.
		openFileFilterWin();
	}

	/**
	 * 
	 * @param xPos
	 *            :相对位置的x坐标
	 * @param yPos
	 *            :相对位置的y坐标
	 */
	public void setPosOffset(int xPos, int yPos) {
		this.mXPos = xPos;
		this.mYPos = yPos;
	}

	/**
	 * @param menuListData
	 *            :数据源列表
	 */
	public void setMenuData(ArrayList<FileFilterInfo> menuListData) {
		// Each item's name must be a key of mFileType for the OK handler's lookup, and the list
		// must be non-null because ListAdapter rejects null.
		this.mMenuListData = menuListData;
	}

	/**
	 * Each call creates a new view, adapter and PopupWindow and replaces mPopupWindow.
	 */
	private void ShowPopupWindow() {
		View view;
		LayoutInflater menuInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		try {
			view = menuInflater.inflate(R.layout.file_filter_poupwindow, null);
			view.setFocusable(true);
			view.setFocusableInTouchMode(true);
			view.setOnKeyListener(new View.OnKeyListener() {
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					// The back key closes the popup and is consumed; every other key passes
					// through.
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						if (mPopupWindow != null) {
							mPopupWindow.dismiss();
						}
						return true;
					}
					return false;
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			// If inflation fails, nothing is built and mPopupWindow keeps its earlier value, which
			// is why callers test it for null.
			return;
		}

		// 全选框
		chkAll = (CheckBox) view.findViewById(R.id.chkAll);
		// 文件类型选择网格
		mGridView = (GridView) view.findViewById(R.id.gridview_menu);
		btnOk = (Button) view.findViewById(R.id.btn_ok);
		btnOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The popup is dismissed before the observer is called, and only if it was
				// showing.
				if (mPopupWindow != null && mPopupWindow.isShowing()) {
					mPopupWindow.dismiss();
					if(mObserver != null)
					   {
						   ArrayList<String> choseType = new ArrayList<String>();
						   // When select-all is ticked or there are no items, the observer gets an
						   // empty list, and the flag tells it whether that means every category.
						   if(chkAll.isChecked() == true || mMenuListData == null || mMenuListData.size() <= 0)
						   {
							   mObserver.onPopupBtnClick(choseType,chkAll.isChecked());
						   }
						   else
						   {
							   //filter names
							   for(int i = 0; i < mMenuListData.size();i++)
							   {
								   if(mMenuListData.get(i).getChkState())
								   {
									   Logger.iForCommon("filefilterXXX:" + mMenuListData.get(i).getName());
									   // Adds the extensions of each ticked category. For example,
									   // with PDF and pictures ticked the list becomes pdf
									   // followed by the seven image extensions.
									   choseType.addAll(mFileType.get(mMenuListData.get(i).getName()));
								   }
							   }
							mObserver.onPopupBtnClick(choseType,chkAll.isChecked());
						   }
					   }
				}
			}
		});
		btnCancel = (Button) view.findViewById(R.id.btn_cancel);
		
		
		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mPopupWindow != null) {
					mPopupWindow.dismiss();
					
				}
			}
		});
		
		chkAll.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Copies the select-all state onto every item, then redraws the grid so the boxes
				// match.
				if(mMenuListData != null)
				{
					if(chkAll.isChecked() == true)
					{
						for (int i = 0; i < mMenuListData.size(); i++) {
							mMenuListData.get(i).setChkState(true);
						}
					}
					else
					{
						for (int i = 0; i < mMenuListData.size(); i++) {
							mMenuListData.get(i).setChkState(false);
						}
					}
					if(mGridViewAdapter != null)
					{
						mGridViewAdapter.notifyDataSetChanged();
					}
				}
				
			}
		});
		
		// ListAdapter throws IllegalArgumentException if mMenuListData is null at this point.
		mGridViewAdapter = new ListAdapter(context, mMenuListData);
		mGridView.setAdapter(mGridViewAdapter);
		
		// 宽和高都设置为wrap_content
		mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// A focusable popup receives key events, which lets the view's listener handle back.
		mPopupWindow.setFocusable(true);
		mPopupWindow.setTouchable(true);
		mPopupWindow.setOutsideTouchable(false);
		mPopupWindow.setOnDismissListener(new PopDissmisListener());
		
		// Sets select-all to match the current item states, since the items keep their ticks
		// between shows.
		initCheckBox();
	}

	private void initCheckBox()
	{
		if(chkAll != null)
		{
			if(isChkSelectAll())
			{
				chkAll.setChecked(true);
			}
			else
			{
				chkAll.setChecked(false);
			}
		}
	}
	/**
	 * True only when the list exists and every item is ticked; an empty list also gives true.
	 */
	private boolean isChkSelectAll()
	{
		if(mMenuListData != null)
		{
			for (int i = 0; i < mMenuListData.size(); i++) {
				if(mMenuListData.get(i).getChkState() == false)
				{
					return false;
				}
			}
			return true;
		}
		else
		{
			return false;
		}
	}
	

	/**
	 * 相对控件显示
	 */
	public void ShowWidgetAsDropDown(boolean visiblity) {
		// Builds a new popup only when none is showing, so a visible popup is not replaced.
		if (visiblity && !isShowing()) {
			ShowPopupWindow();
		}
		if (mPopupWindow != null) {
			if (visiblity && !mPopupWindow.isShowing()) {
				mPopupWindow
						.showAsDropDown(parentView, mXPos, mYPos);
			} else if (!visiblity && mPopupWindow.isShowing()) {
				mPopupWindow.dismiss();
			}
		}
	}

	/**
	 * 相对位置显示
	 * */
	public void ShowWidgetAtLocation(int gravity, int x, int y) {
		// Rebuilds on every call, without the isShowing check made by ShowWidgetAsDropDown.
		ShowPopupWindow();
		if (mPopupWindow != null) {
			mPopupWindow.showAtLocation(parentView, gravity, x, y);
		}
	}

	public boolean isShowing() {
		return (mPopupWindow != null) ? mPopupWindow.isShowing() : false;
	}

	/**
	 * 
	 * @param observer
	 *            :回调接口
	 */
	public void setObserver(PopupMenuInterface observer) {
		this.mObserver = observer;
	}

	public interface PopupMenuInterface {
		public void onPopupBtnClick(ArrayList<String> filterType,boolean ischecked);
	}

	private class PopDissmisListener implements PopupWindow.OnDismissListener {
		@Override
		public void onDismiss() {
		}
	}

	private class ListAdapter extends BaseAdapter {
		// 数据源
		private ArrayList<FileFilterInfo> listData = null;
		private LayoutInflater inflater = null;

		/**
		 * 
		 * @param context
		 *            :上下文
		 * @param listData
		 *            :数据源列表
		 */
		public ListAdapter(Context context, ArrayList<FileFilterInfo> listData) {
			if (listData == null || context == null) {
				throw new IllegalArgumentException("参数不能为null");
			}
			this.listData = listData;
			this.inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return listData.size();
		}

		@Override
		public Object getItem(int pos) {
			// Returns the position itself, not the FileFilterInfo.
			return pos;
		}

		@Override
		public long getItemId(int pos) {
			return pos;
		}

		// 每个convert view都会调用此方法，获得当前所需要的view样式
		@Override
		public View getView(int pos, View convertView, ViewGroup parent) {
			// ViewHolder用以提高ListView的更新效率
			ViewHolder viewhodler = null;
			if (convertView == null) {
				viewhodler = new ViewHolder();
				convertView = inflater.inflate(
						R.layout.file_filter_popupwindowitem, null);
				viewhodler.chk_box = (CheckBox) convertView
						.findViewById(R.id.chk_box);
				convertView.setTag(viewhodler);
			} else {
				viewhodler = (ViewHolder) convertView.getTag();
			}

			final int position = pos;
			// 单项勾选时更新数据并同步全选框状态
			viewhodler.chk_box.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View clickedView) {
					CheckBox cb=(CheckBox) clickedView;
					listData.get(position).setChkState(cb.isChecked());
					// Recomputes select-all, so unticking any one item clears it and ticking the
					// last one sets it.
					initCheckBox();
				}
			});
			viewhodler.chk_box.setText(listData.get(pos).getName());
			viewhodler.chk_box.setChecked(listData.get(pos).getChkState());
			return convertView;
		}
	}
	
	class ViewHolder {
		CheckBox chk_box;
		TextView chk_txt;
	}
	
	private void openFileFilterWin() {

		ArrayList<FileFilterInfo> dataSource = new ArrayList<FileFilterInfo>();

		// All six categories start ticked, so select-all starts checked.
		dataSource.add(new FileFilterInfo(context.getString(R.string.file_type_filter_word), true));
		dataSource.add(new FileFilterInfo(context.getString(R.string.file_type_filter_ppt), true));
		dataSource.add(new FileFilterInfo(context.getString(R.string.file_type_filter_excel), true));
		dataSource.add(new FileFilterInfo(context.getString(R.string.file_type_filter_pdf), true));
		dataSource.add(new FileFilterInfo(context.getString(R.string.file_type_filter_pic), true));
		dataSource.add(new FileFilterInfo(context.getString(R.string.other_emotion), true));

		this.mMenuListData = dataSource;

		initFileType();

	}

	private void initFileType()
	{
		ArrayList<String> typesTemp = new ArrayList<String>();
		typesTemp.add("doc");
		typesTemp.add("docx");
		typesTemp.add("wps");
		typesTemp.add("wpt");
		typesTemp.add("dot");
		typesTemp.add("rtf");
		typesTemp.add("doc");
		typesTemp.add("txt");
		mFileType.put(context.getString(R.string.file_type_filter_word), typesTemp);
		
		typesTemp = new ArrayList<String>();
		typesTemp.add("xls");
		typesTemp.add("xlsx");
		typesTemp.add("et");
		typesTemp.add("ett");
		typesTemp.add("xlt");
		typesTemp.add("csv");
		mFileType.put(context.getString(R.string.file_type_filter_excel), typesTemp);
		
		typesTemp = new ArrayList<String>();
		typesTemp.add("ppt");
		typesTemp.add("pptx");
		typesTemp.add("dps");
		typesTemp.add("dpt");
		typesTemp.add("pps");
		typesTemp.add("pot");
		mFileType.put(context.getString(R.string.file_type_filter_ppt), typesTemp);
		
		typesTemp = new ArrayList<String>();
		typesTemp.add("pdf");
		mFileType.put(context.getString(R.string.file_type_filter_pdf), typesTemp);
		
		typesTemp = new ArrayList<String>();
		typesTemp.add("jpeg");
		typesTemp.add("jpg");
		typesTemp.add("bmp");
		typesTemp.add("png");
		typesTemp.add("gif");
		typesTemp.add("tif");
		typesTemp.add("tiff");
		mFileType.put(context.getString(R.string.file_type_filter_pic), typesTemp);
		
		// allTypes is filled before the "other" entry is added, so it never contains the "other"
		// token.
		allTypes.clear();
		allTypes.addAll(mFileType.get(context.getString(R.string.file_type_filter_word)));
		allTypes.addAll(mFileType.get(context.getString(R.string.file_type_filter_excel)));
		allTypes.addAll(mFileType.get(context.getString(R.string.file_type_filter_ppt)));
		allTypes.addAll(mFileType.get(context.getString(R.string.file_type_filter_pdf)));
		allTypes.addAll(mFileType.get(context.getString(R.string.file_type_filter_pic)));

		typesTemp = new ArrayList<String>();
		typesTemp.add("other");		
		mFileType.put(context.getString(R.string.other_emotion), typesTemp);

	}

	/**
	 * Returns a new list, which is empty when filterType is null or empty. Otherwise targetFile
	 * and each attachment's file type must be non-null.
	 */
	public ArrayList<AffairAttachment> filterFile(ArrayList<String> filterType,ArrayList<AffairAttachment> targetFile)
	{
		ArrayList<AffairAttachment> files = new ArrayList<AffairAttachment>();
		if(filterType != null && filterType.size() > 0)
		{
			// A file counts as other when its lowercased type contains no known extension after a
			// dot. For example, ".docx" contains ".doc" and is not other, while ".zip" is.
			if(filterType.contains("other"))
			{
				for (AffairAttachment attch : targetFile)
				{
					boolean isOtherFile = true;
					for(String fileType: allTypes)
					{
						String tempType = "."+fileType;
						if(attch.getFiletype().toLowerCase().contains(tempType) && !files.contains(attch))
						{
							isOtherFile = false;
							break;
						}
					}
					if(isOtherFile)files.add(attch);
				}
			}
			// Matching is by substring, so the filter "doc" also keeps ".docx". The contains check
			// adds each attachment once: other files come first, then the rest in filter order.
			for(String fileType: filterType)
			{
				for (AffairAttachment attch : targetFile)
				{
					String tempType = "."+fileType;
					if(attch.getFiletype().toLowerCase().contains(tempType) && !files.contains(attch))
					{
						files.add(attch);
					}
				}
			}
			
			return files;
		}
		return files;
	}
}
