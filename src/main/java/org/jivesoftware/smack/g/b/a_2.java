package org.jivesoftware.smack.g.b;

import java.util.List;

/**
 * Pluggable SRV resolver; each subclass decides how a domain is looked up and what it returns.
 */
public abstract class a_2 {

	/**
     * 获取SRV记录
     * @param domain 域名
     * @return  SRV记录
     */
    public abstract List<c> lookupSRVRecords(String domain);

}
