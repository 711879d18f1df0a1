/*
 * Backs the image grid used when homework is submitted: each chosen path shows as a thumbnail with
 * a delete button, and a trailing cell shows the add-picture button while fewer than ten images
 * are present. Thumbnails load through Glide, with a loading GIF on top that is hidden, and the
 * delete button revealed, once the load ends in either success or failure. A delete tap is
 * reported through DeleteImageListener with the cell position. The adapter does not remove the
 * path itself, so the listener's owner edits the shared paths list and refreshes the grid.
 */
package com.pelvano.student.mobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.android.mc.config.AppInfo;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.pelvano.library.core.AppContext;
import com.pelvano.student.mobile.R;

import java.util.List;

/** 提交作业 选择图片 */
public class SubmitHomeworkImageAdapter extends BaseAdapter {
	/**
	 * Shared with the caller, not copied; getCount and getView read its current size on every
	 * call.
	 */
	private List<String> paths;
	private LayoutInflater inflater;
	private Context context;

	private DeleteImageListener deleteListener;

	public void setDeleteListener(DeleteImageListener listener) {
		this.deleteListener = listener;
	}

	public interface DeleteImageListener {
		void onDeleteImage(int position);
	}

	public SubmitHomeworkImageAdapter(Context context, List<String> paths) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.paths = paths;
	}

	public int getCount() {
		// Adds one cell for the add button while fewer than ten paths exist. Example: 3 paths give
		// 4 cells, with cell 3 as the button; 10 paths give 10 cells and no button.
		return paths.size()>=10? paths.size() : paths.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		return this.paths.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		SubmitHomeworkHolder viewHolder;
		if (convertView == null) {
			viewHolder = new SubmitHomeworkHolder();
			convertView = inflater.inflate(R.layout.submit_homework_item,
					parent, false);
			viewHolder.pickImage = (ImageView) convertView
					.findViewById(R.id.id_pic_image);
			viewHolder.showImage = (ImageView) convertView
					.findViewById(R.id.id_pic_show);
			viewHolder.deleteImage = (ImageView) convertView
					.findViewById(R.id.id_delete_image);
			viewHolder.imageFrame = (FrameLayout) convertView
					.findViewById(R.id.img_frame);
			viewHolder.gifImage = (ImageView) convertView.findViewById(R.id.gif_img);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (SubmitHomeworkHolder) convertView.getTag();
		}
		
		// 最后一项(position == paths.size())为添加图片按钮
		if (position != paths.size()) {

			//加载gif图片
			Glide.with(context).load(R.drawable.loading_gif).into(viewHolder.gifImage);//gif也可以加载

			// Shows the thumbnail and loading GIF and hides the add button; each branch sets
			// visibility explicitly because the row may be a recycled add-button cell, or the
			// reverse.
			viewHolder.showImage.setVisibility(View.VISIBLE);
			viewHolder.pickImage.setVisibility(View.GONE);
			viewHolder.gifImage.setVisibility(View.VISIBLE);

			// A final copy lets the Glide listener reach this row's views after getView has
			// returned.
			final SubmitHomeworkHolder holder = viewHolder;

			Glide.with(context)
					.load(paths.get(position))
					.placeholder(R.drawable.pic)//加载中显示的图片
					.fitCenter()
					.listener(new RequestListener<String, GlideDrawable>() {
						@Override
						public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
							holder.gifImage.setVisibility(View.GONE);
							holder.deleteImage.setVisibility(View.VISIBLE);
							// Returning false lets Glide go on to update the target as usual; the
							// GIF is hidden and the delete button shown so that an image that
							// failed to load can still be removed.
							return false;
						}

						@Override
						public boolean onResourceReady(GlideDrawable resource, String model,
													   Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
							holder.gifImage.setVisibility(View.GONE);
							holder.deleteImage.setVisibility(View.VISIBLE);
							// The same visibility change as on failure, so that the delete button
							// appears only after loading has finished.
							return false;
						}
					})
			.into(viewHolder.showImage);

		} else {

			viewHolder.deleteImage.setVisibility(View.GONE);
			viewHolder.showImage.setVisibility(View.GONE);
			viewHolder.pickImage.setVisibility(View.VISIBLE);
			viewHolder.gifImage.setVisibility(View.GONE);

		}
		// Each cell's height is the screen width divided by the cells per row, which is 4, or 6 on
		// large screens. Example: a width of 1080 px gives 270 px on a phone and 180 px on a large
		// screen.
		int width = (int) (AppContext.getScreenWidth(context));

		ViewGroup.LayoutParams params = viewHolder.imageFrame.getLayoutParams();
		int groupSize = 4; // 一排的图片数量
		if (AppInfo.isLargeScreen(context))
			groupSize = 6;
		params.height = width / groupSize;
		viewHolder.imageFrame.setLayoutParams(params);

		// A fresh listener is set on every call so that a recycled row reports its current
		// position, not the one it was first built for.
		viewHolder.deleteImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (deleteListener != null)
					deleteListener.onDeleteImage(position);
			}
		});

		return convertView;
	}

	class SubmitHomeworkHolder {
		FrameLayout imageFrame;
		ImageView pickImage, showImage, deleteImage,gifImage;
	}
}
