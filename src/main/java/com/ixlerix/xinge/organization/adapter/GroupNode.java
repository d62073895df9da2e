package com.ixlerix.xinge.organization.adapter;

import com.ixlerix.xinge.model.OrgGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A department of the incoming-call popup's tree (level 2), with the sub-departments under it.
 */
public class GroupNode {
	public OrgGroup group;
	public List<SubGroupNode> children = new ArrayList<SubGroupNode>();
}
