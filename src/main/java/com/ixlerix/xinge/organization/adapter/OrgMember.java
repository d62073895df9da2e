package com.ixlerix.xinge.organization.adapter;

import com.ixlerix.xinge.model.OrgGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * One membership of a caller, as the incoming-call popup shows it: the top organization (group)
 * and the departments under it that lead to the caller (children).
 */
public class OrgMember {
	public OrgGroup group;
	public List<GroupNode> children = new ArrayList<GroupNode>();
}
