/*
 * A vertical gray panel with a title, inflated from a layout, under which ContextualMenuButton
 * rows are added on demand. resetMenu hides every button and tags it as recycled; appendButton
 * then reuses a recycled button before creating a new one, so calling resetMenu before rebuilding
 * keeps the child count bounded. All buttons share the listener set through
 * setdefaultClickListener, and in layout-editor preview the constructor skips all setup.
 */
package com.ixlerix.xinge.wiget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixlerix.xinge.R;

public class ContexualMenu extends LinearLayout {

    private OnClickListener defaultOnClick;
    LayoutParams lp;

    public ContexualMenu(Context context) {
        this(context, null);
    }

    public ContexualMenu(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (!this.isInEditMode()){
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ContextualMenu, 0, 0);
            String title = typedArray.getString(0);
            typedArray.recycle();
            if (title == null){
                title = "Options";
            }

            this.setOrientation(LinearLayout.VERTICAL);
            this.setBackgroundColor(getResources().getColor(R.color.gray));
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            inflater.inflate(R.layout.contact_options_menu, this, true);

            TextView titleTv = (TextView) findViewById(R.id.title_text);
            titleTv.setText(title);

            // Template for every new button: full width, 40dp high, 10dp margins left, right and
            // bottom; appendButton copies it per button.
            lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) dp(40f));
            lp.setMargins((int) dp(10f), 0, (int) dp(10f), (int) dp(10f));


            resetMenu();
        }
    }

    public enum ButtonType {
        GREEN, BLUE, CANCEL
    }

    public ContextualMenuButton appendButton(ButtonType btnType) {

        // findViewWithTag returns the first view tagged RECYCLED, so a reused button keeps its old
        // position in the column rather than moving to the end.
        ContextualMenuButton existingBtn = (ContextualMenuButton) this.findViewWithTag("RECYCLED");
        if (existingBtn != null) {
            existingBtn.setButtonType(btnType);
        } else {
            ContextualMenuButton btn = new ContextualMenuButton(this.getContext(), btnType);
            this.addView(btn, new LinearLayout.LayoutParams(lp));
            existingBtn = btn;
        }

        existingBtn.setOnClickListener(defaultOnClick);
        // Clearing the tag marks the button as in use so the next append won't pick it again.
        existingBtn.setTag("");

        existingBtn.setVisibility(View.VISIBLE);
        return existingBtn;
    }


    public void resetMenu() {
        for (int i = 0; i < this.getChildCount(); i++) {
            View v = this.getChildAt(i);
            if (v instanceof ContextualMenuButton) {
                // GONE rather than INVISIBLE, so hidden buttons take no space until reused.
                v.setVisibility(View.GONE);
                v.setTag("RECYCLED");
            }
        }
    }

    public float dp(float value) {
        Resources r = getResources();
        DisplayMetrics metrics = r.getDisplayMetrics();
        float px = value * ((metrics.densityDpi) / 160f);
        return px;
    }

    public void setTitle(String titleString) {
        TextView titleTv = (TextView) findViewById(R.id.title_text);
        titleTv.setText(titleString);

    }

    public void setdefaultClickListener(OnClickListener l) {
        defaultOnClick = l;
        // Updates both the stored listener, applied to buttons appended later, and every existing
        // button, hidden ones included.
        for (int i = 0; i < this.getChildCount(); i++) {
            View v = this.getChildAt(i);
            if (v instanceof ContextualMenuButton) {
                v.setOnClickListener(l);
            }
        }
    }

}
