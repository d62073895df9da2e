/*
 * Run on the UI thread for each progress report; shows the upload dialog unless the activity is
 * finishing.
 */
package com.ixlerix.xinge.im.activity;

class ShowProgressRunnable
  implements Runnable
{
	final UploadProgressListener owner;
	
	ShowProgressRunnable(UploadProgressListener owner)
	{
		this.owner = owner;
	}

  public void run()
  {
    if (!this.owner.activity.isFinishing())
    	this.owner.activity.showDialog();
  }
}
