package com.ixlerix.xinge.utils;

import com.ixlerix.xinge.common.util.PreviewLauncher;

/**
 * Another name of PreviewLauncher, used for toContactsEditActivity.
 */
public class ContactsUtil extends PreviewLauncher {
}
