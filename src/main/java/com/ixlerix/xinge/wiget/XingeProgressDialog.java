/*
 * A full-screen translucent dialog that shows a frame animation as a busy indicator, can be
 * cancelled, starts the animation on show and stops it on dismiss.
 */
package com.ixlerix.xinge.wiget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;

import com.ixlerix.xinge.R;

/**
 * ProgressDialog with animation
 */
public class XingeProgressDialog extends Dialog {
    Context context;
    AnimationDrawable animation;

    public XingeProgressDialog(Context context) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        this.context = context;
        initUi();
    }

    public void initUi() {
        super.setContentView(R.layout.xinge_progress_dialog_layout);
        ImageView imageView = (ImageView) this.findViewById(R.id.imageView1);
        // Loaded through the application context's resources and bound to the image view as its
        // drawing callback so frame changes redraw it.
        animation = (AnimationDrawable) context.getApplicationContext()
                .getResources().getDrawable(R.drawable.xinge_progress_dialog);
        imageView.setImageDrawable(animation);
        animation.setCallback(imageView);
        animation.setVisible(true, true);
        // Also started later from the view's message queue, in addition to the start in show.
        imageView.post(new Starter());
        this.setCancelable(true);
    }

    @Override
    public void show() {
        super.show();
        animation.start();
    }

    @Override
    public void dismiss() {
        animation.stop();
        super.dismiss();
    }

    private class Starter implements Runnable {
        @Override
        public void run() {
            animation.start();
        }
    }
}
