package org.jivesoftware.smack.g.b;

import org.jivesoftware.smack.util.DNSUtil;

import java.util.List;

/**
 * Pluggable SRV resolver; each subclass decides how a domain is looked up and what it returns
 * (the hosts and ports of the SRV records, as Smack 3's DNSUtil gives them).
 */
public abstract class a {

	/**
     * 获取SRV记录
     * @param domain 域名
     * @return  SRV记录
     */
    public abstract List<DNSUtil.HostAddress> lookupSRVRecords(String domain);

}
