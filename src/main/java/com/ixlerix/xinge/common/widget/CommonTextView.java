/*
 * A TextView for message and topic text that turns link-like content into clickable spans and
 * measures whether its text runs past the line limit. setImText and setTopicText pass text through
 * formatLinks and then ScheduleTextUtils.addClickablePart before setting it as spannable text. The
 * link callback used by formatLinks is the CommonTextLinkListener installed by setOnLinkListener,
 * which also supplies the popup menu that showLinkMenu fills. A text change only marks the view
 * dirty; the next onDraw builds a StaticLayout to decide the ellipsized state and reports it
 * without shortening the text.
 */
package com.ixlerix.xinge.common.widget;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.net.Uri;
import android.text.ClipboardManager;
import android.text.Layout;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.cynovel.common.util.StringUtils;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.common.util.PreviewLauncher;
import com.ixlerix.xinge.schedule.callback.AlterClickListener;
import com.ixlerix.xinge.schedule.callback.ScheduleTextUtils;
import com.ixlerix.xinge.topic.model.TopicUser;

import java.util.ArrayList;
import java.util.HashMap;

public class CommonTextView extends TextView {

    private boolean suppressTextChange;
    private boolean ellipsized;
    private EllipsizeListener ellipsizeListener;
    private CharSequence pendingText;
    private boolean needsEllipsize;
    com.ixlerix.xinge.im.view.LinkClickListener formatCallback;
    private PopupMenuWindow linkMenu = null;
    // No initializers: the superclass constructor may already have called the setters.
    private boolean maxLinesSet;
    /**
     * Read only when maxLinesSet is true.
     */
    private int maxLinesValue;
    private boolean spacingSet;
    private float spacingMultiplier;
    private float spacingAdd;
    Context context;

    public CommonTextView(Context context) {
        super(context);
        setContext(context);
    }

    public CommonTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setContext(context);
    }

    public CommonTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setContext(context);
    }

    /**
     * Lays out the text at the view's current content width, using the recorded line spacing or
     * the defaults of 1.0 times and 0 extra when setLineSpacing was never called.
     */
    private Layout buildLayout(final CharSequence text) {
        return new StaticLayout(
                text,
                getPaint(),
                getWidth() - getPaddingLeft() - getPaddingRight(),
                Layout.Alignment.ALIGN_NORMAL,
                spacingSet ? spacingMultiplier : 1.0f,
                spacingSet ? spacingAdd : 0.0f,
                false);
    }

    /**
     * Only measures; the text itself is never changed here. With a limit of 3 and a 5-line layout
     * the result is true, while with no limit (-1) the && skips building a layout and the result
     * is false. The listener hears the state on every pass, not only when it changes.
     */
    private void updateEllipsis() {
        final int maxLines = getMaxLines();
        CharSequence text = pendingText;
        boolean newEllipsized = maxLines != -1 && buildLayout(text)
                .getLineCount() > maxLines;

        needsEllipsize = false;

        if (newEllipsized != ellipsized) {
            ellipsized = newEllipsized;
        }

        if (ellipsizeListener != null) {
            ellipsizeListener.ellipsizeStateChanged(newEllipsized);
        }
    }

    private void setContext(Context context) {
        this.context = context;
    }

    /**
     * Requires linkMenu to have been set through setOnLinkListener. The items are copy, add and
     * call in that order, and the TextMenuItemListener receives both this view and the tapped
     * content.
     */
    private void showLinkMenu(final String content) {
        ArrayList<String> items = new ArrayList<String>();
        linkMenu.setTitle(content);
        Resources mRes = context.getApplicationContext().getResources();
        String operateOne = mRes.getString(R.string.copy);
        String operateTwo = mRes.getString(R.string.operate_add);
        String operateThree = mRes.getString(R.string.operate_call);
        items.add(operateOne);
        items.add(operateTwo);
        items.add(operateThree);
        linkMenu.setMenuData(items);
        linkMenu.setObserver(new TextMenuItemListener(this,content));
        linkMenu.ShowWidgetAtLocation(Gravity.CENTER, 0, 0);
    }

    // Lets the link listener open the menu from outside this class.
    static void openLinkMenu(CommonTextView view, String content) {
        view.showLinkMenu(content);
    }

    /**
     * ACTION_SENDTO with a mailto URI limits the choices to mail apps; the subject and body are
     * fixed strings.
     */
    final void sendEmail(String emailAddress) {
        Intent email = new Intent(Intent.ACTION_SENDTO);
        email.setData(Uri.parse("mailto:" + emailAddress));

        email.putExtra(Intent.EXTRA_SUBJECT, "title");
        email.putExtra(Intent.EXTRA_TEXT, "message");

        context.startActivity(Intent.createChooser(email, "发送邮件..."));
    }

    final void openUrl(String urlStr) {
        // Any string not starting with "http" gets the prefix, so a bare host name gains it while
        // an https address passes unchanged because it also starts with "http".
        urlStr = !urlStr.startsWith("http") ? "http://" + urlStr : urlStr;

        Intent openUrlAction = new Intent(Intent.ACTION_VIEW, Uri.parse(urlStr));
        context.startActivity(openUrlAction);
    }

    private CharSequence formatLinks(final String content) {
        // Without this movement method the clickable spans produced below would not react to taps.
        setMovementMethod(LinkMovementMethod.getInstance());
        CharSequence result = com.ixlerix.xinge.im.view.MessageTextFormatter
                .instance(context).formatText(content, formatCallback);

        if (result instanceof Spanned) {
            Spanned spanned = (Spanned) result;
            com.ixlerix.xinge.im.view.BaselineImageSpan[] spans = spanned.getSpans(0, spanned.length(),
                    com.ixlerix.xinge.im.view.BaselineImageSpan.class);
            // Every BaselineImageSpan in the result gets this view's line height as its offset.
            for (int i = 0; i < spans.length; i++) {
                spans[i].offset = this.getLineHeight();
            }
        }
        return result;
    }

    /**
     * Only one listener is held, so adding replaces the previous one.
     */
    public void addEllipsizeListener(final EllipsizeListener listener) {
        if (listener == null) {
            throw new NullPointerException();
        }
        ellipsizeListener = listener;
    }

    public void copyMessage(final String body) {
        // A null or empty body leaves the clipboard untouched.
        if (!StringUtils.isNullOrEmpty(body)) {
            ClipboardManager cmb = (ClipboardManager) context
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            cmb.setText(body);
        }
    }

    @Override
    public int getMaxLines() {
        // Reports -1 until setMaxLines has been called, which updateEllipsis treats as no limit.
        return maxLinesSet ? maxLinesValue : -1;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Calling super.setEllipsize(null) goes past this class's no-op override to clear the
        // platform truncation before the state is measured at draw time, when the width is known.
        if (needsEllipsize) {
            super.setEllipsize(null);
            updateEllipsis();
        }

        super.onDraw(canvas);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int before,
            int after) {
        super.onTextChanged(text, start, before, after);
        if (!suppressTextChange) {
            pendingText = text;
            needsEllipsize = true;
        }
    }

    public void removeEllipsizeListener(final EllipsizeListener listener) {
        // Clears the listener whatever argument is passed.
        ellipsizeListener = null;
    }

    @Override
    public void setEllipsize(TextUtils.TruncateAt where) {
        // Ignored: ellipsis state is computed manually in onDraw.
    }

    public void setImText(final String text,
            HashMap<Integer, String> replaceMap,
            AlterClickListener clickListener) {
        // A null text leaves the view unchanged.
        if (text != null) {
            CharSequence formatStr = formatLinks(text);
            CharSequence s = ScheduleTextUtils.addClickablePart(replaceMap, formatStr, context,
                    clickListener);
            setText(s, BufferType.SPANNABLE);
        }
    }

    @Override
    public void setLineSpacing(float add, float mult) {
        this.spacingAdd = add;
        this.spacingMultiplier = mult;
        this.spacingSet = true;
        super.setLineSpacing(add, mult);
    }

    @Override
    public void setMaxLines(int lines) {
        super.setMaxLines(lines);
        this.maxLinesValue = lines;
        this.maxLinesSet = true;
        // Forces the next draw to measure again against the new limit.
        needsEllipsize = true;
    }

    public void setOnLinkListener(final PopupMenuWindow linkMenu) {
        this.linkMenu = linkMenu;
        // Must run before setImText or setTopicText for their links to use this callback; before
        // that formatCallback is null.
        formatCallback = new CommonTextLinkListener(this);
    }

    public void setTopicText(final String text,
            ArrayList<TopicUser> topicUserList, AlterClickListener listener) {
        if (text != null) {
            // Topic text is trimmed before formatting, unlike IM text.
            CharSequence formatStr = formatLinks(text.trim());
            CharSequence s = ScheduleTextUtils.addClickablePart(topicUserList,
                    formatStr, listener);
            setText(s, BufferType.SPANNABLE);
        }
    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in rather than placing the call.
     */
    public void startDialActivity(final String phoneNum) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + phoneNum));
        PreviewLauncher.startPreviewActivity(context, intent);
    }
}
