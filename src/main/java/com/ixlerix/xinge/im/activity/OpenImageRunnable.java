/*
 * Opens ShowImageActivity for an image tapped in a bulletin's HTML, passing the parsed tapped
 * image together with the message's full image list.
 */
package com.ixlerix.xinge.im.activity;

import android.content.Intent;

import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.xinge.common.util.PreviewLauncher;

import java.util.ArrayList;
import java.util.Collections;

class OpenImageRunnable
  implements Runnable
{
  final String                  imagePath;
  final BulletinHtmlJsBridge  owner;

  OpenImageRunnable(BulletinHtmlJsBridge owner, String picture)
  {
    this.owner = owner;
    this.imagePath = picture;
  }

  public void run() {
    Logger.iForIm("openImage img--:" + this.imagePath);
    ArrayList<String> aync = this.owner.activity.messageContent.getImgsLists();

    // The list returned by getImgsLists is reversed in place before it is used.
    if (aync.size() > 0) {
      Collections.reverse(aync);
    }
    Intent intent = new Intent(this.owner.context, ShowImageActivity.class);

    intent.putExtra("pic", this.owner.activity.messageContent.parseImgParamJson(this.imagePath));
    intent.putExtra("forwardpicture", true);
    intent.putExtra("bulletin_html", true);
    // The same list object is passed under both the URL extra and the id extra.
    intent.putStringArrayListExtra("allpicurl", aync);
    intent.putStringArrayListExtra("allpicid", aync);

    // Started for result with request code 0 through PreviewLauncher, using the bridge's context.
    PreviewLauncher.startPreviewActivityForResult(this.owner.context, intent, 0);
  }
}
