/*
 * Interface receiving request responses, and notifications carrying a type and a long pointer.
 */
package com.ixlerix.api.cms;

public interface CMSEventHandler 
{
	void on_response(CMSRequest req, CMSResponse res);
	void on_notify(long ty, long ptr);
}
