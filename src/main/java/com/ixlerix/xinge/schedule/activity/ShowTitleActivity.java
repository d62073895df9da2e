/*
 * Shows an affair title read-only. The title comes from the "title" intent extra and is passed
 * through ScheduleTextUtils.replaceBlank before display. The lifecycle and click overrides only
 * call through to SetBaseActivity.
 */
package com.ixlerix.xinge.schedule.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.ixlerix.xinge.R;
import com.ixlerix.xinge.schedule.baseactivity.SetBaseActivity;
import com.ixlerix.xinge.schedule.callback.ScheduleTextUtils;

/*
 * 显示标题的页面
 */
public class ShowTitleActivity extends SetBaseActivity
{
    
    @Override
    protected void beforeInitView()
    {
        Intent intent = getIntent();
        String title = intent.getStringExtra("title");
        // The layout must be set before title_content can be found below.
        setContentViewBase(R.layout.activity_show_title, 3, R.string.topic_second_title_affair);
        
        TextView textView = (TextView)findViewById(R.id.title_content);
        textView.setText(ScheduleTextUtils.replaceBlank(title));
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }
    
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }
    
    @Override
    protected void onBackClick(View v)
    {
        super.onBackClick(v);
    }
    
    @Override
    protected void onExtraClick(View v)
    {
        super.onExtraClick(v);
    }
    
    @Override
    public void initView()
    {
        super.initView();
    }
    
    /**
     * 当按下系统的键的时候调用
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // The branch is empty, so back presses fall through to the base handling like any other
        // key.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0))
        {
        }
        return super.onKeyDown(keyCode, event);
    }
}
