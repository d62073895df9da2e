/*
 * Full-screen translucent dialog that shows a looping frame animation as a busy indicator. The
 * constructor runs initUi, which loads the AnimationDrawable, attaches it to the ImageView and
 * posts a Starter to start it. show and dismiss start and stop the animation along with the
 * dialog, and the back key can cancel it.
 */
package com.ixlerix.xinge.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;

import com.ixlerix.xinge.R;

/**
 * <p/>
 * Description : 旋转进度条 .
 *
 */
public class XingeProgressDialog extends Dialog {

    AnimationDrawable animation;
    Context context;
    public XingeProgressDialog(Context context) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        this.context = context;
        initUi();
    }

    public void initUi(){
        super.setContentView(R.layout.xinge_progress_dialog_layout);
        ImageView imageView = (ImageView) findViewById(R.id.imageView1);
        // The cast requires the drawable resource to be a frame animation; it is loaded through
        // the application context's resources.
        animation = (AnimationDrawable)context.getApplicationContext().getResources().getDrawable(R.drawable.xinge_progress_dialog);
        imageView.setImageDrawable(animation);
        animation.setCallback(imageView);
        animation.setVisible(true, true);
        // Posting defers start until the view's message queue runs, since an AnimationDrawable
        // started before its view is attached may stay on the first frame.
        imageView.post(new Starter());
        setCancelable(true);
    }

    @Override
    public void show() {
        super.show();
        // start is started again on every show; calling start on an AnimationDrawable that is
        // already running does nothing.
        animation.start();
    }

    @Override
    public void dismiss() {
        //先停止动画再去关闭对话框
        animation.stop();
        super.dismiss();
    }
    private class Starter implements Runnable {
        @Override
        public  void run() {
            animation.start();
        }
    }
}
