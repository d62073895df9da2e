/*
 * Carries a caller's profile and organization member rows from the background lookup to the call
 * popup.
 */
package com.ixlerix.xinge.receiver;

import com.ixlerix.xinge.model.UserProfile;
import com.ixlerix.xinge.organization.adapter.OrgMember;

import java.util.ArrayList;

public class CallerData {
    public com.ixlerix.xinge.model.OrgMember info;

    public ArrayList<OrgMember> members = new ArrayList<OrgMember>();
}
