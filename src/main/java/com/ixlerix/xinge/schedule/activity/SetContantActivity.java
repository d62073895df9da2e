/*
 * Edits an affair's text. initView loads the "content" extra into an ExEditText limited to 2000
 * characters, puts the cursor at its end and opens the soft keyboard. The extra button or a click
 * calls saveContent. It either returns the trimmed text under "contant" with result code 6 or
 * shows a too-long toast instead.
 */
package com.ixlerix.xinge.schedule.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.ixlerix.xinge.R;
import com.ixlerix.xinge.common.widget.ExEditText;
import com.ixlerix.xinge.common.widget.ToastHelper;
import com.ixlerix.xinge.schedule.baseactivity.SetBaseActivity;

import java.util.Locale;

/**
 * 编辑事务内容 页面
 */
public class SetContantActivity extends SetBaseActivity {

    private ExEditText contentEditText;

    @Override
    protected void onExtraClick(View v) {
        super.onExtraClick(v);
        saveContent();
    }

    /**
     * Returns 1 when the trimmed text exceeds 2000 characters and nothing is returned. Otherwise
     * it returns 2 after setting the result and finishing. The callers shown ignore this value.
     */
    private int saveContent() {
        int resuslt = 2;
        String content = this.contentEditText.getText().toString().trim();
        if(content != null && content.length()>2000){
            resuslt = 1;
            ToastHelper.makeText(getApplicationContext(), getString(R.string.sch_description_to_long)).show();
        }else {
        	
			Intent intent = new Intent();
			intent.putExtra("contant", content);
			
			setResult(6,intent);
			finish();
		}
       return resuslt;
    }

    @Override
    protected void onBackClick(View v) {
        super.onBackClick(v);
    }

    @Override
    protected void beforeInitView() {
        setContentViewBase(R.layout.sch_set_contant, 3, R.string.sch_content);

    }

    @Override
    public void initView() {
        super.initView();
        contentEditText = (ExEditText) findViewById(R.id.contant_editText);
        String contentStr = this.getIntent().getStringExtra("content");
        contentEditText.setText(contentStr);
        contentEditText.setMaxLength(2000);
        // A missing extra leaves the field empty and skips moving the cursor.
        if(contentStr != null){
            contentEditText.setSelection(contentStr.length());            	
        }
        contentEditText.requestFocus();
        // Sets the initial submit state from the loaded text; later edits go through the listener
        // attached next.
        this.updateSubmitState(contentEditText.getText().toString().toLowerCase(Locale.getDefault()).trim());
        this.onTextChangListener(contentEditText);
        InputMethodManager imm = (InputMethodManager) contentEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE); 
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS); // 开启
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The page is closed after saveContent in both of its outcomes.
        saveContent();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}
