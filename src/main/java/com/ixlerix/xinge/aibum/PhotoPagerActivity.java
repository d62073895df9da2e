/*
 * Runs a full-screen photo pager for picking album images: onCreate reads the photo list, start
 * page and mode flags from the launching intent, then binds an ImagePagerAdapter and wires the
 * check box, the original-size toggle and the send button. Selections are written straight into
 * the static map ImConstant.AibumMapList, which other screens share. In fromType mode entries are
 * keyed by the photo ID; otherwise they are keyed by getParmPos and unchecked pages are remembered
 * in delPosArray by pager position. Sending calls the static callback set by initRemListener and
 * then returns to PhotoAlbumActivity.
 */
package com.ixlerix.xinge.aibum;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.common.base.Strings;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.activity.IMServiceListenerBaseActivity;
import com.ixlerix.xinge.common.systemfuntion.aibum.model.AlbumManager;
import com.ixlerix.xinge.common.systemfuntion.aibum.model.PhotoItem;
import com.ixlerix.xinge.im.constant.ImConstant;
import com.ixlerix.xinge.utils.ToastFactory;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Handler;

public class PhotoPagerActivity extends IMServiceListenerBaseActivity {

  private ImageLoader imageLoader = ImageLoader.getInstance();
  /**
   * Holds the same map object as ImConstant.AibumMapList, so every put or remove here changes the
   * selection seen outside this activity.
   */
  Map<String, PhotoItem> mapList = ImConstant.AibumMapList;
  Button btnsend = null;
  private int FatherPos = 0;
  List<PhotoItem> pgarray = null;
  boolean isfromType = true;
  private static final String STATE_POSITION = "STATE_POSITION";
  /**
   * Only created when isfromType is false; maps a pager position to the item unchecked on that
   * page so rechecking can put it back under its getParmPos key.
   */
  private Map<Integer, PhotoItem> delPosArray = null;
  /**
   * Static, so the callback stays set across instances and must be installed through
   * initRemListener before the send button is pressed, because it is dereferenced there without a
   * null check.
   */
  static remberPhotoAibumCallBack remcallback = null;
  private Handler handler = null;
  /**
   * Shared by every page, so a single tap on any image flips the bars for the whole screen, not
   * per page.
   */
  boolean isSingleTap = false;
  CheckBox ck;
  CheckBox rbChk;
  ProgressBar loading;
  private TextView tvOriginal;

  ViewPager pager;
  DisplayImageOptions options;

  TextView cur; // current pager num/
  TextView total;// total pager num
  LinearLayout bottomBar;
  LinearLayout topBar;
  private int fromActivity;



  @SuppressWarnings("deprecation")
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.ac_image_pager);

    Bundle bundle = getIntent().getExtras();
    this.isfromType = bundle.getBoolean("fromType");
    this.pgarray = bundle.getParcelableArrayList("ImagesListkey");
    int pagerPosition = bundle.getInt("imageposition", 0);
    this.FatherPos = bundle.getInt("fatherid", 0);

    // Mode value 2 restricts the check box to one picture and hides the original-size controls
    // further down.
    fromActivity = getIntent().getExtras().getInt("key_album_mode");

    // A saved page index overrides the intent's start page, so rotation keeps the user on the page
    // they were viewing.
    if (savedInstanceState != null) {
      pagerPosition = savedInstanceState.getInt(STATE_POSITION);
    }
    // ImageScaleType.NONE decodes at full size so zooming in ImageViewTouch keeps detail; RGB_565
    // halves the memory per pixel compared with ARGB_8888, and failed loads show a placeholder
    // icon.
    options =
        new DisplayImageOptions.Builder().showImageOnFail(R.drawable.a_icon_pic)
            .imageScaleType(ImageScaleType.NONE).cacheOnDisc(true).cacheInMemory(true)
            .displayer(new FadeInBitmapDisplayer(500)).bitmapConfig(Bitmap.Config.RGB_565).build();

    backImg = (ImageView) this.findViewById(R.id.leftImage);
    backImg.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        PhotoPagerActivity.this.finish();
      }
    });
    loading = (ProgressBar) this.findViewById(R.id.loading);
    rbChk = (CheckBox) this.findViewById(R.id.tvRadiochk);
    tvOriginal = (TextView) this.findViewById(R.id.tvOriginal);
    ck = (CheckBox) this.findViewById(R.id.tvcheck);
    cur = (TextView) this.findViewById(R.id.tvcurpage);
    total = (TextView) this.findViewById(R.id.tvtotal);
    topBar = (LinearLayout) this.findViewById(R.id.topbar);
    bottomBar = (LinearLayout) this.findViewById(R.id.bottombar);
    btnsend = (Button) this.findViewById(R.id.btnsend);
    btnsend.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View arg0) {

        Map<String, PhotoItem> tmpList = ImConstant.AibumMapList;
        // Nothing happens while the shared selection is empty; otherwise the loading spinner is
        // shown, the callback runs, and PhotoAlbumActivity is started with CLEAR_TOP so it comes
        // back to the front instead of stacking a new copy.
        if (tmpList.size() != 0) {

          loading.setVisibility(View.VISIBLE);
          if (tmpList.isEmpty()) {
            int pos = pager.getCurrentItem();
            PhotoItem paramitem =
                new PhotoItem(String.valueOf(pgarray.get(pos).getPhotoID()), pgarray.get(pos).getImgFile(), pgarray.get(pos)
                    .getPicSize());
            mapList.put(String.valueOf(pgarray.get(pos).getPhotoID()), paramitem);
            Logger.d("sendPicempty" + pgarray.get(pos).getImgFile());
          } else {
            for (Map.Entry<String, PhotoItem> b : tmpList.entrySet()) {
              Logger.d("sendpic key:" + b.getKey() + " value:" + b.getValue().getImgFile());
            }
          }

          remcallback.remberPhotoAibum();
          Intent gallery = new Intent(PhotoPagerActivity.this, PhotoAlbumActivity.class);
          gallery.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
          startActivity(gallery);
          PhotoPagerActivity.this.finish();
        }

      }
    });

    // In non-fromType mode every page starts as selected, so the box is checked up front; in
    // fromType mode it is checked only if the start photo's ID is already a key in the shared map.
    if (!isfromType) {
      delPosArray = new HashMap<Integer, PhotoItem>();
      ck.setChecked(true);
    } else {
      if (mapList != null) {
        if (mapList.containsKey(String.valueOf(pgarray.get(pagerPosition).getPhotoID()))) {
          ck.setChecked(true);
        }
      }
    }
    // hit all folder origianlOption
    if (AlbumManager.getInstance().isHitOrignialOption()) {
      rbChk.setVisibility(View.INVISIBLE);
      tvOriginal.setVisibility(View.INVISIBLE);
    }
    // An empty selection resets the global original-size flag, so a flag left from an earlier
    // session cannot apply to a new, empty choice.
    if (mapList != null && mapList.isEmpty()) {
      ImConstant.isAibumBigPic = false;
      rbChk.setChecked(false);
    }
    if (mapList != null && !mapList.isEmpty()) {
      if (ImConstant.isAibumBigPic) {
        rbChk.setChecked(true);
        tvOriginal.setText(getString(R.string.original_pic)
            + getPicSize(pgarray.get(pagerPosition).getPicSize(), pgarray.get(pagerPosition)
                .getImgFile()));
        tvOriginal.setTextColor(getResources().getColor(R.color.white));
      }
    }
    // Pager positions are zero-based, so position 0 is shown as "1 /" next to the total count.
    cur.setText((pagerPosition + 1) + " /");
    total.setText(" " + pgarray.size());

    btnsend.setText(getBtnTxt());


    pager = (ViewPager) this.findViewById(R.id.pager);
    pager.setAdapter(new ImagePagerAdapter(pgarray));
    pager.setCurrentItem(pagerPosition);
    pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

      @Override
      public void onPageSelected(int arg0) {
        // Re-derives the check box for the newly shown page; setChecked only fires the checked
        // listener when the state changes, and that listener's containsKey guards stop it from
        // adding an entry twice.
        int pos = pager.getCurrentItem();
        cur.setText((pos + 1) + " /");
        total.setText(" " + pgarray.size());
        if (!isfromType) {
          if (delPosArray != null && delPosArray.containsKey(pos)) {
            ck.setChecked(false);
          } else {
            ck.setChecked(true);
          }

        } else {
          if (mapList != null
              && mapList.containsKey(String.valueOf(pgarray.get(pos).getPhotoID()))) {
            ck.setChecked(true);
          } else {
            ck.setChecked(false);
          }
        }
        // Keeps the size label in step with the visible photo while original-size is on.
        if (rbChk.isChecked()) {
          tvOriginal.setText("原图"
              + getPicSize(pgarray.get(pos).getPicSize(), pgarray.get(pos).getImgFile()));
        }
      }

      @Override
      public void onPageScrolled(int arg0, float arg1, int arg2) {

      }

      @Override
      public void onPageScrollStateChanged(int arg0) {

      }
    });

    // CompoundButton toggles its state before calling the click listener, so the checked listener
    // has already added the photo; unchecking here removes it again through that listener when the
    // count AlbumManager reports is over the limit.
    ck.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View arg0) {
        if (fromActivity == 2) {
          if (AlbumManager.getInstance().getAlreadyChoseCount() > 1) {
            ck.setChecked(false);
            ToastFactory.showToast(mContext, getString(R.string.warning_group_send_pic));
          }
        } else {
          if (AlbumManager.getInstance().getAlreadyChoseCount() > 9) {
            if (AlbumManager.getInstance().isOutOfCount(mContext)) {
              ck.setChecked(false);
            }
          }
        }
      }

    });

    ck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

      @Override
      public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
        int pos = pager.getCurrentItem();
        // Checked: in non-fromType mode the page's item is restored from delPosArray; in fromType
        // mode a new entry keyed by the photo ID is added only if absent.
        if (arg1) {
          if (!isfromType) {
            if (delPosArray.containsKey(pos)) {
              PhotoItem delitem = delPosArray.get(pos);
              if (!mapList.containsKey(delitem.getParmPos())) {
                PhotoItem paramitem = new PhotoItem(delitem.getParmPos(), delitem.getImgFile(), delitem.getPicSize());
                mapList.put(delitem.getParmPos(), paramitem);
              }
              delPosArray.remove(pos);
            }

          } else {
            if (!mapList.containsKey(String.valueOf(pgarray.get(pos).getPhotoID()))) {
              PhotoItem paramitem =
                  new PhotoItem(String.valueOf(pgarray.get(pos).getPhotoID()), pgarray.get(pos).getImgFile(), pgarray
                      .get(pos).getPicSize());
              mapList.put(String.valueOf(pgarray.get(pos).getPhotoID()), paramitem);
            }
          }
          if (ImConstant.isAibumBigPic) {
            tvOriginal.setText("原图"
                + getPicSize(pgarray.get(pos).getPicSize(), pgarray.get(pos).getImgFile()));
          }
          Logger.d("page " + pager.getCurrentItem() + "*");
        }

        else {// remove
          // Unchecked: non-fromType mode records the page in delPosArray once and drops the
          // getParmPos key from the shared map; fromType mode drops the photo-ID key.
          if (!isfromType) {
            if (!delPosArray.containsKey(pos)) {
              PhotoItem delitem =
                  new PhotoItem(pgarray.get(pos).getParmPos(), pgarray.get(pos).getImgFile(), pgarray.get(pos).getPicSize());
              delPosArray.put(pos, delitem);
            }
            if (mapList.containsKey(pgarray.get(pos).getParmPos())) {
              mapList.remove(pgarray.get(pos).getParmPos());
            }
          } else {
            if (mapList.containsKey(String.valueOf(pgarray.get(pos).getPhotoID()))) {
              mapList.remove(String.valueOf(pgarray.get(pos).getPhotoID()));
            }
          }

        }
        // Refreshed after every change so the button's count matches the selection.
        btnsend.setText(getBtnTxt());
      }
    });

    rbChk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

      @Override
      public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
        int pos = pager.getCurrentItem();
        // Turning original-size on with nothing selected also selects the current photo and checks
        // the box, so sending has at least one item.
        if (arg1) {
          ImConstant.isAibumBigPic = true;
          tvOriginal.setTextColor(getResources().getColor(R.color.white));

          tvOriginal.setText("原图"
              + getPicSize(pgarray.get(pos).getPicSize(), pgarray.get(pos).getImgFile()));
          if (!isfromType) {
            if (mapList != null && mapList.isEmpty()) {
              if (!mapList.containsKey(pgarray.get(pos).getParmPos())) {
                PhotoItem paramitem =
                    new PhotoItem(pgarray.get(pos).getParmPos(), pgarray.get(pos).getImgFile(), pgarray.get(pos).getPicSize());
                mapList.put(pgarray.get(pos).getParmPos(), paramitem);
              }
              ck.setChecked(true);
            }
          } else {
            if (mapList != null && mapList.isEmpty()) {
              if (!mapList.containsKey(String.valueOf(pgarray.get(pos).getPhotoID()))) {
                PhotoItem paramitem =
                    new PhotoItem(String.valueOf(pgarray.get(pos).getPhotoID()), pgarray.get(pos).getImgFile(), pgarray
                        .get(pos).getPicSize());
                mapList.put(String.valueOf(pgarray.get(pos).getPhotoID()), paramitem);
              }
              ck.setChecked(true);
            }
          }

        }

        else {

          ImConstant.isAibumBigPic = false;
          tvOriginal.setText(getString(R.string.original_pic));
          tvOriginal.setTextColor(getResources().getColor(R.color.gray));
        }
        btnsend.setText(getBtnTxt());
      }
    });

    // Tapping the label acts as tapping the toggle by flipping its state, which runs the toggle's
    // own listener.
    tvOriginal.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        if (rbChk.isChecked()) {
          rbChk.setChecked(false);
        } else {
          rbChk.setChecked(true);
        }

      }
    });

    if (fromActivity == 2) {
      rbChk.setVisibility(View.GONE);
      tvOriginal.setVisibility(View.GONE);
    }

  }

  /**
   * Formats a byte count as "(x.xxM)" or "(x.xxKB)". A null, empty or "0" size falls back to the
   * file's length on disk; an unparsable size gives 0, that is "(0.00KB)". For example "2097152"
   * gives "(2.00M)", "524288" gives "(512.00KB)", and exactly 1048576 gives "(1024.00KB)" because
   * the ratio must exceed 1. String.format uses the default locale, so the decimal mark can vary.
   */
  private String getPicSize(String size, String imgUrl) {
    if (Strings.isNullOrEmpty(size) || (!Strings.isNullOrEmpty(size) && size.equals("0"))) {
      try {
        File file = new File(imgUrl);
        if (file != null) {
          size = file.length() + "";
        }
      } catch (Exception e) {
        e.printStackTrace();
      }

    }
    int val = 0;
    // Integer.parseInt throws for values above Integer.MAX_VALUE, so such sizes end up as 0 here.
    try {
      val = Integer.parseInt(size);
    } catch (Exception e) {
      e.printStackTrace();
    }

    if (val / (1024.0 * 1024.0) > 1) {
      return "(" + String.format("%.2f", Double.valueOf(val / (1024.0 * 1024.0))) + "M)";
    }

    else {
      return "(" + String.format("%.2f", Double.valueOf(val / 1024.0)) + "KB)";
    }
  }

  /**
   * Returns the confirm label with the selected count appended, for example "Send(3)" when three
   * are chosen, and also recolours the button as a side effect, so callers need not set the colour
   * themselves.
   */
  private String getBtnTxt() {
    int i = AlbumManager.getInstance().getAlreadyChoseCount();
    String btnText = AlbumManager.getInstance().getConfimButtonName(mContext);
    if (i > 0) {
      btnsend.setTextColor(getResources().getColor(R.color.title_right_green));
      btnText = btnText + "(" + i + ")";
    } else {
      btnsend.setTextColor(getResources().getColor(R.color.title_right_default_green));
    }

    return btnText;
  }

  ImageView backImg;


  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // Saves the current page as well, which onCreate reads back on recreation.
    outState.putInt(STATE_POSITION, pager.getCurrentItem());
  }

  /**
   * Builds each page on demand from the same list object the activity indexes, so page positions
   * and pgarray indices always match.
   */
  private class ImagePagerAdapter extends PagerAdapter {

    private List<PhotoItem> images;
    private LayoutInflater inflater;

    ImagePagerAdapter(List<PhotoItem> images) {
      this.images = images;
      inflater = getLayoutInflater();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
      container.removeView((View) object);
    }

    @Override
    public int getCount() {
      return images.size();
    }

    @Override
    public Object instantiateItem(ViewGroup view, int position) {
      // Inflated with attachToRoot false and added manually at index 0 below, which lets
      // destroyItem remove the same view it received as the page key.
      View imageLayout = inflater.inflate(R.layout.item_pager_localimage, view, false);
      ImageViewTouch imageViewTouchItem = (ImageViewTouch) imageLayout.findViewById(R.id.image);
      final ProgressBar spinner = (ProgressBar) imageLayout.findViewById(R.id.loading);

      imageViewTouchItem.setSingleTapListener(new ImageViewTouch.OnImageViewTouchSingleTapListener() {
        @Override
        public void onSingleTapConfirmed() {
          if (!isSingleTap) {
            isSingleTap = true;
            topBar.setVisibility(View.GONE);
            bottomBar.setVisibility(View.GONE);
          } else {
            isSingleTap = false;
            topBar.setVisibility(View.VISIBLE);
            bottomBar.setVisibility(View.VISIBLE);
          }

        }
      });

      // The image path is a local file, so it is prefixed with the file scheme for the image
      // loader.
      String path = "file://" + images.get(position).getImgFile();
      imageLoader.displayImage(path, imageViewTouchItem, options, new SimpleImageLoadingListener() {
        @Override
        public void onLoadingStarted(String imageUri, View view) {
          // Spinner changes are posted to the UI thread so they are applied there whichever thread
          // delivers the loader callback.
          runOnUiThread(new Runnable() {
            @Override
            public void run() {
              spinner.setVisibility(View.VISIBLE);
            }
          });
          Logger.e("load ok:" + imageUri);
        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
          runOnUiThread(new Runnable() {
            @Override
            public void run() {
              spinner.setVisibility(View.GONE);
            }
          });
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
          runOnUiThread(new Runnable() {
            @Override
            public void run() {
              spinner.setVisibility(View.GONE);
            }
          });
        }
      });

      view.addView(imageLayout, 0);
      return imageLayout;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
      // The page view itself is the key object returned by instantiateItem, so identity comparison
      // is enough.
      return view.equals(object);
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    /**
     * Returning null means the adapter keeps no state of its own; the current page survives
     * recreation only through STATE_POSITION.
     */
    @Override
    public Parcelable saveState() {
      return null;
    }
  }

  @Override
  protected void onPause() {
    super.onPause();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Clears the unchecked-page records when the activity goes; the shared selection map is left
    // as it is for other screens.
    if ((delPosArray != null) && (delPosArray.size() > 0)) {
      delPosArray.clear();
    }
  }

  public interface remberPhotoAibumCallBack {
    void remberPhotoAibum();
  }

  /**
   * Stores the callback in a static field, so it outlives the activity that installed it until
   * replaced.
   */
  public static void initRemListener(remberPhotoAibumCallBack callback) {
    remcallback = callback;
  }

}
