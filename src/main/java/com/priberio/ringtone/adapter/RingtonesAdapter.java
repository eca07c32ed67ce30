/*
 * Shows a ringtone list that mixes three kinds of row, chosen from the list itself: a null entry
 * at position 0 is a native ad slot, a null elsewhere is a loading footer, and a non-null entry is
 * a ringtone row. A ringtone row shows its index, title, duration as mm:ss and an avatar. Its
 * download button starts a DownloadManager task whose progress callbacks update that row. At "100"
 * the row plays a done animation, and 1.5 seconds later the ringtone is marked downloaded and the
 * list is redrawn. onFinished records the ringtone through DatabaseHelper. Only the latest
 * download task is kept, and starting another cancels it. Ad loading is gated by a flag that the
 * first ad bind clears.
 */
package com.priberio.ringtone.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat;

import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.makeramen.roundedimageview.RoundedTransformationBuilder;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;
import com.priberio.ringtone.R;
import com.priberio.ringtone.database.DatabaseHelper;
import com.priberio.ringtone.manager.AdmodManager;
import com.priberio.ringtone.model.Ringtone;
import com.yolo.downloadmanager.DownloadManager;
import com.yolo.downloadmanager.ProgressListener;

import java.util.List;
import java.util.Locale;

public class RingtonesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type codes returned by getItemViewType and matched in onCreateViewHolder.
     */
    public static final int ITEM_VIEW = 0;
    public static final int ITEM_LOADING = 1;
    public static final int ITEM_ADS = 2;
    private Context context;
    private DownloadManager downloadManager;

    /**
     * One-shot flag: set by setLoadNavtiveAds and cleared when the ad holder binds, so rebinding
     * the ad row requests no new ad until it is set again.
     */
    private boolean isLoadNavtiveAds;
    private AnimatedVectorDrawableCompat adv;

    /**
     * May contain null placeholders, which getItemViewType turns into ad or loading rows.
     */
    private List<Ringtone> list = null;
    private IClickItem iClickItem;

    private Transformation mTransformation;

    public void setLoadNavtiveAds(boolean loadNavtiveAds) {
        isLoadNavtiveAds = loadNavtiveAds;
    }

    public void setiClickItem(IClickItem iClickItem) {
        this.iClickItem = iClickItem;
    }

    public RingtonesAdapter(Context context, List<Ringtone> list) {
        super();
        this.list = list;
        this.context = context;

        // Avatars get 5dp corners and a 1dp gray border, reused for every row.
        mTransformation = new RoundedTransformationBuilder()
                .cornerRadiusDp(5)
                .borderColor(Color.GRAY)
                .borderWidthDp(1)
                .oval(false)
                .build();
    }

    @Override
    public int getItemViewType(final int position) {
        Ringtone ringtone = list.get(position);
        // A null entry is the ad slot at the top, or the loading footer elsewhere
        return ringtone == null ? (position == 0 ? ITEM_ADS:ITEM_LOADING) : ITEM_VIEW;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Any type other than ITEM_VIEW or ITEM_LOADING falls through to the ad layout.
        if (viewType == ITEM_VIEW) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.custom_item_ringtone, parent, false);
            return new MyViewHolder(view);
        } else if (viewType == ITEM_LOADING) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.custom_item_load_more, parent, false);
            return new LoadingViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_native_ads, null, false);
            return new NativeAdsViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof NativeAdsViewHolder) {
            NativeAdsViewHolder nativeAdsViewHolder = (NativeAdsViewHolder) holder;
            // Checks and clears the flag in one step, so only one ad request is made per
            // setLoadNavtiveAds(true).
            if (isLoadNavtiveAds){
                isLoadNavtiveAds = false;
                // A fresh ad view is inflated for each load and handed with the fr_ads frame to
                // AdmodManager, which places it.
                UnifiedNativeAdView adView = (UnifiedNativeAdView) LayoutInflater.from(context)
                        .inflate(R.layout.unified_native, null);
                AdmodManager.loadNativeAds(context, adView, nativeAdsViewHolder.fr_ads);
            }
        } else if (holder instanceof LoadingViewHolder) {
            LoadingViewHolder loadingViewHolder = (LoadingViewHolder) holder;
            loadingViewHolder.progress_bar.setVisibility(View.VISIBLE);
        } else {
            final MyViewHolder viewHolder = (MyViewHolder) holder;
            // Shows the adapter position, which counts the ad slot, so the first ringtone after
            // the ad shows "1".
            viewHolder.tv_id.setText(position + "");
            Ringtone ringtone = list.get(position);
            viewHolder.title.setText(ringtone.getTitle());

            // Stays 0 when the duration is not a whole number, giving "00:00"; trim lets " 95 "
            // still parse.
            int timeInt = 0;
            try {
                timeInt = Integer.parseInt(ringtone.getDuration().trim());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            // For example, "95" is formatted as "01:35" and "3700" as "61:40", in any time zone.
            viewHolder.time.setText(String.format(Locale.US, "%02d:%02d", timeInt / 60, timeInt % 60));
            try {
                // Any exception from getUser, getAvatar or Picasso is caught and printed, leaving
                // the icon as it was.
                Picasso.with(context).load(ringtone.getUser().getAvatar()).fit().transform(mTransformation).into(viewHolder.icon);
            } catch (Exception e) {
                e.printStackTrace();
            }

            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    iClickItem.onClickListener(position);
                }
            });

            // Reset on each bind because a recycled holder may still show another row's progress.
            viewHolder.pbImageLoading.setProgress(0);
            viewHolder.btnDownload.setVisibility(View.VISIBLE);
            // Downloaded rows hide the progress area and the done mark, and only rows not yet
            // downloaded get the download icon set here.
            if (ringtone.isDownloaded()) {
                viewHolder.progress_circular.setVisibility(View.GONE);
                viewHolder.done.setVisibility(View.GONE);
            } else {
                viewHolder.btnDownload.setImageResource(R.drawable.ic_download);
                viewHolder.progress_circular.setVisibility(View.VISIBLE);
                viewHolder.done.setVisibility(View.GONE);
            }

            // The click passes this holder and the bound position, so progress updates target this
            // row while it still shows that position.
            viewHolder.btnDownload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    downloadFile(viewHolder, position);
                }
            });
        }
    }

    private void downloadFile(final MyViewHolder holder, final int position) {
        // Builds the download from the ringtone at the bound position. It cancels any earlier task
        // and passes execute the file URL, a name made from the title and id (title "Bell", id 7
        // gives "Bell_id=7"), ".mp3" and "/ringtones_us".
        Log.d("downloadFile", list.get(position).getFileM4r());

        final Ringtone ringtone = list.get(position);

        try {
            // Only one DownloadManager is held, so starting a new download cancels the one still
            // running.
            if (downloadManager != null) downloadManager.cancel(true);
            downloadManager = new DownloadManager();
            downloadManager.execute(ringtone.getFileM4r(), ringtone.getTitle() + "_id=" + ringtone.getId(), ".mp3", "/ringtones_us");
        } catch (Exception e) {
            // Any exception while starting the task shows a toast and is printed.
            Toast.makeText(context, "please waiting for downloading success!", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }

        downloadManager.setListener(new ProgressListener() {
            @Override
            public void onProgress(String progress) {
                Log.d("TAG_LOG", progress);

                // Completion is detected by the exact string "100"; every other value goes to the
                // intermediate branch.
                if (progress.equals("100")) {
                    downloadManager.cancel(true);
                    // A no-argument Handler binds to the looper of the thread running onProgress,
                    // which the delayed update below is posted to.
                    Handler h = new Handler();
                    // A holder recycled for another row since the download started is left as
                    // that row's bind set it.
                    if (holder.getLayoutPosition() == position) {
                        holder.done.setVisibility(View.VISIBLE);
                        holder.tvPercent.setVisibility(View.INVISIBLE);
                        // The bar is set to 0 and then to 100.
                        holder.pbImageLoading.setProgress(0);
                        holder.pbImageLoading.setProgress(Integer.parseInt(progress.trim()));
                        holder.tvPercent.setText(progress + "%");

                        Drawable drawable = holder.done.getDrawable();

                        // The done drawable may be the compat class or the framework
                        // AnimatedVectorDrawable, which exists only from Lollipop; a failed cast
                        // is printed and no animation plays.
                        if (drawable instanceof AnimatedVectorDrawableCompat) {
                            ((AnimatedVectorDrawableCompat) drawable).start();
                        } else {
                            try {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                    ((AnimatedVectorDrawable) drawable).start();
                                }
                            } catch (ClassCastException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    // The 1500 ms delay lets the done animation play before the redraw. It marks
                    // the ringtone at the captured position even if the holder now shows another
                    // row.
                    h.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            list.get(position).setDownloaded(true);
                            notifyDataSetChanged();
                        }
                    }, 1500);
                } else if (holder.getLayoutPosition() == position) {
                    // Each intermediate update hides the download button and shows the bar and
                    // the label. For example, "42" sets the bar to 42 and the label to "42%".
                    holder.progress_circular.setVisibility(View.VISIBLE);
                    holder.btnDownload.setVisibility(View.GONE);
                    holder.pbImageLoading.setVisibility(View.VISIBLE);
                    holder.tvPercent.setVisibility(View.VISIBLE);
                    // For example, " 42" is trimmed to 42 for the bar, while the label keeps the
                    // raw string.
                    holder.pbImageLoading.setProgress(Integer.parseInt(progress.trim()));
                    holder.tvPercent.setText(progress + "%");
                }
            }

            @Override
            public void onFinished() {
                Log.d("LOG_CAT", "1111");
                DatabaseHelper.addRingtoneToDatabase(context, "downloaded.txt", list.get(position));
            }
        });
    }

    @Override
    public int getItemCount() {
        if (list == null) return 0;
        return list.size();
    }

    /**
     * Swaps the reference and redraws all rows; the new list follows the same null-placeholder
     * convention.
     */
    public void updateList(List<Ringtone> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        /**
         * btnLike is looked up below; btnPlay is declared with it on this line.
         */
        private ImageView icon, btnLike, btnPlay;
        private TextView title;
        private TextView time;
        private ImageView btnDownload;
        private TextView tv_id;
        private ImageView done;
        private RelativeLayout progress_circular;
        private ProgressBar pbImageLoading;
        private TextView tvPercent;

        public MyViewHolder(View itemView) {
            super(itemView);

            icon = itemView.findViewById(R.id.icon);
            title = itemView.findViewById(R.id.title);
            time = itemView.findViewById(R.id.time);
            btnDownload = itemView.findViewById(R.id.btnDownload);
            tv_id = itemView.findViewById(R.id.tv_id);
            done = itemView.findViewById(R.id.done);
            btnLike = itemView.findViewById(R.id.btnLike);
            pbImageLoading = itemView.findViewById(R.id.pbImageLoading);
            tvPercent = itemView.findViewById(R.id.tvPercent);
            progress_circular = itemView.findViewById(R.id.progress_circular);
        }
    }

    public interface IClickItem {
        void onClickListener(int position);
    }

    /**
     * Holder for the footer row; its progress_bar is made visible on each bind.
     */
    public class LoadingViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout progress_bar;

        public LoadingViewHolder(View itemView) {
            super(itemView);
            progress_bar = itemView.findViewById(R.id.progress_bar);
        }
    }

    /**
     * Holder for the ad row; fr_ads is the frame that AdmodManager fills.
     */
    public class NativeAdsViewHolder extends RecyclerView.ViewHolder{
        private FrameLayout fr_ads;

        public NativeAdsViewHolder(View itemView) {
            super(itemView);
            fr_ads = itemView.findViewById(R.id.fr_ads);
        }
    }
}
