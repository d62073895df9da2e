package com.ixlerix.xinge.common.utils;

import com.ixlerix.xinge.common.util.PreviewLauncher;

/**
 * Another name of PreviewLauncher, used for toContactsEditActivity.
 */
public class ActivityUtil extends PreviewLauncher {
}
