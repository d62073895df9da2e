/*
 * PhotoView with zoom and pan whose drawable is supplied by a Fresco DraweeHolder instead of a
 * DraweeView. The holder is created in the constructor and follows the view's attach, detach and
 * temporary-detach callbacks, so Fresco loads images only while the view is attached.
 * verifyDrawable accepts the holder's top-level drawable, so updates from it redraw this view.
 * setImageUri builds a request and a controller, and shows the holder's drawable as the image.
 */
package com.ixlerix.xinge.common.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.DraweeHolder;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.ixlerix.xinge.schedule.imagepagerview.ImageLoadListener;

import uk.co.senab.photoview.PhotoView;

/**
 * 支持Fresco 滑动缩放的图片视图
 */
public class FrescoPhotoView extends PhotoView {

    private static final String TAG = FrescoPhotoView.class.getSimpleName();

    private DraweeHolder draweeHolder;

    public FrescoPhotoView(Context context) {
        this(context,
                null);
    }

    public FrescoPhotoView(Context context, AttributeSet attrs) {
        this(context,
                attrs,
                0);
    }

    public FrescoPhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context,
                attrs,
                defStyle);
        initHolder();
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        // Fresco's drawable invalidates through its callback; without accepting it here,
        // progressive and animated updates would not redraw this view.
        boolean verified = super.verifyDrawable(who);

        return verified || who == draweeHolder.getHierarchy()
                .getTopLevelDrawable();
    }

    /**
     * 初始化DraweeHolder
     */
    private void initHolder() {
        // If called again, the existing holder is kept, so only one hierarchy exists.
        if (null != draweeHolder)
            return;
        final GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(getResources()).build();

        draweeHolder = DraweeHolder.create(hierarchy,
                getContext());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Attaching the holder lets its controller start or resume the request that was set.
        draweeHolder.onAttach();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Detaching the holder lets Fresco release the image while the view is off-screen.
        draweeHolder.onDetach();
    }

    @Override
    public void onFinishTemporaryDetach() {
        super.onFinishTemporaryDetach();
        draweeHolder.onAttach();
    }

    @Override
    public void onStartTemporaryDetach() {
        super.onStartTemporaryDetach();
        draweeHolder.onDetach();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The holder sees each touch first; only if it does not consume the event does PhotoView's
        // zoom and pan handling run.
        return draweeHolder.onTouchEvent(event) || super.onTouchEvent(event);
    }

    /**
     * 显示图片
     */
    public void setImageUri(final String uri, ImageLoadListener listener) {
        // Auto-rotate applies the EXIF orientation when the image is decoded.
        ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(uri))
                .setAutoRotateEnabled(true)
                .build();
        // A separate fetch of the same request is started on the pipeline, with this view as the
        // caller context, and its DataSource is given to FrescoLoadListener.
        DataSource<CloseableReference<CloseableImage>> dateSource = Fresco.getImagePipeline()
                .fetchDecodedImage(imageRequest,
                        this);
        // Passing the old controller lets Fresco reuse it instead of building a new one.
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setOldController(draweeHolder.getController())
                .setImageRequest(imageRequest)
                .setControllerListener(new FrescoLoadListener(this, listener, uri, dateSource))
                .build();
        draweeHolder.setController(controller);
        // The hierarchy's top drawable becomes PhotoView's image, so the loaded bitmap is shown
        // inside the zoomable matrix.
        setImageDrawable(draweeHolder.getTopLevelDrawable());
    }
}
