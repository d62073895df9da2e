/*
 * Builds one page view per image for ShowImagePagerView, asking the pager's image source for the
 * count, urls and thumbnails. instantiateItem inflates the page, picks the url to show and sets
 * which placeholder views are visible. It then either loads the image at once through
 * FrescoPhotoView with an ImageLoadCallback, or registers the page in the pager's positionMap and
 * viewMap under its file id and asks the source to download it, with the pager as listener.
 * getItemPosition returns POSITION_NONE, so notifyDataSetChanged rebuilds every page.
 */
package com.ixlerix.xinge.schedule.imagepagerview;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.common.base.Strings;
import com.ixlerix.connect.base.filetransfer.XingeImageUtils;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.common.util.CommonUtils;
import com.ixlerix.xinge.common.widget.FrescoPhotoView;
import com.ixlerix.xinge.im.utils.avatar.GroupAvatarUtils;
import com.ixlerix.xinge.im.utils.storage.StoragePaths;

import java.io.File;
import java.util.ArrayList;

class ImagePagerAdapter extends PagerAdapter {
	final ShowImagePagerView pager;
	private ArrayList<String> urls;

	ImagePagerAdapter(ShowImagePagerView pager, Context context) {
		this.pager = pager;
		this.context = context;
	}

	ImagePagerAdapter(ShowImagePagerView pager, ArrayList<String> urls, Context context) {
		this.pager = pager;
		// The list is copied, so later additions or removals in the caller's list do not reach the
		// adapter.
		this.urls = (ArrayList<String>) urls.clone();
		this.context = context;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public void finishUpdate(View container) {
	}

	@Override
	public int getCount() {
		// The count comes from the image source. With no source set, the pager shows no pages.
		return pager.imageSource != null ? pager.imageSource.getImageCount() : 0;
	}

	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	@Override
	public Object instantiateItem(ViewGroup view, int position) {
		View imageLayout = View.inflate(pager.context, R.layout.show_pic_item, null);
		FrescoPhotoView imageView = (FrescoPhotoView) imageLayout.findViewById(R.id.fpv_looker);

		ProgressBar progressBar = (ProgressBar) imageLayout.findViewById(R.id.pb_loading);
		LinearLayout loadingFail = (LinearLayout) imageLayout.findViewById(R.id.error_layout);
		TextView tv = (TextView) imageLayout.findViewById(R.id.tv_error);
		ProgressBar thumbLoading = (ProgressBar) imageLayout.findViewById(R.id.thumb_bar);
		SimpleDraweeView thumbView = (SimpleDraweeView) imageLayout.findViewById(R.id.thumb_pic);
		imageView.setTag(position);
		imageView.setOnPhotoTapListener(new AdapterPhotoTapListener(this));
		imageView.setOnLongClickListener(new AdapterLongClickListener(this));
		String thumbUrl = null;
		thumbUrl = pager.imageSource.getThmubUri(position);
		String url = pager.imageSource.getImageUrlByPos(position);
		if (!pager.showThumb) {
			// For a remote _big url, a cached copy is looked up by the last path segment, which
			// keeps its leading slash. For example, .../p_big.jpg checks cacheDir + "/" +
			// "/p_big.jpg". If that file is absent, the url falls back to .../p.jpg with the
			// thumbnail visible.
			if (!url.contains("file://") && url.contains("_big.")) {
				// 无论网络图片还是其他 : 首先获取本地路径图片 如下载大图的完成，或者之前已经下载过大图 这样，就不需要重新下载
				String tempUrl = url.substring(url.lastIndexOf("/"), url.length());
				String loaclUrl = StoragePaths.getCacheFilePath() + "/" + tempUrl;
				if (!new File(loaclUrl).exists()) {
					thumbView.setVisibility(View.VISIBLE);
					url = url.replace("_big.", ".");
				} else {
					thumbView.setVisibility(View.GONE);
					thumbLoading.setVisibility(View.VISIBLE);
					url = "file://" + loaclUrl;
				}
			}
			if (!url.contains("file://") && !url.contains("_big.")) {
				Logger.iForSchedule("wzgl display small picture ");
				thumbView.setVisibility(View.VISIBLE);
				thumbLoading.setVisibility(View.VISIBLE);
			}
			if (url.contains("file://") && !url.contains("_big.")) {
				// 当查询本地文件拿去图片的需要置为不可见
				thumbView.setVisibility(View.GONE);
				thumbLoading.setVisibility(View.VISIBLE);
			}

			// 如果url 是small 则需要转为大图.
			if (url.contains("_small") && !url.contains("file://")) {
				thumbView.setVisibility(View.VISIBLE);
				thumbLoading.setVisibility(View.VISIBLE);
				String temp = XingeImageUtils.small2normal(url);
				thumbUrl = url;
				url = temp;
			}
			// A thumb string that starts with neither file nor http is treated as encoded bitmap
			// data. The decoded bitmap is processed and the original recycled. The result is kept
			// in thumbBitmaps so clearBitmap can recycle it.
			if (!Strings.isNullOrEmpty(thumbUrl) && !thumbUrl.equals("empty")) {

				if (!thumbUrl.startsWith("file") && !thumbUrl.startsWith("http")) {
					Bitmap bit = CommonUtils.stringToBitmap(thumbUrl);
					if (bit != null) {
						Bitmap bitmap = GroupAvatarUtils.picHandler(context, bit);
						bit.recycle();
						thumbView.setImageBitmap(bitmap);
						pager.thumbBitmaps.put(position, bitmap);
					}
				} else {
					thumbView.setImageURI(Uri.parse(thumbUrl));
				}
			} else if ("empty".equals(thumbUrl) || pager.rightBitmap != null) {
				// 显示默认的图片
				thumbView.setImageBitmap(pager.rightBitmap);
				pager.thumbBitmaps.put(position, pager.rightBitmap);
			}
		}

		// Local images, or any image in thumbnail mode, load directly. Otherwise the large view
		// stays hidden until the pager's onLoadingComplete finds this page by file id and shows
		// it.
		if (pager.imageSource.imageIsFromLocal(position) || pager.showThumb) {
			ProgressHandler handler = new ProgressHandler(this, thumbLoading);
			Logger.iForSchedule("wzgl  show real image url is  " +url);
			imageView.setImageUri(url, new ImageLoadCallback(this, handler, thumbView, thumbLoading, imageView, position));

		} else {
			thumbView.setImageURI(Uri.parse(thumbUrl));
			String id = pager.imageSource.getDownloadFileId(position);
			imageView.setVisibility(View.GONE);// 把大图类隐藏
			// Both maps are keyed by the same file id that the source later reports as fileId.
			// This is how completion events reach this page's views.
			pager.positionMap.put(id, position);
			pager.viewMap.put(id, imageLayout);

			pager.imageSource.downloadImage(position, pager);
		}
		// The page is added to the container and returned as its key, which matches the identity
		// check in isViewFromObject.
		view.addView(imageLayout);
		return imageLayout;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
	}

	@Override
	public Parcelable saveState() {
		return null;
	}

	@Override
	public void startUpdate(View container) {
	}

	private Context context;
}
