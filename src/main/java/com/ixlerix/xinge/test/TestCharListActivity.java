/*
 * Drives a one-to-one chat screen used for testing. onCreate finds the chat room from the "jid"
 * extra, and init wires up three controls: the send button, the camera button and the
 * press-and-hold audio button. Each control ends in a call on the shared chatroom field:
 * sendTextMessage, sendImage or sendAudioFile. A camera capture comes back through
 * onActivityResult, which loads, rotates and sends the picture. Between onStart and onStop,
 * MessageChangeListener shows images for this room as the background, downloads and plays audio
 * for this room, and toasts normal text; audio upload progress flows from ImageProgressListener
 * through uiHandler into a progress dialog.
 */
package com.ixlerix.xinge.test;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.google.common.base.Strings;
import com.ixlerix.connect.channel.chat.MessageElementFactory.EmbeddedData;
import com.ixlerix.connect.channel.chat.MessageElementFactory.EmbeddedFile;
import com.ixlerix.connect.channel.chat.XingeChatMember;
import com.ixlerix.connect.channel.chat.XingeChatRoom;
import com.ixlerix.connect.channel.chat.XingeChatType;
import com.ixlerix.connect.channel.chat.XingeMessage;
import com.ixlerix.connect.channel.chat.XingeMessage.MessageContentType;
import com.ixlerix.connect.channel.chat.XingeMessage.MessageStatus;
import com.ixlerix.connect.channel.base.IXingeConnect;
import com.ixlerix.connect.base.filetransfer.FileDownload;
import com.ixlerix.connect.base.filetransfer.FileManager;
import com.ixlerix.connect.base.filetransfer.ProgressListener;
import com.ixlerix.connect.channel.base.IMessageListener;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.connect.base.util.ToastUtil;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.XingeApplication;
import com.ixlerix.xinge.activity.BaseActivity;
import com.ixlerix.xinge.utils.FileUtil;
import com.ixlerix.xinge.wiget.ExEditText;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * Registered as the click listener of the send button and the camera button; the audio button uses
 * its own long-press and touch listeners set up in init.
 */
public class TestCharListActivity extends BaseActivity implements View.OnClickListener {
    private ListView chat_room_list;

    private ExEditText text_editor = null;

    private Button send_button = null;

    /**
     * Text form of the room id, set in onCreate only when a room was found; onStart uses it to
     * fetch the room again, and incoming messages are compared against it.
     */
    private String chatRoomId = null;

    private String roomName;

    /**
     * One instance for the whole activity, so the listener removed in onStop is the same object
     * that onStart added.
     */
    private MessageChangeListener messageListener = new MessageChangeListener();

    private Bundle bundle = null;

    private XingeChatRoom chatroom;

    /**
     * Milliseconds at which the camera intent was issued; onActivityResult accepts the cache file
     * only when it was modified after this time.
     */
    private long imageRequestTime = 0;
    /**
     * Last captured picture; it is recycled before a new capture result replaces it.
     */
    private Bitmap bitmap = null;
    public final int THUMBNAIL_SMALL_DIM = 100;
    /**
     * Passed to FileUtil.createScaledImage as the maximum dimension of the thumbnail sent with
     * each picture.
     */
    public final int THUMBNAIL_LARGE_DIM = 150;
    /**
     * Passed as both the width and the height bound when FileUtil.getBitmap loads the captured
     * file.
     */
    public final int IMAGE_LARGE_DIM = 800;
    private ProgressDialog progressDialog = null;
    /**
     * what codes for uiHandler; they share values with the activity request codes, but the two
     * sets are read in separate places, so they never collide.
     */
    private static final int DIALOG_OPEN = 100;
    private static final int DIALOG_CLOSE = 101;
    private static final int DIALOG_PROGRESS = 102;
    private ImageView sent_image_menu;
    private ImageView chat_room_background;
    private static final int MAXSENDIMAGESIZE = 160;
    /**
     * Request code for the camera intent, matched in onActivityResult.
     */
    private static final int CAMERAINTENT = 100;
    private static final int AUDIOINTENT = 101;
    private ImageView sent_audio_menu;
    MediaRecorder mediaRecorder;
    /**
     * Path of the recording in progress; it is null after a failed start or stop, which stops the
     * recording from being sent.
     */
    private String filePath;
    XingeChatMember currentUser;
    /**
     * Name of the file in the external cache directory that the camera is asked to write;
     * onActivityResult rebuilds the same path from it.
     */
    String localTempImgFileName;
    private View mainView;
    private MediaPlayer player;
    /**
     * Set to "talk" when recording starts and to "listen" when the finger lifts.
     */
    private String flag;
    private String downloadDir;
    /**
     * True from the long press until the finger lifts; without it the touch listener ignores
     * ACTION_UP, so a short tap never stops or sends a recording.
     */
    boolean isLongClick = false;
    /**
     * Sent-box directory from FileManager that recordings are written into; it is set in onCreate,
     * before any long press can reach record().
     */
    private File audioDir = null;
    /**
     * Taken when recording starts; on release the whole seconds are sent as the duration, e.g. a
     * start at 10000 ms and a release at 13500 ms gives 3500 / 1000 = 3.
     */
    private long recordStartTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The bundle from onCreateBase supplies the peer's "jid"; when it is null, or there is no
        // connection, chatroom stays null.
        bundle = super.onCreateBase(savedInstanceState);
        setContentView(R.layout.chat_room);

        // Look up the single-user chat room for the given jid
        if (bundle != null) {
            XingeChatMember member = new XingeChatMember(bundle.getString("jid"));
            if (XingeApplication.getInstance().getXingeConnect() != null) {
                chatroom = XingeApplication.getInstance().getXingeConnect().getAsSingleUserChat()
                        .getChatRoom(member);
            }

        }

        // Without a room, currentUser and chatRoomId stay null.
        if (chatroom != null) {
            currentUser = XingeChatMember.getCurrentUserAsMember();
            chatRoomId = String.valueOf(chatroom.getData().getRoomId());
        }
        init();
        // The recorder created here serves the first long press; after each release record()
        // builds a new one.
        audioDir = FileManager.getInstance().getFileSentBox();
        mediaRecorder = new MediaRecorder();
    }

    /**
     * MediaRecorder must be configured in this order: source, output format, encoder, output file,
     * then prepare and start. Any other order throws IllegalStateException. Failures are printed
     * and clear filePath, so nothing is sent for them.
     */
    private void record() {
        if (mediaRecorder == null) {
            mediaRecorder = new MediaRecorder();
        }
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);// 设置音频录制的声音来源
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);// 设置录制的音频输出格式
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);// 设置音频的编码格式
        // 指定文件的路径
        filePath = audioDir.getAbsolutePath() + "/" + System.currentTimeMillis() + ".mp4";
        // 设置将要生成的文件的路径
        mediaRecorder.setOutputFile(filePath);
        try {
            mediaRecorder.prepare();
            mediaRecorder.start();
            // The start time is taken only after start() succeeds, so the duration sent later
            // counts real recording time.
            recordStartTime = System.currentTimeMillis();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            filePath = null;
        } catch (IOException e) {
            e.printStackTrace();
            filePath = null;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        IXingeConnect conn = XingeApplication.getInstance().getXingeConnect();
        if (conn != null) {
            // The room is fetched again by id every time the screen starts, replacing the one from
            // onCreate. The listener is added on every start, through the multiple-user chat
            // interface, and removed again in onStop.
            conn.getAsMultipleUserChat().addMessageListener(this.messageListener);

            chatroom = conn.getAsSingleUserChat().getChatRoom(chatRoomId);
            roomName = chatroom.getRoomName();
        }
    }

    @Override
    protected void onStop() {
        IXingeConnect conn = XingeApplication.getInstance().getXingeConnect();
        if (conn != null) {
            // While the screen is stopped, incoming messages no longer update it.
            conn.getAsMultipleUserChat().reomoveMessageListener(this.messageListener);
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Frees the native recorder and the most recently created audio player.
        if (mediaRecorder != null) {
            mediaRecorder.release();
            mediaRecorder = null;
        }
        if (player != null) {
            player.release();
            player = null;
        }
        super.onDestroy();
    }

    // 初始化
    private void init() {
        mainView = findViewById(R.id.frameLayout1);
        chat_room_list = (ListView) findViewById(R.id.chat_room_list);
        text_editor = (ExEditText) findViewById(R.id.text_editor);
        chat_room_background = (ImageView) findViewById(R.id.chat_room_background);
        // find sent_image_menu and bind handler
        sent_image_menu = (ImageView) findViewById(R.id.sent_image_menu2);
        sent_image_menu.setOnClickListener(this);
        // find send button and bind handler
        send_button = (Button) findViewById(R.id.send_button);
        send_button.setOnClickListener(this);
        // find audio menu and bind handler
        sent_audio_menu = (ImageView) findViewById(R.id.sent_audio_menu2);
        // isLongClick is set before recording starts so that the touch listener below handles the
        // matching finger lift.
        sent_audio_menu.setOnLongClickListener(new View.OnLongClickListener() {

            public boolean onLongClick(View v) {
                flag = "talk";
                setImageButtonBackground();
                isLongClick = true;
                record();
                return true;
            }
        });
        // Returns false so that the view still handles the touch itself, which is what fires the
        // long click above.
        sent_audio_menu.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {
                if (isLongClick) {
                    switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        flag = "listen";
                        setImageButtonBackground();
                        // The recorder is stopped, released and nulled; record() creates a new one
                        // on the next long press.
                        try {
                            // stop() throws a RuntimeException when no valid audio was captured,
                            // as on a very short press or after a failed start; the path is then
                            // cleared so nothing is sent.
                            mediaRecorder.stop();
                        } catch (RuntimeException e) {
                            e.printStackTrace();
                            filePath = null;
                        }
                        mediaRecorder.release();
                        mediaRecorder = null;
                        isLongClick = false;
                        if (filePath != null) {
                            ImageProgressListener ipl = new ImageProgressListener();
                            // The file goes out under its bare name, the text after the last slash
                            // (e.g. "/dir/123.mp4" gives "123.mp4"), with its length in whole
                            // seconds; progress drives the upload dialog through a new
                            // ImageProgressListener.
                            chatroom.sendAudioFile(filePath,
                                    filePath.substring(filePath.lastIndexOf("/") + 1),
                                    (int) ((System.currentTimeMillis() - recordStartTime) / 1000), ipl);
                        }
                        break;
                    }
                }
                return false;
            }
        });
    }

    private void setImageButtonBackground() {
        if (sent_audio_menu.getBackground() == getApplication().getResources().getDrawable(
                R.drawable.ic_launcher)) {
            sent_audio_menu.setImageDrawable(getApplication().getResources().getDrawable(
                    R.drawable.ic_launcher));
        } else {
            sent_audio_menu.setImageDrawable(getApplication().getResources().getDrawable(
                    R.drawable.ic_launcher));
        }
    }

    /**
     * The send button sends the trimmed editor text; the camera button starts an image capture.
     */
    public void onClick(View v) {
        if (send_button == v) {
            String content = text_editor.getText().toString().trim();
            // Trimming means whitespace-only input is never sent.
            if (content != null && content.length() > 0) {
                sendMessage(content);
            }

        } else if (text_editor == v) {

        } else if (sent_image_menu == v) {
            // With external storage mounted, the camera is told to write the full-size picture to
            // a cache file; otherwise it is started with no output, and onActivityResult falls
            // back to the small bitmap in the result extras.
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                localTempImgFileName = System.currentTimeMillis() + ".png";
                try {
                    File path = this.getExternalCacheDir();
                    // mkdir() returns false when the directory already exists, so isDirectory()
                    // separates that case from a real failure.
                    if (path == null || (!path.mkdir() && !path.isDirectory())) {

                        Logger.d("Can't make cache directory for CAMERA INTENT");
                        ToastUtil.getInstance(this).makeText("error");

                    } else {
                        Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        File file = new File(path, localTempImgFileName);
                        Uri imageUri = Uri.fromFile(file);
                        i.putExtra("orientation", 0);
                        i.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                        // Checks that some app can handle the capture intent before starting it,
                        // showing an error toast if none can.
                        List<ResolveInfo> list = this.getPackageManager().queryIntentActivities(i,
                                PackageManager.MATCH_DEFAULT_ONLY);
                        // Taken just before launch, so that onActivityResult can tell a freshly
                        // written file from an older one.
                        imageRequestTime = new Date().getTime();
                        if (list.size() > 0)
                            startActivityForResult(i, CAMERAINTENT);
                        else
                            ToastUtil.getInstance(this).makeText("error");
                    }

                } catch (ActivityNotFoundException noCameraException) {
                    ToastUtil.getInstance(this).makeText("error");
                }

            } else {
                Logger.d("ENvironment Media Mounterd == false");
                Intent takephoto = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                this.startActivityForResult(takephoto, CAMERAINTENT);

            }

        }

    }

    private void sendMessage(String to, String message) {
    }

    /**
     * Receives every incoming and outgoing message from the multiple-user chat interface. Images
     * and audio update the screen only when roomId matches chatRoomId.
     */
    public class MessageChangeListener implements IMessageListener {

        public void incomingMessage(final String roomId, final XingeMessage message) {

            // For an image in this room, the background is built from the embedded data string
            // through FileUtil.stringToBitmap; the file itself is not downloaded.
            if (message.getContentType().equals(MessageContentType.image)
                    && TestCharListActivity.this.chatRoomId.equals(roomId)) {
                EmbeddedFile file = message.getEmbeddedFile();
                String downloadPath = file.url;

                EmbeddedData data = message.getEmbeddedData();
                Bitmap tb = FileUtil.stringToBitmap(data.getData());
                chat_room_background.setImageBitmap(tb);

            } else if (message.getContentType().equals(MessageContentType.normal)) {
                ToastUtil.getInstance(TestCharListActivity.this).makeText(message.getBody());
            } else if (message.getContentType().equals(MessageContentType.audio)
                    && TestCharListActivity.this.chatRoomId.equals(roomId)) {
                EmbeddedFile file = message.getEmbeddedFile();
                String downloadPath = file.url;
                // A new player is created for each audio message; it is released when playback
                // completes, when it cannot be prepared, or when the download fails.
                final MediaPlayer audioPlayer = new MediaPlayer();
                // player holds only the newest player, so onDestroy can release that one alone.
                player = audioPlayer;
                audioPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        mp.release();
                    }
                });
                // Each audio message downloads to its own file.
                String path = com.ixlerix.connect.base.util.FileUtil.getAppDataDir() + "/" + UUID.randomUUID() + ".mp4";
                try {
                    // The download runs asynchronously; playback starts from transferFinished
                    // using the local path the download reports.
                    FileDownload.downloadAsync(new URI(downloadPath.trim()), path,
                            new ProgressListener() {

                                @Override
                                public void transferred(long num) {

                                }

                                @Override
                                public void transferStarted(String filePath, long fileSize) {

                                }

                                @Override
                                public void transferFinished(int status, String url,
                                        String localPath, String fileId, String expires) {
                                    // prepared becomes true only after prepare() returns, so any
                                    // exception leaves it false and the player is released instead
                                    // of started.
                                    boolean prepared = false;
                                    try {
                                        audioPlayer.setDataSource(localPath);
                                        audioPlayer.prepare();
                                        prepared = true;
                                    } catch (IllegalArgumentException e) {
                                        e.printStackTrace();
                                    } catch (SecurityException e) {
                                        e.printStackTrace();
                                    } catch (IllegalStateException e) {
                                        e.printStackTrace();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                    if (prepared) {
                                        audioPlayer.start();
                                    } else {
                                        audioPlayer.release();
                                    }
                                }

                                @Override
                                public void transferFailed(int status, String localPath) {
                                    audioPlayer.release();
                                }

                            });
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (SecurityException e) {
                    e.printStackTrace();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }

            if (TestCharListActivity.this.chatRoomId.equals(roomId)) {

                String state = message.getState();
                if (!chatroom.getData().getType().equals(XingeChatType.GROUP)) {
                    // In a room that is not a group, a null or empty chat state counts as
                    // "active".
                    if (Strings.isNullOrEmpty(state)) {
                        state = "active";
                    }
                    if ("composing".equals(state)) {

                    } else if ("gone".equals(state)) {

                    } else if ("active".equals(state)) {

                    }
                    
                    if (message.getBody() != null) {
                        
                    }
                    
                    if (message.getContentType() == MessageContentType.normal) {
                        if (message.getBody() != null) {
                            
                        }
                    }
                }

            }

        }

        public void outcomingMessage(final String roomId, final XingeMessage message) {
            if (message.getContentType() == MessageContentType.normal) {
                if (message.getBody() != null) {
                }
            }
            
            if (message.getBody() != null) {
            }

            if (message.getContentType() != null && message.getContentType().equals(MessageContentType.image)) {
                if (message.getData().getStatus() == MessageStatus.OUTGOING_DELIVERING) {
                }
                
            }
        }

    }

    /**
     * Only camera results with RESULT_OK are handled; a cancelled capture sends nothing.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (resultCode == RESULT_OK) {
            if (requestCode == CAMERAINTENT) {
                // The previous capture's pixels are freed before the field is replaced.
                if (bitmap != null) {
                    if (!bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                }

                File path = null;
                if (localTempImgFileName != null) {
                    path = new File(this.getExternalCacheDir(), localTempImgFileName);
                }
                // Prefer the file written by the camera app; otherwise fall back to the result extras
                if (path != null && path.exists() && path.lastModified() - imageRequestTime > 0) {
                    // Reached only when the file is newer than the request: with the request at
                    // 5000 ms, a file stamped 7000 ms gives 2000 > 0 and is used, while a leftover
                    // stamped 4000 ms is skipped.
                    Logger.d("Retrieving from my Specified Cache Dir");

                    // Load the captured image scaled down to at most IMAGE_LARGE_DIM
                    bitmap = FileUtil.getBitmap(path.getPath(),
                            TestCharListActivity.this.IMAGE_LARGE_DIM,
                            TestCharListActivity.this.IMAGE_LARGE_DIM);

                    try {
                        // The EXIF orientation tag records how the camera was held; any value
                        // other than the three rotations, NORMAL included, leaves rotate at 0.
                        ExifInterface exif = new ExifInterface(path.getPath());
                        int rotate = 0;
                        int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                                ExifInterface.ORIENTATION_NORMAL);

                        switch (orientation) {
                        case ExifInterface.ORIENTATION_ROTATE_270:

                            rotate = 270;
                            break;

                        case ExifInterface.ORIENTATION_ROTATE_180:
                            rotate = 180;

                            break;

                        case ExifInterface.ORIENTATION_ROTATE_90:
                            rotate = 90;
                            break;
                        }

                        Logger.d("rotate:" + rotate);

                        if (rotate != 0) {
                            // Set up the rotation
                            Matrix mtx = new Matrix();
                            // postRotate turns the picture clockwise by that many degrees, and
                            // createBitmap with filtering on builds the upright copy; for 90 and
                            // 270, width and height swap.
                            mtx.postRotate(rotate);
                            // Rotating Bitmap
                            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                                    bitmap.getHeight(), mtx, true);

                        }

                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    // The cache file is removed once it has been decoded, so a later capture
                    // cannot pick it up again.
                    if (!path.delete()) {
                        Logger.d("Failed To delete Cached Image");
                    }

                } else {
                    // Without a fresh file, the result extras are the only source; if they are
                    // missing, handling ends with an error toast.
                    if (intent == null || intent.getExtras() == null) {
                        Logger.d("Error sending Image");
                        ToastUtil.getInstance(this).makeText("ERROR");
                        return;
                    }
                    final Bundle bun = intent.getExtras();
                    try {
                        Logger.d("Attempting to retrieve from bundle");
                        // This is at thumbnail size
                        bitmap = (Bitmap) bun.get("data");
                    } catch (Exception e) {
                        Logger.d("Failed to retrieve from bundle");
                    }
                }

                // The full bitmap is saved at quality 100 through FileManager and sent together
                // with a thumbnail scaled using THUMBNAIL_LARGE_DIM; no progress listener is
                // passed for images.
                if (null != bitmap) {
                    final int maximumDim = THUMBNAIL_LARGE_DIM;
                    Bitmap thumbnail = FileUtil.createScaledImage(bitmap, maximumDim, 100, 0);
                    String localFileName = "-" + System.currentTimeMillis();
                    ImageProgressListener ipl = new ImageProgressListener();
                    File file = FileManager.getInstance().saveLocalImage(bitmap, 100);
                    chatroom.sendImage(file, thumbnail, null);

                }
            }
        }
    }

    /**
     * Turns upload callbacks into uiHandler messages: transferStarted opens the dialog with the
     * size as its maximum, transferred moves it, and finish or failure closes it. An optional
     * ProgressBar, held through a WeakReference so the listener does not keep the view alive, is
     * also set to a percentage.
     */
    public class ImageProgressListener implements ProgressListener {
        String filePath;
        WeakReference<ProgressBar> progressBarRef;
        long fileSize = 0;
        /**
         * Last percentage shown, which bindView applies to a bar bound partway through a transfer.
         */
        int transferred = 0;

        public void bindView(ProgressBar pb) {
            Logger.d("Binding progress Listener");
            pb.setProgress(this.transferred);
            this.progressBarRef = new WeakReference<ProgressBar>(pb);
        }

        public void unbindView() {
            Logger.d("Unbinding Progress Listener");
            this.progressBarRef = null;
        }

        @Override
        public void transferred(long num) {
            Logger.d("transferred " + num);
            // The raw count goes into arg1, on the same scale as the dialog maximum taken from
            // fileSize.
            Message msg = uiHandler.obtainMessage(DIALOG_PROGRESS, (int) num, 0);
            uiHandler.sendMessage(msg);
            if (progressBarRef != null) {
                ProgressBar pb = progressBarRef.get();
                if (pb != null && ((fileSize) != 0)) {
                    // For example, 250 of 1000 gives 25; a count of 0 is shown as 1. The fileSize
                    // check above keeps this from dividing by zero before transferStarted has run.
                    int percentage = (int) (((double) num / (double) fileSize) * 100);
                    if (num == 0) {
                        percentage = 1;
                    }
                    pb.setProgress(percentage);
                    this.transferred = percentage;
                }
            }
        }

        @Override
        public void transferFinished(int status, String url, String localPath, String fileId, String expires) {
            Logger.i("upload finish.......");
            uiHandler.sendEmptyMessage(DIALOG_CLOSE);

        }

        @Override
        public void transferFailed(int status, String localPath) {
            Logger.i("upload failed....." + localPath);
            uiHandler.sendEmptyMessage(DIALOG_CLOSE);
        }

        @Override
        public void transferStarted(String filePath, long fileSize) {
            Logger.i("upload start....");
            this.filePath = filePath;
            File file = new File(filePath);
            if (file != null) {
                try {
                    // fileSize is taken from the argument only if the file can be opened;
                    // otherwise it keeps its previous value (0 for a new listener), and the dialog
                    // opens with a maximum of 0.
                    FileInputStream fis = new FileInputStream(file);
                    this.fileSize = fileSize;
                    fis.close();
                } catch (IOException e) {
                    Logger.e(e.getLocalizedMessage());
                }

            }
            Message msg = uiHandler.obtainMessage(DIALOG_OPEN, (int) this.fileSize, 0);
            uiHandler.sendMessage(msg);
        }

    }

    /**
     * Built on the main thread together with the activity, so handleMessage runs there and can
     * touch the dialog, whatever thread the transfer callbacks come from.
     */
    private Handler uiHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case DIALOG_OPEN:
                createProgressDialog(msg.arg1);
                break;
            case DIALOG_CLOSE:
                closeProgressDialog();
                break;
            case DIALOG_PROGRESS:

                Logger.i("msg.arg1 =" + msg.arg1);
                // Progress that arrives before the dialog is shown or after it is dismissed is
                // ignored.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.setProgress(msg.arg1);
                }
                break;
            default:
                break;
            }
        }

    };

    /**
     * Each call builds a new dialog and replaces the reference to any earlier one; the maximum is
     * set from the file size, so arg1 from transferred() fills it on the same scale.
     */
    private void createProgressDialog(long filesize) {
        Logger.i("begin show progress dialog");
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("正在上传");
        progressDialog.setMessage("请稍等...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setProgress(0);
        progressDialog.setMax((int) filesize);
        progressDialog.show();
    }

    private void closeProgressDialog() {
        Logger.i("dismiss progress dialog");
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Called from onClick only with non-empty trimmed text.
     */
    private void sendMessage(String content) {
        chatroom.sendTextMessage(content);
    }
}
