/*
 * Callback that receives the list of jids whose notifications are cleared.
 */
package com.ixlerix.connect.channel.roster;

import java.util.List;

public interface INotifyClear {
	public void onNotifyClear(List<String> jids);
}
