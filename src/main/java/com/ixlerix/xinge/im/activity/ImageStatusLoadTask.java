/*
 * Decides, for the image on the current pager page, whether ShowImageActivity offers a download of
 * the original, shows a progress view, or hides both. The background stage loads stored attributes
 * for the key in params[0] from the database. The UI stage parses attributes[2] as an
 * embedded-file description, then branches on attributes[1], on whether the file is already
 * cached, and on whether its FileDownloader in the shared downloadTasks map reports state 2.
 */
package com.ixlerix.xinge.im.activity;

import android.os.AsyncTask;
import android.view.View;

import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.connect.channel.chat.MessageElementFactory;
import com.ixlerix.connect.database.dbFacade.ImDbFacade;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.im.utils.storage.StoragePaths;
import com.ixlerix.xinge.im.utils.download.FileDownloader;

import java.io.File;

class ImageStatusLoadTask extends AsyncTask<String, Void, String[]> {
	final ShowImageActivity activity;
	
	ImageStatusLoadTask(ShowImageActivity activity) {
		this.activity = activity;
	}

	protected String[] queryAttributes(String... params) {
		String[] ret = null;
		try {
			// Any exception leaves ret null, which updateButtons treats as no data, so it hides
			// the bottom layout, the button and the progress view.
			ret = ImDbFacade.getAttribute2(params[0]);
		} catch(Exception e) {

		}
		return ret;
	}

	protected void updateButtons(String[] attributes) {
		if (attributes == null) {
			activity.bottomLayout.setVisibility(View.GONE);
			activity.actionButton.setVisibility(View.GONE);
			activity.loadingProgress.setVisibility(View.GONE);			
		} else {			
			try {
				MessageElementFactory.EmbeddedFile embeddedFile = MessageElementFactory.EmbeddedFile
						.fromJson(attributes[2]);
				Logger.iForIm("HW_ORIGINAL embeddedFile = " + embeddedFile);
				boolean isOriginal = false;
				long fileSize = 0;
				if (embeddedFile != null) {
					Logger.iForIm("HW_ORIGINAL embeddedFile.isOriginal = " + embeddedFile.isOriginal);
					// Only the exact string "1" marks an original. A null embeddedFile leaves
					// isOriginal false and fileSize 0, so any button label uses formatSize(0).
					isOriginal = "1".equals(embeddedFile.isOriginal);
					fileSize = embeddedFile.size;
				}
				if (attributes[1].equals("0")) {
					if(isOriginal) {
						int pageNum = activity.pagerView.getCurrentItem();
						// allPicUrls is read from the end. With 5 URLs, page 0 reads index 4 and
						// page 4 reads index 0.
						String imgSrc = activity.allPicUrls.get(activity.allPicUrls.size() - 1 - pageNum); 
						if (imgSrc.contains("file://")) {
							activity.bottomLayout.setVisibility(View.GONE);
							activity.loadingProgress.setVisibility(View.GONE);
							activity.actionButton.setVisibility(View.GONE);
						} else {
							String name = imgSrc.substring(
									imgSrc.lastIndexOf("/"), imgSrc.length());
							String filePath = StoragePaths.getCacheFilePath() + "/" + name;
							File file = new File(filePath);
							if (!file.exists()) {
								// When this URL has a downloader in state 2, the progress view
								// shows. Otherwise the button offers the original with its
								// formatted size.
								if (activity.downloadTasks.get(imgSrc) != null
										&& activity.downloadTasks.get(imgSrc).getDWState() == 2) {
									activity.loadingProgress.setVisibility(View.VISIBLE);
									activity.actionButton.setVisibility(View.GONE);
								} else {
									activity.bottomLayout.setVisibility(View.GONE);	
									activity.actionButton.setVisibility(View.VISIBLE);
									activity.actionButton.setText(activity.getString(R.string.image_download_original) + activity.formatSize(fileSize));
									
								}
							} else {
								activity.loadingProgress.setVisibility(View.GONE);
								activity.bottomLayout.setVisibility(View.GONE);
								activity.actionButton.setVisibility(View.GONE);
							}							
						}
					} else {
						activity.loadingProgress.setVisibility(View.GONE);
						activity.bottomLayout.setVisibility(View.GONE);	
						activity.actionButton.setVisibility(View.GONE);
					}

				} else if(attributes[2].contains("_big.")) {
					int pageNum = activity.pagerView.getCurrentItem();
					String imgSrc = activity.allPicUrls.get(activity.allPicUrls.size() - 1 - pageNum); 
					
					String name = imgSrc.substring(
							imgSrc.lastIndexOf("/"), imgSrc.length());
					String filePath = StoragePaths.getCacheFilePath() + "/" + name;
					File file = new File(filePath);
					if (!file.exists()) {
						if (activity.downloadTasks.get(imgSrc) != null
								&& activity.downloadTasks.get(imgSrc).getDWState() == 2) {
							activity.loadingProgress.setVisibility(View.VISIBLE);
							activity.actionButton.setVisibility(View.GONE);
						} else {
							activity.bottomLayout.setVisibility(View.GONE);	
							activity.actionButton.setVisibility(View.VISIBLE);
							activity.actionButton.setText(activity.getString(R.string.image_download_original) + activity.formatSize(fileSize));
						}
					} else {
						activity.loadingProgress.setVisibility(View.GONE);
						activity.bottomLayout.setVisibility(View.GONE);	
						activity.actionButton.setVisibility(View.GONE);
					}
				} else {
					if(isOriginal) {
						int pageNum = activity.pagerView.getCurrentItem();
						String imgSrc = activity.allPicUrls.get(activity.allPicUrls.size() - 1 - pageNum);
						// The download key is the URL with "_big" inserted before the last dot, so
						// ".../p.jpg" becomes ".../p_big.jpg". A string with no dot makes
						// substring throw, and the catch below absorbs it.
						int pageEndIndex = imgSrc.lastIndexOf(".");
						String nameTemp = imgSrc.substring(0, pageEndIndex)
								+ "_big";
						String pageEndTemp = imgSrc.substring(pageEndIndex,
								imgSrc.length());
						String nameAddTail = nameTemp + pageEndTemp;
						// No cache file is checked here. Only the state of the _big downloader
						// chooses between the progress view and the button.
						if (activity.downloadTasks.get(nameAddTail) != null
								&& activity.downloadTasks.get(nameAddTail)
										.getDWState() == 2) {
							activity.loadingProgress.setVisibility(View.VISIBLE);
							activity.actionButton.setVisibility(View.GONE);
						} else {
							activity.loadingProgress.setVisibility(View.GONE);
							activity.bottomLayout.setVisibility(View.GONE);	
							activity.actionButton.setVisibility(View.VISIBLE);
							activity.actionButton.setText(activity.getString(R.string.image_download_original) + activity.formatSize(fileSize));
						}
					}else{
						activity.loadingProgress.setVisibility(View.GONE);
						activity.bottomLayout.setVisibility(View.GONE);
						activity.actionButton.setVisibility(View.GONE);
					}
					
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected String[] doInBackground(String... params) {		
		return queryAttributes(params);
	}

	@Override
	protected void onPostExecute(String[] result) {				
		updateButtons(result);
	}
}
