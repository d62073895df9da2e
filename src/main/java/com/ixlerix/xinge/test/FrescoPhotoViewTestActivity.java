/*
 * Test screen that shows the Fresco photo view test layout, finds its FrescoPhotoView by id and
 * builds a 100 by 100 ResizeOptions, all within onCreate.
 */
package com.ixlerix.xinge.test;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.facebook.imagepipeline.common.ResizeOptions;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.common.widget.FrescoPhotoView;

public class FrescoPhotoViewTestActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test_fresco_photo_view);
        FrescoPhotoView imageView = (FrescoPhotoView) findViewById(R.id.photo_view);
        ResizeOptions resizeOptions = new ResizeOptions(100, 100);
    }


}
