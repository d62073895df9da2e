/*
 * Builds a popup where the user ticks attachment categories (word, presentation, table, pdf,
 * photo, other), and filters attachment lists by file extension. The constructor fills menuData
 * with all six labels checked and maps each label to its extension list. createPopup then inflates
 * the layout and wires the grid adapter, the buttons, the select-all box and the back key to
 * helper listener classes that receive this instance. The two Show methods display the result,
 * while filterFile works apart from the popup on whatever suffix list it is given.
 */
package com.ixlerix.xinge.common.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.ixlerix.xinge.R;
import com.ixlerix.xinge.model.CheckableName;
import com.ixlerix.xinge.schedule.model.AffairAttachment;

import java.util.ArrayList;
import java.util.HashMap;

public class AttachmentPopupMenu {
	PopupWindow popupWindow = null;
	private Context context = null;
	private View anchor = null;

	private GridView gridView = null;

	FilterListAdapter adapter = null;
	ArrayList<CheckableName> menuData = null;
	/**
	 * Drop-down offsets passed to showAsDropDown; setPosOffset replaces the defaults of 20 and 10.
	 */
	private int offsetX = 20;
	private int offsetY = 10;
	FilterPopupListener observer = null;
	private Button okButton = null;
	private Button cancelButton = null;
	
	CheckBox selectAllBox = null;

	/**
	 * Keys are the localized category labels also used in initMenuData, so a label taken from
	 * menuData looks up its extensions directly.
	 */
	HashMap<String, ArrayList<String>> extensionMap = new HashMap<String, ArrayList<String>>();
	/**
	 * Union of every known extension except the other marker; filterFile treats a file that
	 * matches none of them as other.
	 */
	public ArrayList<String> allExtensions = new ArrayList<String>();
	
	public AttachmentPopupMenu(Context context, View anchor){
		this.context = context;
		this.anchor = anchor;
		this.initMenuData();
	}
	
	/**
	 * Builds a new PopupWindow on each call and reads menuData at that moment, so a list set
	 * through setMenuData appears only on the next build.
	 */
	private void createPopup(){
		LayoutInflater layoutInflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View filterPopupView = null;
		try {
			filterPopupView = layoutInflater.inflate(R.layout.affair_filter_popup, null);
			filterPopupView.setFocusable(true);
			filterPopupView.setFocusableInTouchMode(true);
			filterPopupView.setOnKeyListener(new BackKeyListener(this));
			
		} catch (Exception e) {
			// If inflation fails, the method returns before touching popupWindow, so it keeps its
			// old value (null on a first call) and the Show methods then show nothing new.
			e.printStackTrace();
			return;
		}
		
		selectAllBox = (CheckBox) filterPopupView.findViewById(R.id.selectall);
		
		this.gridView = (GridView) filterPopupView.findViewById(R.id.filterview);
		
		this.okButton = (Button) filterPopupView.findViewById(R.id.select_okbtn);
		this.okButton.setOnClickListener(new FilterConfirmListener(this));
		this.cancelButton = (Button) filterPopupView.findViewById(R.id.select_cancelbtn);
		this.cancelButton.setOnClickListener(new FilterCancelListener(this));
		
		selectAllBox.setOnClickListener(new SelectAllListener(this));
		
		this.adapter = new FilterListAdapter(this, this.context, this.menuData);
		this.gridView.setAdapter(this.adapter);
		
		this.popupWindow = new PopupWindow(filterPopupView,
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		this.popupWindow.setFocusable(true);
		this.popupWindow.setTouchable(true);
		this.popupWindow.setOutsideTouchable(false);
		this.popupWindow.setOnDismissListener(new PopupDismissListener(this));
		updateSelectAll();
	}
	
	final void updateSelectAll(){
		if (selectAllBox != null){
			if(isAllChecked()){
				selectAllBox.setChecked(true);
			}else{
				selectAllBox.setChecked(false);
			}
		}
	}
	
	/**
	 * Returns false for a null list and true for an empty one, because the loop then finds no
	 * unchecked entry.
	 */
	private boolean isAllChecked(){
		boolean result = false;
		if(menuData != null){
			for (int i = 0; i < menuData.size(); i++) {
				if (menuData.get(i).getChkState() == false) {
					return result;
				}
			}
			result = true;
		}
		return result;
	}

	private void initMenuData(){
		ArrayList<CheckableName> menu = new ArrayList<CheckableName>();
		menu.add(new CheckableName(this.context.getString(R.string.str_word_file), true));
		menu.add(new CheckableName(this.context.getString(R.string.str_ppt_file), true));
		menu.add(new CheckableName(this.context.getString(R.string.str_table_file), true));
		menu.add(new CheckableName(this.context.getString(R.string.str_pdf_file), true));
		menu.add(new CheckableName(this.context.getString(R.string.str_photo_file), true));
		menu.add(new CheckableName(this.context.getString(R.string.str_other_files), true));
		
		this.menuData = menu;
		this.initExtensions();
	}

	private void initExtensions() {
		ArrayList<String> wordExtensions = new ArrayList<String>();
		wordExtensions.add("doc");
		wordExtensions.add("docx");
		wordExtensions.add("wps");
		wordExtensions.add("wpt");
		wordExtensions.add("dot");
		wordExtensions.add("rtf");
		wordExtensions.add("doc");
		wordExtensions.add("txt");
		extensionMap.put(this.context.getString(R.string.str_word_file), wordExtensions);

		ArrayList<String> excelExtensions = new ArrayList<String>();
		excelExtensions.add("xls");
		excelExtensions.add("xlsx");
		excelExtensions.add("et");
		excelExtensions.add("ett");
		excelExtensions.add("xlt");
		excelExtensions.add("csv");
		extensionMap.put(this.context.getString(R.string.str_table_file), excelExtensions);

		ArrayList<String> pptExtensions = new ArrayList<String>();
		pptExtensions.add("ppt");
		pptExtensions.add("pptx");
		pptExtensions.add("dps");
		pptExtensions.add("dpt");
		pptExtensions.add("pps");
		pptExtensions.add("pot");
		extensionMap.put(this.context.getString(R.string.str_ppt_file), pptExtensions);
		
		ArrayList<String> pdfExtensions = new ArrayList<String>();
		pdfExtensions.add("pdf");
		extensionMap.put(this.context.getString(R.string.str_pdf_file), pdfExtensions);
		
		ArrayList<String> photoExtensions = new ArrayList<String>();
		photoExtensions.add("jpeg");
		photoExtensions.add("jpg");
		photoExtensions.add("bmp");
		photoExtensions.add("png");
		photoExtensions.add("gif");
		photoExtensions.add("tif");
		photoExtensions.add("tiff");
		extensionMap.put(this.context.getString(R.string.str_photo_file), photoExtensions);
		
		// allExtensions is filled before otherExtensions exists, so the other marker never joins
		// it; clearing first keeps a second call from doubling entries.
		this.allExtensions.clear();
		this.allExtensions.addAll(wordExtensions);
		this.allExtensions.addAll(excelExtensions);
		this.allExtensions.addAll(pptExtensions);
		this.allExtensions.addAll(pdfExtensions);
		this.allExtensions.addAll(photoExtensions);
		ArrayList<String> otherExtensions = new ArrayList<String>();
		otherExtensions.add("other");
		extensionMap.put(this.context.getString(R.string.str_other_files), otherExtensions);
	}

	/**
	 * Rebuilds the popup whenever it is not already showing, even when show is false, then shows
	 * it below the anchor or dismisses it to match show.
	 */
	public void ShowWidgetAsDropDown(boolean show){
		if (!isShowing()) {
			createPopup();
		}
		if (this.popupWindow != null) {	
			if(show && !this.popupWindow.isShowing()){
				this.popupWindow.showAsDropDown(anchor, offsetX, offsetY);
			}else if(!show && this.popupWindow.isShowing()){
				this.popupWindow.dismiss();
			}
		}
	}

	/**
	 * Always rebuilds the popup first, whether or not one is showing, then places it in the
	 * anchor's window at gravity, x and y.
	 */
	public void ShowWidgetAtLocation(int gravity, int x, int y){
		createPopup();
		if (this.popupWindow != null) {
			this.popupWindow.showAtLocation(this.anchor, gravity, x, y);
		}
	}
	
	/**
	 * Returns a new list, and a null or empty suffixs gives an empty result. Matching is a
	 * substring test of "." plus the suffix against the lowercased file type, so "doc" also
	 * matches ".docx" and "tif" also matches ".tiff".
	 */
	public ArrayList<AffairAttachment> filterFile(ArrayList<String> suffixs, ArrayList<AffairAttachment> list){
		ArrayList<AffairAttachment> filterList = new ArrayList<AffairAttachment>();
		if (suffixs != null && suffixs.size() > 0) {
			// When the other marker is present, files whose type contains none of allExtensions
			// are added first, so they lead the result.
			if(suffixs.contains("other")){
				for (AffairAttachment file : list) {
					boolean isOher = true;
					for (String suffix : allExtensions) {
						suffix = "." + suffix;
						if(file.getFiletype().toLowerCase()
								.contains(suffix)){
							if(!filterList.contains(file))
							isOher = false;
							break;
						}
					}
					if(isOher){
						filterList.add(file);
					}
				}
			}
			
			// Further matches follow in suffix order; the contains check keeps a file that matches
			// several suffixes, such as doc and docx, from appearing twice.
			for (String suffix : suffixs) {
				for (AffairAttachment file : list) {
					String dotSuffix = "." + suffix;
					if(file.getFiletype().toLowerCase()
							.contains(dotSuffix)){
						if(!filterList.contains(file))
						filterList.add(file);
					}
				}
			}
		}
		return filterList;
	}
	
	public boolean isShowing(){
		if (this.popupWindow != null) {
			return this.popupWindow.isShowing();
		}else{
			return false;
		}
	}
	
	/**
	 * Replaces the list used by isAllChecked and by the next createPopup; extensionMap keeps the
	 * keys built in initExtensions.
	 */
	public void setMenuData(ArrayList<CheckableName> data){
		this.menuData = data;
	}
	
	public void setObserver(FilterPopupListener observer){
		this.observer = observer;
	}
	
	public void setPosOffset(int x, int y){
		this.offsetX = x;
		this.offsetY = y;
	}
}
