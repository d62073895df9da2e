/*
 * Single-method interface that CMSRequest.on_response calls with the request and its response.
 */
package com.ixlerix.api.cms;

public interface CMSRequestCallback 
{
	void on_response(CMSRequest req, CMSResponse res);
}
