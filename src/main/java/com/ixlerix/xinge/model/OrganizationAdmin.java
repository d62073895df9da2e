package com.ixlerix.xinge.model;

/**
 * An administrator of an organization (a row of the admin table): the org id and user id of
 * OrgUserKey.
 */
public class OrganizationAdmin extends OrgUserKey {
}
