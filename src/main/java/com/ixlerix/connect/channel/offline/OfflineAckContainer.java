/*
 * Turns parsed offline conversations into acknowledgement entries and hands them to the manager
 * for sending; initSendResultAck must run before sendFinalResultAck, since ackData stays null
 * until then.
 */
package com.ixlerix.connect.channel.offline;

import java.util.ArrayList;
import java.util.List;

public class OfflineAckContainer {
	private List<OfflineData> mdata;

	private ArrayList<OfflineAckData> ackData;
	private boolean hasOthers = false;

	public OfflineAckContainer(List<OfflineData> offlineDatas) {
		this.mdata = offlineDatas;
	}

	private void sendAllAckInSubThread() {
		if (mdata != null) {
			ackData = new ArrayList<OfflineAckData>();
			for (OfflineData data : mdata) {
				// Entries typed "others" get no ack of their own; they only set the flag passed
				// along with the acks.
				if (data.type.equalsIgnoreCase("others")) {
					hasOthers = true;
					continue;
				}

				if (data.count.equalsIgnoreCase("0") || data.messages == null || data.messages.isEmpty()) {
					continue;
				}

				OfflineAckData tempData = new OfflineAckData();
				tempData.type = data.type;
				tempData.conversation = data.conversation;
				tempData.echocount = "" + data.echoCount;

				// Messages are inserted at index 0 while parsing, so for document order A,B,C the
				// list is C,B,A: startTime is C's stamp and endTime is A's.
				tempData.startTime = data.messages.get(0).stampTime;
				int endIndex = data.messages.size() - 1;
				tempData.endTime = data.messages.get(endIndex).stampTime;

				ackData.add(tempData);
			}
		}
	}

	public void initSendResultAck() {
		sendAllAckInSubThread();
	}

	public void sendFinalResultAck() {
		OfflineDataManager.getInstance().sendOfflineMessageAck(ackData, hasOthers);
	}
}
