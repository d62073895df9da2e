/*
 * Fills a photo grid for one album: each cell shows a placeholder, then a thumbnail from
 * ImageLoader, plus a check box that toggles the photo's selection. Selection is kept in two
 * places, the PhotoItem's own flag and the shared ImConstant.AibumMapList keyed by photo id, and
 * every change is reported through ClickPicCallBack. A new selection is accepted only while
 * AlbumManager reports the count limit is not reached; deselecting is always allowed.
 */
package com.ixlerix.xinge.common.systemfuntion.aibum.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.common.systemfuntion.aibum.PhotoGridItem;
import com.ixlerix.xinge.common.systemfuntion.aibum.model.AlbumManager;
import com.ixlerix.xinge.common.systemfuntion.aibum.model.ImageLoader;
import com.ixlerix.xinge.common.systemfuntion.aibum.model.PhotoAibum;
import com.ixlerix.xinge.common.systemfuntion.aibum.model.PhotoItem;
import com.ixlerix.xinge.common.utils.ImageUtils;
import com.ixlerix.xinge.im.constant.ImConstant;

import java.util.Map;

public class PhotoAdappter extends BaseAdapter {
	private Context context;
	private PhotoAibum aibum;
	private ImageLoader imgload = null;

	/**
	 * Called with flag true, the position and the file when a photo becomes selected, and with
	 * flag false when it is deselected.
	 */
	public interface ClickPicCallBack {
		void ClickPicNum(boolean flag, int pos, String imgFile);
	}

	ClickPicCallBack callback = null;
	/**
	 * The same static map object for every PhotoAdappter, so selections persist when another
	 * album's adapter is shown.
	 */
	Map<String, PhotoItem> mapList = ImConstant.AibumMapList;

	private int fatherpos = 0;
	private boolean isHiddenSelect = false;

	public PhotoAdappter(Context context, PhotoAibum aibum, int fatherpos) {

		this.context = context;
		this.aibum = aibum;

		this.fatherpos = fatherpos;
		imgload = new ImageLoader(context);

	}



	/**
	 * When set, getView calls hiddenSelect instead of restoring the check state, and it attaches
	 * no click listener.
	 */
	public void HiddenSelect(boolean isHiddenSelect) {
		this.isHiddenSelect = isHiddenSelect;
	}
	public void setData(PhotoAibum aibum) {
		this.aibum = aibum;
	}

	@Override
	public int getCount() {

		// A null album gives an empty grid.
		return aibum == null ? 0 : aibum.getBitList().size();
	}

	@Override
	public Object getItem(int position) {
		return aibum == null ? null : aibum.getBitList().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void initListener(ClickPicCallBack callback) {
		this.callback = callback;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		PhotoGridItem item = null;
		if (convertView == null) {
			item = new PhotoGridItem(context);
			item.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT,
					AbsListView.LayoutParams.MATCH_PARENT));

		} else {
			item = (PhotoGridItem) convertView;
		}
		final int pos = position;
		final PhotoItem pitem = aibum.getBitList().get(position);
		// The file name after the last '/' is used up to its last '.', or whole if it has none.
		// For example, "/sdcard/DCIM/IMG_01.jpg" gives "IMG_01_thumb2".
		int begin = pitem.getImgFile().lastIndexOf("/") + 1;
		int end = pitem.getImgFile().lastIndexOf(".");
		// A dot that sits only in a directory name, as in "/a.b/img", lies before begin, so the
		// whole name "img" is used.
		if (end < begin) {
			end = pitem.getImgFile().length();
		}
		final String thumPath = pitem.getImgFile().substring(begin, end)
				+ "_thumb2";
		final PhotoGridItem clickItem = item;

		// The tag is set before loading so that the callback below can tell whether this recycled
		// cell has since been rebound to another photo.
		item.SetImageTag(thumPath);
		// The placeholder replaces any bitmap left from the cell's previous position until the
		// real thumbnail is set.
		item.SetBitmap(BitmapFactory
				.decodeResource(context.getResources(),
						R.drawable.image_downlaod_default));
		if (!thumPath.equals("")) {
			Bitmap bitmap2 = imgload.loadImage(item.getImageView(), thumPath,
					pitem.getImgFile(), new ImageLoader.ImageDownLoadCallBack() {

						@Override
						public void ImageDownLoad(ImageView imageview,
								Bitmap bitmap) {
							// only apply if the view still shows this photo
							if (imageview.getTag() != null) {
								if (imageview.getTag().equals(thumPath)) {
									bitmap = ImageUtils.adjustPhotoRotation(
											bitmap, pitem.getImgFile());

									imageview.setImageBitmap(bitmap);
								}
							}

						}
					});
			// A non-null result is shown at once, rotated by the same helper the callback uses, so
			// cached and late-loaded images look alike.
			if (bitmap2 != null) {
				bitmap2 = ImageUtils.adjustPhotoRotation(bitmap2,
						pitem.getImgFile());
				item.SetBitmap(bitmap2);

			}
		}

		if (this.isHiddenSelect) {
			item.hiddenSelect();
		} else {
			boolean flag = pitem.isSelect();
			item.setChecked(flag);
			// A fresh listener is set on every bind, replacing the one for the position this
			// recycled cell showed before.
			item.getChkImg().setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {

					Logger.iForCommon("PhotoAdapter select:" + pos + "*"
							+ (pitem.isSelect() ? "true" : "false"));

					if (!pitem.isSelect()) {
						// When the limit is reached, nothing changes and the callback is not
						// called.
						if (!AlbumManager.getInstance().isOutOfCount(context)) {

							// The id check keeps an entry that is already in the map, such as one
							// selected earlier through another adapter, instead of replacing it.
							if (!mapList.containsKey(String.valueOf(pitem
									.getPhotoID()))) {
								PhotoItem parmitem = new PhotoItem(
										String.valueOf(pitem.getPhotoID()),
										pitem.getImgFile(), pitem.getPicSize());
								mapList.put(String.valueOf(pitem.getPhotoID()),
										parmitem);
							}
							pitem.setSelect(true);
							clickItem.setChecked(true);

							// callback is not null-checked, so initListener must be called before
							// any check box can be clicked.
							callback.ClickPicNum(true, pos, pitem.getImgFile());
						}
					} else {
						if (mapList.containsKey(String.valueOf(pitem
								.getPhotoID()))) {
							mapList.remove(String.valueOf(pitem.getPhotoID()));
						}
						pitem.setSelect(false);
						clickItem.setChecked(false);

						callback.ClickPicNum(false, pos, pitem.getImgFile());
					}

				}
			});
		}
		return item;
	}

	/**
	 * Passes teardown on to the ImageLoader created in the constructor.
	 */
	public void DestoryAdp() {

		if (imgload != null) {
			imgload.DestoryAdapter();
		}
	}
}
