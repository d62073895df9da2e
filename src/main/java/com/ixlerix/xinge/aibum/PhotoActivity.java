/*
 * Shows the photos of one media-store bucket in a grid and records the user's picks in the static
 * ImConstant.AibumMapList, which other album screens read too. The album arrives as an intent
 * extra or is queried on a background thread by the bucket ID saved in ImConstant.ImPhotoAibumDir.
 * Either way, message 1 on the handler then fills the adapter and marks photos already in the
 * shared map. "key_album_mode" selects the behaviour: 0 opens the pager on a tap, 1 returns a
 * single tapped photo, and 2 caps selection at one and goes through the pager. chooseNum counts
 * selected photos and is kept in step by the adapter callback, initChoseImages and onRestart.
 */
package com.ixlerix.xinge.aibum;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.jj.im.thread.JJExecutorFactory;
import cn.jj.im.thread.JJRunnable;

import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.activity.IMServiceListenerBaseActivity;
import com.ixlerix.xinge.common.systemfuntion.aibum.adapter.PhotoAdappter;
import com.ixlerix.xinge.common.systemfuntion.aibum.model.AlbumManager;
import com.ixlerix.xinge.common.systemfuntion.aibum.model.PhotoAibum;
import com.ixlerix.xinge.common.systemfuntion.aibum.model.PhotoItem;
import com.ixlerix.xinge.im.constant.ImConstant;
import com.ixlerix.xinge.utils.ToastFactory;
import com.ixlerix.xinge.wiget.SystemTitle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 相册图片选择页面
 */
public class PhotoActivity extends IMServiceListenerBaseActivity {

    /** 图片来源标志 */
    public static final String KEY_FROM_TOPIC = "fromTopic";

    private PhotoAdappter adapter;
    private GridView gv;
    private Button btnview;
    private Button sendBtn;
    private ProgressBar probar = null;
    private PhotoAibum aibum; // 根据专辑名ID 取图片list
    private int chooseNum = 0; // 已经选择的图片数量
    private TextView tv;
    private int FatherPos = 0; // 位置值
    private int fromActivity = 0; // 来源于哪个页面
    private boolean isFromTopic; // 是否来自话题
    private SystemTitle mSystemTitle = null;
    /**
     * Holds the map that ImConstant.AibumMapList referred to when this activity was constructed,
     * so changes through either name reach the same map unless the static is reassigned.
     */
    Map<String, PhotoItem> mapList = ImConstant.AibumMapList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewBase(R.layout.activity_photoalbum_gridview,
                4, R.string.aibum_pic);

        tv = (TextView) findViewById(R.id.photo_album_chooseNum);
        // The album extra may be absent; the background task at the end of onCreate then queries
        // the album itself.
        aibum = (PhotoAibum) getIntent().getExtras().get("aibum");
        FatherPos = getIntent().getExtras().getInt("fatherid");// 第一级单位的位置
        // getInt returns 0 when the extra is missing, which falls into the grid-to-pager mode.
        fromActivity = getIntent().getExtras().getInt("key_album_mode");
        btnview = (Button) findViewById(R.id.btnview);
        sendBtn = (Button) findViewById(R.id.btnsend);
        probar = (ProgressBar) findViewById(R.id.loading);
        isFromTopic = getIntent().getBooleanExtra(KEY_FROM_TOPIC, false);
        mSystemTitle = (SystemTitle) findViewById(R.id.system_title);
        mSystemTitle.setRightText(getString(R.string.cancel));

        sendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // 发送出去
                Map<String, PhotoItem> tmpList = ImConstant.AibumMapList;
                // With nothing selected, the send button does nothing.
                if (tmpList.size() != 0) {
                    // 确定选中以后 跳转主页面
                    probar.setVisibility(View.VISIBLE);
                    for (Map.Entry<String, PhotoItem> b : tmpList.entrySet()) {
                        Logger.d("sendpic key:" + b.getKey() + " value:"
                                + b.getValue().getImgFile());
                    }

                    // Clears the select flags and saves the bucket ID and FatherPos in ImConstant,
                    // so a later visit without an album extra can query the same bucket again.
                    RemPhotoAibum(); // 记住本次选择图片信息

                    Intent gallery = new Intent(PhotoActivity.this,
                            PhotoAlbumActivity.class);
                    // FLAG_ACTIVITY_CLEAR_TOP returns to an existing PhotoAlbumActivity and
                    // finishes the activities above it in the task.
                    gallery.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    setResult(RESULT_OK);
                    startActivity(gallery);
                    PhotoActivity.this.finish();
                }
            }
        });

        btnview.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                //预览
                Map<String, PhotoItem> tmpList = ImConstant.AibumMapList;
                if (tmpList.size() != 0) {// 预览功能
                    // Preview shows only the chosen photos, copied out of the shared map.
                    // "fromType" false and position 0 tell the pager this is not the full album.
                    ArrayList<PhotoItem> items = new ArrayList<PhotoItem>(tmpList.values());
                    Intent intent = new Intent(PhotoActivity.this,// 跳转图片Viewpager页面
                            PhotoPagerActivity.class);
                    // Only mode 2 forwards the mode to the pager; the other modes send no mode
                    // extra.
                    if (fromActivity == 2) {
                        intent.putExtra("key_album_mode",
                                fromActivity);
                    }
                    intent.putExtra("fromType", false);// 是否从专辑进入
                    intent.putParcelableArrayListExtra("ImagesListkey", items);
                    intent.putExtra("fatherid", FatherPos);
                    intent.putExtra("imageposition", 0);
                    startActivity(intent);
                }
            }

        });

        gv = (GridView) findViewById(R.id.photo_gridview);
        adapter = new PhotoAdappter(PhotoActivity.this, aibum, FatherPos);

        // 这里设置最大可选择的图片数量
        AlbumManager.getInstance().setMaxPicNum(9);

        // Mode 1 hides the selection markers and both buttons, because a tap on a photo picks it
        // directly.
        if (fromActivity == 1) {// fromtype 1为单图模式
            adapter.HiddenSelect(true);
            btnview.setVisibility(View.GONE);
            sendBtn.setVisibility(View.GONE);
        } else if (fromActivity == 2) {
            AlbumManager.getInstance().setMaxPicNum(1);
        }

        gv.setAdapter(adapter);
        gv.setOnItemClickListener(gvItemClickListener);
        adapter.initListener(new PhotoAdappter.ClickPicCallBack() { // 点击图片数+-号的函数回调

            @Override
            public void ClickPicNum(boolean flag, int pos, String url) {
                // chooseNum changes before the mode check, so in mode 1 it still counts a second
                // pick even though the warning path skips the label updates.
                if (flag) { //图片数量增加
                    chooseNum++;
                } else {//图片数量减少
                    chooseNum--;
                }
                Logger.d("callback ClickPicNum pos:" + pos + " url:" + url);
                if (fromActivity == 1) {// 配合group中的单个图片发送功能
                    if (chooseNum > 1) {
                        ToastFactory.showToast(mContext,
                                getString(R.string.warning_group_send_pic));
                    } else {
                        setBtnColor(chooseNum);
                        // 修改右下角图标数量
                        tv.setText("" + chooseNum);
                        // 修改发送按钮文字
                        sendBtn.setText(getBtnTxt());
                    }
                } else {
                    setBtnColor(chooseNum);
                    // 修改右下角图标数量
                    tv.setText("" + chooseNum);
                    // 修改发送按钮文字
                    sendBtn.setText(getBtnTxt());
                }
            }

        });

        // Registers on the pager's static hook so that a confirm there also saves the bucket and
        // parent position through RemPhotoAibum.
        PhotoPagerActivity.initRemListener(new PhotoPagerActivity.remberPhotoAibumCallBack() {

            @Override
            public void remberPhotoAibum() {
                // 记住本次选择图片信息
                RemPhotoAibum();
            }

        });

        // 查询图库数据
        JJExecutorFactory.getCacheExecutor().executeOnBackgroundThread(
                new JJRunnable() {

                    @Override
                    public void run() {
                        // The MediaStore query runs off the main thread. Its result is handed back
                        // through message 1, because the adapter and views must be touched on the
                        // handler's thread.
                        if (aibum == null) {
                            aibum = getPhotoAlbumBydirID(ImConstant.ImPhotoAibumDir);
                        }
                        handler.sendEmptyMessage(1);
                    }
                });
    }

    /**
     * 初始化已经选择的图片
     */
    private void initChoseImages() {
        // Collects matches under their old keys first, so that the shared map is not modified
        // while it is being iterated.
        Map<String, PhotoItem> tmpList = new HashMap<String, PhotoItem>();
        if(null != aibum && null != aibum.getBitList()){
            for (int i = 0; i < aibum.getBitList().size(); i++) {
                // 检查本次查询到的是否有之前保存过的图片数据，如果有则置位为true
                for (Map.Entry<String, PhotoItem> entry : mapList.entrySet()) {
                    PhotoItem item = entry.getValue();
                    // Matches by file path, not ID, and counts once per matching map entry. If two
                    // saved entries share one path, chooseNum rises by two for that photo.
                    if (item.getImgFile().equals(aibum.getBitList().get(i).getImgFile())) {
                        chooseNum++;
                        aibum.getBitList().get(i).setSelect(true);
                        tmpList.put(entry.getKey(), aibum.getBitList().get(i));
                    }
                }
            }
        }

        // 用本次查询到的图片ID替换之前保存的键
        for (Map.Entry<String, PhotoItem> entry : tmpList.entrySet()) {
            PhotoItem item = entry.getValue();
            // Re-keys each match by its current photo ID. An entry saved under key k whose
            // matching photo has ID 42 ends up under "42" and now refers to the album's own
            // PhotoItem.
            if (mapList.containsKey(entry.getKey())) {
                mapList.remove(entry.getKey());
                mapList.put(String.valueOf(item.getPhotoID()), item);
            }
            // Applies the same re-key to ImConstant.AibumMapList. When that is the same object as
            // mapList, the step above has already moved the key, and this block changes nothing.
            if (ImConstant.AibumMapList.containsKey(entry.getKey())) {
                ImConstant.AibumMapList.remove(entry.getKey());
                ImConstant.AibumMapList.put(String.valueOf(item.getPhotoID()),
                        item);
            }
        }
    }

    /**
     * Created with no Looper argument, so it runs on the thread that constructs the activity.
     */
    final Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                // With no album the grid stays empty, but the labels below are still refreshed
                // from chooseNum.
                if (aibum != null) {
                    adapter.setData(aibum); // 初始化数据
                    adapter.notifyDataSetChanged();
                }
                initChoseImages(); // 从缓存中记录上次选取的图片

                tv.setText(chooseNum + "");
                setBtnColor(chooseNum);

                sendBtn.setText(getBtnTxt());
            }
        }
    };

    private AdapterView.OnItemClickListener gvItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {
            // Mode 0 opens the pager on the whole album, starting at the tapped photo.
            if (fromActivity == 0) {
                // 跳转到pageactivity 大图显示页面
                Logger.d("onItemClick "
                        + (aibum.getBitList().get(position).isSelect() ? "true"
                                : "false"));
                // The cast requires getBitList to return an ArrayList, which
                // putParcelableArrayListExtra needs.
                ArrayList<PhotoItem> items = (ArrayList<PhotoItem>) aibum
                        .getBitList();
                Intent intent = new Intent(PhotoActivity.this,
                        PhotoPagerActivity.class);
                intent.putExtra("fromType", true);
                intent.putParcelableArrayListExtra("ImagesListkey", items);
                intent.putExtra("fatherid", FatherPos);// 第一级单位的位置
                intent.putExtra("imageposition", position);
                startActivity(intent);
            } else if (fromActivity == 1) {
                // 选择一张图片发送
                PhotoItem pitem = aibum.getBitList().get(position);
                // In mode 1 the tapped photo is stored under its ID string, unless an entry with
                // that key already exists. The activity then returns at once to the album list.
                if (!mapList.containsKey(String.valueOf(pitem.getPhotoID()))) {
                    PhotoItem parmitem = new PhotoItem(
                            String.valueOf(pitem.getPhotoID()),
                            pitem.getImgFile(), pitem.getPicSize());
                    mapList.put(String.valueOf(pitem.getPhotoID()), parmitem);
                }

                Intent gallery = new Intent(PhotoActivity.this,
                        PhotoAlbumActivity.class);
                gallery.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                setResult(RESULT_OK);
                startActivity(gallery);
                PhotoActivity.this.finish();
            } else if (fromActivity == 2) {

                // This is the same as mode 0, but mode 2 is passed on so that the pager enforces
                // the single-photo limit.
                ArrayList<PhotoItem> items = (ArrayList<PhotoItem>) aibum.getBitList();
                Intent intent = new Intent(PhotoActivity.this,PhotoPagerActivity.class);
                intent.putExtra("key_album_mode", 2);
                intent.putExtra("fromType", true);
                intent.putParcelableArrayListExtra("ImagesListkey", items);
                intent.putExtra("fatherid", FatherPos);
                intent.putExtra("imageposition", position);
                startActivity(intent);
            }
        }
    };

    private String getBtnTxt() {
        // The count comes from AlbumManager, not chooseNum. For example, 3 yields the confirm name
        // followed by "(3)", and 0 yields the bare name.
        int i = AlbumManager.getInstance().getAlreadyChoseCount();
        String btnText = AlbumManager.getInstance().getConfimButtonName(mContext);
        if (i > 0) {
            btnText = btnText + "(" + i + ")";
        }
        return btnText;
    }

    private void setBtnColor(int chooseNum) {
        // Any selection shows both buttons in their active colours; zero shows the default green
        // and grey.
        if (chooseNum > 0) {
            sendBtn.setTextColor(getResources()
                    .getColor(R.color.title_right_green));
            btnview.setTextColor(getResources().getColor(R.color.white));
        }
        else {
            sendBtn.setTextColor(getResources().getColor(
                    R.color.title_right_default_green));
            btnview.setTextColor(getResources().getColor(R.color.gray));
        }
    }

    // 右侧button点击事件
    protected void OnRightButtonListener(View v) {
        super.OnRightButtonListener(v);
        // Cancel discards every pick by clearing the shared map before returning, and passes the
        // topic flag back to the album list.
        Intent gallery = new Intent(this, PhotoAlbumActivity.class);
        gallery.putExtra(KEY_FROM_TOPIC, isFromTopic);
        if (ImConstant.AibumMapList != null) {
            ImConstant.AibumMapList.clear();
        }
        gallery.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(gallery);
        finish();
    };

    @Override
    protected void onRestart() {
        super.onRestart();

        // With no album there is nothing to sync. Back from the pager the shared map may have changed, so the flags
        // and chooseNum are brought in line with it.
        List<PhotoItem> arrlist = aibum != null ? aibum.getBitList() : new ArrayList<PhotoItem>();
        for (int i = 0; i < arrlist.size(); i++) {
            boolean flag = arrlist.get(i).isSelect();
            // 检查本次查询到的是否有之前保存过的图片数据，如果有则置位为true
            if (ImConstant.AibumMapList.containsKey(
                    String.valueOf(arrlist.get(i).getPhotoID()))) {
                // The counter moves only when the flag disagrees with the map. For example, a
                // photo the pager added to the map but not yet flagged adds 1 and is flagged,
                // while photos already in step change nothing.
                if (!flag) {
                    chooseNum++;
                    arrlist.get(i).setSelect(true);
                }
            } else { // 如果缓存中没有这个图片信息的，则置位为false
                if (flag) {
                    chooseNum--;
                    arrlist.get(i).setSelect(false);
                }
            }
            // Runs once per photo, so with an empty album the button colours keep their earlier
            // state.
            setBtnColor(chooseNum);
        }
        // Redraws the grid so that flag changes made in the loop show up.
        adapter.notifyDataSetChanged();

        // 修改右下角图标数量 保存之前数据
        tv.setText(chooseNum + "");
        sendBtn.setText(getBtnTxt());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (adapter != null) {
            // Null when onCreate did not reach the adapter's construction.
            adapter.DestoryAdp();
        }

    }


    /**
     * Column order matters, because getPhotoAlbumBydirID reads by index: 3 is _ID, 4 BUCKET_ID, 5
     * BUCKET_DISPLAY_NAME, 6 DATA and 7 SIZE.
     */
    private static final String[] STORE_IMAGES = {
        MediaStore.Images.Media.DISPLAY_NAME,
        MediaStore.Images.Media.LATITUDE,
        MediaStore.Images.Media.LONGITUDE,
        MediaStore.Images.Media._ID,
        MediaStore.Images.Media.BUCKET_ID,
        MediaStore.Images.Media.BUCKET_DISPLAY_NAME,// 直接包含该图片文件的文件夹名
        MediaStore.Images.Media.DATA,// 包括路径和图片名称等
        MediaStore.Images.Media.SIZE };// 文件大小

    private static final int SELECT_PIC_KITKAT = 100;// 照片结果回调标记
    private static final int SELECT_PIC = 101;// 照片结果回调标记

    /**
     * 本地相册查询类对象
     * @param dirid   根据相册ID返回 相册信息
     * @return null(没有查询到相册) else 相册信息
     */
    private PhotoAibum getPhotoAlbumBydirID(String dirid) {
        Logger.d("getPhotoAlbumBydirID is：" + dirid);
        // 根据相册ID查询图库图片
        Cursor cursor = MediaStore.Images.Media.query(getContentResolver(),
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, STORE_IMAGES,
                MediaStore.Images.Media.BUCKET_ID + " = " + dirid,
                MediaStore.Images.Media.DATE_ADDED + " desc");

        PhotoAibum pa = null;
        // Groups rows by bucket ID, so a query for a single bucket builds one album. The method
        // returns the last album touched, or null when the cursor has no rows.
        Map<String, PhotoAibum> countMap = new HashMap<String, PhotoAibum>();
        while (cursor.moveToNext()) {
            String id = cursor.getString(3);
            String dir_id = cursor.getString(4);
            String dir = cursor.getString(5);
            Logger.d("getPhotoAlbumBydirID is name：" + dir);
            if (!countMap.containsKey(dir_id)) {
                pa = new PhotoAibum();
                pa.setName(dir);
                // Only the first row, which is the newest image given the sort order, sets the
                // cover ID, path and size.
                pa.setBitmap(Integer.parseInt(id));
                pa.setCount("1");
                pa.ImgPath = cursor.getString(6);
                pa.picSize = cursor.getString(7);
                pa.Dir_ID = dir_id;
                pa.getBitList().add(
                        new PhotoItem(Integer.valueOf(id), cursor.getString(6),
                                cursor.getString(7)));
                countMap.put(dir_id, pa);
            } else {
                pa = countMap.get(dir_id);
                // The count is kept as a string. Three rows give "1", then "2", then "3".
                pa.setCount(String.valueOf(Integer.parseInt(pa.getCount()) + 1));
                pa.getBitList().add(
                        new PhotoItem(Integer.valueOf(id), cursor.getString(6),// 记录图片绝对路径比如立面的/storage/sdcard0/DCIM/0012.jpg
                                cursor.getString(7)));
            }
        }
        cursor.close();
        return pa;
    }

    private void RemPhotoAibum() {
        // Requires a loaded album. It resets every select flag so that the next sync rebuilds them
        // from the shared map.
        List<PhotoItem> arr = aibum.getBitList();
        for (PhotoItem item : arr) {
            item.setSelect(false);
        }
        ImConstant.ImPhotoAibumDir = aibum.Dir_ID;
        ImConstant.ImPhotoFatherId = FatherPos;
    }

}
