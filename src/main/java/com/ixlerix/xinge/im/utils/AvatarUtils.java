/*
 * Builds group-chat avatars and manages the pictures and addresses behind them. getAvatar draws
 * one to nine member bitmaps onto a copy of the group background drawable, using a fixed layout
 * for each count, and scales each bitmap through scaleBitmap, which recycles the source bitmap it
 * replaces. getAvatarUrlList supplies the picture addresses for such a group from a room's
 * participants, skipping the local user and falling back from participant attributes to the member
 * table. Other helpers make a bitmap mutable through a memory-mapped temporary file, frame a
 * bitmap with a rounded grey border, strip a "_small" suffix from an address, and reset a room's
 * stored picture path through the shared ChatConstant.ChangeAvatarList map.
 */
package com.ixlerix.xinge.im.utils;

import com.ixlerix.connect.channel.chat.ChatConstant;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Environment;
import android.text.TextUtils;

import com.google.common.base.Strings;
import com.ixlerix.connect.database.dbTable.DBChatParticipant;
import com.ixlerix.connect.database.dbBase.ManagedObjectFactory;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.db.dbmanager.MemberCursorManager;
import com.ixlerix.xinge.im.constant.ImConstant;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;

public class AvatarUtils
{

	private static final int WIDTH = 45;
	private static final int HEIGHT = 45;
	/**
	 * Nine view ids, one per grid slot, in the same order as the nine-tile layout that getAvatar
	 * can draw.
	 */
	public static final int[] AvatarResId = { R.id.groupAvatarView1, R.id.groupAvatarView2, R.id.groupAvatarView3, R.id.groupAvatarView4, R.id.groupAvatarView5, R.id.groupAvatarView6,R.id.groupAvatarView7,R.id.groupAvatarView8,R.id.groupAvatarView9 };
	private static final int STRIDE = WIDTH * 2 - 10;
	/**
	 * PADDING is taken off each half-size tile; PADDING_2 sets the gap added to tile positions
	 * (PADDING_2 / 2 = 3 px, PADDING_2 - 2 = 4 px).
	 */
	private static final int PADDING = 8;
	private static final int PADDING_2 = 6;
	
	/**
	 * Caps getAvatarUrlList, so a list never has more entries than getAvatar has layouts for.
	 */
	private static final int MAX_AVATAR_NUM = 9; // 头像的数量
	
	/**
	 * The list size selects the layout: 1 fills the background, 2–4 use half-size tiles, and 5–9
	 * use third-size tiles. Any other size, including 0 or more than 9, hits the default branch
	 * and returns the bare background. Every bitmap passed in is recycled by scaleBitmap (unless
	 * it comes back unchanged), so callers must not reuse them. For example, on a 100x100
	 * background two avatars become 42x42 tiles at (3, 28) and (53, 28), which centres them
	 * vertically.
	 */
	public static Bitmap getAvatar(Context context, ArrayList<Bitmap> bitmapsSrc)
	{
		// Decoded resources are immutable, and a Canvas needs a mutable target, so the background
		// is copied as ARGB_8888 with mutability on.
		Bitmap bg = BitmapFactory.decodeResource(context.getResources(), R.drawable.group_avatar_bg).copy(Bitmap.Config.ARGB_8888, true);
		Bitmap out1 = Bitmap.createBitmap(bg);
		Bitmap _b1 = null;
		Bitmap _b2 = null;
		Bitmap _b3 = null;
		Bitmap _b4 = null;
		Bitmap _b5 = null;
		Bitmap _b6 = null;
		Bitmap _b7 = null;
		Bitmap _b8 = null;
		Bitmap _b9 = null;
		int bgWidth = out1.getWidth();
		int bgHeight = out1.getHeight();
		Logger.d("GOURP_AVATAR bgWidth = " + bgWidth + " bgHeight = " + bgHeight);
		// Every drawBitmap below paints into out1, which is the bitmap returned.
		android.graphics.Canvas comboImage = new android.graphics.Canvas(out1);

		switch (bitmapsSrc.size())
		{
		case 1:
			_b1 = scaleBitmap(bitmapsSrc.get(0), bgWidth, bgHeight);
			comboImage.drawBitmap(_b1, 0, 0, null);
			break;
		case 2:
			_b1 = scaleBitmap(bitmapsSrc.get(0), bgWidth / 2 - PADDING, bgHeight / 2 - PADDING);
			_b2 = scaleBitmap(bitmapsSrc.get(1), bgWidth / 2 - PADDING, bgHeight / 2 - PADDING);
			comboImage.drawBitmap(_b1, PADDING_2 / 2, bgHeight / 4 + PADDING_2 / 2, null);
			comboImage.drawBitmap(_b2, bgWidth / 2 + PADDING_2 / 2, bgHeight / 4 + PADDING_2 / 2, null);
			break;
		// Three tiles: one centred on the top half (x = bgWidth / 4 + 4) and two side by side on
		// the bottom half.
		case 3:
			_b1 = scaleBitmap(bitmapsSrc.get(0), bgWidth / 2 - PADDING, bgHeight / 2 - PADDING);
			_b2 = scaleBitmap(bitmapsSrc.get(1), bgWidth / 2 - PADDING, bgHeight / 2 - PADDING);
			_b3 = scaleBitmap(bitmapsSrc.get(2), bgWidth / 2 - PADDING, bgHeight / 2 - PADDING);
			comboImage.drawBitmap(_b1, bgWidth / 4 + PADDING_2 - 2, PADDING_2 - 2, null);
			comboImage.drawBitmap(_b2, PADDING_2 - 2, bgHeight / 2 + PADDING_2 - 2, null);
			comboImage.drawBitmap(_b3, bgWidth / 2 + PADDING_2 - 2, bgHeight / 2 + PADDING_2 - 2, null);
			break;
		case 4:
			_b1 = scaleBitmap(bitmapsSrc.get(0), bgWidth / 2 - PADDING, bgHeight / 2 - PADDING);
			_b2 = scaleBitmap(bitmapsSrc.get(1), bgWidth / 2 - PADDING, bgHeight / 2 - PADDING);
			_b3 = scaleBitmap(bitmapsSrc.get(2), bgWidth / 2 - PADDING, bgHeight / 2 - PADDING);
			_b4 = scaleBitmap(bitmapsSrc.get(3), bgWidth / 2 - PADDING, bgHeight / 2 - PADDING);
			comboImage.drawBitmap(_b1, PADDING_2 - 2, PADDING_2 - 2, null);
			comboImage.drawBitmap(_b2, bgWidth / 2 + PADDING_2 - 2, PADDING_2 - 2, null);
			comboImage.drawBitmap(_b3, PADDING_2 - 2, bgHeight / 2 + PADDING_2 - 2, null);
			comboImage.drawBitmap(_b4, bgWidth / 2 + PADDING_2 - 2, bgHeight / 2 + PADDING_2 - 2, null);
			break;
		// The bgHeight / 6 offset centres two rows of third-size tiles vertically; bgWidth / 6
		// centres the top pair horizontally. On 100x100 each tile is 29 px (100 / 3 - 4), and the
		// bottom row starts at x = 3, 36 and 69.
		case 5:
			_b1 = scaleBitmap(bitmapsSrc.get(0), bgWidth / 3 - 4, bgHeight / 3 - 4);
			_b2 = scaleBitmap(bitmapsSrc.get(1), bgWidth / 3 - 4, bgHeight / 3 - 4);
			_b3 = scaleBitmap(bitmapsSrc.get(2), bgWidth / 3 - 4, bgHeight / 3 - 4);
			_b4 = scaleBitmap(bitmapsSrc.get(3), bgWidth / 3 - 4, bgHeight / 3 - 4);
			_b5 = scaleBitmap(bitmapsSrc.get(4), bgWidth / 3 - 4, bgHeight / 3 - 4);
			comboImage.drawBitmap(_b1, bgWidth / 6 + PADDING_2 / 2, bgHeight / 6 + PADDING_2 / 2, null);
			comboImage.drawBitmap(_b2, bgWidth / 2 + PADDING_2 / 2, bgHeight / 6 + PADDING_2 / 2, null);
			comboImage.drawBitmap(_b3, PADDING_2 / 2, bgHeight / 2 + PADDING_2 / 2, null);
			comboImage.drawBitmap(_b4, bgWidth / 3 + PADDING_2 / 2, bgHeight / 2 + PADDING_2 / 2, null);
			comboImage.drawBitmap(_b5, bgWidth * 2 / 3 + PADDING_2 / 2, bgHeight / 2 + PADDING_2 / 2, null);
			break;
		case 6:
			_b1 = scaleBitmap(bitmapsSrc.get(0), bgWidth / 3 - 4, bgHeight / 3 - 4);
			_b2 = scaleBitmap(bitmapsSrc.get(1), bgWidth / 3 - 4, bgHeight / 3 - 4);
			_b3 = scaleBitmap(bitmapsSrc.get(2), bgWidth / 3 - 4, bgHeight / 3 - 4);
			_b4 = scaleBitmap(bitmapsSrc.get(3), bgWidth / 3 - 4, bgHeight / 3 - 4);
			_b5 = scaleBitmap(bitmapsSrc.get(4), bgWidth / 3 - 4, bgHeight / 3 - 4);
			_b6 = scaleBitmap(bitmapsSrc.get(5), bgWidth / 3 - 4, bgHeight / 3 - 4);
			comboImage.drawBitmap(_b1, PADDING_2 / 2, bgHeight / 6 + PADDING_2 / 2, null);
			comboImage.drawBitmap(_b2, bgWidth / 3 + PADDING_2 / 2, bgHeight / 6 + PADDING_2 / 2, null);
			comboImage.drawBitmap(_b3, bgWidth * 2 / 3 + PADDING_2 / 2, bgHeight / 6 + PADDING_2 / 2, null);
			comboImage.drawBitmap(_b4, PADDING_2 / 2, bgHeight / 2 + PADDING_2 / 2, null);
			comboImage.drawBitmap(_b5, bgWidth / 3 + PADDING_2 / 2, bgHeight / 2 + PADDING_2 / 2, null);
			comboImage.drawBitmap(_b6, bgWidth * 2 / 3 + PADDING_2 / 2, bgHeight / 2 + PADDING_2 / 2, null);
			break;
		// Seven tiles: one centred on the top row, then two full rows of three.
		case 7:
			_b1 = scaleBitmap(bitmapsSrc.get(0), bgWidth / 3 - 4, bgHeight / 3 - 4);
			_b2 = scaleBitmap(bitmapsSrc.get(1), bgWidth / 3 - 4, bgHeight / 3 - 4);
			_b3 = scaleBitmap(bitmapsSrc.get(2), bgWidth / 3 - 4, bgHeight / 3 - 4);
			_b4 = scaleBitmap(bitmapsSrc.get(3), bgWidth / 3 - 4, bgHeight / 3 - 4);
			_b5 = scaleBitmap(bitmapsSrc.get(4), bgWidth / 3 - 4, bgHeight / 3 - 4);
			_b6 = scaleBitmap(bitmapsSrc.get(5), bgWidth / 3 - 4, bgHeight / 3 - 4);
			_b7 = scaleBitmap(bitmapsSrc.get(6), bgWidth / 3 - 4, bgHeight / 3 - 4);
			comboImage.drawBitmap(_b1, bgWidth / 3 + PADDING_2 - 2, PADDING_2 - 2, null);
			comboImage.drawBitmap(_b2, PADDING_2 / 2, bgHeight / 3 + PADDING_2 / 2, null);
			comboImage.drawBitmap(_b3, bgWidth / 3 + PADDING_2 / 2, bgHeight / 3 + PADDING_2 / 2, null);
			comboImage.drawBitmap(_b4, bgWidth * 2 / 3 + PADDING_2 / 2, bgHeight / 3 + PADDING_2 / 2, null);
			comboImage.drawBitmap(_b5, PADDING_2 / 2, bgHeight * 2 / 3 + PADDING_2 / 2, null);
			comboImage.drawBitmap(_b6, bgWidth / 3 + PADDING_2 / 2, bgHeight * 2 / 3 + PADDING_2 / 2, null);
			comboImage.drawBitmap(_b7, bgWidth * 2 / 3 + PADDING_2 / 2, bgHeight * 2 / 3 + PADDING_2 / 2, null);
			break;
		// Eight tiles: a centred pair on the top row, then two full rows of three.
		case 8:
			_b1 = scaleBitmap(bitmapsSrc.get(0), bgWidth / 3 - 4, bgHeight / 3 - 4);
			_b2 = scaleBitmap(bitmapsSrc.get(1), bgWidth / 3 - 4, bgHeight / 3 - 4);
			_b3 = scaleBitmap(bitmapsSrc.get(2), bgWidth / 3 - 4, bgHeight / 3 - 4);
			_b4 = scaleBitmap(bitmapsSrc.get(3), bgWidth / 3 - 4, bgHeight / 3 - 4);
			_b5 = scaleBitmap(bitmapsSrc.get(4), bgWidth / 3 - 4, bgHeight / 3 - 4);
			_b6 = scaleBitmap(bitmapsSrc.get(5), bgWidth / 3 - 4, bgHeight / 3 - 4);
			_b7 = scaleBitmap(bitmapsSrc.get(6), bgWidth / 3 - 4, bgHeight / 3 - 4);
			_b8 = scaleBitmap(bitmapsSrc.get(7), bgWidth / 3 - 4, bgHeight / 3 - 4);
			comboImage.drawBitmap(_b1, bgWidth / 6 + PADDING_2 - 2, PADDING_2 - 2, null);
			comboImage.drawBitmap(_b2, bgWidth / 2 + PADDING_2 - 2, PADDING_2 - 2, null);
			comboImage.drawBitmap(_b3, PADDING_2 / 2, bgHeight / 3 + PADDING_2 / 2, null);
			comboImage.drawBitmap(_b4, bgWidth / 3 + PADDING_2 / 2, bgHeight / 3 + PADDING_2 / 2, null);
			comboImage.drawBitmap(_b5, bgWidth * 2 / 3 + PADDING_2 / 2, bgHeight / 3 + PADDING_2 / 2, null);
			comboImage.drawBitmap(_b6, PADDING_2 / 2, bgHeight * 2 / 3 + PADDING_2 / 2, null);
			comboImage.drawBitmap(_b7, bgWidth / 3 + PADDING_2 / 2, bgHeight * 2 / 3 + PADDING_2 / 2, null);
			comboImage.drawBitmap(_b8, bgWidth * 2 / 3 + PADDING_2 / 2, bgHeight * 2 / 3 + PADDING_2 / 2, null);
			break;
			
		// Full 3x3 grid, with columns and rows starting at 0, 1/3 and 2/3 of the background plus 3
		// px.
		case 9:
			_b1 = scaleBitmap(bitmapsSrc.get(0), bgWidth / 3 - 4, bgHeight / 3 - 4);
			_b2 = scaleBitmap(bitmapsSrc.get(1), bgWidth / 3 - 4, bgHeight / 3 - 4);
			_b3 = scaleBitmap(bitmapsSrc.get(2), bgWidth / 3 - 4, bgHeight / 3 - 4);
			_b4 = scaleBitmap(bitmapsSrc.get(3), bgWidth / 3 - 4, bgHeight / 3 - 4);
			_b5 = scaleBitmap(bitmapsSrc.get(4), bgWidth / 3 - 4, bgHeight / 3 - 4);
			_b6 = scaleBitmap(bitmapsSrc.get(5), bgWidth / 3 - 4, bgHeight / 3 - 4);
			_b7 = scaleBitmap(bitmapsSrc.get(6), bgWidth / 3 - 4, bgHeight / 3 - 4);
			_b8 = scaleBitmap(bitmapsSrc.get(7), bgWidth / 3 - 4, bgHeight / 3 - 4);
			_b9 = scaleBitmap(bitmapsSrc.get(8), bgWidth / 3 - 4, bgHeight / 3 - 4);
			comboImage.drawBitmap(_b1, PADDING_2 / 2, PADDING_2 / 2, null);
			comboImage.drawBitmap(_b2, bgWidth / 3 + PADDING_2 / 2, PADDING_2 / 2, null);
			comboImage.drawBitmap(_b3, bgWidth * 2 / 3 + PADDING_2 / 2, PADDING_2 / 2, null);
			comboImage.drawBitmap(_b4, PADDING_2 / 2, bgHeight / 3 + PADDING_2 / 2, null);
			comboImage.drawBitmap(_b5, bgWidth / 3 + PADDING_2 / 2, bgHeight / 3 + PADDING_2 / 2, null);
			comboImage.drawBitmap(_b6, bgWidth * 2 / 3 + PADDING_2 / 2, bgHeight / 3 + PADDING_2 / 2, null);
			comboImage.drawBitmap(_b7, PADDING_2 / 2, bgHeight * 2 / 3 + PADDING_2 / 2, null);
			comboImage.drawBitmap(_b8, bgWidth / 3 + PADDING_2 / 2, bgHeight * 2 / 3 + PADDING_2 / 2, null);
			comboImage.drawBitmap(_b9, bgWidth * 2 / 3 + PADDING_2 / 2, bgHeight * 2 / 3 + PADDING_2 / 2, null);
			break;
		default:
			break;
		}
		// Drawing copies the pixels into out1, so the scaled tiles can be freed now; slots unused
		// by the chosen layout are still null and are skipped.
		if (_b1 != null)
		{
			_b1.recycle();
		}
		if (_b2 != null)
		{
			_b2.recycle();
		}
		if (_b3 != null)
		{
			_b3.recycle();
		}
		if (_b4 != null)
		{
			_b4.recycle();
		}
		if (_b5 != null)
		{
			_b5.recycle();
		}
		if (_b6 != null)
		{
			_b6.recycle();
		}
		if (_b7 != null)
		{
			_b7.recycle();
		}
		if (_b8 != null)
		{
			_b8.recycle();
		}
		if (_b9 != null)
		{
			_b9.recycle();
		}
		return out1;

	}

	/**
	 * Uses separate x and y factors, so the result takes the requested size without keeping the
	 * aspect ratio. For example, a 200x100 source scaled to 42x42 gets factors 0.21 and 0.42.
	 */
	private static Bitmap scaleBitmap(Bitmap bitmap, int newWidth, int newHeight)
	{
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		Bitmap newbm = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
		// createBitmap may hand back the source object itself when the matrix changes nothing;
		// recycling it then would kill the returned bitmap, so only a distinct source is freed.
		if ((newbm != bitmap) && !bitmap.isRecycled())
		{
			bitmap.recycle();
		}
		return newbm;
	}

	/**
	 * 将位图转为可编辑的
	 * */
	public static Bitmap convertToMutable(Bitmap imgIn)
	{
		// Sends the pixel bytes through a file-backed buffer so the source can be recycled before
		// the new bitmap is allocated. This way two full pixel copies never need to sit in the
		// heap at once. Every call uses the same fixed path at the external storage root.
		File file = null;
		RandomAccessFile randomAccessFile = null;
		try
		{
			// this is the file going to use temporally to save the bytes.
			// This file will not be a image, it will store the raw image data.
			file = new File(Environment.getExternalStorageDirectory() + File.separator + "temp.tmp");

			// Open an RandomAccessFile
			// Make sure you have added uses-permission
			// android:name="android.permission.WRITE_EXTERNAL_STORAGE" into
			// AndroidManifest.xml file
			randomAccessFile = new RandomAccessFile(file, "rw");

			// get the width and height of the source bitmap.
			int width = imgIn.getWidth();
			int height = imgIn.getHeight();
			// Size and config are read before recycle(), because a recycled bitmap can no longer
			// supply them.
			Bitmap.Config type = imgIn.getConfig();

			// 将随机访问文件映射为可读写的缓冲区，范围从0开始，长度为image.getRowBytes()*height
			FileChannel channel = randomAccessFile.getChannel();
			// The mapped length of rowBytes * height is the whole pixel buffer; for a 100x100
			// ARGB_8888 bitmap that is 400 * 100 = 40000 bytes.
			MappedByteBuffer map = channel.map(FileChannel.MapMode.READ_WRITE, 0, imgIn.getRowBytes() * height);
			// The copy advances the buffer position to its end, which is why the position is reset
			// to 0 before the pixels are read back.
			imgIn.copyPixelsToBuffer(map);
			// recycle the source bitmap, this will be no longer used.
			imgIn.recycle();
			// Only a hint to the collector; the new allocation below does not depend on it
			// running.
			System.gc();// try to force the bytes from the imgIn to be released

			// Create a new bitmap to load the bitmap again. Probably the memory
			// will be available.
			imgIn = Bitmap.createBitmap(width, height, type);
			// 设置此缓冲区的位置。如果标记已定义并且大于新的位置,则它被丢弃
			map.position(0);
			// load it back from temporary
			imgIn.copyPixelsFromBuffer(map);
			// 关闭此通道
			channel.close();
			// close the temporary file and channel , then delete that also
			randomAccessFile.close();
			// delete the temp file 删除抽象路径名表示的文件或目录
			file.delete();
		}
		catch (FileNotFoundException e)
		{
			// If the file cannot be opened or mapped, the source has not yet been recycled, so the
			// original bitmap is returned as it was.
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		finally
		{
			// Runs on success too; closing an already closed RandomAccessFile has no effect, and
			// this makes sure the file is released on error paths.
			if (randomAccessFile != null)
			{
				try
				{
					// closing the file also closes its channel
					randomAccessFile.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
			// Deletes the temporary file whatever happened above, so no raw pixel data is left in
			// storage.
			if (file != null)
			{
				file.delete();
			}
		}
		return imgIn;
	}

	/**
	 * 设圆角描边
	 * */
	public static Bitmap getRoundedCornerBitmap(Bitmap pBitmap, float pRoundpx)
	{
		// Total border width; half of it (2 px) sits on each side.
		final int _Line = 4;

		// The output is larger than the input by the border, so a 96x96 bitmap gives a 100x100
		// result.
		final Bitmap _NewBitmap = Bitmap.createBitmap(pBitmap.getWidth() + _Line, pBitmap.getHeight() + _Line, Bitmap.Config.ARGB_8888);

		// 得到画布
		final Canvas _Canvas = new Canvas(_NewBitmap);

		// 将位图的四个角设置为透明 即用ARGB都填零
		_Canvas.drawARGB(0, 0, 0, 0);

		// 创建画笔
		final Paint _Paint = new Paint();
		_Paint.setAntiAlias(true);
		// Opaque light grey: whatever the picture does not cover later remains as the visible
		// frame.
		_Paint.setARGB(255, 206, 206, 206);

		// 创建所需要的矩形
		final Rect _Rect = new Rect(0, 0, pBitmap.getWidth() + _Line, pBitmap.getHeight() + _Line);
		// The rounded rectangle covers the whole enlarged output, and the corners outside it stay
		// transparent from drawARGB(0, 0, 0, 0).
		final RectF _RectF = new RectF(_Rect);

		// 画出圆角的图形 左上角，右上角，左下角，右下为默认为圆角形状
		_Canvas.drawRoundRect(_RectF, pRoundpx, pRoundpx, _Paint);

		// 显示两个交集部分的内容 取右下是两个图的交集部分显示为一个
		_Paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
		// With SRC_ATOP the picture only lands where the grey shape is already opaque, so the
		// picture takes on the same rounded corners. This source rectangle has the bitmap's size,
		// shifted by half the border, and is mapped onto the whole output rectangle.
		final Rect _Srct = new Rect(_Line / 2, _Line / 2, pBitmap.getWidth() + _Line / 2, pBitmap.getHeight() + _Line / 2);

		// 画出图片
		_Canvas.drawBitmap(pBitmap, _Srct, _Rect, _Paint);

		return _NewBitmap;
	}
	
	/**
	 * Order follows the participant query. Entries with an empty jid, and the local user, are
	 * skipped, and the list stops at MAX_AVATAR_NUM. The returned list can be empty but is never
	 * null.
	 */
	public static ArrayList<String> getAvatarUrlList(Context mContext, String roomid){
		// 获取成员信息头像
		ArrayList<String> listUrl = new ArrayList<String>();
		String logStr = "";
		java.util.List<DBChatParticipant> list = ManagedObjectFactory.XingeUser.participantsAndProfileWithRoomId(roomid, 10);
		
		if (list != null)
		{
			logStr += "hdf getAvatarUrlList roomID:" + roomid + " size:" + list.size();
			for (DBChatParticipant cp : list)
			{
				String jid = cp.getJid();

				if ((Strings.isNullOrEmpty(jid) || ImUtils.isSelf(jid)))
				{
					continue;
				}
				// 首先获取数据库中的头像
				String localUrl = getRelPhotoUrl(cp.getAttr3(), cp.getAttr2());
				logStr += " name:" + cp.getName() + " url:" + localUrl;

				// 参与者记录中没有头像，从成员信息中获取
				if (Strings.isNullOrEmpty(localUrl))
				{
					// Fallback to the member table. Its result is added even when it is empty or
					// null, so entries in the list may be blank.
					String uid = ImUtils.jid2uidString(jid);
					String picurl = MemberCursorManager.getInstance().getMemberAvatar(mContext, uid);
					listUrl.add(picurl);
					logStr += "picurl:" + picurl;
				}
				else
				{
					listUrl.add(localUrl);
				}
				// Checked after adding, so the loop ends with exactly nine entries once nine
				// qualifying participants are found.
				if (listUrl.size() == MAX_AVATAR_NUM)
				{
					break;
				}
			}
		}
		return listUrl;
	}
	
	/**
	 * Returns the first non-empty of the two arguments in that order, or "" when both are empty;
	 * it never returns null.
	 */
	private static String getRelPhotoUrl(String bigUrl, String smallUrl)
	{
		String url;
		if (!Strings.isNullOrEmpty(bigUrl))
		{
			url = bigUrl;
		}
		else if (!Strings.isNullOrEmpty(smallUrl))
		{
			url = smallUrl;
		}
		else
		{
			url = "";
		}
		return url;
	}
	
	/**
	 * For example, "a/b_small.jpg" becomes "a/b.jpg". Without a dot, index is -1 and start is -7,
	 * so subSequence throws, the exception is swallowed, and the input comes back unchanged. The
	 * same happens when the dot sits fewer than six characters from the start.
	 */
	public static String getBigAvatarUrl(String avatarUrl)
	{
		if (!TextUtils.isEmpty(avatarUrl))
		{
			int index = avatarUrl.lastIndexOf(".");
			int start = index - "_small".length();
			try
			{
				String substring = avatarUrl.subSequence(start, index).toString();
				// Only an exact "_small" directly before the last dot is removed; everything from
				// the dot onward is kept.
				if ("_small".equals(substring))
				{
					avatarUrl = avatarUrl.subSequence(0, index - "_small".length()) + avatarUrl.substring(index);
				}
			}
			catch (Exception e)
			{

			}
		}
		return avatarUrl;
	}
	
	/**
	 * 查询当前成员信息，更新房间成员数据信息
	 * 
	 * @param roomid
	 * @return 是否成功
	 */
	public static boolean clearRoomPicUrl(String roomid)
	{
		// Returns false for an empty roomid or a room already present in ChangeAvatarList, and
		// true otherwise, even when the query or parsing below throws.
		final String TAG = "GROUP_AVATAR";
		if (Strings.isNullOrEmpty(roomid) || ChatConstant.ChangeAvatarList.containsKey(roomid))
		{
			return false;
		}
		
		Logger.d(TAG + " clearRoomPicUrl roomid = " + roomid);

		String url = "";
		
		try{
			int newtopcount = ManagedObjectFactory.ChatParticipant.getTopNewAvatarCount(roomid);
			// Element 0 is read as an integer count and element 1 as a picture path. A non-numeric
			// count throws NumberFormatException, which the catch below absorbs.
			List<String> arrList = ManagedObjectFactory.ChatRoom.queryRoomPicUrlAndNum(roomid);
			if(arrList != null && arrList.size() > 0){
				int count = Integer.parseInt(arrList.get(0));
				Logger.d("count:::"+count + " newtopcount:" + newtopcount);
				// If the stored count differs from the new-avatar count minus one, the old picture
				// file is deleted, the map entry is dropped, and the room's path and count are
				// reset to "" and 0.
				if(count != newtopcount-1){
					
					String oldPath = arrList.get(1);
					if(Strings.isNullOrEmpty(oldPath)){
						oldPath = ChatConstant.ChangeAvatarList.get(roomid);
					}
					if(!Strings.isNullOrEmpty(oldPath)){
						File file = new File(oldPath);
						if(file.exists()){
							file.delete();
						}
					}
					// Removing the entry also matters for later calls, because the early return
					// above skips any room still in the map.
					ChatConstant.ChangeAvatarList.remove(roomid);
					ManagedObjectFactory.ChatRoom.updateRoomPicUrl(roomid, "",0);
				}else{
					// If the counts agree, the stored path is kept in the map and the room's
					// stored path is cleared with the two-argument update, which leaves the count
					// untouched.
					if(!ChatConstant.ChangeAvatarList.containsKey(roomid)){
						url = arrList.get(1);
						ChatConstant.ChangeAvatarList.put(roomid, url);
						ManagedObjectFactory.ChatRoom.updateRoomPicUrl(roomid, "");
					}
				}
			}		
		}catch(Exception e){
			e.printStackTrace();
		}
		return true;
	}
}
