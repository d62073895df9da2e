/*
 * Scan-completion callback for MediaScannerConnection whose body is empty, so a finished scan
 * leads to nothing further.
 */
package com.ixlerix.xinge.common.util;

import android.media.MediaScannerConnection;
import android.net.Uri;

final class EmptyScanListener implements MediaScannerConnection.OnScanCompletedListener {
    
    @Override
    public void onScanCompleted(String path, Uri uri) {}
}
