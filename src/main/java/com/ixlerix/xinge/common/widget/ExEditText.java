/*
 * EditText with a tappable right icon, a length limit, and its own paste handling: pasted text
 * goes through EmoticonUtils, which can turn it into emoticon spans, while image references go to
 * a listener. The icon is set with setRightDrawable, and its taps go to the listener given to
 * setRightDrawableOnClickListener. Input connections from the keyboard are wrapped in a
 * DeleteInputConnection built around this view.
 */
package com.ixlerix.xinge.common.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

import com.cynovel.android.util.DensityUtil;
import com.cynovel.common.util.StringUtils;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.im.emoji.EmoticonUtils;

public class ExEditText extends EditText {

    /**
     * 按键点击监听
     */
    DeleteClickListener delKeyListener;

    /**
     * 图片粘贴监听
     * 
     */
    private ImagePasteListener imagePasteListener;

    /**
     * 右侧图标的点击判定范围
     */
    private int touchSlop;

    /**
     * The icon whose width, plus touchSlop, defines the tap zone; while it is null, no tap
     * detection happens.
     */
    private Drawable rightDrawable;

    private Drawable leftDrawable;

    private RightDrawableClickListener rightDrawableListener;

    /**
     * Icon width in pixels; it stays 0 until an icon is set.
     */
    private int rightDrawableWidth = 0;

    private Context context;

    /**
     * Display density read in the two-argument constructor; it stays 0 in edit mode and with the
     * one-argument constructor.
     */
    private float density;

    /**
     * Emoticon span size: 25dp converted to pixels for the current screen.
     */
    private int getEmotionSize() {
        return DensityUtil.dip2px(context,
                25f);
    }

    public ExEditText(Context context, AttributeSet attrs) {
        super(context,
                attrs);
        this.context = context;
        // Outside the layout editor the context is cast to Activity, so this view must be inflated
        // with an Activity context.
        if (!this.isInEditMode()) {
            DisplayMetrics metric = new DisplayMetrics();
            ((Activity) this.getContext()).getWindowManager()
                    .getDefaultDisplay()
                    .getMetrics(metric);
            density = metric.density;
        }

        touchSlop = this.context.getResources()
                .getDimensionPixelSize(R.dimen.edittext_touch_slop);
    }

    /**
     * This constructor sets neither density nor touchSlop, so touchSlop stays 0 and only releases
     * over the icon itself count as taps.
     */
    public ExEditText(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * 图标添加
     * 
     * @param leftDrawable
     *            左边图标
     * @param rightDrawable
     *            右边图标
     */
    public void setRightDrawable(Drawable leftDrawable, Drawable rightDrawable) {
        // The right icon gets square bounds, with its intrinsic width used for both sides.
        if (rightDrawable != null) {
            this.rightDrawable = rightDrawable;
            this.rightDrawable.setBounds(0, 0,
                    rightDrawable.getIntrinsicWidth(),
                    rightDrawable.getIntrinsicWidth());
            this.rightDrawableWidth = rightDrawable.getIntrinsicWidth();
        }
        else {
            this.rightDrawable = rightDrawable;
        }
        // The left icon is sized from its minimum width and height.
        if (leftDrawable != null) {
            this.leftDrawable = leftDrawable;
            this.leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(),
                    leftDrawable.getMinimumHeight());
        }
        else {
            this.leftDrawable = leftDrawable;
        }

        // Top and bottom compound drawables are cleared on each call.
        super.setCompoundDrawables(leftDrawable,
                null,
                rightDrawable,
                null);
    }

    /**
     * 输入法创建
     */
    public InputConnection onCreateInputConnection(EditorInfo outAtrs) {
        // The default connection is wrapped, so keyboard input passes through
        // DeleteInputConnection before reaching the field.
        return new DeleteInputConnection(this,
                super.onCreateInputConnection(outAtrs),
                true);
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        // Paste is handled entirely here and never reaches super, so it reports consumed; ids not
        // listed also return true without calling super.
        boolean consumed = true;

        switch (id) {
        case android.R.id.paste:
            // 粘贴
            onTextPaste();
            break;
        // The copy and cut hooks run before the default action, while the text and selection are
        // still unchanged.
        case android.R.id.copy:
            // 拷贝
            onTextCopy();
            consumed = super.onTextContextMenuItem(id);
            break;
        case android.R.id.cut:
            // 剪切
            onTextCut();
            consumed = super.onTextContextMenuItem(id);
            break;
        case android.R.id.selectAll:
            // 全部选择
            consumed = super.onTextContextMenuItem(id);
            break;
        }

        return consumed;
    }

    /**
     * 粘贴事件处理
     */
    public void onTextPaste() {
        // The legacy android.text.ClipboardManager exposes the clip only as text.
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);

        CharSequence paste = clipboard.getText();

        // Pasted content is inserted at the selection start; any selected text stays in place.
        int currentIndex = getSelectionStart();
        Editable mEditTxt = getText();
        // A null or empty clipboard leaves the field unchanged.
        if (paste == null || StringUtils.isNullOrEmpty(paste.toString())) {
            return;
        }
        String copy = paste.toString();
        // Text containing IMAGE_COPY is treated as an image reference. The IMAGE_COPY: prefix is
        // stripped and the rest goes to the image paste listener, not into the field; with no
        // listener set, such a paste is ignored.
        if (copy.contains("IMAGE_COPY")) {
            String url = copy.replace("IMAGE_COPY:",
                    "");
            Logger.iForCommon("HHH_IMAGE_COPY.... url = " + url);
            if (imagePasteListener != null) {
                imagePasteListener.onImagePaste(url);
            }
            return;
        }
        // The text is first offered to EmoticonUtils to build a span with images sized by
        // getEmotionSize; when that returns null, the plain clipboard text is inserted.
        SpannableString emot = EmoticonUtils.getDraftEmotionString(context,
                paste.toString(),
                getEmotionSize());

        if (emot != null) {
            mEditTxt.insert(currentIndex,
                    emot);
        }
        else {
            mEditTxt.insert(currentIndex,
                    paste);
        }
    }

    /**
     * 拷贝
     */
    public void onTextCopy() {

    }

    /**
     * 剪切
     */
    public void onTextCut() {

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // A release on the icon or within touchSlop pixels left of its left edge, measured on x
        // only, counts as an icon tap. With a width of 400, a 48px icon and a slop of 20, that is x
        // from 333 on. The event is then passed on as ACTION_CANCEL. A right icon needs a listener set.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (rightDrawable != null) {
                int x = (int) event.getX();

                if (x > getWidth() - this.rightDrawableWidth - touchSlop) {
                    rightDrawableListener.onRightDrawableClick();
                    event.setAction(MotionEvent.ACTION_CANCEL);
                }
                return super.onTouchEvent(event);
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * 添加按键事件监听
     * 
     * @param delKeyListener
     */
    public void setDelKeyEventListener(DeleteClickListener delKeyListener) {
        this.delKeyListener = delKeyListener;
    }

    /**
     * 图片复制粘贴方法
     * 
     * @param imagePasteListener
     *            函数
     */
    public void setImagePasteListener(ImagePasteListener imagePasteListener) {
        this.imagePasteListener = imagePasteListener;
    }

    /**
     * 输入长度控制
     * 
     * @param MaxLength
     */
    public void setMaxLength(int MaxLength) {
        // Replaces every input filter set earlier with a single length limit.
        setFilters(new InputFilter[] { new InputFilter.LengthFilter(MaxLength) });
    }

    /**
     * 设置图标的监听事件
     * 
     * @param listener
     */
    public void setRightDrawableOnClickListener(RightDrawableClickListener listener) {
        this.rightDrawableListener = listener;
    }

}
