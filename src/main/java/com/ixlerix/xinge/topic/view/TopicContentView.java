/*
 * Compound layout that renders one topic summary or one reply: text with mentions, an image area
 * showing either one thumbnail or a grid, and a list of attachment files. Callers set the mode
 * with isCreatAffair and then call setAffairContentInfo or setReplyContentInfo. Both set line
 * limits and paddings, try to parse the content as AlterMsg JSON (falling back to raw text), and
 * then fill in the text, the files and the images, in that order. The package-level creatAffair
 * flag and context are shared with the small listener classes, which hold a reference back to this
 * view to open files, open the image viewer, or show the copy/forward menu.
 */
package com.ixlerix.xinge.topic.view;

import com.ixlerix.xinge.R;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.facebook.drawee.view.SimpleDraweeView;
import com.cynovel.android.util.DensityUtil;
import com.cynovel.common.util.StringUtil;
import com.ixlerix.xinge.schedule.view.NiewGridView;
import com.ixlerix.xinge.common.widget.PopupMenuWindow;
import com.ixlerix.xinge.common.widget.CommonTextView;
import com.ixlerix.xinge.im.emoji.EmoticonUtils;
import com.ixlerix.xinge.schedule.activity.ImageDetailsActivity;
import com.ixlerix.xinge.schedule.adapter.ShowFileAdapter;
import com.ixlerix.xinge.schedule.adapter.AttachmentAdapter2;
import com.ixlerix.xinge.schedule.callback.AlterClickListener;
import com.ixlerix.xinge.schedule.manager.AffairsManager;
import com.ixlerix.xinge.schedule.model.AffairAttachment;
import com.ixlerix.xinge.schedule.view.ListViewForScrollView;
import com.ixlerix.xinge.topic.engine.SetMemberInfoEngine;
import com.ixlerix.xinge.topic.manager.TopicManager;
import com.ixlerix.xinge.topic.model.AlterMsg;
import com.ixlerix.xinge.topic.model.Topic2;
import com.ixlerix.xinge.topic.model.TopicSummary;
import com.ixlerix.xinge.topic.model.TopicUser;

import java.io.File;
import java.util.ArrayList;

public class TopicContentView extends LinearLayout implements AlterClickListener {

	// 热点文本最大可折叠行数
	private int maxContentLine;

	/**
	 * The inflated layout is added as this view's child, and every other view field is looked up
	 * inside it.
	 */
	private View rootView = null;
	// 背景
	private LinearLayout llBackground = null;
	// 内容
	private LinearLayout contentLayout = null;
	// 文件容器
	private LinearLayout fileListContainer = null;
	// 图片容器(gridView&单张图片)
	private LinearLayout imageLayout = null;
	// 内容文本
	private CommonTextView contentTextView = null;
	// gridView
	private NiewGridView nineGridView = null;
	// 单张图片
	private SimpleDraweeView singleImageView = null;
	// 虚线
	private ImageView attachLineView = null;
	// 全文
	TextView expandTextView = null;
	//  文件list
	private ListViewForScrollView fileListView = null;

	/**
	 * Read by the helper listeners in this package to reach system services and to start
	 * activities.
	 */
	Context context = null;

	public TopicContentView(Context context) {  
		super(context);
		this.context = context;
		initView(context); 
		init();

	}

	public TopicContentView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView(context);
		init();
	}

	private void init() {

	}

	/**
	 * Inflating with a null parent drops the XML root's layout params, so addView applies default
	 * ones. The ellipsize listener is registered here, so the expand label follows truncation from
	 * the first bind.
	 */
	private void initView(Context context) {
		// -1 is MATCH_PARENT for both width and height.
		setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
		rootView = LayoutInflater.from(context).inflate(R.layout.a_topic_content_view, null);
		llBackground = (LinearLayout) rootView.findViewById(R.id.a_common_topic_background_ll);
		contentLayout = (LinearLayout) rootView.findViewById(R.id.a_common_content_ll);
		fileListContainer = (LinearLayout) rootView.findViewById(R.id.a_common_file_list_ll);
		contentTextView = (CommonTextView) rootView.findViewById(R.id.a_common_topic_content_tv);
		expandTextView = (TextView) rootView.findViewById(R.id.a_common_topic_get_content);
		imageLayout = (LinearLayout) rootView.findViewById(R.id.a_common_image_ll);
		nineGridView = (NiewGridView) rootView.findViewById(R.id.a_common_thumb_image_gv);
		singleImageView = (SimpleDraweeView) rootView.findViewById(R.id.a_common_one_thumb_image_iv);
		attachLineView = (ImageView) rootView.findViewById(R.id.a_common_attach_line);
		fileListView = (ListViewForScrollView) rootView.findViewById(R.id.a_common_file_list);
		contentTextView.addEllipsizeListener(new EllipsizeStateListener(this));
		addView(rootView);
	}
	public final int defaultWidth = 100;
	public final int defaultHeight = 150;
	/**
	 * Collapsed line limit for topic summaries; replyContentLines is the limit for replies.
	 */
	private final int defaultContentLines  = 9;
	private final int replyContentLines = 4;
	/**
	 * File-list right padding in dp. The larger value is used in creat-affair mode, and both are
	 * converted to pixels before use.
	 */
	private final int affairPaddingDp = 26;
	private final int defaultPaddingDp = 10;
	/**
	 * Read by the listener classes and by several setters here, so it must be set before the
	 * content setters run.
	 */
	boolean creatAffair = false;

	/**
	 * Despite its name this is a setter. Call it before setAffairContentInfo, because the padding,
	 * the line limit and the grid widths all read the flag there.
	 */
	public void isCreatAffair(boolean creatAffair) {
		this.creatAffair = creatAffair;
	}

	/**
	 * Called by the text view when a mention is tapped. It looks up the member by uid to get the
	 * avatar URL that the profile screen needs.
	 */
	@Override
	public void onAlterClick(Integer uid, String username) {
		TopicUser tu = TopicManager.getInstance().getMemberByUid(uid, 0, context );
		TopicManager.getInstance().toProfile(username,tu.getImageUrl() , uid, context);
	}

	/**
	 * 设置隔断线 距离左右
	 * @param left
	 * @param top
	 * @param right
	 * @param bottom
	 */
	public void setAttachLineParams(int left, int top, int right, int bottom) {

		attachLineView.setPadding(left, top, right, bottom);
	}

	/**
	 * A null or empty msg hides the whole text block. The long-press copy/forward menu is bound
	 * only if initPopupMenu created a popup earlier, so binds without an activity get no menu.
	 */
	public void setContent(String msg, ArrayList<TopicUser> members) {
		contentLayout.setVisibility(View.VISIBLE);
		if (!StringUtil.isNullOrEmpty(msg)) {
			if(popupMenu != null){  //加长按监听
				bindLongClick(popupMenu, msg);
				contentTextView.setOnLinkListener(popupMenu);
			}
			// 纯emoj行距设置
			int lineSpacing = EmoticonUtils.isContainEmoticon(msg) ? 0: DensityUtil.dip2px(context, 6);
			contentTextView.setLineSpacing(lineSpacing, 1f);
			// Passing this as the AlterClickListener routes mention taps to onAlterClick.
			contentTextView.setTopicText(msg, members,this);
		} else {
			contentLayout.setVisibility(View.GONE);
		}
	}

	public void setContentTextColor(int color) {
		contentTextView.setTextColor(color);
	}

	/**
	 * The text and its expand label get the same padding, so they line up.
	 */
	public void setContentViewParams(int left, int top, int right, int bottom) {

		contentTextView.setPadding(left, top, right, bottom);
		expandTextView.setPadding(left, top, right, bottom);
	}

	/**
	 * num is the expected attachment count. Only when it equals the list size is the divider's top
	 * margin changed, to 4dp when the text view is empty and 6dp otherwise. For example, 2 files
	 * with num 2 under non-empty text gives a 6dp margin. rightPadding is already in pixels and
	 * goes straight to the adapter.
	 */
	public void setFile(ArrayList<AffairAttachment> Attachments, int rightPadding, int num) {
		int atta_size = 0 ;
		atta_size = Attachments != null ? Attachments.size():0;
		if (atta_size > 0) {
			attachLineView.setVisibility(View.VISIBLE);
			attachLineView.setBackgroundColor(0xFFD0D0D0);
			fileListView.setVisibility(View.VISIBLE);
			if(num == atta_size){
				// The cast assumes the divider's parent is a LinearLayout.
				LayoutParams layoutParams = (LayoutParams) attachLineView.getLayoutParams();
				int topMargin = StringUtil.isNullOrEmpty(contentTextView.getText().toString())?4:6;
				layoutParams.setMargins(0, DensityUtil.dip2px(context, topMargin), 0, 0);
				attachLineView.setLayoutParams(layoutParams);
			}
			ShowFileAdapter adapter = new ShowFileAdapter(context);
			adapter.setRightPadding(rightPadding);
			adapter.setInfos(Attachments);
			fileListView.setAdapter(adapter);
			setFileItemClickListener(context, Attachments);
		}else{

			// With no files, the divider is kept but painted white (-1 as a colour is opaque
			// white) if an image view is visible, and removed otherwise. Both content setters call
			// setImage after this method, so the visibilities read here are those left by the
			// previous bind or by the layout.
			if(singleImageView.getVisibility()==View.VISIBLE || nineGridView.getVisibility() == View.VISIBLE){
				attachLineView.setBackgroundColor(-1);
			}else
				attachLineView.setVisibility(View.GONE);

			fileListView.setVisibility(View.GONE);
		}
	}

	/**
	 * Replaces any earlier listener. The list must be the one given to the adapter so that tap
	 * positions index the right entry.
	 */
	public void setFileItemClickListener(final Context context,final ArrayList<AffairAttachment> affairAttas){
		fileListView.setOnItemClickListener(new FileItemClickListener(this, affairAttas, context));
	}
	/**
	 * 设置附件距离左右
	 * @param left
	 * @param top
	 * @param right
	 * @param bottom
	 */
	public void setFileListParams(int left, int top, int right, int bottom) {

		fileListView.setPadding(left, top, right, bottom);
	}

	/**
	 * The image area starts hidden, and then at most one image view is shown. More than one
	 * attachment uses the grid, exactly one uses the single thumbnail, and null or empty hides
	 * both.
	 */
	public void setImage( final ArrayList<AffairAttachment> attachs) {

		imageLayout.setVisibility(View.GONE);
		if (attachs != null && attachs.size() > 0) {
			imageLayout.setVisibility(View.VISIBLE);

			if (attachs.size() > 1) {
				singleImageView.setVisibility(View.GONE);
				nineGridView.setVisibility(View.VISIBLE); 
				setupGridView(nineGridView, attachs);
			} else {

				nineGridView.setVisibility(View.GONE);
				singleImageView.setVisibility(View.VISIBLE);
				AffairAttachment entry =  attachs.get(0);
				String imageUrl = "";

				// 如果是图文 显示本地文件
				if (entry.isFromLocal()) {
					File file = new File(entry.getThumbnail());
					imageUrl = Uri.fromFile(file).toString();
				} else {
					imageUrl = entry.getThumbUrl();	
				}

				singleImageView.setTag(imageUrl);
				setupSingleImage(singleImageView, attachs, imageUrl);

			}
		} else {
			singleImageView.setVisibility(View.GONE);
			nineGridView.setVisibility(View.GONE);
		}
	}

	/**
	 * The list reaches the viewer through the AffairsManager singleton's images field, not through
	 * the intent, so it is stored before the activity starts. isfromCreat is always true here,
	 * while fromAffair carries the creatAffair flag.
	 */
	void openImageDetails(int position, ArrayList<AffairAttachment> attachs) {
		AffairsManager.getInstance().images = attachs;
		Intent intent = new Intent(context,ImageDetailsActivity.class);
		intent.putExtra("isfromCreat", true);
		intent.putExtra("position", position);
		intent.putExtra("fromAffair", creatAffair);
		context.startActivity(intent);
	}

	/**
	 * 设置图片参数
	 * @param left	左边距
	 * @param top	上边距
	 * @param right	右边距
	 * @param bottom	下边距
	 */
	public void setImageParams(int left, int top, int right, int bottom){
		// Both image views get the same padding, so switching between grid and single thumbnail
		// keeps them aligned.
		singleImageView.setPadding(left, top, right, bottom);
		nineGridView.setPadding(left, top, right, bottom);
	}
	/**
	 * 设置列表容器参数
	 * @param left
	 * @param top
	 * @param right
	 * @param bottom
	 */
	public void setLFileListParams(int left, int top, int right, int bottom) {

		fileListContainer.setPadding(left, top, right, bottom);

	}

	/**
	 * 设置背景
	 * @param color
	 */
	public void setLlBackground(int color) {
		this.llBackground.setBackgroundColor(color);
	}

	/**
	 * 每次读取刷新后的折叠行数
	 * @param max2Line
	 */
	public void setMaxContentLine(int max2Line) {
		// In creat-affair mode the call is ignored. The text keeps whatever limit it already had,
		// and maxContentLine keeps its old value.
		if (!creatAffair) {
			this.contentTextView.setMaxLines(max2Line);
			this.maxContentLine = max2Line;
		}
	}

	/**
	 * 设置rootview点击事件
	 * @param listener
	 */
	public void setOnclickLisenter(OnClickListener listener){
		// A null listener leaves any earlier listener in place instead of clearing it.
		if(listener != null)
			rootView.setOnClickListener(listener);
	}
	/**
	 * 设置回复文本
	 */
	public void setReplyContentInfo( Topic2 reply,OnClickListener cl,android.app.Activity activity ) {
		// Reply padding is always the 10dp default, converted to pixels when it is passed to
		// setFile.
		int padding = defaultPaddingDp;
		// This must be set before setImage, because calcGridParams picks the reply widths from it.
		isAffairContent = false ;
		// With a null activity no popup is created, and a popup from an earlier bind, if any, is
		// kept.
		initPopupMenu(activity);
		setMaxContentLine(replyContentLines );
		setContentViewParams(0, 0, DensityUtil.dip2px(context, 15), 0);
		try {
			// Content is expected to be AlterMsg JSON. Any exception, whether from parsing or from
			// the steps below, falls back to the reply's display message with no mentions.
			AlterMsg am = JSON.parseObject(reply.getContent(),
					AlterMsg.class);
			reply.setAlterMsg(am);
			ArrayList<TopicUser> members = reply.getAlterMsg().toUidAndName();
			StringBuilder sb = new StringBuilder();

			// A nonzero reference id means the reply quotes another reply. If that reply is found
			// locally, the prefix string plus "<name>:" goes in front of the text, and the quoted
			// author is added as a highlighted member so the name renders like a mention.
			if (reply.getRefRServerId()!=0) {
				Topic2 rerply = TopicManager.getInstance().getRefReply(
						reply.getRefRServerId(), reply.getRefDServerId(),
						context);
				if (rerply != null) {
					String refuser = context.getString(
							R.string.topic_detail_refer_prefix)
							+ rerply.getUserName() + ":";
					sb.append(refuser);
					TopicUser replyUser = new TopicUser();
					replyUser.setuId((int) rerply.getuId());
					replyUser.setUsername(rerply.getUserName());
					replyUser.setHighlight(true);
					members.add(replyUser);
				}
			}
			sb.append(reply.getAlterMsg().getContent());
			setContent(sb.toString(), members);
		} catch (Exception e) {
			setContent(reply.getShowContentMsg(context), new ArrayList<TopicUser>());
		}

		// Files come from attachments and images from refAttachments. getAttachCount only decides
		// whether setFile adjusts the divider margin.
		setFile(reply.attachments, DensityUtil.dip2px(context, padding), reply.getAttachCount());
		setImage(reply.refAttachments);
		setOnclickLisenter(cl);
	}

	/**
	 * 设置内容文本点击事件
	 * @param listener
	 */
	public void setTvItemClickListener(OnClickListener listener){
		contentTextView.setOnClickListener(listener);
	}
	/**
	 * Set by the two content setters and read by calcGridParams to choose between the affair and
	 * reply grid widths.
	 */
	private boolean isAffairContent= false ;
	/**
	 * Created by initPopupMenu and reused for the long-press menu on the text.
	 */
	private PopupMenuWindow popupMenu = null;
	/**
	 *  设置文本
	 *  @param listener rootView监听
	 * 
	 */
	public void setAffairContentInfo(TopicSummary as,OnClickListener listener,android.app.Activity activity){

		// File padding is 26dp in creat-affair mode and 10dp otherwise, converted to pixels here.
		int padding = DensityUtil.dip2px(context, creatAffair ? affairPaddingDp : defaultPaddingDp);
		initPopupMenu(activity); 
		isAffairContent = true ;
		// setMaxContentLine skips this limit in creat-affair mode.
		setMaxContentLine(defaultContentLines );
		applyPaddings();

		try {
			// If parsing throws, the raw content is shown with no mentions.
			AlterMsg am = JSON.parseObject(as.getContent(),
					AlterMsg.class);
			as.setAlterMsg(am);
			setContent(as.getAlterMsg().getContent(), as.getAlterMsg().toUidAndName());
		} catch (Exception e) {
			setContent( as.getContent(), new ArrayList<TopicUser>());
		}
		// draftAttachments fill the file list and attachments fill the image area.
		setFile(as.draftAttachments, padding, as.getAttachCount());
		setImage(as.attachments);
		setOnclickLisenter(listener);
	}
	/**
	 * The popup is anchored to the activity's decor view.
	 */
	private void initPopupMenu(android.app.Activity activity) {
		if(activity!= null)
			popupMenu = new PopupMenuWindow(context, activity.getWindow().getDecorView());
	}

	/**
	 * Creat-affair mode gives the text 32dp of right padding, clears the image padding, and gives
	 * the file list 15dp of bottom padding. Otherwise the text gets 15dp and the images 14dp on
	 * the right, and the file list keeps its current padding.
	 */
	private void applyPaddings() {
		if (creatAffair) {
			setContentViewParams(DensityUtil.dip2px(context, 0), 0, DensityUtil.dip2px(context, 32), 0);
			setImageParams(DensityUtil.dip2px(context, 0), 0, 0, 0);
			setFileListParams(DensityUtil.dip2px(context, 0), 0, 0, DensityUtil.dip2px(context, 15));

		} else {

			setImageParams(0, 0, DensityUtil.dip2px(context, 14), 0);
			setContentViewParams(0, 0, DensityUtil.dip2px(context, 15), 0);
		}
	}

	/**
	 * The grid is sized first, then bound to its adapter and tap listener, both over the same
	 * list.
	 */
	private void setupGridView(GridView gridView, final ArrayList<AffairAttachment> attas){

		LayoutParams params = calcGridParams(gridView, attas);
		gridView.setLayoutParams(params);
		gridView.setAdapter(new AttachmentAdapter2(context,attas));
		gridView.setOnItemClickListener(new GridItemClickListener(this, attas));
	}

	/**
	 * SetMemberInfoEngine loads the thumbnail, and a tap opens the viewer at index 0.
	 */
	private void setupSingleImage(SimpleDraweeView imageView, final ArrayList<AffairAttachment> attas, String url ){
		SetMemberInfoEngine.setThumbImage(imageView, url, context);
		imageView.setOnClickListener(new SingleImageClickListener(this, attas));
	}
	/**
	 * Each call installs a new listener that captures the current text, so copy and forward act on
	 * the latest content.
	 */
	private void bindLongClick(PopupMenuWindow popupMenu, String content) {

		contentTextView.setOnLongClickListener(new TopicLongClickListener(this, popupMenu, content));
	}
	/**
	 * Returns a wrap-content-height width in dp, chosen by image count and mode. With two columns
	 * the width is 160 in creat-affair mode, otherwise 165 for affair content and 150 for replies.
	 * With three columns the width is 230 in creat-affair mode, otherwise 245 for affair content
	 * and 230 for replies. For example, affair content outside creat-affair mode with 6 images
	 * gives 3 columns at 245dp.
	 */
	private LayoutParams calcGridParams(GridView gridView,ArrayList<AffairAttachment> attas  ){
		LayoutParams params = null;
		// 一排三个时的宽度
		int MarginDP= 230;
		int affairNineSize;
		// 一排两个时的宽度
		int DotNineSize;
		if (isAffairContent) {
			DotNineSize = 165;
			affairNineSize = 245;
		} else {
			DotNineSize = 150;
			affairNineSize = 230;
		}
		if (creatAffair) {
			DotNineSize = 160;
		} else {
			MarginDP = affairNineSize;
		}
		// Exactly 2 or 4 images use two columns; 3 images and 5 or more use three, since setImage
		// never sends a single image here.
		if (attas.size() == 4 || attas.size() == 2) {//image一排两个

			gridView.setNumColumns(2);
			params = new LayoutParams(DensityUtil.dip2px(context,DotNineSize), LayoutParams.WRAP_CONTENT);
		}else {																// image 一排三个
			gridView.setNumColumns(3);
			params = new LayoutParams(DensityUtil.dip2px(context,MarginDP), LayoutParams.WRAP_CONTENT);
		}		
		return params;
	}
}
