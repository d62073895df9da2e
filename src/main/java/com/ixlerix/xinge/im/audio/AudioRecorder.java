package com.ixlerix.xinge.im.audio;

/**
 * 录音控制类
 */
public class AudioRecorder {
	/** 录音引擎 */
	private RecorderEngine recorder = null;
	/** 输出文件名 */
	private String outFileName = null;

	/** 无参构造方法 */
	public AudioRecorder() {
		recorder = new RecorderEngine(this);
	}

	/** 销毁方法 */
	public void destroy() {
		if (recorder != null) {
			recorder.release();
			recorder = null;
		}
	}

	/**
	 * 麦克风当前设备的最大幅度
	 * 
	 * @return 最大幅度
	 */
	public int getMaxAmplitude() {
		return recorder.getMaxAmplitude();
	}

	/**
	 * 设置输出文件名
	 * 
	 * @param outFileName
	 *            文件路径+文件名
	 */
	public void setOutFileName(String outFileName) {
		this.outFileName = outFileName;
	}

	/**
	 * 设置录音文件的路径
	 * 
	 * @param path
	 *            设置录音文件的路径
	 * @return 结果。0 成功 1 失败
	 */
	public int setOutputPath(String path) {
		if (recorder != null) {
			return recorder.setOutputPath(path);
		}
		return 0;
	}

	/**
	 * 开始录音
	 * 
	 * @return 结果。0 成功 1 失败
	 */
	public int start() {
		if (recorder != null) {
			recorder.release();
			recorder = null;
		}
		recorder = new RecorderEngine(this);
		int ret = setOutputPath(outFileName);
		if (1 == ret) {
			return 1;
		}
		recorder.start();
		return 0;
	}

	/** 停止录音 */
	public void stop() {
		if (recorder != null) {
			recorder.stop();
		}
	}
}
