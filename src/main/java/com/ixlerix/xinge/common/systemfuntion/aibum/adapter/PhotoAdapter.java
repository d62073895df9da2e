/*
 * Feeds a grid of photos from one PhotoAibum, creating or reusing a PhotoGridItem for each cell.
 * Each cell first shows a default image, then asks AlbumImageLoader for a thumbnail keyed by the
 * file name. A bitmap returned at once is set immediately; otherwise PhotoLoadCallback sets it
 * later if the cell's tag still matches. Check-box taps go to PhotoCheckClickListener, which
 * updates the selection map shared through ChatState and notifies the listener given to
 * initListener.
 */
package com.ixlerix.xinge.common.systemfuntion.aibum.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.ixlerix.xinge.R;
import com.ixlerix.xinge.common.systemfuntion.aibum.PhotoGridItem;
import com.ixlerix.xinge.common.systemfuntion.aibum.model.AlbumImageLoader;
import com.ixlerix.xinge.common.systemfuntion.aibum.model.PhotoAibum;
import com.ixlerix.xinge.common.systemfuntion.aibum.model.PhotoItem;
import com.ixlerix.xinge.common.util.ImageUtils;
import com.ixlerix.xinge.im.chatstate.ChatState;

import java.util.Map;

public class PhotoAdapter extends BaseAdapter {
	Context context;
	private PhotoAibum album;
	
	private AlbumImageLoader imageLoader = null;
	/**
	 * Must be set through initListener before any check box is tapped, because the click handler
	 * calls it directly.
	 */
	PhotoSelectListener listener = null;
	/**
	 * Refers to the map held by ChatState at construction, the same map AlbumSelector counts and
	 * clears; keys are photo IDs as strings.
	 */
	Map<String, PhotoItem> selectedPhotos = ChatState.selectedPhotos;
	private int gridMode = 0;//网格模式
	private boolean hideSelect =false;//是否隐藏选中框

	public PhotoAdapter(Context c, PhotoAibum album, int mode){
		this.context = c;
		this.album = album;
		this.gridMode = mode;
		
		imageLoader = new AlbumImageLoader(c);
	}
	
	public void DestoryAdp(){
     	if (imageLoader!= null) {
     		imageLoader.DestoryAdapter();
     	}
	}
	
	public void HiddenSelect(boolean hide){
		hideSelect = hide;
	}
	
	@Override
	public int getCount() {
		// A null album yields an empty grid.
		return album == null ? 0 : album.getBitList().size();
	}

	@Override
	public Object getItem(int position) {
		return album == null ? null : album.getBitList().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PhotoGridItem view = null;
		
		if (convertView == null) {
			view = new PhotoGridItem(context);
			view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
		} else {
			view = (PhotoGridItem) convertView;
		}
		// getCount returns zero when the album is null, so this line is only reached when an album
		// is set.
		PhotoItem item = album.getBitList().get(position);
		String imgFile = item.getImgFile();
		// The cache key comes from the file name: "/sdcard/DCIM/a.jpg" gives "a_thumb2". The path
		// has no extension when there is no '.' after its last '/', and the whole name is used.
		int nameStart = imgFile.lastIndexOf("/")+1;
		int nameEnd = imgFile.lastIndexOf(".");
		if (nameEnd < nameStart) nameEnd = imgFile.length();
		String thumPathID = imgFile.substring(nameStart, nameEnd) + "_thumb2";
		// The tag is set before loadImage so that PhotoLoadCallback can tell whether this cell has
		// since been reused for another photo.
		view.SetImageTag(thumPathID);
		view.SetBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.ablum_img_default));
		if (!thumPathID.equals("")) {
			Bitmap th = imageLoader.loadImage(view.getImageView(), thumPathID, item.getImgFile(), new PhotoLoadCallback(this, thumPathID, item));
			if (th != null) {
				view.SetBitmap(ImageUtils.adjustPhotoRotation(th, item.getImgFile()));
			}
		}
		
		// In hidden-select mode the check box is removed and no click listener is attached.
		if (hideSelect) {
			view.hiddenSelect();
		} else {
			view.setChecked(item.isSelect());
			// A new listener is attached on each bind and captures this position and item, so a
			// reused cell acts on the photo it now shows.
			view.getChkImg().setOnClickListener(new PhotoCheckClickListener(this, position, item, view));
		}

		return view;
	}
	
	public void initListener(PhotoSelectListener listener) {
		this.listener = listener;
	}
	
	/**
	 * Only swaps the album; the grid shows the new data after notifyDataSetChanged is called.
	 */
	public void setData(PhotoAibum album) {
		this.album = album;
	}

}
