/*
 * Binds each NewsData to a full-height page that holds a MyVideoPlayer, loading its thumbnail with
 * Glide and setting up its video URL. The list is kept by reference, as set through setDataList.
 * playPosition, set by the activity, decides which page starts playing when it is bound.
 */
package io.dcloud.H594625D9.act.video.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.act.article.mode.NewsData;
import io.dcloud.H594625D9.act.video.widget.MyVideoPlayer;
import io.dcloud.H594625D9.utils.ListUtils;

import java.util.List;

public class VideoPlayAdapter extends RecyclerView.Adapter<VideoPlayAdapter.VideoTabViewHolder> {
    private Context mContext;
    private List<NewsData> videoList;
    /**
     * Stays 0 until setPlayPosition is called.
     */
    private int playPosition;

    public VideoPlayAdapter(Context mContext) {
        this.mContext = mContext;
    }

    public List<NewsData> getDataList() {
        return videoList;
    }

    public void setDataList(List<NewsData> dataList) {
        this.videoList = dataList;
    }

    public void setPlayPosition(int playPosition) {
        this.playPosition = playPosition;
    }

    @Override
    public VideoTabViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext)
                .inflate(R.layout.item_video_list, parent, false);
        return new VideoTabViewHolder(view);
    }

    @Override
    public void onBindViewHolder(VideoTabViewHolder holder, int position) {
        // Making every item fill the RecyclerView's height turns each item into one page for the
        // snap helper.
        holder.itemView.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
        // frame(0) takes the thumbnail from the start of the video; results go to the disk cache
        // only and skip the memory cache.
        RequestOptions options = new RequestOptions().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.ALL).frame(0 * 1000);
        options.centerInside();
        Glide.with(mContext).setDefaultRequestOptions(options).load(videoList.get(holder.getBindingAdapterPosition()).getVideoUrl()).into(holder.videoView.thumbImageView);
        holder.videoView.setUp(videoList.get(holder.getBindingAdapterPosition()).getVideoUrl(), "");
        // Only the page being shown starts on bind, such as the first page after scrollToPosition;
        // a neighbour bound while dragging waits for the activity to start it when the page changes.
        if (position == playPosition) {
            holder.videoView.startVideo();
        }
    }

    @Override
    public int getItemCount() {
        // A null or empty list gives zero items.
        return ListUtils.isEmpty(videoList) ? 0 : videoList.size();
    }

    public static class VideoTabViewHolder extends RecyclerView.ViewHolder {
        public MyVideoPlayer videoView;

        private VideoTabViewHolder(View view) {
            super(view);
            videoView = view.findViewById(R.id.videoView);
        }
    }

}
