/*
 * Lets a subclass get images from the camera or the gallery and receive them as a TResult.
 * showPopwindow builds the subclass's picker popup on first use; openCamera or openPhoto then
 * launch an outside app. onActivityResult copies content URIs into the photo cache dir and writes
 * a downscaled JPEG for each image. For each handled result exactly one of photoSuccess, photoFail
 * or photoCancel is called, and photoFail is also called when no app can take the intent.
 * cameraFile and photoLimit carry state from the launch to the result, so a result is read against
 * the latest launch.
 */
package com.dalvifen.qinghai.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;
import com.dalvifen.qinghai.utils.LogUtils;
import com.dalvifen.qinghai.utils.ManageFile;
import com.dalvifen.qinghai.view.SimplePopwindow;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * 拍照/相册选图基类：子类给出底部弹窗（initPopwindow），选图结果通过
 * photoSuccess / photoFail / photoCancel 回调，TResult 中每张图片带原图路径和压缩图路径
 */
public abstract class BasePhotoActivity extends BaseActivity {

    /**
     * Request codes that tie a result to the launch that made it; results with other codes are
     * left to the superclass.
     */
    private static final int CODE_CAMERA = 0x1001;
    private static final int CODE_PHOTO = 0x1002;
    /**
     * 压缩图最长边（像素）
     */
    private static final int COMPRESS_MAX_SIZE = 800;

    private SimplePopwindow popwindow;
    private File cameraFile;
    /**
     * Default 1; it only caps multi-select results delivered as ClipData.
     */
    private int photoLimit = 1;

    /**
     * @return 选择拍照或相册的底部弹窗
     */
    public abstract SimplePopwindow initPopwindow();

    public abstract void photoSuccess(TResult result);

    public abstract void photoFail(TResult result, String msg);

    public abstract void photoCancel();

    public void showPopwindow() {
        // The popup is built once, on the first show, and reused afterwards.
        if (popwindow == null) {
            popwindow = initPopwindow();
        }
        popwindow.showPopwindow();
    }

    public void hidePopwindow() {
        if (popwindow != null) {
            popwindow.hidePopwindow();
        }
    }

    /**
     * 拍照，照片保存到缓存目录的 photo 文件夹（FileProvider 路径见 res/xml/base_photo_file_paths.xml）
     */
    public void openCamera() {
        // A timestamped name gives each shot its own file in the photo cache dir.
        cameraFile = new File(getPhotoDir(), "camera_" + System.currentTimeMillis() + ".jpg");
        // 相机应用通过 FileProvider 的 content:// 地址写入照片
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", cameraFile);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // These grants let the camera app write the photo through the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        try {
            startActivityForResult(intent, CODE_CAMERA);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            // With no camera app, the subclass gets a failure with an empty image list instead of
            // a crash.
            photoFail(createResult(new ArrayList<TImage>()), "没有可用的相机");
        }
    }

    /**
     * 从相册选择
     *
     * @param limit 最多选择的张数
     */
    public void openPhoto(int limit) {
        photoLimit = limit;
        Intent intent;
        // A limit above 1 uses GET_CONTENT with EXTRA_ALLOW_MULTIPLE, whose picks come back as
        // ClipData; otherwise ACTION_PICK returns a single URI in getData.
        if (limit > 1) {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        } else {
            intent = new Intent(Intent.ACTION_PICK);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        }
        try {
            startActivityForResult(intent, CODE_PHOTO);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            photoFail(createResult(new ArrayList<TImage>()), "没有可用的相册");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != CODE_CAMERA && requestCode != CODE_PHOTO) {
            return;
        }
        // Any non-OK result, including a back press, counts as a cancel.
        if (resultCode != Activity.RESULT_OK) {
            photoCancel();
            return;
        }
        ArrayList<TImage> images = new ArrayList<>();
        try {
            if (requestCode == CODE_CAMERA) {
                // The camera can return OK without writing anything; a missing or empty file adds
                // no image, which ends in photoFail below.
                if (cameraFile != null && cameraFile.exists() && cameraFile.length() > 0) {
                    images.add(createImage(cameraFile.getAbsolutePath()));
                }
            } else if (data != null) {
                ArrayList<Uri> uris = new ArrayList<>();
                ClipData clipData = data.getClipData();
                if (clipData != null) {
                    // Stops at photoLimit; for example, with limit 3 and 5 images picked, only the
                    // first 3 are kept.
                    for (int i = 0; i < clipData.getItemCount() && uris.size() < photoLimit; i++) {
                        uris.add(clipData.getItemAt(i).getUri());
                    }
                } else if (data.getData() != null) {
                    uris.add(data.getData());
                }
                for (Uri uri : uris) {
                    images.add(createImage(uriToPath(uri)));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Images already built before the exception are still passed along in the failure
            // result.
            photoFail(createResult(images), "选择图片失败");
            return;
        }
        TResult result = createResult(images);
        // Success requires at least one image; an empty list is reported as a failure.
        if (images.size() > 0) {
            photoSuccess(result);
        } else {
            photoFail(result, "选择图片失败");
        }
    }

    /**
     * 相册返回的 content:// 图片复制到缓存目录，得到可上传的文件路径
     */
    String uriToPath(Uri uri) throws Exception {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        File file = new File(getPhotoDir(), "photo_" + System.currentTimeMillis() + ".jpg");
        try (InputStream in = getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        }
        return file.getAbsolutePath();
    }

    /**
     * 原图缩小到最长边不超过 {@link #COMPRESS_MAX_SIZE} 后存为 jpg；失败时没有压缩图路径
     */
    TImage createImage(String originalPath) {
        String compressPath = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first decode reads only the dimensions into options and allocates no pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(originalPath, options);
            int sampleSize = 1;
            // Halves until the longest side fits. Example: 3000x2000 gives 3000 and then 1500,
            // both above 800, then 750, so sampleSize is 4 and the bitmap is about 750x500. If the
            // bounds could not be read, outWidth is negative and sampleSize stays 1.
            while (Math.max(options.outWidth, options.outHeight) / sampleSize > COMPRESS_MAX_SIZE) {
                sampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sampleSize;
            Bitmap bitmap = BitmapFactory.decodeFile(originalPath, options);
            // A null bitmap (undecodable file) leaves compressPath null, and the image is returned
            // with only its original path.
            if (bitmap != null) {
                File compressFile = new File(getPhotoDir(), "compress_" + System.currentTimeMillis() + ".jpg");
                try (OutputStream out = new FileOutputStream(compressFile)) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
                }
                // Recycled only after the JPEG has been written and the stream closed.
                bitmap.recycle();
                compressPath = compressFile.getAbsolutePath();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtils.e("选择图片", originalPath, compressPath);
        return new TImage(originalPath, compressPath);
    }

    TResult createResult(ArrayList<TImage> images) {
        return new TResult(images);
    }

    File getPhotoDir() {
        // Shared by camera shots, copied gallery images and compressed files; the dir is created
        // on demand.
        File dir = new File(ManageFile.getSdcardCacheDir(), "photo");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    @Override
    public void callDestroy() {
        // The popup is dismissed before the base teardown runs.
        hidePopwindow();
        super.callDestroy();
    }
}
