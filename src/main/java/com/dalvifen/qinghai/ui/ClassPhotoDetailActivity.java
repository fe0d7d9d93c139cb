/*
 * Shows a list of images full screen in a swipeable pager and saves the page currently shown as a
 * PNG on external storage. getActivityStartIntent packs the "images" list and "title" that
 * initViewData reads to fill the title and the pager adapter. Tapping the right container runs
 * saveCurrentBitmap, which finds the current page's ImageView, takes its drawing cache and hands
 * the bitmap to saveBitmap. Tapping the left container closes the screen.
 */
package com.dalvifen.qinghai.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import com.dalvifen.qinghai.R;
import com.dalvifen.qinghai.adapter.ClassPhotoDetailVPAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * 展示原图
 */
public class ClassPhotoDetailActivity extends BaseActivity{

    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.viewPager)
    ViewPager viewPager;
    @Bind(R.id.tv_right)
    TextView tvRight;
    @Bind(R.id.rl_right)
    RelativeLayout rlRight;
    @Bind(R.id.img_right)
    ImageView imgRight;

    private ArrayList<String> images;


    @Override
    public int getLayoutId() {
        return R.layout.activity_class_photo_detail;
    }

    @Override
    public void initViewData() {
        Intent intent = getIntent();
        tvTitle.setText(intent.getStringExtra("title"));
        // Turns the right slot into a text button: the icon is hidden, the container is shown and
        // its text is set to save.
        imgRight.setVisibility(View.GONE);
        rlRight.setVisibility(View.VISIBLE);
        tvRight.setText("保存");
        images = intent.getStringArrayListExtra("images");
        ClassPhotoDetailVPAdapter vpAdapter = new ClassPhotoDetailVPAdapter(images);
        viewPager.setAdapter(vpAdapter);
    }

    @OnClick({R.id.rl_left, R.id.rl_right})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_left:
                finish();
                break;
            case R.id.rl_right:
                //保存大图
                saveCurrentBitmap();
                break;
        }
    }

    //保存大图
    void saveCurrentBitmap() {
        Toast.makeText(this, "保存中...", Toast.LENGTH_SHORT).show();
        int position=viewPager.getCurrentItem();
        ImageView imageView=findCurrentImageView(position);
        if(imageView != null){
            imageView.buildDrawingCache(true);
            imageView.buildDrawingCache();
            Bitmap bitmap=imageView.getDrawingCache();//获取图片
            // A successful save returns early, so the failure toast below runs only when no page
            // view was found or saveBitmap threw. A null drawing cache, for example, makes
            // compress throw and lands here.
            try {
                saveBitmap(bitmap);
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Toast.makeText(this, "保存失败！", Toast.LENGTH_SHORT).show();
    }

    //获取当前ImageView
    ImageView findCurrentImageView(int postion){
        // This lookup depends on each page view carrying its position as its tag. The int is boxed
        // to an Integer and compared with equals, so position 2 matches a view tagged Integer 2
        // but not one tagged with the string "2".
        View view=viewPager.findViewWithTag(postion);
        if(view != null){
            return view.findViewById(R.id.img_touch);
        }else {
            return null;
        }
    }

    /**
     * Writes into DCIM/<app name> under external storage and creates that folder if it is missing.
     * The file is named from the current time in milliseconds plus .png, so saves in different
     * milliseconds never overwrite each other. Any I/O failure propagates to saveCurrentBitmap,
     * which shows the failure toast.
     */
    void saveBitmap(Bitmap bitmap) throws Exception{
        //获取图片名称
        String imageName=System.currentTimeMillis()+".png";
        //获取父文件
        File dire = new File(Environment.getExternalStorageDirectory(), "DCIM/"+getString(R.string.app_name));
        //创建父文件夹
        if(!dire.exists()){
            dire.mkdirs();
        }
        //创建文件
        File file = new File(dire, imageName);
        //压缩保存，关闭流
        try (FileOutputStream ostream = new FileOutputStream(file)) {
            // PNG is lossless and ignores the quality value 100. Try-with-resources closes the
            // stream even if compress throws.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, ostream);
            //刷新保存
            ostream.flush();
        }
        //通知刷新系统图库
        ClassPhotoDetailActivity.this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        // This is reached only after the file is written and the media scan broadcast is sent; the
        // toast shows the full file path.
        Toast.makeText(this, "已保存至："+file, Toast.LENGTH_SHORT).show();
    }

    /**
     * initViewData reads the same "images" and "title" keys, so the keys here and there must
     * change together.
     */
    public static Intent getActivityStartIntent(Context context, String title, ArrayList<String> arrs) {
        Intent intent = new Intent(context, ClassPhotoDetailActivity.class);
        intent.putStringArrayListExtra("images", arrs);
        intent.putExtra("title", title);
        return intent;
    }

}
