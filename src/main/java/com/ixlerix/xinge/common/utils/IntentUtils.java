package com.ixlerix.xinge.common.utils;

import com.ixlerix.xinge.common.util.PreviewLauncher;

/**
 * Another name of PreviewLauncher (startPreviewActivity, startPreviewActivityForResult).
 */
public class IntentUtils extends PreviewLauncher {
}
