/*
 * Splits one HTTP file into byte ranges, records them through DownloadInfoDao, and fetches each
 * range on its own thread into a single local file. getDownloaderInfors must run first because it
 * fills infos; until it does, download does nothing. The volatile state field is shared by the
 * caller and every Producer thread: pause sets it, and each Producer stops after its current
 * chunk. Progress reaches mHandler as per-chunk byte counts, not running totals.
 */
package com.ixlerix.xinge.utils.downloadThread;

import android.os.Handler;
import android.os.Message;

import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.xinge.im.utils.download.db.DownloadInfoDao;
import com.ixlerix.xinge.im.utils.download2.DownloadInfo;
import com.ixlerix.xinge.im.utils.download2.LoadInfo;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class DownloaderSec {
	private String urlstr;// 下载的地址
	private String localfile;// 保存路径
	private int threadcount;// 线程数
	private Handler mHandler;// 消息处理器
	/**
	 * Written by caller threads in download, pause and reset, and read by every Producer thread,
	 * hence volatile.
	 */
	private volatile int state = INIT;// 下载器状态

	private final static int INIT = 1;// 定义三种下载的状态：初始化状态，正在下载状态，暂停状态
	private final static int DOWNLOADING = 2;
	private final static int PAUSE = 3;

	private int fileSize;// 文件的大小
	private List<DownloadInfo> infos;// 存放下载信息类的集合

	public DownloaderSec(String urlstr, String localfile, int threadcount,
			Handler mHandler) {
		this.urlstr = urlstr;
		this.localfile = localfile;
		this.threadcount = threadcount;
		this.mHandler = mHandler;
	}

	/**
	 * 判断是否正在下载
	 * 
	 * @return
	 */
	public boolean isdownloading() {
		return state == DOWNLOADING;
	}

	/**
	 * get the information of download
	 * 
	 * @return LoadInfo中封装了文件大小和下载进度
	 */
	public LoadInfo getDownloaderInfors() {
		LoadInfo loadInfo;
		// The new-download branch runs when isHasInfors reports true for the url; otherwise the
		// saved ranges for the url and localfile are loaded from the DAO.
		if (isFirst(urlstr)) {
            Logger.v("isFirst");
            init();
			// Zero covers a failed probe in init; a negative value covers a server that sends no
			// content length.
			if (fileSize <= 0) {
				return null;
			}
			// Each thread but the last gets range bytes, and the last one also takes the
			// remainder. For fileSize 100 and threadcount 3, range is 33 and the spans are 0-32,
			// 33-65 and 66-99.
			int range = fileSize / threadcount;
			infos = new ArrayList<DownloadInfo>();
			DownloadInfo info;
			for (int i = 0; i < threadcount - 1; i++) {
				info = new DownloadInfo(i, i * range, (i + 1) * range - 1, 0,
						urlstr);
				infos.add(info);
			}
			info = new DownloadInfo(threadcount - 1, (threadcount - 1) * range,
					fileSize - 1, 0, urlstr);
			infos.add(info);
			// 保存infos中的数据到数据库
			DownloadInfoDao.getInstance().saveInfos(infos);
			// 创建一个LoadInfo对象记载下载器的具体信息
			loadInfo = new LoadInfo(fileSize, 0, urlstr);
		} else {
			infos = DownloadInfoDao.getInstance().getDownLoadXGAPKInfos(urlstr,localfile);
			Logger.v("not isFirst size="+infos.size());
			int size = 0;
			int completeSize = 0;
			// The total size is rebuilt from the saved spans, each counting end minus start plus
			// one.
			for (DownloadInfo info : infos) {
				completeSize += info.getCompeleteSize();
				size += (info.getEndPos() - info.getStartPos() + 1);
			}
			loadInfo = new LoadInfo(size, completeSize, urlstr);
		}
		return loadInfo;
	}

	/**
	 * initial
	 */
	private void init() {
		try {
			URL url = new URL(urlstr);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("GET");
			// This is -1 when the server sends no length, which getDownloaderInfors treats as a
			// failure.
			fileSize = conn.getContentLength();

			File file = new File(localfile);
			if (!file.exists()) {
				// Only creates an empty file; each Producer later seeks to its own offset within
				// it.
				file.createNewFile();
			}
			conn.disconnect();
		} catch (Exception e) {
			e.printStackTrace();
			fileSize = 0;
		}

	}

	/**
	 * is first to download
	 * 
	 * @param path
	 * @return
	 */
	private boolean isFirst(String path) {
		return DownloadInfoDao.getInstance().isHasInfors(path);
	}

	/**
	 * 利用线程开始下载数据
	 */
	public void download() {
		if (infos != null) {
			// Stops a second set of threads from starting on the same ranges.
			if (state == DOWNLOADING) {
				return;
			}
			state = DOWNLOADING;
			for (DownloadInfo info : infos) {
				Thread pod = new Thread(new Producer(info.getThreadId(),
						info.getStartPos(), info.getEndPos(),
						info.getCompeleteSize(), info.getUrl()));
				pod.start();
			}

		}
	}

	/**
	 * 删除数据库中urlstr对应的下载信息
	 * 
	 * @param urlstr
	 * 
	 */
	public void delete(String urlstr) {
		DownloadInfoDao.getInstance().delete(urlstr);
	}

	/**
	 * 设置暂停
	 */
	public void pause() {
		state = PAUSE;
	}

	/**
	 * 重置下载状态
	 * 
	 */
	public void reset() {
		state = INIT;
	}

	/**
	 * 获取下载的状态
	 * 
	 * @return
	 */
	public int getDWState() {
		return state;
	}

	/**
	 * 下载线程
	 */
	class Producer implements Runnable {

		private int threadId;
		private int startPos;
		private int endPos;
		private int compeleteSize;
		private String urlstr;

		public Producer(int threadId, int startPos, int endPos,
				int compeleteSize, String urlstr) {
			this.threadId = threadId;
			this.startPos = startPos;
			this.endPos = endPos;
			this.compeleteSize = compeleteSize;
			this.urlstr = urlstr;
		}

		@Override
		public void run() {
			HttpURLConnection conn = null;
			RandomAccessFile randomAccessFile = null;
			InputStream is = null;
			try {
				URL url = new URL(urlstr);
				conn = (HttpURLConnection) url
						.openConnection();
				conn.setRequestMethod("GET");
				// Resumes where the range left off: startPos 33 with 10 bytes already done asks
				// for bytes=43-65.
				conn.setRequestProperty("Range", "bytes="
						+ (startPos + compeleteSize) + "-" + endPos);
				Logger.d("loadpic connection.getResponseCode() is:" + conn.getResponseCode() + " begin:" + (startPos + compeleteSize));
				// A 200 carries the whole file, so it is taken only for a range that starts at 0.
				if ((conn.getResponseCode() == 200 && startPos + compeleteSize == 0)
						|| conn.getResponseCode() == 206) {
					randomAccessFile = new RandomAccessFile(
							localfile, "rwd");
					// Each thread opens the file separately and writes at its own offset; "rwd"
					// mode writes content to storage synchronously.
					randomAccessFile.seek(startPos + compeleteSize);
					// 获得输入流
					is = conn.getInputStream();
					byte[] buffer = new byte[1024 * 20];
					int length = -1;

						while ((length = is.read(buffer)) != -1) {
							compeleteSize += length;// 增加compeleteSize
							randomAccessFile.write(buffer, 0, length);
							Message msg = Message.obtain();
							msg.what = 1;
							msg.obj = urlstr;
							msg.arg1 = length;
							// arg1 holds only this chunk's byte count, so the handler must add up
							// the messages to track progress; obj tells it which download they
							// belong to.
							mHandler.sendMessage(msg);
							// Checked after each write, so a pause takes effect only once the
							// current chunk of up to 20 KB is stored.
							if (state == PAUSE) {
								break;
							}
						}

					randomAccessFile.close();
					is.close();

				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// These closes cover the exception path; on success the closes inside the try have
				// already run.
				try { if (randomAccessFile != null) randomAccessFile.close(); } catch (Exception e) { e.printStackTrace(); }
				try { if (is != null) is.close(); } catch (Exception e) { e.printStackTrace(); }
				if (conn != null) conn.disconnect();
			}

		}
	}

}
