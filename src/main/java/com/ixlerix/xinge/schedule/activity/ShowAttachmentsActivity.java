/*
 * Lists the attachments of an affair or reply, showing image attachments in a grid and the rest in
 * a list. Each resume reads the reply and attachment ids from the intent and starts
 * LoadAffairAttachmentsTask with this activity. getImages splits the loaded attachments, moving
 * images into the grid's data and leaving other files in attachments.
 */
package com.ixlerix.xinge.schedule.activity;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.ixlerix.xinge.R;
import com.ixlerix.xinge.common.util.ImageUtils;
import com.ixlerix.xinge.schedule.adapter.AttachmentAdapter2;
import com.ixlerix.xinge.schedule.adapter.ShowFileAdapter;
import com.ixlerix.xinge.schedule.baseactivity.SetBaseActivity;
import com.ixlerix.xinge.schedule.model.AffairAttachment;

import java.util.ArrayList;

public class ShowAttachmentsActivity extends SetBaseActivity
{
    
    ListView listView;
    
    private GridView gridView;
    
    ArrayList<AffairAttachment> attachments;
    
    ArrayList<AffairAttachment> documents;
    
    /**
     * Grows across getImages calls; contains() stops the same attachment being added twice, but
     * nothing here clears it.
     */
    private ArrayList<AffairAttachment> imageList = new ArrayList<AffairAttachment>();
    
    private AttachmentAdapter2 imageAdapter;
    
    int replyId;
    
    int attachmentId;
    
    AffairAttachment selectedAttachment;
    
    ShowFileAdapter adapter;
    
    @Override
    protected void beforeInitView()
    {
        setContentViewBase(R.layout.activity_attachment, 3, R.string.attachments);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }
    
    @Override
    protected void onPause()
    {
        super.onPause();
    }
    
    @Override
    protected void onResume()
    {
        super.onResume();
        loadAttachments();
    }
    
    private void loadAttachments()
    {
        // Both ids default to 0 when the caller omits them, and are re-read on every resume before
        // the task runs.
        replyId = getIntent().getIntExtra("replyId", 0);
        attachmentId = getIntent().getIntExtra("aId", 0);
        LoadAffairAttachmentsTask task = new LoadAffairAttachmentsTask(this);
        task.execute(new Integer[0]);
    }
    
    /**
     * attachments must be non-null here, since it is iterated directly.
     */
    public void getImages()
    {
        for (AffairAttachment attachment : attachments)
        {
            if (ImageUtils.isImages(attachment.getFiletype()))
            {
                if (!imageList.contains(attachment))
                {
                    imageList.add(attachment);
                }
            }
        }
        
        // The grid adapter is made once, then updated in place with the same list on later calls.
        if (imageAdapter == null)
        {
            imageAdapter = new AttachmentAdapter2(context, imageList);
            gridView.setAdapter(imageAdapter);
        }
        else
        {
            imageAdapter.setInfos(imageList);
            imageAdapter.notifyDataSetChanged();
        }
        // Removing the images afterward leaves attachments holding only non-image files for the
        // list.
        attachments.removeAll(imageList);
    }
    
    @Override
    protected void initView()
    {
        super.initView();
        listView = (ListView)findViewById(R.id.attachment_list);
        gridView = (GridView)findViewById(R.id.gridView1);
        // A fully transparent selector hides the grid's touch highlight.
        gridView.setSelector(new ColorDrawable(0x00000000));
        findViewById(R.id.next).setVisibility(View.GONE);
    }
    
    @Override
    public void setListener()
    {
        super.setListener();
        listView.setOnItemClickListener(new AttachmentItemClickListener(this));
        listView.setOnScrollListener(new ShowAttachmentsScrollListener(this));
    }
    
}
