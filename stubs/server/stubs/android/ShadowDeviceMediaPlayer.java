/*
 * Stand-in for a device part under Robolectric: the media player. Robolectric's player knows no
 * media unless someone registers it (else setDataSource throws IllegalArgumentException and prepare
 * NullPointerException). This one finds media where a device does: a file that is there (or an open
 * file descriptor), the system's default sounds (ringtone, notification, alarm: a device has them),
 * a raw resource, a content provider's file; each plays for PLAY_MS (no lengths are read from the
 * media). Anything else fails as on a device: IOException, and a call that the player's state does
 * not allow then reports an error to the app's listeners instead of throwing. Media that a test
 * registers itself stays as registered.
 */
package stubs.android;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.net.Uri;
import android.provider.Settings;

import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;
import java.net.HttpCookie;
import java.util.List;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@Implements(MediaPlayer.class)
public class ShadowDeviceMediaPlayer extends ShadowMediaPlayer {
    static final int PLAY_MS = 2000;

    @Implementation
    @Override
    protected void setDataSource(String path) throws IOException {
        media(DataSource.toDataSource(path), new File(path).isFile());
        super.setDataSource(path);
    }

    @Implementation
    @Override
    protected void setDataSource(Context context, Uri uri, Map<String, String> headers, List<HttpCookie> cookies)
            throws IOException {
        media(DataSource.toDataSource(context, uri, headers, cookies), found(context, uri));
        super.setDataSource(context, uri, headers, cookies);
    }

    @Implementation
    @Override
    protected void setDataSource(FileDescriptor fd, long offset, long length) throws IOException {
        media(DataSource.toDataSource(fd, offset, length), fd.valid());
        super.setDataSource(fd, offset, length);
    }

    private void media(DataSource source, boolean found) throws IOException {
        setInvalidStateBehavior(InvalidStateBehavior.EMULATE);
        if (getMediaInfo(source) == null) {
            if (!found) {
                throw new IOException("setDataSource failed.");
            }
            addMediaInfo(source, new MediaInfo(PLAY_MS, 0));
        }
    }

    /** Whether a device finds media at the URI. */
    private static boolean found(Context context, Uri uri) {
        switch (String.valueOf(uri.getScheme())) {
            case ContentResolver.SCHEME_FILE:
                return new File(uri.getPath()).isFile();
            case ContentResolver.SCHEME_ANDROID_RESOURCE:
                try {
                    Resources res = context.getPackageManager().getResourcesForApplication(uri.getAuthority());
                    List<String> path = uri.getPathSegments();
                    int id = path.size() == 1 ? Integer.parseInt(path.get(0))
                            : res.getIdentifier(path.get(1), path.get(0), uri.getAuthority());
                    return "raw".equals(res.getResourceTypeName(id));
                } catch (Exception e) {
                    return false;
                }
            case ContentResolver.SCHEME_CONTENT:
                if (Settings.AUTHORITY.equals(uri.getAuthority())) {
                    return true;
                }
                try (AssetFileDescriptor file = context.getContentResolver().openAssetFileDescriptor(uri, "r")) {
                    return file != null;
                } catch (Exception e) {
                    return false;
                }
            default:
                return false;
        }
    }
}
