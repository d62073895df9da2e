package com.ixlerix.xinge.activity;

import com.ixlerix.xinge.common.util.PreviewLauncher;

/**
 * The screens' name for PreviewLauncher (startPreviewActivity, startPreviewActivityForResult).
 */
public class IntentUtils extends PreviewLauncher {
}
