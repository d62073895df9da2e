package com.ixlerix.xinge.im.chatting.view;

/**
 * IDLE is assigned directly in stopRecording, and setSoundStatus ignores touches while IDLE.
 */
enum RecordState {
		/** 录音开始 */
		START,

		/** 录音结束 */
		STOP,

		/** 撤销录音 */
		CANCEL,

		/** 继续录音 */
		RESTART,

		/** 初始状态 */
		IDLE
	}
