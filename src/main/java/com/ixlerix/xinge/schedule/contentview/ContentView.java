/*
 * Shows an affair or a reply as a vertical block of text, images and file attachments, all
 * inflated from one layout. setAffairContentInfo and setReplyContentInfo run the same sequence:
 * line limit, paddings, setContent, setImage, then setFile, which reads the visibility the first
 * two left behind to decide how the divider looks. isCreatAffair should be called before either of
 * them, because its flag changes paddings, grid widths, whether the line limit applies and what
 * the click listeners do. The package-private fields contentText, maxLines and creatingAffair are
 * read by the listener classes in this package.
 */
package com.ixlerix.xinge.schedule.contentview;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cynovel.common.util.StringUtils;
import com.cynovel.android.util.DensityUtil;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.common.widget.EllipsizingTextView;
import com.ixlerix.xinge.schedule.view.NiewGridView;
import com.ixlerix.xinge.schedule.adapter.AttachmentAdapter;
import com.ixlerix.xinge.schedule.adapter.ShowFileAdapter;
import com.ixlerix.xinge.schedule.activity.ImageDetailsActivity;
import com.ixlerix.xinge.schedule.manager.AffairsManager;
import com.ixlerix.xinge.schedule.model.Affair;
import com.ixlerix.xinge.schedule.model.AffairAttachment;
import com.ixlerix.xinge.schedule.model.AffairReply2;
import com.ixlerix.xinge.schedule.view.ListViewForScrollView;
import com.ixlerix.xinge.topic.engine.SetMemberInfoEngine;

import java.io.File;
import java.util.ArrayList;

public class ContentView extends LinearLayout {
	private View rootView = null;
	private LinearLayout contentContainer = null;
	private LinearLayout headerContainer = null;
	private LinearLayout imageContainer = null;
	EllipsizingTextView contentText = null;
	// Added to contentText once, on the first non-empty setContent.
	private ContentViewEllipsizeListener ellipsizeListener = null;
	private NiewGridView imageGrid = null;
	private ImageView singleImage = null;
	private ImageView divider = null;
	private ListViewForScrollView fileList = null;
	private Context context = null;
	public final int imageSize = 100;
	public final int imageSizeLarge = 150;
	private final int contentSpacing = 10;
	private final int replySpacing = 5;
	private final int createSpacing = 26;
	private final int defaultSpacing = 10;
	/**
	 * The last line limit applied by setMaxContentLine; ContentViewEllipsizeListener reads it when
	 * shortening the text.
	 */
	int maxLines;
	/**
	 * Set by isCreatAffair; true switches to the create-mode paddings and grid widths, skips the
	 * line limit, and makes file taps open the local file instead of downloading it.
	 */
	boolean creatingAffair = false;
	/**
	 * True after setAffairContentInfo and false after setReplyContentInfo; it only selects the
	 * wider grid widths in createGridParams.
	 */
	private boolean affairMode = false;

	public ContentView(Context context) {
		super(context);
		this.context = context;
		initView(context);
		setUp();
	}

	public ContentView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView(context);
		setUp();
	}

	private void setUp() {
	}

	/**
	 * Sets left and right insets for text, images and the file list: 14dp left in create mode,
	 * 20dp otherwise, with the file list always getting 15dp bottom padding.
	 */
	private void applyPaddings(int picSize) {
		if (creatingAffair) {
			 setContentViewParams(
			 DensityUtil.dip2px(context, 14),
			 0
			 ,DensityUtil.dip2px(context, 32),0);
			setImageParams(DensityUtil.dip2px(context, 14), 0, 0, 0);
			setFileListParams(DensityUtil.dip2px(context, 14), 0, 0,
					DensityUtil.dip2px(context, 15));

		} else {
			setImageParams(DensityUtil.dip2px(context, 20), 0, 0, 0);
			setContentViewParams(DensityUtil.dip2px(context, 20), 0,
					DensityUtil.dip2px(context, 20), 0);
			setFileListParams(DensityUtil.dip2px(context, 20), 0,
					DensityUtil.dip2px(context, 5),
					DensityUtil.dip2px(context, 15));
		}
	}

	/**
	 * The photo list travels through the AffairsManager singleton's images field, not the intent
	 * extras; only the start position and the create-mode flag go in the intent.
	 */
	void openImageDetails(int pos, ArrayList<AffairAttachment> photos) {
		AffairsManager.getInstance().images = photos;
		Intent intent = new Intent(context, ImageDetailsActivity.class);
		intent.putExtra("position", pos);
		intent.putExtra("fromAffair", creatingAffair);
		context.startActivity(intent);
	}

	/**
	 * Inflated without a parent, so the XML root's layout params are dropped; the result is added
	 * as this view's child, and every setter below relies on these lookups.
	 */
	private void initView(Context context) {
		LayoutParams rootParams = new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		this.setLayoutParams(rootParams);
		LayoutInflater inflater = LayoutInflater.from(context);
		rootView = inflater.inflate(R.layout.view_image_container, null);
		contentContainer = (LinearLayout) rootView
				.findViewById(R.id.content_container);
		headerContainer = (LinearLayout) rootView
				.findViewById(R.id.layout_container_header);
		contentText = (EllipsizingTextView) rootView
				.findViewById(R.id.content_text);
		imageContainer = (LinearLayout) rootView
				.findViewById(R.id.image_container);
		imageGrid = (NiewGridView) rootView.findViewById(R.id.image_grid);
		singleImage = (ImageView) rootView.findViewById(R.id.single_image);
		divider = (ImageView) rootView.findViewById(R.id.divider);
		fileList = (ListViewForScrollView) rootView
				.findViewById(R.id.attachment_container);
		this.addView(rootView);
	}

	/**
	 * Sizes the grid, binds an AttachmentAdapter over the photos, and routes taps to
	 * openImageDetails with the tapped position.
	 */
	private void setupImageGrid(final GridView gridView,
			final ArrayList<AffairAttachment> photos) {
		ViewGroup.LayoutParams gvParams = createGridParams(gridView, photos);
		gridView.setLayoutParams(gvParams);
		AttachmentAdapter adapter = new AttachmentAdapter(context, photos);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new ImageItemClickListener(this, photos));
	}

	/**
	 * Loads the thumbnail through SetMemberInfoEngine keyed by the uri tag; a tap opens the viewer
	 * at position 0.
	 */
	private void setupSingleImage(ImageView imageView,
			final ArrayList<AffairAttachment> photos, String tag) {
		SetMemberInfoEngine.setThumbImage(imageView, tag, context);
		imageView.setOnClickListener(new ImageClickListener(this, photos));
	}

	/**
	 * image count modification need to modify this
	 */
	private LayoutParams createGridParams(GridView gridView,
			ArrayList<AffairAttachment> photos) {
		LayoutParams gvParams = null;
		// Two or four photos use 2 columns at the narrower width; any other count uses 3 columns
		// at the wider width. Example: 3 photos in affair mode outside create mode give 3 columns
		// 245dp wide, while 4 photos in create mode give 2 columns 160dp wide.
		int firstSize = affairMode ? 165 : 150;
		int lastSize = affairMode ? 245 : 230;
		if (creatingAffair) {
			firstSize = 160;
			lastSize = 230;
		}
		if (photos.size() == 4 || photos.size() == 2) {
			gridView.setNumColumns(2);
			gvParams = new LayoutParams(DensityUtil.dip2px(context,
					firstSize), LayoutParams.WRAP_CONTENT);
		} else {
			gvParams = new LayoutParams(DensityUtil.dip2px(context,
					lastSize), LayoutParams.WRAP_CONTENT);
			gridView.setNumColumns(3);
		}
		return gvParams;
	}

	/**
	 * The flag is read while setAffairContentInfo or setReplyContentInfo run, so it must be set
	 * before calling them.
	 */
	public void isCreatAffair(boolean creatingAffair) {
		this.creatingAffair = creatingAffair;
	}

	public void setAffairContentInfo(Affair info,
			OnClickListener detailListener) {
		// File row padding: 26dp in create mode, 10dp otherwise.
		int padding = creatingAffair ? DensityUtil.dip2px(context, 26)
				: DensityUtil.dip2px(context, 10);
		affairMode = true;
		setMaxContentLine(10);
		// Order matters: setFile reads the visibility that setContent and setImage have just set.
		applyPaddings(info.getAttachments());
		setContent(info.getContent());
		setImage(info.getImageList());
		setFile(info.getFileAttachment(), padding, info.getAttachments());
		setOnclickLisenter(detailListener);
	}

	public void setAttachLineParams(int left, int top, int right, int bottom) {
		divider.setPadding(left, top, right, bottom);
	}

	public void setContent(String text) {
		// Null or empty text hides the whole text container rather than leaving a blank line.
		if (StringUtils.isNullOrEmpty(text)) {
			contentContainer.setVisibility(GONE);
		} else {
			contentContainer.setVisibility(VISIBLE);
			contentText.setText(text);
			// Guarded so that repeated calls do not stack ellipsize listeners on the same text
			// view.
			if (ellipsizeListener == null) {
				ellipsizeListener = new ContentViewEllipsizeListener(this);
				contentText.addEllipsizeListener(ellipsizeListener);
			}
		}
	}

	public void setContentViewParams(int left, int top, int right, int bottom) {
		contentText.setPadding(left, top, right, bottom);
	}

	public void setFile(final ArrayList<AffairAttachment> attachments,
			int attachmentPadding, int size) {
		// A null list counts as zero files.
		int fileSize = attachments != null ? attachments.size() : 0;
		if (fileSize > 0) {
			divider.setVisibility(VISIBLE);
			divider.setBackgroundColor(0xFFD0D0D0);
			fileList.setVisibility(VISIBLE);
			// When the file count equals the given size, the divider's top margin becomes 4dp if
			// no text is shown and 6dp otherwise; for example, size 2 with 2 files and empty text
			// gives 4dp.
			if (size == fileSize) {
				LinearLayout.LayoutParams dvParams = (LayoutParams) divider
						.getLayoutParams();
				int padding = contentContainer.getVisibility() != VISIBLE
						|| StringUtils.isNullOrEmpty(contentText.getText()
						.toString()) ? 4 : 6;
				dvParams.setMargins(0, DensityUtil.dip2px(context, padding), 0,
						0);
				divider.setLayoutParams(dvParams);
			}
			// A new adapter is built on each call, so the list shows exactly the attachments
			// passed in.
			ShowFileAdapter adapter = new ShowFileAdapter(context);
			adapter.setRightPadding(attachmentPadding);
			adapter.setInfos(attachments);
			fileList.setAdapter(adapter);
			setFileItemClickListener(context, attachments);
		} else {
			// With no files, the divider stays as a white spacer below visible images, and is
			// removed entirely when no images are shown either.
			if (singleImage.getVisibility() == VISIBLE
					|| imageGrid.getVisibility() == VISIBLE) {
				divider.setBackgroundColor(Color.WHITE);
			} else {
				divider.setVisibility(GONE);
			}
			fileList.setVisibility(GONE);
		}
	}

	public void setFileItemClickListener(final Context ctx,
			final ArrayList<AffairAttachment> attachments) {
		fileList.setOnItemClickListener(new FileItemClickListener(this, attachments, ctx));
	}

	public void setFileLineVisbilit(boolean v) {
		int visibForDividerLine = v ? View.VISIBLE : View.GONE;
		divider.setVisibility(visibForDividerLine);
	}

	public void setFileListParams(int left, int top, int right, int bottom) {
		fileList.setPadding(left, top, right, bottom);
	}

	public void setImage(ArrayList<AffairAttachment> photos) {
		// The container is hidden first and re-shown only for a non-empty list: more than one
		// photo uses the grid, exactly one uses the single ImageView.
		imageContainer.setVisibility(GONE);
		if (photos != null && photos.size() > 0) {
			imageContainer.setVisibility(VISIBLE);
			if (photos.size() > 1) {
				singleImage.setVisibility(GONE);
				imageGrid.setVisibility(VISIBLE);
				setupImageGrid(imageGrid, photos);
			} else {
				imageGrid.setVisibility(GONE);
				singleImage.setVisibility(VISIBLE);
				AffairAttachment a = photos.get(0);
				String uri = null;
				// Local attachments show their thumbnail file through a file uri and remote ones
				// use the thumbnail URL; the result is stored as the view tag and used as the load
				// key.
				if (a.isFromLocal()) {
					uri = Uri.fromFile(new File(a.getThumbnail())).toString();
				} else {
					uri = a.getThumbUrl();
				}
				singleImage.setTag(uri);
				setupSingleImage(singleImage, photos, uri);
			}
		} else {
			/**
			 * affair have no image
			 */
			singleImage.setVisibility(GONE);
			imageGrid.setVisibility(GONE);
		}
	}

	public void setImageParams(int left, int top, int right, int bottom) {
		singleImage.setPadding(left, top, right, bottom);
		imageGrid.setPadding(left, top, right, bottom);

	}

	/**
	 * Pads the header container, not the file list.
	 */
	public void setLFileListParams(int left, int top, int right, int bottom) {
		headerContainer.setPadding(left, top, right, bottom);
	}

	public void setMaxContentLine(int max) {
		// Ignored in create mode, so maxLines keeps its previous value and the text is not limited
		// by this call.
		if (!creatingAffair) {
			maxLines = max;
			contentText.setMaxLines(max);
		}
	}

	public void setOnclickLisenter(OnClickListener detailListener) {
		// A null listener leaves any listener set earlier in place.
		if (detailListener != null) {
			rootView.setOnClickListener(detailListener);
		}
	}

	/**
	 * Reply variant: a 5-line limit, text padded only on the right, and 10dp file row padding
	 * whether or not create mode is on.
	 */
	public void setReplyContentInfo(AffairReply2 info,
			OnClickListener detailListener) {
		affairMode = false;
		setMaxContentLine(5);
		setContentViewParams(0, 0, DensityUtil.dip2px(context, 17), 0);
		setContent(info.getContent());
		setImage(info.getImageList());
		setFile(info.getFileAttachment(),
				DensityUtil.dip2px(context, 10), info.getAttachments());
		setOnclickLisenter(detailListener);
	}
}
