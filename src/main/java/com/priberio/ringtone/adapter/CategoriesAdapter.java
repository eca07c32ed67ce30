/*
 * Shows category rows in a RecyclerView, each with a name, a rate, a song count and an icon that
 * Picasso loads through one rounded, gray-bordered transformation. The transformation is built
 * once in the constructor and reused for every row. A tap on a row passes the bound position to
 * the IClickItem given to setiClickItem. updateList swaps the backing list and redraws every row,
 * and a null list counts as zero items.
 */
package com.priberio.ringtone.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.makeramen.roundedimageview.RoundedTransformationBuilder;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;
import com.priberio.ringtone.R;
import com.priberio.ringtone.model.Categories;

import java.util.List;

public class CategoriesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<Categories> list = null;
    private IClickItem iClickItem;

    /**
     * Shared by every Picasso request, so all icons get the same 10dp corners and 1dp gray border
     * without rebuilding the transformation per bind.
     */
    private Transformation mTransformation;

    public void setiClickItem(IClickItem iClickItem) {
        this.iClickItem = iClickItem;
    }

    /**
     * The list reference is kept as given, so later changes the caller makes to that same list
     * show up after the next notify call.
     */
    public CategoriesAdapter(Context context, List<Categories> list) {
        super();
        this.list = list;
        this.context = context;

        // oval(false) keeps a rectangle with rounded corners rather than cropping the icon to a
        // circle or ellipse.
        mTransformation = new RoundedTransformationBuilder()
                .cornerRadiusDp(10)
                .borderColor(Color.GRAY)
                .borderWidthDp(1)
                .oval(false)
                .build();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating against the parent with attachToRoot false applies the parent's layout params
        // while leaving it to RecyclerView to attach the view.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.custom_item_categories, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        final MyViewHolder myViewHolder = (MyViewHolder) holder;

        // RecyclerView only binds positions below getItemCount(), so reaching this line means the
        // list is non-null.
        final Categories categories = list.get(position);

        // The title, rate and song count are filled on every bind, so a recycled holder whose icon
        // fails shows this category. ll_rate and img_deco are shown once the icon has loaded.
        myViewHolder.title.setText(categories.getName());
        myViewHolder.rate.setText(categories.getRate());
        // A total of 12 is shown as "12 songs".
        myViewHolder.numSong.setText("" + categories.getTotal() + " songs");
        // fit() resizes the image to the ImageView's measured bounds, so Picasso waits until the
        // view has been laid out before decoding.
        Picasso.with(context)
                .load(categories.getIcon())
                .fit()
                .transform(mTransformation)
                .into(myViewHolder.preview_categories, new Callback() {
                    @Override
                    public void onSuccess() {
                        myViewHolder.ll_rate.setVisibility(View.VISIBLE);
                        myViewHolder.img_deco.setVisibility(View.VISIBLE);
                    }

                    // A failed load changes no view, so ll_rate and img_deco keep whatever
                    // visibility the layout or an earlier bind gave them.
                    @Override
                    public void onError() {

                    }
                });

        // The listener is replaced on every bind and captures the position this row was bound at.
        myViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iClickItem.onClickListener(position);
            }
        });

    }

    @Override
    public int getItemCount() {
        // A null list, from the constructor or updateList, shows an empty view instead of failing
        // in list.size().
        if (list == null) return 0;
        return list.size();
    }

    /**
     * Swaps the reference and redraws all rows at once, with no per-item change animation.
     */
    public void updateList(List<Categories> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * Looks up each child view once per inflated row, so binds reuse the references instead of
     * searching the view tree.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        private ImageView preview_categories;
        private TextView title;
        private TextView numSong;
        private TextView rate;
        private ImageView img_deco;
        private RelativeLayout ll_rate;

        public MyViewHolder(View itemView) {
            super(itemView);
            preview_categories = itemView.findViewById(R.id.preview_categories);
            title = itemView.findViewById(R.id.title);
            numSong = itemView.findViewById(R.id.numSong);
            rate = itemView.findViewById(R.id.rate);
            img_deco = itemView.findViewById(R.id.img_deco);
            ll_rate = itemView.findViewById(R.id.ll_rate);
        }
    }

    /**
     * Receives the adapter position of the tapped row, which the caller maps back into its own
     * list.
     */
    public interface IClickItem {
        void onClickListener(int position);
    }
}
