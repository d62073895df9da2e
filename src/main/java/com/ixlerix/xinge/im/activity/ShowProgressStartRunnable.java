/*
 * Run on the UI thread when an upload starts; shows the progress dialog unless the activity is
 * finishing.
 */
package com.ixlerix.xinge.im.activity;

class ShowProgressStartRunnable
  implements Runnable
{
	final UploadProgressListener owner;
	
	ShowProgressStartRunnable(UploadProgressListener owner)
	{
		this.owner = owner;
	}

  public void run()
  {
    if (!this.owner.activity.isFinishing())
    	this.owner.activity.showDialog();
  }
}
