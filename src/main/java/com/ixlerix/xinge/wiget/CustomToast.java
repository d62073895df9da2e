/*
 * Shows a short, centered toast from an inflated layout holding an icon and a line of text; the
 * View itself only keeps the Context that makeText needs.
 */
package com.ixlerix.xinge.wiget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlerix.xinge.R;

public class CustomToast extends View {
    private Context context;

    public CustomToast(Context context) {
        super(context);
        this.context=context;
    }

    /**
     * iv_save is the drawable resource set on the icon; each call inflates a fresh layout and
     * builds a new Toast.
     */
    public void makeText(int iv_save, String text) {
        View savePhotoView = View.inflate(context, R.layout.toast_save_item, null);
        ImageView imageView=(ImageView)savePhotoView.findViewById(R.id.iv_save);
        TextView tv_text=(TextView)savePhotoView.findViewById(R.id.tv_title);
        imageView.setImageResource(iv_save);

        tv_text.setText(text);
        Toast toast = new Toast(context);
        toast.setView(savePhotoView);
        //设置显示的样式
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER,0,0);//在中间
        toast.show();
    }
}
