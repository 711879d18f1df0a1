/*
 * Shows the photos of one album in a grid of cropped thumbnails and returns the tapped photo's
 * file path to the caller. The album arrives serialized in the intent and its list is kept in
 * photos. The anonymous adapter and the click listener both index that list by grid position. Back
 * finishes with no result set.
 */
package com.pelvano.student.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.pelvano.camera.PhotoAibum;
import com.pelvano.camera.PhotoItem;
import com.pelvano.student.mobile.BaseActivity;
import com.pelvano.student.mobile.R;

import java.io.File;
import java.util.List;

/**
 * 从相册(extra "aibum", PhotoAibum)里选一张图片, 把它的路径放在"aibum"里返回.
 */
public class PhotoActivity extends BaseActivity {

    private List<PhotoItem> photos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_activity);
        // The extra must be present: a missing album makes aibum null and getBitList throws.
        PhotoAibum aibum = (PhotoAibum) getIntent().getSerializableExtra("aibum");
        photos = aibum.getBitList();
        GridView grid = (GridView) findViewById(R.id.photo_grid);
        grid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return photos.size();
            }

            @Override
            public Object getItem(int position) {
                return photos.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Recycled cells arrive as convertView and are reused, so only a fresh ImageView
                // gets its scale type and size.
                ImageView imageView = (ImageView) convertView;
                if (imageView == null) {
                    imageView = new ImageView(PhotoActivity.this);
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    // Each cell is as wide as its column and a quarter of mScreenWidth tall; a
                    // width of 1080 gives 270 pixels.
                    imageView.setLayoutParams(new AbsListView.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, mScreenWidth / 4));
                }
                // Glide reads the image from the photo's file path on every bind, including reused
                // cells.
                Glide.with(PhotoActivity.this).load(new File(photos.get(position).getPath())).into(imageView);
                return imageView;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // The result reuses the key aibum but carries a String path, not the album.
                intent.putExtra("aibum", photos.get(position).getPath());
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        findViewById(R.id.id_left_linear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing without setResult leaves the caller with RESULT_CANCELED.
                finish();
            }
        });
    }
}
