/*
 * Builds the shared body block for affairs and replies: a text area that can be cut to a line
 * limit with an ellipsis, one thumbnail or a grid of thumbnails, and a list of file attachments,
 * all inflated from one layout and kept in fields. Callers set the mode with isCreatAffair first,
 * then fill the view with setAffairContentInfo or setReplyContentInfo. Those setters set paddings
 * and line limits, then call setContent, setImage and setFile in that order, because setFile reads
 * the visibility the first two leave behind. Image taps hand the list to AffairsManager and open
 * ImageDetailsActivity; file taps either open the local file or open DownloadFileActivity with the
 * attachment's details.
 */
package com.ixlerix.xinge.affair.contentview;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.common.base.Strings;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.affair.activity.DownloadFileActivity;
import com.ixlerix.xinge.affair.activity.ImageDetailsActivity;
import com.ixlerix.xinge.affair.adapter.DetailImageAdapter;
import com.ixlerix.xinge.affair.adapter.ShowFileAdapter;
import com.ixlerix.xinge.affair.engine.SetMemberInfoEngine;
import com.ixlerix.xinge.affair.manager.AffairsManager;
import com.ixlerix.xinge.affair.model.Affair;
import com.ixlerix.xinge.schedule.model.AffairAttachment;
import com.ixlerix.xinge.schedule.model.AffairReply2;
import com.cynovel.android.util.DensityUtil;
import com.ixlerix.xinge.common.widget.EllipsizeTextListener;
import com.ixlerix.xinge.common.widget.EllipsizingTextView;
import com.ixlerix.xinge.schedule.utils.ImageUtils;
import com.ixlerix.xinge.common.systemfuntion.FileOpenUtils;
import com.ixlerix.xinge.schedule.utils.Utils;
import com.ixlerix.xinge.schedule.view.ListViewForScrollView;
import com.ixlerix.xinge.schedule.view.NiewGridView;

import java.io.File;
import java.util.ArrayList;

/**
 * @ClassName: ContentView
 * @Description: 公告、提问、回复公共的Layout
 */
public class ContentView extends LinearLayout {
    /**
     * Upload states of an attachment; the file click handler resets either of them to status 1
     * before opening the download screen.
     */
    public static final int FILE_STATUS_UPLOADING = 10;
    public static final int FILE_STATUS_UPLOAD_FAIL = 12;
    /**
     * Line limit last applied by setMaxContentLine; the ellipsize listener reuses it when it
     * rebuilds the shortened text. It stays 0 until a non-create setup sets it.
     */
    private int max_lines;

    /**
     * Stub, empty and failure images all use the default avatar; both option sets are built once
     * per instance in initOption.
     */
    private DisplayImageOptions options;
    /**
     * Options for attachment thumbnails, used by setSingleThumb.
     */
    private DisplayImageOptions thumbOptions;
    /** 最外层布局 **/
    private View v;
    /** 内容布局 **/
    private LinearLayout llcontent = null;
    /** 文件布局 **/
    private LinearLayout llFileList = null;
    /** 图片布局 **/
    private LinearLayout llImage = null;
    /** 内容文本 **/
    private EllipsizingTextView contentTv = null;
    /** 内容文本的省略监听，只添加一次 **/
    private EllipsizeTextListener ellipsizeListener = null;
    /** 图片 **/
    private NiewGridView nineImages = null;
    /** 图片 **/
    private ImageView oneImage = null;
    /** 文本上下的横线 图片与文件中间的横线 **/
    private ImageView lineImage = null;
    /** 文件列表 **/
    private ListViewForScrollView fileList = null;

    /**
     * Kept for dp conversion, adapters and starting activities from click handlers.
     */
    private Context context = null;

    /**
     * Target dimensions handed to ImageUtils.picHandler for very tall thumbnails.
     */
    public final int THUMBNAIL_SMALL_DIM = 100;
    public final int THUMBNAIL_LARGE_DIM = 150;

    /**
     * 发布、更新公告 内容显示的行数最大值
     */
    private final int AFFAIR_CONTENT_MAX_LINE = 10;

    /**
     * 回复、更新回复 内容显示的行数最大值
     */
    private final int REPLY_CONTENT_MAX_LINE = 5;

    /**
     * 文件列表右边的间距
     */
    private final int CREAT_AFFAIR_FILE_RPADDING = 26;
    /**
     * Right padding in dp for the file list outside the create screens; the 26 dp value applies
     * when isCreatAffair is set.
     */
    private final int CONTENT_FILE_RPADDING = 10;

    /**
     * init must run first so the child views exist; initOption only builds option objects.
     */
    public ContentView(Context context) {
        super(context);
        this.context = context;
        init(context);
        this.initOption();
    }

    public ContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init(context);
        this.initOption();
    }

    /**
     * 现实底部选择附件的灰色线
     * @param isShowIng
     */
    public void setFileLineVisbilit(boolean isShowIng) {
        // 8 is the value of View.GONE, so false removes the line from layout rather than only
        // hiding it.
        int vis = 8;
        if (isShowIng)
            vis = View.VISIBLE;
        lineImage.setVisibility(vis);
    }

    /**
     * 初始化图片下载选项
     */
    private void initOption() {
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.default_avatar)
                .showImageForEmptyUri(R.drawable.default_avatar)
                .showImageOnFail(R.drawable.default_avatar).cacheInMemory(true)
                .cacheOnDisc(true).build();

        // The preprocessor runs on decoded bitmaps before they are cached in memory, so the cached
        // thumbnail already holds the processed result.
        thumbOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true).preProcessor(new BitmapProcessor() {
                    @Override
                    public Bitmap process(Bitmap bitmap) {
                        // Integer division means the ratio must reach 4. A bitmap 100 wide and 400
                        // high goes to picHandler, while 100 by 390 gives 3 and is returned
                        // unchanged.
                        if (bitmap.getHeight() / bitmap.getWidth() > 3) {
                            return ImageUtils.picHandler(bitmap,
                                    THUMBNAIL_SMALL_DIM, THUMBNAIL_LARGE_DIM);
                        } else {
                            return bitmap;
                        }

                    }
                }).cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .showImageForEmptyUri(R.drawable.a_fail_down_thumbimage)
                .showImageOnFail(R.drawable.a_fail_down_thumbimage) // 设置图片无法加载时的资源
                .build();
    }

    /**
     * 初始化各个控件
     * @param context
     */
    private void init(Context context) {
        // Asks the parent for full width and content height.
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
        this.setLayoutParams(lp);
        // Inflated with no root, so the root element's own XML layout params are not applied;
        // addView at the end attaches it as this layout's single child.
        v = LayoutInflater.from(context).inflate(R.layout.a_content_info, null);
        llcontent = (LinearLayout) v.findViewById(R.id.a_common_content_ll);
        llFileList = (LinearLayout) v.findViewById(R.id.a_common_file_list_ll);
        contentTv = (EllipsizingTextView) v.findViewById(R.id.a_common_content_tv);
        llImage = (LinearLayout) v.findViewById(R.id.a_common_image_ll);
        nineImages = (NiewGridView) v.findViewById(R.id.a_common_thumb_image_gv);
        oneImage = (ImageView) v.findViewById(R.id.a_common_one_thumb_image_iv);
        lineImage = (ImageView) v.findViewById(R.id.a_common_attach_line);
        fileList = (ListViewForScrollView) v.findViewById(R.id.a_common_file_list);
        this.addView(v);
    }

    /**
     * 是否是创建公告、提问 的详情界面
     */
    private boolean isCreatAffair = false;

    /**
     * Must be called before either content setter, because paddings, line limits, grid widths and
     * file click behavior all read this flag.
     */
    public void isCreatAffair(boolean isCreatAffair) {
        this.isCreatAffair = isCreatAffair;
    }

    /**
     * 设置 创建公告、更新公告的内容信息
     * @param affair
     * @param lisenter
     */
    public void setAffairContentInfo(Affair affair, OnClickListener lisenter) {

        // 对文件布局 不同的设置
        int gridRpadding = isCreatAffair ? DensityUtil.dip2px(context, CREAT_AFFAIR_FILE_RPADDING) : DensityUtil.dip2px(context, CONTENT_FILE_RPADDING);
        // Set before setImage so that setParams uses the wider affair grid widths.
        setAffairPadding = true;
        // Ignored when isCreatAffair is true; see setMaxContentLine.
        setMaxContentLine(AFFAIR_CONTENT_MAX_LINE);
        initAffairParams(affair.getAttachments());
        // The order content, image, file matters: setFile looks at the content visibility and
        // text, and at the thumbnail visibility, to place or hide the divider.
        setContent(affair.getContent());
        setImage(affair.getImageList());
        setFile(affair.getFileAttachment(),gridRpadding,affair.getAttachments());
        setOnclickLisenter(lisenter);
    }

    /**
     * 设置 布局 的参数
     * @param attachcount
     */
    private void initAffairParams(int attachcount) {
        // Create screens use 14 dp left indents and a 32 dp right text padding; otherwise image
        // and text both use 20 dp, and the file list gets 20 dp left and 5 dp top.
        if (isCreatAffair) {
            setContentViewParams(DensityUtil.dip2px(context, 14),0,DensityUtil.dip2px(context, 32),0);
            setImageParams(DensityUtil.dip2px(context, 14), 0, 0, 0);
            setFileListParams(DensityUtil.dip2px(context, 14), 0, 0, DensityUtil.dip2px(context, 15));
        } else {
            setImageParams(DensityUtil.dip2px(context, 20), 0, 0, 0);
            setContentViewParams(DensityUtil.dip2px(context, 20), 0,DensityUtil.dip2px(context, 20), 0);
            setFileListParams(DensityUtil.dip2px(context, 20), 0,DensityUtil.dip2px(context, 5),DensityUtil.dip2px(context, 15));
        }
    }

    /**
     * 设置 整个条目的点击
     * @param lisenter
     */
    public void setOnclickLisenter(OnClickListener lisenter) {
        // A null listener leaves any earlier listener on the inflated root in place.
        if (lisenter != null) {
            v.setOnClickListener(lisenter);
        }
    }

    /**
     * 是否是公告的提问内容区域
     */
    private boolean setAffairPadding = false;

    /**
     * 设置回复 创建回复、更新回复的内容
     * @param reply
     * @param lisenter
     */
    public void setReplyContentInfo(AffairReply2 reply, OnClickListener lisenter) {
        // Unlike the affair setter, this leaves image and file-list paddings as they were and sets
        // only the text padding.
        setAffairPadding = false;
        setMaxContentLine(REPLY_CONTENT_MAX_LINE);
        setContentViewParams(0, 0, DensityUtil.dip2px(context, 15), 0);
        setContent(reply.getContent());
        setImage(reply.getImageList());
        setFile(reply.getFileAttachment(),DensityUtil.dip2px(context, 10),reply.getAttachments());
        setOnclickLisenter(lisenter);
    }

    /**
     * 设置 文本内容信息
     *
     * @param content
     */
    public void setContent(String content) {
        // Hidden content keeps its old text, which is why setFile checks both visibility and text.
        if (Strings.isNullOrEmpty(content)) {
            llcontent.setVisibility(View.GONE);
        } else {
            llcontent.setVisibility(View.VISIBLE);
            contentTv.setText(content);
            // Guard so that repeated setContent calls do not stack listeners on the same text
            // view.
            if (ellipsizeListener == null) {
            ellipsizeListener = new EllipsizeTextListener() {
                @Override
                public void ellipsizeStateChanged(boolean ellipsized, CharSequence shown) {
                    if (ellipsized) {
                        // Fires only when the text was cut; the shortened text is rebuilt from the
                        // current line limit and set back on the view.
                        String text = Utils.getEllilsisText(contentTv,max_lines, 4);
                        contentTv.setText(text);
                    }
                }
            };
            contentTv.addEllipsizeListener(ellipsizeListener);
            }
        }
    }

    /**
     * 设置 内容允许显示行数的最大值
     * @param max
     */
    public void setMaxContentLine(int max) {
        // On create screens the limit is not applied, so the text view keeps whatever limit the
        // layout or earlier calls gave it.
        if (!isCreatAffair) {
            max_lines = max;
            contentTv.setMaxLines(max);
        }
    }

    /**
     * 设置要展示的图片
     *
     * @param iamges
     */
    public void setImage(final ArrayList<AffairAttachment> iamges) {
        // Hidden first, then shown only when there is at least one image.
        llImage.setVisibility(View.GONE);
        if (iamges != null && iamges.size() > 0) {
            llImage.setVisibility(View.VISIBLE);
            // Two or more images go to the grid; exactly one uses the single ImageView.
            if (iamges.size() > 1) {
                oneImage.setVisibility(View.GONE);
                nineImages.setVisibility(View.VISIBLE);
                setThumbImage(nineImages, iamges);
            } else {
                nineImages.setVisibility(View.GONE);
                oneImage.setVisibility(View.VISIBLE);
                AffairAttachment replyAttachment = iamges.get(0);
                String s;
                // Local attachments load from their thumbnail path as a file Uri; remote ones use
                // the thumbnail URL.
                if (replyAttachment.isFromLocal()) {
                    s = Uri.fromFile(new File(replyAttachment.getThumbnail()))
                            .toString();
                } else {
                    s = replyAttachment.getThumbUrl();
                }
                oneImage.setTag(s);
                setSingleThumb(oneImage, iamges, s);
            }
        } else {
            oneImage.setVisibility(View.GONE);
            nineImages.setVisibility(View.GONE);
        }
    }

    /**
     * 现实附件列表
     *
     * @param files
     */
    public void setFile(ArrayList<AffairAttachment> files,int padding,int attachSize) {
        // A null list counts as zero files.
        int aAount = 0;
        if (files != null) {
            aAount = files.size();
        }
        if (aAount > 0) {
            // 设置灰色的分割线参数
            lineImage.setVisibility(View.VISIBLE);
            lineImage.setBackgroundColor(0xffd0d0d0);
            fileList.setVisibility(View.VISIBLE);
            // Applies only when the attachment count passed in equals the file count. The
            // divider's top margin is 4 dp when no text is visible and 6 dp otherwise; for
            // example, two files, attachSize 2 and empty content give 4 dp.
            if(attachSize==aAount) {
                LinearLayout.LayoutParams params = (LayoutParams) lineImage.getLayoutParams();
                int i = (llcontent.getVisibility() != View.VISIBLE || Strings.isNullOrEmpty(contentTv.getText().toString())) ? 4 : 6;
                params.setMargins(0, DensityUtil.dip2px(context, i), 0, 0);
                lineImage.setLayoutParams(params);
            }
            // A new adapter is made on every call, so the list always shows exactly the files
            // passed in.
            ShowFileAdapter adapter = new ShowFileAdapter(context);
            adapter.setRightPadding(padding);
            adapter.setInfos(files);
            fileList.setAdapter(adapter);
            setFileItemClickListener(context,files);
        } else {
            // With thumbnails but no files, the line stays in the layout and is only recolored, so
            // the space it takes remains; with neither, it is removed.
            if(oneImage.getVisibility()==View.VISIBLE || nineImages.getVisibility() == View.VISIBLE) {
                lineImage.setBackgroundColor(0xFFFFFFFF);
            } else {
                lineImage.setVisibility(View.GONE);
            }

            fileList.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化 多个的缩略图
     *
     * @param gv
     * @param images
     */
    private void setThumbImage(GridView gv,final ArrayList<AffairAttachment> images) {
        // Width and column count depend on the image count and on the two mode flags.
        LinearLayout.LayoutParams param = setParams(gv, images);
        gv.setLayoutParams(param);
        DetailImageAdapter imageAdapter = new DetailImageAdapter(context, images);
        gv.setAdapter(imageAdapter);
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,int position, long arg3) {
                // The position is the index in images and is passed straight to the details
                // screen.
                toImageViewPager(position, images);
            }
        });
    }

    /**
     * 重新设置 gridview的参数
     *
     * @param gv
     * @param images
     * @return
     */
    private LinearLayout.LayoutParams setParams(GridView gv,ArrayList<AffairAttachment> images) {
        LinearLayout.LayoutParams param;
        // Grid widths in dp for two and three columns: 150/230 by default, 165/245 for affair
        // content, and 160/230 on create screens, which win because they are checked last.
        int wid2px = 150;
        int wid3px = 230;
        if (setAffairPadding) {
            wid2px = 165;
            wid3px = 245;
        }

        if (isCreatAffair) {
            wid2px = 160;
            wid3px = 230;
        }

        // Two or four images use two columns, so four form a 2x2 block; every other count uses
        // three. For example, an affair view with 4 images gets 2 columns at 165 dp, and with 5
        // images gets 3 columns at 245 dp.
        if (images.size() == 4 || images.size() == 2) {
            gv.setNumColumns(2);
            param = new LinearLayout.LayoutParams(DensityUtil.dip2px(context,wid2px), ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            param = new LinearLayout.LayoutParams(DensityUtil.dip2px(context, wid3px), ViewGroup.LayoutParams.WRAP_CONTENT);
            gv.setNumColumns(3);
        }
        return param;
    }

    /**
     * 动态设置 内容的内边距
     *
     * @param left
     * @param top
     * @param right
     * @param bottom
     */
    public void setContentViewParams(int left, int top, int right, int bottom) {
        this.contentTv.setPadding(left, top, right, bottom);
    }

    /**
     * 设置 文件列表
     *
     * @param left
     * @param top
     * @param right
     * @param bottom
     */
    public void setFileListParams(int left, int top, int right, int bottom) {
        this.fileList.setPadding(left, top, right, bottom);
    }

    /**
     * Pads the outer file-list container rather than the list itself.
     */
    public void setLFileListParams(int left, int top, int right, int bottom) {
        this.llFileList.setPadding(left, top, right, bottom);
    }

    /**
     * 设置 单个缩略图的参数
     *
     * @param left
     * @param top
     * @param right
     * @param bottom
     */
    public void setImageParams(int left, int top, int right, int bottom) {
        // The same padding goes on both views so that single and grid modes line up.
        oneImage.setPadding(left, top, right, bottom);
        nineImages.setPadding(left, top, right, bottom);
    }
    /**
     * 设置 图片与文本区域之间的横线
     *
     * @param left
     * @param top
     * @param right
     * @param bottom
     */
    public void setAttachLineParams(int left, int top, int right, int bottom) {
        lineImage.setPadding(left, top, right, bottom);
    }

    /**
     * 点击图片 跳转到图片 信息界面
     */
    private void toImageViewPager(int position,
                                  final ArrayList<AffairAttachment> images) {
        // The list travels through the field on AffairsManager's instance; the Intent carries only
        // the start index and the create flag.
        AffairsManager.getInstance().images = images;
        Intent intent = new Intent(context, ImageDetailsActivity.class);
        intent.putExtra("position", position);
        intent.putExtra("fromAffair",isCreatAffair);
        context.startActivity(intent);
    }

    /**
     * 初始化一张缩略图
     *
     * @param iv
     * @param images
     * @param url
     */
    private void setSingleThumb(final ImageView iv,final ArrayList<AffairAttachment> images, String url) {
        // The thumbnail loads with thumbOptions; a tap opens the details screen at index 0.
        SetMemberInfoEngine.setThumbImage(iv, url, thumbOptions, context);
        iv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                toImageViewPager(0, images);
            }
        });
    }

    /**
     * 文件列表的点击事件
     * @param context
     * @param filelist
     */
    public void setFileItemClickListener(final Context context,final ArrayList<AffairAttachment> filelist) {
            fileList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View v,int position, long arg3) {

                    // The position indexes the same list that setFile gave to the adapter.
                    if (filelist != null) {
                        AffairAttachment affairAtta = filelist.get(position);
                        // On create screens the file is opened from its local download path;
                        // otherwise the download screen is opened.
                        if (isCreatAffair) {
                            String filePath = affairAtta.getDlPath();
                            File file = new File(filePath);
                            FileOpenUtils.openFile(file, context);
                        } else {
                            // Handed to the manager before the activity starts, alongside the
                            // Intent extras.
                            AffairsManager.getInstance().setCurrentA(affairAtta);
                            Intent intent = new Intent(context,
                                    DownloadFileActivity.class);
                            intent.putExtra("fileName",affairAtta.getFilename());
                            intent.putExtra("fileSize", affairAtta.getFilesize());
                            intent.putExtra("downloaded",affairAtta.is_downloaded());
                            intent.putExtra("filePath",affairAtta.getDlPath());
                            Logger.d("ZR_FILE_DOWNLOAD -----  affairAtta.getStatus()  = "+affairAtta.getStatus());
                            // Built from the dlPath field directly, while the Intent extra uses
                            // getDlPath.
                            File f = new File(affairAtta.dlPath);
                            // Status is changed on the attachment object itself, so the change
                            // persists. A missing file overrides any earlier change: status 12
                            // becomes 1, then 0 if nothing exists at the path.
                            if(affairAtta.getStatus() == FILE_STATUS_UPLOAD_FAIL || affairAtta.getStatus() == FILE_STATUS_UPLOADING)
                                affairAtta.setStatus(1);
                            if(!f.exists())
                                affairAtta.setStatus(0);
                            // Sent after the adjustments above, so the download screen sees the
                            // adjusted status.
                            intent.putExtra("status",affairAtta.getStatus());
                            intent.putExtra("fileId",affairAtta.getFileId());
                            intent.putExtra("aid",affairAtta.getaId());
                            intent.putExtra("rid",affairAtta.getrId());
                            intent.putExtra("expiration",affairAtta.getExtime());
                            intent.putExtra("fileurl",affairAtta.getFileurl());
                            context.startActivity(intent);
                        }
                    }
                }
            });
    }
}
