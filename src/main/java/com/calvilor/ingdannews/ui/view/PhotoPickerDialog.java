/*
 * Bottom-anchored dialog that offers to take a photo with the camera or pick one from the gallery,
 * and starts the matching system activity through the owning Activity with startActivityForResult.
 * Constructing it inflates the layout, sends all three buttons' clicks to onClick and shows it at
 * once, so callers need no show() call. Every button click dismisses it. After a TAKEPHOTO_CODE
 * result, the caller reads getUri() to find the captured image.
 */
package com.calvilor.ingdannews.ui.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import butterknife.ButterKnife;

import com.calvilor.ingdannews.R;
import com.calvilor.ingdannews.provider.PhotoPickerProvider;

import java.io.File;

public class PhotoPickerDialog extends Dialog implements View.OnClickListener {

    /**
     * Request codes handed to startActivityForResult so the Activity's onActivityResult can tell
     * camera results (101) from gallery results (102).
     */
    public static final int CANCEL_CODE = 100;
    public static final int TAKEPHOTO_CODE = 101;
    public static final int SELECTPHOTO_CODE = 102;
    private Activity mContext;
    /**
     * Where the camera is told to write its photo. It stays null until the take-photo button is
     * pressed, and each press overwrites it.
     */
    private Uri mUri;

    public PhotoPickerDialog(@NonNull Activity context) {
        this(context, 0);
    }

    public Uri getUri() {
        return mUri;
    }

    public PhotoPickerDialog(@NonNull Activity context, @StyleRes int themeResId) {
        super(context, themeResId);
        mContext = context;
        View rootView = LayoutInflater.from(context).inflate(R.layout.photo_picker_layout, null);
        View take_photo = ButterKnife.findById(rootView, R.id.take_photo);
        View select_photo = ButterKnife.findById(rootView, R.id.select_photo);
        View select_cancel = ButterKnife.findById(rootView, R.id.select_cancel);
        //设置监听
        take_photo.setOnClickListener(this);
        select_photo.setOnClickListener(this);
        select_cancel.setOnClickListener(this);

        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        //获取属性
        WindowManager.LayoutParams attr = window.getAttributes();
        // With BOTTOM gravity, y is counted upward from the bottom edge, so this lifts the window
        // 20 pixels off the screen edge.
        attr.y = 20;
        window.setAttributes(attr);
        setContentView(rootView);
        show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.take_photo:       //拍照
                //拍照获取的文件存放的位置以及名字
                File out = new File(Environment.getExternalStorageDirectory(), "card.jpg");
                Intent takePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                //适配Android7.0
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
                    mUri = Uri.fromFile(out);
                } else {
                    mUri = PhotoPickerProvider.getUriForFile(mContext, mContext.getPackageName() + ".provider", out);
                }
                //设置存储结果的uri
                takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, mUri);
                // With EXTRA_OUTPUT set, the image is written to mUri, so the result handler
                // should read the file there through getUri().
                mContext.startActivityForResult(takePhotoIntent, TAKEPHOTO_CODE);
                break;
            case R.id.select_photo:     //选择照片
                Intent selectPhotoIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                mContext.startActivityForResult(selectPhotoIntent, SELECTPHOTO_CODE);
                break;
        }
        // Reached for every button, including cancel, which matches no case and only closes the
        // dialog.
        dismiss();
    }
}
