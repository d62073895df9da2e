/*
 * Edits or displays one custom key/value field of an organization member. LaunchSelf packs a
 * 1-based index, the member, key, value and mode into an intent and starts this activity for a
 * result. Mode 1 shows editable key and value; any other mode shows the value read-only under a
 * title equal to the key. Saving validates the edits, writes the pair into the member's parsed
 * custom data, serializes it and sends it through OrganizationManager2. The reply arrives in
 * onOrgNetResponse as type 12, which returns the new data and finishes.
 */
package com.ixlerix.xinge.organization.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixlerix.connect.base.util.ToastUtil;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.activity.IMServiceListenerBaseActivity;
import com.ixlerix.xinge.common.util.CommonUtils;
import com.ixlerix.xinge.common.util.PreviewLauncher;
import com.ixlerix.xinge.common.widget.ExEditText;
import com.ixlerix.xinge.common.widget.SystemTitle;
import com.ixlerix.xinge.common.widget.ToastHelper;
import com.ixlerix.xinge.model.OrgMember;
import com.ixlerix.xinge.organization.OrganizationManager2;

public class MemDetailInfoCustomerFieldActivity extends IMServiceListenerBaseActivity {

    private SystemTitle titleBar;
    private OrgMember member;
    private ExEditText keyEdit;
    private ExEditText valueEdit;
    private TextView keyLabel;
    private TextView valueLabel;
    private TextView unusedLabel;
    private TextView contentText;
    private LinearLayout keyRow;
    private LinearLayout contentRow;

    /**
     * The index is 1-based, and mode 1 means editable. The request code is handed to the preview
     * launcher, so the caller's onActivityResult receives the type 12 result.
     */
    public static void LaunchSelf(Context context, int index, OrgMember member, CharSequence key, CharSequence value,
            int mode, int requestCode) {
        final Intent intent = new Intent();
        intent.setClass(context, MemDetailInfoCustomerFieldActivity.class);
        intent.putExtra("index", index);
        intent.putExtra("member", member);
        intent.putExtra("key", key);
        intent.putExtra("value", value);
        intent.putExtra("mode", mode);
        PreviewLauncher.startPreviewActivityForResult(context, intent, requestCode);
    }

    private void initViews() {
        keyEdit = (ExEditText) findViewById(R.id.layout_row_key_content_edit);
        valueEdit = (ExEditText) findViewById(R.id.layout_row_value_content_edit);
        keyLabel = (TextView) findViewById(R.id.row_key_label_txt);
        valueLabel = (TextView) findViewById(R.id.row_value_label_txt);
        unusedLabel = (TextView) findViewById(R.id.row_unused_name_txt);
        contentText = (TextView) findViewById(R.id.layout_content);
        keyRow = (LinearLayout) findViewById(R.id.row_key_set_layout);
        contentRow = (LinearLayout) findViewById(R.id.layout_content_content);
    }

    private void loadData() {
        member = (OrgMember) getIntent().getSerializableExtra("member");
        // A missing mode defaults to 1, the same default onCreate uses to pick the title style.
        int mode = getIntent().getIntExtra("mode", 1);
        if (mode == 1) {
            keyLabel.setVisibility(View.VISIBLE);
            valueLabel.setVisibility(View.VISIBLE);
            keyRow.setVisibility(View.GONE);
            contentRow.setVisibility(View.GONE);
            keyEdit.setText(getIntent().getStringExtra("key"));
            valueEdit.setText(getIntent().getStringExtra("value"));
        } else {
            // Read-only branch: the title bar must already have been found in onCreate, which
            // calls loadData last.
            keyEdit.setVisibility(View.GONE);
            valueEdit.setVisibility(View.GONE);
            keyLabel.setVisibility(View.GONE);
            valueLabel.setVisibility(View.GONE);
            keyRow.setVisibility(View.GONE);
            contentRow.setVisibility(View.VISIBLE);
            contentText.setText(getIntent().getStringExtra("value"));
            titleBar.setTitle(getIntent().getStringExtra("key"));
        }
    }

    /**
     * 保存自定义字段
     */
    private void saveCustomField() {
        String keyString = keyEdit.getText().toString();
        String valueString = valueEdit.getText().toString();
        // True when exactly one field is empty, e.g. key "Hobby" with an empty value shows the
        // value-required toast; both empty or both filled fall through to the blank check.
        if ((!TextUtils.isEmpty(keyString) || !TextUtils.isEmpty(valueString))
                && (TextUtils.isEmpty(keyString) || TextUtils.isEmpty(valueString))) {
            if (TextUtils.isEmpty(keyString)) {
                ToastUtil.getInstance(this).makeText(getString(R.string.custom_key_required));
            } else {
                ToastUtil.getInstance(this).makeText(getString(R.string.custom_value_required));
            }
        } else if ((keyString != null && CommonUtils.checkBlankString(keyString))
                || (valueString != null && CommonUtils.checkBlankString(valueString))) {
            ToastUtil.getInstance(this).makeText(getString(R.string.custom_field_can_not_male_blank));
        } else {
            String[][] customArray;
            if (member != null) {
                customArray = OrgMember.parseCustomDataToArray(member.getCustom_data());
            } else {
                customArray = OrgMember.parseCustomDataToArray(member.getCustom_data());
            }
            // The index is 1-based and defaults to 1, so row index-1 is written only when the
            // array is long enough. With 5 rows, index 3 writes customArray[2]; index 6 leaves the
            // array unchanged, yet the update is still sent.
            int index = getIntent().getIntExtra("index", 1);
            if (customArray.length >= index) {
                customArray[index - 1][0] = keyString;
                customArray[index - 1][1] = valueString;
            }
            // The serialized data is stored on the member before sending, so onOrgNetResponse can
            // return member.getCustom_data() to the caller.
            String customString = OrgMember.customDataArray2Json(customArray);
            member.setCustom_data(customString);
            OrganizationManager2.getInstance().updateCustomField(context, member);
        }

    }

    @Override
    protected void onExtraClick(View view) {
        super.onExtraClick(view);
        saveCustomField();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Mode 1 uses title style 4 and every other mode style 3; the right text is then set to
        // confirm in both cases.
        int mode = getIntent().getIntExtra("mode", 1);
        if (mode == 1) {
            setContentViewBase(R.layout.member_detail_info_custom_field_activity, 4,
                    R.string.set_custom_field);

        } else {
            setContentViewBase(R.layout.member_detail_info_custom_field_activity, 3,
                    R.string.set_custom_field);

        }
        titleBar = (SystemTitle) findViewById(R.id.member_info_title);
        titleBar.setRightText(getString(R.string.confirm));
        initViews();
        loadData();
    }

    @Override
    public void onOrgNetResponse(int result, int type) {
        super.onOrgNetResponse(result, type);
        // Type 12 is the custom-field update reply. The dialog is closed for any result, and key
        // and value are read again from the edits to return them.
        if (type == 12) {
            closeDialog();
            if (result == 0) {
                String key = keyEdit.getText().toString();
                String value = valueEdit.getText().toString();
                Intent intent = new Intent();
                intent.putExtra("index", getIntent().getIntExtra("index", 1));
                intent.putExtra("custom_data", member.getCustom_data());
                intent.putExtra("key", key);
                intent.putExtra("value", value);
                // The result carries the same index plus the new custom data. The toast uses the
                // application context, so it still shows after finish.
                setResult(RESULT_OK, intent);
                finish();
                ToastHelper.showToast(getApplicationContext(), getString(R.string.commit_success));

            } else {
                ToastHelper.showToast(getApplicationContext(), getString(R.string.commit_fail));
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with the registration in onResume, so org network replies are received only while
        // this activity is resumed.
        OrganizationManager2.getInstance().unRegisterOrgNetListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        OrganizationManager2.getInstance().registerOrgNetListener(this);
    }

}
