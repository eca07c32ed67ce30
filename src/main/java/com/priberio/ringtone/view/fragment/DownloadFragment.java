/*
 * Lists the ringtones stored under the "downloaded.txt" name in DatabaseHelper, in reverse of
 * their stored order, and opens a tapped one through ApplicationManager.showRingtone. Each loaded
 * entry is flagged downloaded, given a local file path built from its title and id, and has its
 * favorite state read. The list then gets a null entry at index 0 before it goes to a
 * RingtonesAdapter with native ads turned off.
 */
package com.priberio.ringtone.view.fragment;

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
import com.priberio.ringtone.manager.ApplicationManager;
import com.priberio.ringtone.manager.Const;
import com.priberio.ringtone.model.Ringtone;

import java.util.Collections;
import java.util.List;

public class DownloadFragment extends Fragment {
    private RecyclerView rc_download;
    private RingtonesAdapter ringtonesAdapter;
    private List<Ringtone> ringtonesList;
    /**
     * Request code shared with FavoriteFragment and RingtoneActivity, which launch the player with
     * it.
     */
    public static final int REQUEST_RINGTONE = 10;


    /**
     * Builds the toolbar, list and adapter in initView before returning, so they all exist once
     * the view is attached.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_download, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(getResources().getColor(R.color.colorAccent));
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.my_download));

        // Every entry returned under this name is treated as downloaded, so each one gets the flag
        // and a file path without any check.
        ringtonesList = DatabaseHelper.getRingtoneFromDatabase(getContext(), "downloaded.txt");
        for (int i = 0; i < ringtonesList.size(); i++) {
            ringtonesList.get(i).setDownloaded(true);
            // The path is Const.FILE_PATH followed by title, "_id=", id and ".mp3"; a ringtone
            // titled "Bell" with id 7 gets FILE_PATH + "Bell_id=7.mp3", the same pattern
            // FavoriteFragment uses.
            ringtonesList.get(i).setFileM4r(Const.FILE_PATH + ringtonesList.get(i).getTitle() + "_id=" + ringtonesList.get(i).getId() + ".mp3");
            ringtonesList.get(i).setLiked(DatabaseHelper.isFavorite(getContext(), ringtonesList.get(i)));
        }
        // Appending null before reversing puts it at index 0 and flips the rest, so [A, B, C]
        // becomes [null, C, B, A]. Click positions index into this reordered list.
        ringtonesList.add(null);
        Collections.reverse(ringtonesList);
        rc_download = view.findViewById(R.id.rc_download);
        ringtonesAdapter = new RingtonesAdapter(getContext(), ringtonesList);
        ringtonesAdapter.setiClickItem(new RingtonesAdapter.IClickItem() {
            @Override
            public void onClickListener(int position) {
                // Favorite state is read again from DatabaseHelper at tap time rather than taken
                // from the value set while loading.
                ringtonesList.get(position).setLiked(DatabaseHelper.isFavorite(getContext(), ringtonesList.get(position)));
                ApplicationManager.showRingtone(getContext(), ringtonesList.get(position));
            }
        });
        ringtonesAdapter.setLoadNavtiveAds(false);
        rc_download.setLayoutManager(new LinearLayoutManager(getActivity()));
        rc_download.setHasFixedSize(true);
        rc_download.setAdapter(ringtonesAdapter);

    }

}
