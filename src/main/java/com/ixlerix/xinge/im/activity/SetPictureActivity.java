/*
 * Changes the current user's avatar. An image is taken from either a file named by the
 * picture_name preference or the first photo in ChatState.selectedPhotos. It is cropped square at
 * 480x480 by the system crop activity into a temp.jpg on external storage, decoded, saved, and
 * uploaded through the connection. Request code 1 handles the preference file, 100 and 101 handle
 * the selected photos, and both continue into code 4, which handles the crop output. onResume
 * loads the user by the stored mobile number and shows a local avatar file if one exists;
 * otherwise it asks the server for the profile. A response with request code 8 and no error stores
 * the new avatar on the user and reloads it from the database.
 */
package com.ixlerix.xinge.im.activity;

import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cynovel.common.util.StringUtils;
import com.ixlerix.connect.base.filetransfer.FileManager;
import com.ixlerix.connect.base.netmanager.NetManager;
import com.ixlerix.connect.base.netmanager.Request;
import com.ixlerix.connect.base.netmanager.Response;
import com.ixlerix.connect.channel.base.IXingeConnect;
import com.ixlerix.connect.channel.model.ProfileBean;
import com.ixlerix.connect.database.dbFacade.ImDbFacade;
import com.ixlerix.connect.database.dbTable.DBSetting;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.XingeApplication;
import com.ixlerix.xinge.activity.IMServiceListenerBaseActivity;
import com.ixlerix.xinge.common.dialog.DialogItem;
import com.ixlerix.xinge.common.systemfuntion.AppPreferences;
import com.ixlerix.xinge.common.systemfuntion.UserPreferences;
import com.ixlerix.xinge.common.util.CommonUtils;
import com.ixlerix.xinge.common.widget.CustomToast;
import com.ixlerix.xinge.common.widget.ToastHelper;
import com.ixlerix.xinge.im.account.UserInfoRequest;
import com.ixlerix.xinge.im.chatstate.ChatState;
import com.ixlerix.xinge.model.UserInfo;
import com.ixlerix.xinge.organization.db.dao.UserDao;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

public class SetPictureActivity extends IMServiceListenerBaseActivity implements IXingeConnect.ProfileQueryCallback {

    SimpleDraweeView avatarView;
    private TextView nameText;
    private Button saveButton;
    private String name;
    ArrayList<DialogItem> dialogItems;
    CustomToast actionDialog;
    UserInfo currentUser;
    private String userId;
    private Bundle savedState = null;
    /**
     * Static, so the path survives across instances; set by createTempImageFile and read when the
     * crop result (code 4) arrives and by deleteTempFiles.
     */
    private static String picturePath = null;
    /**
     * Replaced by createCropOutputUri before each crop, and set to null when no temp file could be
     * created; code 4 checks it before decoding.
     */
    Uri imageUri = Uri.parse("file:///sdcard/temp.jpg");

    private IXingeConnect xingeConnect = null;
    
    private void loadAvatarFromDb() {
        // userId is only set in onResume when the user's local avatar file is missing, so
        // otherwise this loads nothing.
        if (!StringUtils.isNullOrEmpty(userId)) {
            String avatar = ImDbFacade.getAvatarFromDBXingeUserAndUserProfile(userId);
            if (!StringUtils.isNullOrEmpty(avatar)) {
                Uri url = Uri.parse(avatar);
                avatarView.setImageURI(url);
            }
        }
    }

    /**
     * Builds the two dialog choices, take a photo and pick from the album. Clearing and refilling
     * the existing list keeps repeated calls from adding the items twice.
     */
    final void initDialogItems() {
        View view1 = LayoutInflater.from(this).inflate(R.layout.f_dialog_item, null);
        ((TextView) view1.findViewById(R.id.f_content)).setText(R.string.t_take_image);
        DialogItem dialogItem1 = new DialogItem(view1, new TakePhotoClickListener(this));

        View view2 = LayoutInflater.from(this).inflate(R.layout.f_dialog_item, null);
        ((TextView) view2.findViewById(R.id.f_content)).setText(R.string.t_from_image);
        DialogItem dialogItem2 = new DialogItem(view2, new PickAlbumClickListener(this));
        if (dialogItems != null) {
            dialogItems.clear();
        } else {
            dialogItems = new ArrayList<DialogItem>();
        }
        dialogItems.add(dialogItem1);
        dialogItems.add(dialogItem2);
    }

    /**
     * Removes the file named by the picture_name preference and the crop temp file, when each
     * exists.
     */
    final void deleteTempFiles() {
        String path = AppPreferences.getSharedPreferences().getString("picture_name", "");
        File file = new File(Environment.getExternalStorageDirectory(), path);
        if (file.exists()) {
            file.delete();
        }
        if (picturePath != null) {
            File file2 = new File(picturePath);
            if (file2.exists()) {
                file2.delete();
            }
        }
    }

    private Uri createCropOutputUri() {
        File tempFile = createTempImageFile();
        // A null Uri here means external storage was not mounted or the file could not be created.
        imageUri = tempFile != null ? Uri.fromFile(tempFile) : null;
        return imageUri;
    }

    /**
     * 创建临时文件
     */
    private File createTempImageFile() {
        // Only when external storage is mounted: any old temp.jpg is deleted and recreated empty.
        // Its path is stored in picturePath, and null is returned if creation throws IOException.
        if (isExternalStorageMounted()) {

            File file = new File(Environment.getExternalStorageDirectory(), "temp.jpg");
            if (file != null) {
                if (file.exists()) {
                    file.delete();
                }
                try {
                    file.createNewFile();
                    picturePath = file.getAbsolutePath();
                    return file;
                } catch (IOException e) {
                }
            }
        }
        return null;
    }

    /** 判断存储状态 */
    private boolean isExternalStorageMounted() {
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        }
        return false;
    }

    /**
     * 图片剪切
     */
    public void cropImage(Intent data, Uri uri, int width, int height, int requestCode) {
        // Crop request for a 1:1 area scaled to width x height as JPEG. Setting return-data to
        // false makes the result land in the EXTRA_OUTPUT file rather than in the returned Intent.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // A fresh temp file is made for every crop, so picturePath points at this crop's output
        // when request code 4 returns.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, createCropOutputUri());
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);
        intent.putExtra("outputX", width);
        intent.putExtra("outputY", height);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        intent.putExtra("return-data", false);
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results from the camera, album or crop screen are ignored.
        if (resultCode != RESULT_OK) {
            return;
        }
        UploadProgressListener nuploadProgressListener = new UploadProgressListener(this);
        switch (requestCode) {
        
            case 1:
                // The image to crop is the file named by the picture_name preference under
                // external storage. Its crop comes back under request code 4.
                String path = AppPreferences.getSharedPreferences().getString("picture_name", "");
                File file = new File(Environment.getExternalStorageDirectory(), path);
                Uri captureImageUri = Uri.fromFile(file);
                if (file.exists() && captureImageUri != null) {
                    cropImage(data, captureImageUri, 480, 480, 4);
                } else {
                    closeDialog();
                }
                
                break;
                
            case 100:
            case 101:
                String choosedImagePath = "";
                Iterator iter = ChatState.selectedPhotos.entrySet().iterator();
                while (iter.hasNext()) {
                    Map.Entry entry = (Map.Entry) iter.next();
                    String val = (String) entry.getKey();
                    choosedImagePath += ContentResolver.SCHEME_CONTENT + "://media/external/images/media/"
                            + val;
                    break;
                }
               
                // The shared selection is emptied so the next pick starts with no leftover photos.
                ChatState.selectedPhotos.clear();
                if (!StringUtils.isNullOrEmpty(choosedImagePath)) {
                    cropImage(data, Uri.parse(choosedImagePath), 480, 480, 4);
                } else {
                    closeDialog();
                }
                
                break;
            case 4:
                if (imageUri != null) {
                    // Decodes the crop output from picturePath, not from the returned Intent,
                    // since the crop was asked to write to a file.
                    Bitmap bitmap = CommonUtils.getBitmap(picturePath, 480, 480);

                    if (bitmap == null) {
                        ToastHelper.showToast(getApplicationContext(), getString(R.string.toast_picture_load_failed));
                        return;
                    }
                    File fileSD = FileManager.getInstance().saveLocalImage(bitmap, 0);
                    if (fileSD == null || !fileSD.exists()) {
                        ToastHelper.showToast(getApplicationContext(), getString(R.string.t_get_file_error));
                        return;
                    }
                    // The size is read before recycling, because a recycled bitmap can no longer
                    // be used; from here on only the saved file fileSD is used.
                    int imageWidth = bitmap.getWidth();
                    int imageHeight = bitmap.getHeight();
                    if (imageWidth > 0 && imageHeight > 0) {
                        if (bitmap != null && !bitmap.isRecycled()) {
                            bitmap.recycle();
                        }
                        IXingeConnect xingeConnect = XingeApplication.getInstance().getXingeConnect();
                        if (xingeConnect != null) {
                            showDialog();
                          
                            // Uploads the saved copy; progress is reported to the listener created
                            // for this result.
                            xingeConnect.uploadProfileImage(fileSD.getAbsolutePath(), nuploadProgressListener);
                        } else {
                            ToastHelper.showToast(getApplicationContext(),
                                    getString(R.string.t_edit_user_name_fail_hint));
                        }

                    } else {
                        return;
                    }
                }
                break;
            default:
                break;
        }

    }

    public void onAvatarClick(View v) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        super.setContentViewBase(R.layout.set_avatar_activity, 3,
                R.string.t_change_icon);

        avatarView = (SimpleDraweeView) findViewById(R.id.f_avatar_image);
        nameText = (TextView) findViewById(R.id.f_contact_name);
        saveButton = (Button) findViewById(R.id.f_save);
        actionDialog = new CustomToast(this);
        name = getIntent().getStringExtra("name");

        nameText.setText(name);
        saveButton.setOnClickListener(new SaveButtonListener(this));
        xingeConnect = XingeApplication.getInstance().getXingeConnect();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (xingeConnect != null) {
            xingeConnect.removeServiceListener(this);
        }
        // Pairs with registerImNetListener in onResume, so network responses only reach this
        // activity while it is in the foreground.
        NetManager.getInstance().unRegisterImNetListener(this);
    }

    @Override
    public void onResponse(Request request, Response response) {
        // Only request code 8 is handled here; the response is cast to ProfileBean, and its avatar
        // replaces the user's picture in the database before the avatar is reloaded.
        if (request.getRequestCode() == 8) {
            if (response.getErrorCode() == 0) {
                ProfileBean profileBean = (ProfileBean) response;
                currentUser.setPicture(profileBean.getAvatar());
                UserDao.getInstance().updateUser(context,
                        currentUser.getContentValues());
                loadAvatarFromDb();
            } else {
                ToastHelper.showToast(getApplicationContext(), getString(R.string.t_edit_user_name_fail_hint));
            }

        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reread on every resume, so currentUser reflects the database each time the screen
        // returns.
        currentUser = UserDao.getInstance().queryUserByMobile(getApplicationContext(),
                UserPreferences.getMobile());

        if (!StringUtils.isNullOrEmpty(currentUser.getPicture())) {
            // The stored picture is treated as a local file path. An existing file is shown
            // directly; otherwise the profile is fetched from the server.
            if(new File(currentUser.getPicture()).exists()){
                Uri url = Uri.fromFile(new File(currentUser.getPicture()));
                avatarView.setImageURI(url);
            }else{
                // The id is the user's uID, an @ sign, then the current carrier setting; uID 15
                // with carrier c gives 15@c.
                userId = currentUser.getuID() + "@" + DBSetting.get("com.ixlerix.user.current.carrier");
                UserInfoRequest.getUserInfoFromSer(context, userId);
            }
             
        } else {

            userId = currentUser.getuID() + "@" + DBSetting.get("com.ixlerix.user.current.carrier");
            UserInfoRequest.getUserInfoFromSer(context, userId);

        }
        if (xingeConnect != null) {
            xingeConnect.addServiceListener(this);
        }
        // Registered after the profile request above is sent, so the response is handled by
        // onResponse while this activity is resumed.
        NetManager.getInstance().registerImNetListener(this);
        
    }

    @Override
    public void profileQuery(ProfileBean profile) {
       

    }
}
