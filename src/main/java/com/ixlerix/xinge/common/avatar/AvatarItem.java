package com.ixlerix.xinge.common.avatar;

/**
 * Static properties like photo url, user name should be added here
 */
public interface AvatarItem {

    public int getUid();

    public String getUrl();

    public String getUserName();

    /**
     * When true, the adapter shows the remove icon on this cell.
     */
    public boolean isRemove();

    /**
     * 0 is unread, 1 is read, 2 is passed on and 3 is not passed on. Any other value leaves the
     * status icon as it was.
     */
    public int getStatus();

    public void setRemove(boolean isRemove);

    public String getJid();

    public boolean isHideImageView();

}
