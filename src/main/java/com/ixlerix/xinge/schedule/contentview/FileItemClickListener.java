/*
 * Handles taps on the file rows of a ContentView. In create mode the attachment at the tapped
 * position is opened directly from its download path; otherwise it is marked as not a topic file
 * and handed to TopicManager to download. The create-mode flag is read at tap time, not at
 * construction.
 */
package com.ixlerix.xinge.schedule.contentview;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.ixlerix.xinge.common.systemfuntion.FileOpenUtils;
import com.ixlerix.xinge.schedule.model.AffairAttachment;
import com.ixlerix.xinge.topic.manager.TopicManager;

import java.io.File;
import java.util.ArrayList;

class FileItemClickListener implements AdapterView.OnItemClickListener {
  final ArrayList attachments;
  final Context context;
  final ContentView contentView;
  FileItemClickListener(ContentView contentView, ArrayList attachments, Context context) {
    this.contentView = contentView;
    this.attachments = attachments;
    this.context = context;
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position,
                          long id) {
    // With a null list, taps are ignored.
    if (attachments != null) {
      AffairAttachment attachment = (AffairAttachment) attachments.get(position);
      if (contentView.creatingAffair) {
        FileOpenUtils.openFile(new File(attachment.getDlPath()), context);
      } else {
        attachment.setTopicFile(false);
        TopicManager.downloadFile(context, attachment);
      }
    }
  }
}
