package com.ixlerix.xinge.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlerix.connect.channel.base.ICancelListener;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.XingeApplication;
import com.ixlerix.xinge.common.dialog.XingeProgressDialog;
import com.ixlerix.xinge.common.widget.SystemTitle;

import me.imid.swipebacklayout.lib.SwipeBackLayout;

/**
 * Base of the app's screens: a shared title bar (SystemTitle) above the screen's own layout, the
 * back and right buttons of that bar, a progress dialog, and starting other screens with a
 * bundle of extras.
 */
public class BaseActivity extends Activity {

    /** Title bar: no bar at all. */
    public static final int TITLE_NONE = 0;
    /** Title bar: title and right button, no back button (the main screen's tabs). */
    public static final int TITLE_RIGHT = 2;
    /** Title bar: back button and title. */
    public static final int TITLE_BACK = 3;
    /** Title bar: back button, title and right button. */
    public static final int TITLE_BACK_RIGHT = 4;

    public Activity context;
    public Activity mContext;
    public SystemTitle systemTitle;
    public SystemTitle titleView;
    public TextView titleText;
    public TextView simpleTitleText;
    public Button rightButton;
    public TextView rightText;
    public View rootView;
    public Dialog progressDialog;
    private Dialog noCancelDialog;
    private SwipeBackLayout swipeBackLayout;
    public Handler uiHandler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initBase();
    }

    /**
     * The screens use context, mContext and the waiting dialog from onCreate on. Each screen is on
     * the application's list (which finishLoginRelated and exit finish) until onDestroy.
     */
    private void initBase() {
        XingeApplication.getInstance().addActivity(this);
        context = this;
        mContext = this;
        progressDialog = new XingeProgressDialog(this);
    }

    /**
     * Runs onCreate and returns the saved state, or the launch extras when there is none (null
     * when neither is there).
     */
    protected Bundle onCreateBase(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initBase();
        return savedInstanceState != null ? savedInstanceState : getIntent().getExtras();
    }

    protected Bundle setupActivity(Bundle savedInstanceState) {
        return onCreateBase(savedInstanceState);
    }

    /**
     * Puts the layout under the shared title bar. titleMode: 0 no bar, 2 title and right button,
     * 3 back button and title, 4 back button, title and right button. titleId 0 leaves the title
     * empty. A layout that holds its own title bar (the first SystemTitle in it, or else the first
     * of the older wiget.SystemTitle, where the screen writes its title and its right button's
     * word) keeps it as the screen's one bar, in place of the shared one, unless titleMode is 0.
     */
    public void setContentViewBase(int layoutId, int titleMode, int titleId) {
        super.setContentView(R.layout.base_activity);
        ViewGroup content = (ViewGroup) findViewById(R.id.base_content);
        rootView = LayoutInflater.from(this).inflate(layoutId, content, false);
        content.addView(rootView);

        View.OnClickListener back = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OnleftButtonListener(v);
            }
        };
        View.OnClickListener extra = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OnRightButtonListener(v);
            }
        };
        systemTitle = (SystemTitle) findViewById(R.id.base_system_title);
        SystemTitle own = titleMode == TITLE_NONE ? null : ownTitle(rootView, SystemTitle.class);
        com.ixlerix.xinge.wiget.SystemTitle older = titleMode == TITLE_NONE || own != null ? null
                : ownTitle(rootView, com.ixlerix.xinge.wiget.SystemTitle.class);
        if (own != null || older != null) {
            ((ViewGroup) systemTitle.getParent()).removeView(systemTitle);
        }
        if (own != null) {
            systemTitle = own;
            own.setVisibility(View.VISIBLE);
        }
        if (older != null) {
            // The older bar class: the same jobs for its back and right buttons.
            older.setVisibility(View.VISIBLE);
            if (titleId != 0) {
                older.setTitle(getString(titleId));
            }
            older.setLeftClick(back);
            older.setRightClick(extra);
            older.showRightButton();
            if (titleMode == TITLE_RIGHT) {
                older.removeLeftButton();
            } else if (titleMode == TITLE_BACK) {
                older.removeRightButton();
            }
        }
        titleView = systemTitle;
        titleText = (TextView) systemTitle.findViewById(R.id.titlebanner);
        simpleTitleText = titleText;
        rightButton = (Button) systemTitle.findViewById(R.id.rightbutton);
        rightText = rightButton;
        if (titleId != 0) {
            systemTitle.setTitle(getString(titleId));
        }
        systemTitle.setLeftClick(back);
        systemTitle.setRightClick(extra);
        switch (titleMode) {
        case TITLE_NONE:
            systemTitle.setVisibility(View.GONE);
            break;
        case TITLE_RIGHT:
            systemTitle.removeLeftButton();
            systemTitle.showRightButton();
            break;
        case TITLE_BACK:
            systemTitle.showLeftButton();
            systemTitle.removeRightButton();
            break;
        default:
            systemTitle.showLeftButton();
            systemTitle.showRightButton();
            break;
        }
    }

    private static <T extends View> T ownTitle(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = ownTitle(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Left (back) button of the title bar; goes to onBackClick. */
    protected void OnleftButtonListener(View v) {
        onBackClick(v);
    }

    /** Right button of the title bar; goes to onExtraClick. */
    protected void OnRightButtonListener(View v) {
        onExtraClick(v);
    }

    /** Back button: closes the screen. */
    protected void onBackClick(View v) {
        finish();
    }

    /** Right button: nothing unless the screen gives it a job. */
    protected void onExtraClick(View v) {
    }

    private Intent intentFor(Class<?> cls, Bundle extras) {
        Intent intent = new Intent(this, cls);
        if (extras != null) {
            intent.putExtras(extras);
        }
        return intent;
    }

    public void startActivityBase(Class<?> cls, Bundle extras) {
        startActivity(intentFor(cls, extras));
    }

    public void openActivity(Class<?> cls, Bundle extras) {
        startActivityBase(cls, extras);
    }

    public void startActivityForResultBase(Class<?> cls, Bundle extras, int requestCode) {
        startActivityForResult(intentFor(cls, extras), requestCode);
    }

    /** Shows the waiting dialog; back cancels it. */
    public void showDialog() {
        if (progressDialog == null) {
            progressDialog = new XingeProgressDialog(this);
        }
        if (!isFinishing() && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /** Shows a waiting dialog with a message; cancelling it is reported to the listener. */
    public void showDialog(String message, final ICancelListener cancelListener) {
        closeDialog();
        ProgressDialog dialog = new ProgressDialog(this);
        dialog.setMessage(message);
        dialog.setCancelable(true);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                if (cancelListener != null) {
                    cancelListener.onCancel();
                }
            }
        });
        progressDialog = dialog;
        if (!isFinishing()) {
            dialog.show();
        }
    }

    public void closeDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /** Shows a waiting dialog that the back key does not close. */
    public void showNoCancelDialog() {
        if (noCancelDialog == null) {
            noCancelDialog = new XingeProgressDialog(this);
            noCancelDialog.setCancelable(false);
        }
        if (!isFinishing() && !noCancelDialog.isShowing()) {
            noCancelDialog.show();
        }
    }

    public void closeNoCancelDialog() {
        if (noCancelDialog != null && noCancelDialog.isShowing()) {
            noCancelDialog.dismiss();
        }
    }

    /** Debug menu entry: shows how much of the heap is in use after a collection. */
    public void MemoryLeakTest() {
        Runtime runtime = Runtime.getRuntime();
        runtime.gc();
        long usedKb = (runtime.totalMemory() - runtime.freeMemory()) / 1024;
        String text = "heap " + usedKb + " KB / " + runtime.maxMemory() / 1024 + " KB";
        Log.i("MemoryLeakTest", getClass().getSimpleName() + ": " + text);
        Toast.makeText(this, text, Toast.LENGTH_LONG).show();
    }

    /** The swipe-back layout of the screen; the main screen's tabs turn its edges off. */
    public SwipeBackLayout getSwipeBackLayout() {
        if (swipeBackLayout == null) {
            swipeBackLayout = new SwipeBackLayout(this);
        }
        return swipeBackLayout;
    }

    @Override
    protected void onDestroy() {
        closeDialog();
        closeNoCancelDialog();
        XingeApplication.getInstance().delActivity(this);
        super.onDestroy();
    }
}
