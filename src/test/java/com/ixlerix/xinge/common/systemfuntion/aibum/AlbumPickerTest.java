/*
 * Tests the album picker screens with Robolectric: PhotoAlbumActivity lists albums, PhotoActivity
 * shows one album's grid, and PhotoPagerActivity previews picks. MediaRows feeds them: it is an
 * in-memory SQLite table registered as the media store's content provider. Each test signs in,
 * registers the provider, adds image rows and then builds each screen from the intent the previous
 * screen started, because Robolectric launches nothing by itself. Results go back by hand, either
 * as a new intent to the album list or as receiveResult on the caller. The picks live in
 * ChatState.selectedPhotos, a static map that the grid and the chat both read.
 */
package com.ixlerix.xinge.common.systemfuntion.aibum;

import static com.ixlerix.xinge.login.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.ixlerix.xinge.R;
import com.ixlerix.xinge.common.systemfuntion.aibum.model.PhotoItem;
import com.ixlerix.xinge.im.activity.ChatRoomActivity;
import com.ixlerix.xinge.im.chatstate.ChatState;
import com.ixlerix.xinge.organization.db.dao.UserDao;
import com.ixlerix.xinge.setting.activity.PersonalInfoActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;

import stubs.xmpp.XmppStandIn;

/** The photo album picker (albums, an album's photos, the pick) as the profile's avatar change and a chat's album button open it. */
@RunWith(RobolectricTestRunner.class)
public class AlbumPickerTest {

    /** The device's media store: its images table, filled by the test. */
    public static class MediaRows extends ContentProvider {
        /**
         * Static so the query and insert methods of whichever instance Robolectric created share
         * one table; each onCreate replaces it with a new empty in-memory database, so each
         * registration starts with no rows.
         */
        static SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            // The columns are the media store names that the picker reads; columns a row does not
            // set stay null.
            db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, _display_name TEXT, latitude REAL, longitude REAL,"
                    + " bucket_id TEXT, bucket_display_name TEXT, _data TEXT, _size INTEGER, date_added INTEGER)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Projection, selection and order go straight to SQLite, so the picker's query must be
            // valid SQL for this table; the uri is ignored.
            return db.query("images", projection, selection, args, null, null, order);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Appends the new row id to the uri, as inserts into content providers answer; a
            // failed insert appends -1.
            return Uri.withAppendedPath(uri, String.valueOf(db.insert("images", null, values)));
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            // Updates change nothing and report 0 rows.
            return 0;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // Deletes change nothing and report 0 rows.
            return 0;
        }

        @Override
        public String getType(Uri uri) {
            // Every uri reports the same image type.
            return "image/jpeg";
        }

        /** Puts a picture into the store's Camera album (bucket 42). */
        public static void add(android.content.Context context, int id, File picture) {
            ContentValues image = new ContentValues();
            image.put("_id", id);
            // Every row added here shares one bucket, so the rows form a single album; a row with
            // another bucket_id forms a second album.
            image.put("bucket_id", "42");
            image.put("bucket_display_name", "Camera");
            image.put("_data", picture.getPath());
            // File.length() is 0 for a file that does not exist, so the picture has to be written
            // before it is added.
            image.put("_size", picture.length());
            context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image);
        }

        /** The media scanner, handed a camera's output file (arg): the file's own uri. */
        @Override
        public android.os.Bundle call(String method, String arg, android.os.Bundle extras) {
            android.os.Bundle out = new android.os.Bundle();
            // The method name is ignored, so every call gets this answer.
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new java.io.File(arg)));
            return out;
        }
    }

    @After
    public void forgetTheUser() {
        signOut();
    }

    @Test
    public void picksTheAvatarInTheAlbum() throws Exception {
        login("13900000741");
        imOnline();
        PersonalInfoActivity info = open(PersonalInfoActivity.class);
        File picture = new File(info.getCacheDir(), "dog.jpg");
        // A real 60x40 JPEG, so the picked file can be decoded and uploaded.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(60, 40, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", picture);
        // Registered before add, which inserts through the content resolver under this authority.
        Robolectric.setupContentProvider(MediaRows.class, MediaStore.AUTHORITY);
        MediaRows.add(info, 7, picture);

        // the avatar's menu: from the album
        com.ixlerix.xinge.login.Screens.tap(info.findViewById(R.id.personal_avatar_change), info.getString(R.string.picture_change));
        // Child 1 of the dialog's menu is expected to be the album entry; tap is given the label
        // that row should show.
        com.ixlerix.xinge.login.Screens.tap(((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.tvTitle).getParent().getParent()).getChildAt(1),
                info.getString(R.string.picture_from_album));
        // The intent is kept so the result can be delivered later to the same request.
        Intent open = shadowOf(info).getNextStartedActivityForResult().intent;
        ActivityController<PhotoAlbumActivity> albums = Robolectric.buildActivity(PhotoAlbumActivity.class, open).setup();
        // The adapter is set after the media query finishes, so the count is read only once it
        // exists.
        waitFor(() -> albums.get().listView.getAdapter() != null);
        // One album: the single picture's bucket.
        assertEquals(1, albums.get().listView.getAdapter().getCount());
        albums.get().listView.performItemClick(null, 0, 0);
        // The grid is built from the intent the album list started on the click.
        ActivityController<PhotoActivity> photos = Robolectric.buildActivity(PhotoActivity.class,
                shadowOf(albums.get()).getNextStartedActivity()).setup();
        GridView grid = (GridView) photos.get().findViewById(R.id.title_picture_open_grid_view);
        waitFor(() -> grid.getAdapter().getCount() == 1);
        grid.performItemClick(null, 0, 0);
        // the pick goes back to the album list (brought to the front), which answers its caller
        albums.newIntent(shadowOf(photos.get()).getNextStartedActivity());
        // Given the pick, the album list finishes with RESULT_OK, and its result intent is what
        // the caller receives.
        assertTrue(albums.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(albums.get()).getResultCode());
        // the caller gets the picked photo: it becomes the avatar (file server, then the stored user)
        shadowOf(info).receiveResult(open, Activity.RESULT_OK, shadowOf(albums.get()).getResultIntent());
        // String.valueOf turns a null picture into "null", so the wait keeps polling until the
        // uploaded URL is stored instead of throwing.
        waitFor(() -> String.valueOf(UserDao.getInstance().queryUser(info).getPicture()).contains("/upload/files/"));
    }

    /** A grid whose album has gone from the store comes back from the preview of a pick made in another album. */
    @Test
    public void comesBackFromThePreviewToAnAlbumThatHasGone() throws Exception {
        login("13900000743");
        // The provider has no rows, so the grid's album has no photos.
        Robolectric.setupContentProvider(MediaRows.class, MediaStore.AUTHORITY);
        ChatState.lastMessageId = "41";
        // A pick that is already in the shared selection and belongs to no row in the store.
        ChatState.selectedPhotos.put("7", new PhotoItem(7, "/sdcard/DCIM/dog.jpg", "100"));
        ActivityController<PhotoActivity> photos = Robolectric.buildActivity(PhotoActivity.class,
                new Intent().putExtra("fatherid", 0)).setup();
        // Waits until the selected-count label reads 0 before pressing Preview.
        waitFor(() -> "0".contentEquals(((android.widget.TextView) photos.get().findViewById(R.id.top_nav_bar_send_selected_count)).getText()));
        photos.get().findViewById(R.id.top_nav_bar_send_preview).performClick();
        assertEquals(PhotoPagerActivity.class.getName(), shadowOf(photos.get()).getNextStartedActivity().getComponent().getClassName());
        // The grid goes through the return-from-pager lifecycle, which makes it reload its album.
        photos.pause().stop().restart().start().resume();
        // The reload finds the album empty and shows no cells.
        assertEquals(0, ((GridView) photos.get().findViewById(R.id.title_picture_open_grid_view)).getAdapter().getCount());
        // Clears the static selection so later tests do not inherit this pick.
        ChatState.selectedPhotos.clear();
        photos.pause().stop().destroy();
    }

    /** A picture whose folder has no name (e.g. at the storage root) still lets the album list load, beside the Camera album. */
    @Test
    public void listsTheAlbumsWithAnUnnamedFolder() throws Exception {
        login("13900000744");
        imOnline();
        PersonalInfoActivity info = open(PersonalInfoActivity.class);
        File picture = new File(info.getCacheDir(), "cat.jpg");
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(60, 40, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", picture);
        Robolectric.setupContentProvider(MediaRows.class, MediaStore.AUTHORITY);
        MediaRows.add(info, 8, picture);
        // A second row in bucket 43 without bucket_display_name, so the album name read from it is
        // null.
        ContentValues unnamed = new ContentValues();
        unnamed.put("_id", 9);
        unnamed.put("bucket_id", "43");
        // The same file as the Camera row; only the bucket differs.
        unnamed.put("_data", picture.getPath());
        unnamed.put("_size", picture.length());
        info.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, unnamed);

        com.ixlerix.xinge.login.Screens.tap(info.findViewById(R.id.personal_avatar_change), info.getString(R.string.picture_change));
        com.ixlerix.xinge.login.Screens.tap(((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.tvTitle).getParent().getParent()).getChildAt(1),
                info.getString(R.string.picture_from_album));
        Intent open = shadowOf(info).getNextStartedActivityForResult().intent;
        ActivityController<PhotoAlbumActivity> albums = Robolectric.buildActivity(PhotoAlbumActivity.class, open).setup();
        waitFor(() -> albums.get().listView.getAdapter() != null);
        // Two albums: bucket 42 with its name and bucket 43 without one.
        assertEquals(2, albums.get().listView.getAdapter().getCount());
        albums.destroy();
    }

    /** The chat's album (its album button) takes nine photos at most: a tenth pick is refused with the limit. */
    @Test
    public void refusesAPhotoPastTheLimit() throws Exception {
        login("13900000742");
        imOnline();
        XmppStandIn.current().createAccount("4742", "secret");
        ActivityController<ChatRoomActivity> screen = Robolectric.buildActivity(ChatRoomActivity.class, new Intent()
                .putExtra("chat_type", 0).putExtra("jid", "4742@" + XmppStandIn.current().domain()).putExtra("name", "amy")).setup();
        ChatRoomActivity chat = screen.get();
        Robolectric.setupContentProvider(MediaRows.class, MediaStore.AUTHORITY);
        // Ten pictures with ids 1 to 10, all in one bucket, so the first album holds all of them.
        for (int i = 1; i <= 10; i++) {
            File picture = new File(chat.getCacheDir(), "beach" + i + ".jpg");
            javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(60, 40, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", picture);
            MediaRows.add(chat, i, picture);
        }

        ArrayList<View> button = new ArrayList<>();
        // The album button is found by its label, because the chat screen gives it no id that the
        // test uses.
        chat.getWindow().getDecorView().findViewsWithText(button, chat.getString(R.string.picture_from_album), View.FIND_VIEWS_WITH_TEXT);
        com.ixlerix.xinge.login.Screens.tap(button.get(0), chat.getString(R.string.picture_from_album));
        Intent open = shadowOf(chat).getNextStartedActivityForResult().intent;
        // The chat goes to the background as the album opens.
        screen.pause().stop();
        ActivityController<PhotoAlbumActivity> albums = Robolectric.buildActivity(PhotoAlbumActivity.class, open).setup();
        waitFor(() -> albums.get().listView.getAdapter() != null);
        // Position 0 is the only album.
        albums.get().listView.performItemClick(null, 0, 0);
        Intent grid = shadowOf(albums.get()).getNextStartedActivity();
        albums.pause().stop();
        ActivityController<PhotoActivity> photos = Robolectric.buildActivity(PhotoActivity.class, grid).setup();
        GridView shown = (GridView) photos.get().findViewById(R.id.title_picture_open_grid_view);
        // Waits until all ten rows are in the grid before any tap.
        waitFor(() -> shown.getAdapter().getCount() == 10);
        for (int i = 0; i < 10; i++) {
            // Scrolling to item i lays it out; after the idle, its child index is i minus the
            // first visible position, so with first visible 3 and i = 5 the tap hits child 2.
            shown.setSelection(i);
            shadowOf(android.os.Looper.getMainLooper()).idle();
            com.ixlerix.xinge.login.Screens.tap(((PhotoGridItem) shown.getChildAt(i - shown.getFirstVisiblePosition())).getChkImg(), null);
        }
        // Nine picks are kept; the tenth tap was refused.
        assertEquals(9, ChatState.selectedPhotos.size());
        // The toast is the limit message formatted with 9.
        assertEquals(chat.getString(R.string.albumout_of_maxpic, 9), toast());
        assertTrue(toast(), toast().contains("9"));
        // The screens are destroyed in the reverse order of their opening.
        photos.pause().stop().destroy();
        albums.destroy();
        screen.destroy();
    }
}
