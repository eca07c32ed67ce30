/*
 * Lists ringtones stored under the "favorite.txt" name and plays a tapped one in
 * PlayRingtoneActivity, updating that row when the player reports success. Loading marks the
 * entries that DatabaseHelper.isDownloaded reports as downloaded and gives them their local file
 * path. It then adds a null entry and reverses the list, so the null sits at index 0. A tap
 * records its position in currentPos and launches the player for a result, and onActivityResult
 * uses that stored position to flag the entry downloaded and redraw only that row.
 */
package com.priberio.ringtone.view.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.priberio.ringtone.R;
import com.priberio.ringtone.adapter.RingtonesAdapter;
import com.priberio.ringtone.database.DatabaseHelper;
import com.priberio.ringtone.manager.AdmodManager;
import com.priberio.ringtone.manager.Const;
import com.priberio.ringtone.model.Ringtone;
import com.priberio.ringtone.view.activity.PlayRingtoneActivity;

import java.util.Collections;
import java.util.List;

public class FavoriteFragment extends Fragment {
    private RingtonesAdapter adapterRingtoneFavourite;
    private RecyclerView rc_favourite;
    private List<Ringtone> ringtonesList;
    /**
     * Index in the reordered list of the last tapped ringtone, counting the null entry at index 0;
     * onActivityResult reads it to know which row to update.
     */
    private int currentPos;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_favourite, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(getResources().getColor(R.color.colorAccent));
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.my_favourite));
        // The favorites layout reuses the rc_download id for its list.
        rc_favourite = view.findViewById(R.id.rc_download);

        ringtonesList = DatabaseHelper.getRingtoneFromDatabase(getContext(), "favorite.txt");
        // With no list the method stops here, leaving the RecyclerView without a layout manager or
        // adapter.
        if (ringtonesList == null) {
            return;
        }
        for (int i = 0; i < ringtonesList.size(); i++) {
            // Only entries reported as downloaded get the flag and the FILE_PATH + title + "_id="
            // + id + ".mp3" path; the rest keep the values they were loaded with.
            if (DatabaseHelper.isDownloaded(getContext(), ringtonesList.get(i))) {
                ringtonesList.get(i).setDownloaded(true);
                ringtonesList.get(i).setFileM4r(Const.FILE_PATH + ringtonesList.get(i).getTitle() + "_id=" + ringtonesList.get(i).getId() + ".mp3");
            }
        }
        // Same ordering as DownloadFragment: [A, B] becomes [null, B, A].
        ringtonesList.add(null);
        Collections.reverse(ringtonesList);
        adapterRingtoneFavourite = new RingtonesAdapter(getContext(), ringtonesList);
        adapterRingtoneFavourite.setiClickItem(new RingtonesAdapter.IClickItem() {
            @Override
            public void onClickListener(int position) {
                currentPos = position;
                // Every entry here is a favorite, so liked is set without a database check before
                // the ringtone is handed to the player.
                ringtonesList.get(position).setLiked(true);
                Intent intent = new Intent(getContext(), PlayRingtoneActivity.class);
                intent.putExtra("ringtones", ringtonesList.get(position));
                // DownloadFragment.REQUEST_RINGTONE is the code that onActivityResult matches; the
                // interstitial ad load runs right after the launch.
                startActivityForResult(intent, DownloadFragment.REQUEST_RINGTONE);
                AdmodManager.loadInterialAds();
            }
        });
        adapterRingtoneFavourite.setLoadNavtiveAds(false);
        rc_favourite.setLayoutManager(new LinearLayoutManager(getActivity()));
        rc_favourite.setHasFixedSize(true);
        rc_favourite.setAdapter(adapterRingtoneFavourite);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK for this request code counts, and any other result leaves the row
        // unchanged. notifyItemChanged redraws just the row at currentPos.
        if (requestCode == DownloadFragment.REQUEST_RINGTONE && resultCode == Activity.RESULT_OK) {
            ringtonesList.get(currentPos).setDownloaded(true);
            adapterRingtoneFavourite.notifyItemChanged(currentPos);
        }
    }


}
