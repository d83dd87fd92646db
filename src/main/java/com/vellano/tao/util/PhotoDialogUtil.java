/*
 * Runs an Activity's photo-picking flow. showSelectPhoto shows a dialog at the bottom of the
 * screen whose buttons start the camera or a photo chooser through the Activity's
 * startActivityForResult. The results come back to that Activity, where isPhotoRequestCode
 * recognises the three request codes and getObjectFromActivityResult turns a result into a path or
 * a Bitmap. With cropping on, a camera or pick result starts a crop request instead, and the
 * cropped Bitmap arrives in a later result. The crop flag, multi-select flag, selected count and
 * camera temp file all live in the instance between calls.
 */
package com.vellano.tao.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.vellano.tao.activity.ChoosePhotosActivity;
import com.gogo.taojia.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PhotoDialogUtil {
    private Activity mActivity;
    /**
     * When true, camera and pick results go on to a crop request instead of returning a path.
     */
    private boolean bCut = false;
    private boolean bMultiSel = false;

    /**
     * Sent to ChoosePhotosActivity under "selcount" when the chooser is opened.
     */
    private int nHasSelCount = 0;
    
    public PhotoDialogUtil(Activity activity) {
        mActivity = activity;
    }

    public void setCutPhoto(boolean bCut) {
        this.bCut = bCut;
    }
    
    public void setMultiSel(boolean bMultiSel) {
        this.bMultiSel =  bMultiSel;
    }
    
    public boolean getMultiSel() {
        return bMultiSel;
    }
    
    public void setHasSelCount(int nhasSelCount) {
        this.nHasSelCount = nhasSelCount;
    }
    
    /* 用来标识请求照相功能的requestCode */
    private static final int PHOTO_REQUEST_TAKEPHOTO = 1;
    /* 用来标识从相册请求图片功能的requestcode */
    private static final int PHOTO_REQUEST_PICKPHOTO = 2;
    /* 请求裁剪图片的标志码 */
    private static final int PHOTO_REQUEST_CUT = 3;
    /* 存放拍照功能保存到当前文件名 */
    private File tempPhotoFile = new File(
            Environment.getExternalStorageDirectory(), getPhotoFileName());

    /**
     * Lets the host Activity tell these results apart from its own request codes, which must avoid
     * 1, 2 and 3.
     */
    public boolean isPhotoRequestCode(int requestCode) {
        if (requestCode == PHOTO_REQUEST_TAKEPHOTO
                || requestCode == PHOTO_REQUEST_PICKPHOTO
                || requestCode == PHOTO_REQUEST_CUT)
            return true;

        return false;
    }

    @SuppressWarnings("deprecation")
    public Object getObjectFromActivityResult(int requestCode, int resultCode,
            Intent data) {
        // Camera without crop yields the temp file path, and picking without crop yields the
        // resolved path. A crop yields a Bitmap. Otherwise the result is null, including while a
        // started crop is still pending and when the camera, picker or crop was cancelled.
        Object obj = null;
        if (resultCode != Activity.RESULT_OK)
            return obj;
        switch (requestCode) {
        case PHOTO_REQUEST_TAKEPHOTO:
            // The camera has already written the image to tempPhotoFile, so the crop reads that
            // same file.
            if (bCut) {
                startPhotoZoom(Uri.fromFile(tempPhotoFile));
            } else {
                obj = tempPhotoFile.getAbsolutePath();
            }
            break;
        case PHOTO_REQUEST_PICKPHOTO:
            if (data != null) {
                if (bCut) {
                    startPhotoZoom(data.getData());
                } else {
                    // In multi-select mode the chooser returns a string list under "photos" and
                    // only its first entry is used. Otherwise the content Uri is turned into a
                    // file path by Utils.getPath.
                    obj = bMultiSel ? data.getStringArrayListExtra("photos").get(0) : Utils.getPath(mActivity, data.getData());
                }

            }

            break;
        case PHOTO_REQUEST_CUT:
            Bundle extras = data.getExtras();

            Bitmap photo = extras.getParcelable("data");
            obj = photo;
            break;

        default:
            break;
        }

        return obj;
    }

    @SuppressLint("NewApi")
    public void showSelectPhoto() {
        // The layout supplies the three buttons and a pop_click area; the dialog is styled and
        // animated through R.style entries.
        View dialogView = View.inflate(mActivity, R.layout.dialog_add, null);

        Button btnTakePhoto = (Button) dialogView
                .findViewById(R.id.btn_take_photo);
        Button btnPickPhoto = (Button) dialogView
                .findViewById(R.id.btn_pick_photo);
        Button btnCancel = (Button) dialogView.findViewById(R.id.btn_cancel);

        View pop_click = dialogView.findViewById(R.id.pop_click);

        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity,
                R.style.AddKindDialogStyle);
        final AlertDialog dialog = builder.create();
        dialog.show();
        dialog.setContentView(dialogView);
        Window window = dialog.getWindow();
        // 设置显示位置和动画
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.AddDialogStyle);

        // Tapping the pop_click area or Cancel only dismisses the dialog, and no request is
        // started.
        pop_click.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        btnTakePhoto.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    // The camera returns a single file, so multi-select is turned off and the
                    // camera result is read as a path.
                    bMultiSel = false; //不支持照相的多选
                    dialog.cancel();
                    Intent cameraintent = new Intent(
                            MediaStore.ACTION_IMAGE_CAPTURE);
                    // EXTRA_OUTPUT makes the camera write the full image to tempPhotoFile, a
                    // new file for each capture.
                    tempPhotoFile = new File(
                            Environment.getExternalStorageDirectory(), getPhotoFileName());
                    cameraintent.putExtra(MediaStore.EXTRA_OUTPUT,
                            Uri.fromFile(tempPhotoFile));
                    mActivity.startActivityForResult(cameraintent,
                            PHOTO_REQUEST_TAKEPHOTO);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        btnPickPhoto.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.cancel();
                try {
                    bMultiSel = true;
                    if (!bMultiSel) {                        
                        Intent intent = null;
                        if (Build.VERSION.SDK_INT < 19) {
                            intent = new Intent();
                            intent.setAction(Intent.ACTION_GET_CONTENT);
                            intent.setType("image/*");
                        } else {
                            intent = new Intent(Intent.ACTION_PICK,
                                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        }

                        mActivity.startActivityForResult(intent,
                                PHOTO_REQUEST_PICKPHOTO);
                    } else {
                        // nHasSelCount travels under "selcount". The reply uses the pick request
                        // code and is read by the multi-select branch of
                        // getObjectFromActivityResult.
                        Intent intent = new Intent(mActivity,
                                ChoosePhotosActivity.class);
                        intent.putExtra("selcount", nHasSelCount);
                        mActivity.startActivityForResult(intent,
                                PHOTO_REQUEST_PICKPHOTO);
                    }

                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * 裁剪图片
     * */
    private void startPhotoZoom(Uri uri) {
        // Asks for a 1:1 crop scaled to 300 by 300. With return-data set, the Bitmap comes back in
        // the result extras under "data", where the PHOTO_REQUEST_CUT case reads it.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // crop为true是设置在开启的intent中设置显示的view可以剪裁
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX,outputY 是剪裁图片的宽高
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("return-data", true);
        intent.putExtra("noFaceDetection", true); // no face detection
        mActivity.startActivityForResult(intent, PHOTO_REQUEST_CUT);
    }

    /**
     * Gives names like IMG_yyyyMMdd_HHmmss.jpg, with IMG quoted as a literal. Two captures in the
     * same second get the same name.
     */
    private String getPhotoFileName() {
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "'IMG'_yyyyMMdd_HHmmss");
        return dateFormat.format(date) + ".jpg";
    }
}
