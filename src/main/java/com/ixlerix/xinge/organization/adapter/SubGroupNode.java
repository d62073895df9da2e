package com.ixlerix.xinge.organization.adapter;

import com.ixlerix.xinge.model.OrgGroup;

/**
 * A sub-department (level 3 or deeper) of the incoming-call popup's tree.
 */
public class SubGroupNode {
	public OrgGroup group;
}
