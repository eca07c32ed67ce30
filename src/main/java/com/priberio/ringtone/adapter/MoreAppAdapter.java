/*
 * Shows MyApp entries as rows with a name and an image that Glide loads. Both the install button
 * and the whole row report the same position to the IClickItem given to setiClickItem. Every
 * position gets its own view type but the same row layout.
 */
package com.priberio.ringtone.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.priberio.ringtone.R;
import com.priberio.ringtone.model.MyApp;

import java.util.List;

public class MoreAppAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<MyApp> list = null;
    private IClickItem iClickItem;

    public void setiClickItem(IClickItem iClickItem) {
        this.iClickItem = iClickItem;
    }

    public MoreAppAdapter(Context context, List<MyApp> list) {
        super();
        this.list = list;
        this.context = context;
    }

    /**
     * viewType is ignored here, so every position inflates custom_item_more_app.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.custom_item_more_app, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        final MyViewHolder myViewHolder = (MyViewHolder) holder;
        final MyApp myApp = list.get(position);
        myViewHolder.name.setText(myApp.getName());

        // The button and the row call the same callback with the same position, so tapping either
        // does the same thing.
        myViewHolder.btnInstall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iClickItem.onClickListener(position);
            }
        });

        myViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iClickItem.onClickListener(position);
            }
        });

        // fitCenter scales the whole image into the view and keeps its aspect ratio.
        Glide.with(context)
                .load(myApp.getImage())
                .fitCenter()
                .into(myViewHolder.img_preview);
    }

    /**
     * With the view type equal to the position, RecyclerView reuses a holder only for the position
     * it was first created for.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        // A null list shows nothing instead of failing in list.size().
        if (list == null) return 0;
        return list.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private ImageView img_preview;
        private TextView name;
        private TextView btnInstall;

        public MyViewHolder(View itemView) {
            super(itemView);

            name = itemView.findViewById(R.id.name);
            btnInstall = itemView.findViewById(R.id.btnInstall);
            img_preview = itemView.findViewById(R.id.img_preview);
        }
    }

    public interface IClickItem {
        void onClickListener(int position);
    }

    public class HeaderHolder extends RecyclerView.ViewHolder {
        public HeaderHolder(View itemView) {
            super(itemView);
        }
    }
}
