/*
 * Contract for fetching a room's group avatar image URLs, which are delivered to a
 * GetAvatarCallback through Completed.
 */
package com.ixlerix.xinge.im.adapter;

import java.util.List;

/**
 * 提供给外面调用的接口 
 */
public interface GetGroupAvatar
{
     public void getAvatarUrl(String roomId, GetAvatarCallback callback); 
     
     public interface GetAvatarCallback
     {
          public void Completed(List<String> listUrl);
     }
}
