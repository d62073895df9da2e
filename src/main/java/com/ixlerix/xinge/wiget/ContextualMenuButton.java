/*
 * A Button with white 20sp text whose rounded background is picked from ButtonType, given either
 * as an XML enum attribute or in code; ContexualMenu creates its buttons through the code
 * constructor.
 */
package com.ixlerix.xinge.wiget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.Button;

import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.wiget.ContexualMenu.ButtonType;

import static com.ixlerix.xinge.wiget.ContexualMenu.ButtonType.GREEN;

public class ContextualMenuButton extends Button {

    public ContextualMenuButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ContextualMenuButton, 0, 0);

        // Reads the first attribute of the ContextualMenuButton styleable as an ordinal into
        // ButtonType.values(); an absent attribute gives 0, which is GREEN.
        int btnType = typedArray.getInt(0, 0);
        typedArray.recycle();
        try {
            // An out-of-range ordinal, e.g. 5 with only three constants, throws
            // ArrayIndexOutOfBoundsException and falls back to GREEN.
            setButtonType(ButtonType.values()[btnType]);
        } catch (Exception e) {
            Logger.d("Invalid Button Type specified from XML. Using default ButtonType.NORMAL");
            setButtonType(GREEN);
        }

        setTextColor(getResources().getColor(R.color.white));
        setTextSize(20);

    }

    public ContextualMenuButton(Context context, ButtonType btnType) {
        super(context);
        setButtonType(btnType);
        setTextColor(getResources().getColor(R.color.white));
        setTextSize(20);

    }

    /**
     * Converts dp to pixels by scaling with densityDpi over the 160 baseline, e.g. 10 at 480 dpi
     * gives 30.
     */
    public float dp(float value) {
        Resources r = getResources();
        DisplayMetrics metrics = r.getDisplayMetrics();
        float px = value * ((metrics.densityDpi) / 160f);
        return px;
    }

    /**
     * A null type matches no branch and leaves the current background unchanged.
     */
    public void setButtonType(ButtonType btnType) {
        if (btnType == GREEN) {
            this.setBackgroundResource(R.drawable.green_rounded_button);
        } else if (btnType == ButtonType.CANCEL) {
            this.setBackgroundResource(R.drawable.amber_rounded_button);
        } else if (btnType == ButtonType.BLUE) {
            this.setBackgroundResource(R.drawable.blue_rounded_button);
        }
    }
}
