/*
 * Lists the ringtones of one category and fetches them page by page from a Retrofit API as the
 * user scrolls. A null entry at the end of the list is a loading row: loadMore appends it and the
 * response callback removes it. isLoading lets only one page request run at a time, and page
 * advances only when a response contains items. Tapping a row opens PlayRingtoneActivity for a
 * result, and RESULT_OK marks that row as downloaded.
 */
package com.priberio.ringtone.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.priberio.ringtone.R;
import com.priberio.ringtone.adapter.RingtonesAdapter;
import com.priberio.ringtone.database.DatabaseHelper;
import com.priberio.ringtone.manager.AdmodManager;
import com.priberio.ringtone.manager.Const;
import com.priberio.ringtone.model.Ringtone;
import com.priberio.ringtone.model.RingtonesDetail;
import com.priberio.ringtone.retrofit.JsonPlaceHolderApi;
import com.priberio.ringtone.retrofit.RetrofitClient;
import com.priberio.ringtone.view.fragment.DownloadFragment;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class RingtoneActivity extends AppCompatActivity {

    private List<Ringtone> list;
    private RingtonesAdapter adapter;
    private Retrofit retrofit = RetrofitClient.getClient();
    private JsonPlaceHolderApi jsonPlaceHolderApi = retrofit.create(JsonPlaceHolderApi.class);
    /**
     * The latest request is kept here so onDestroy can cancel it.
     */
    private Call<RingtonesDetail> ringtonesDetailCall;
    private TextView title_catergory;
    private String category_id;
    private RecyclerView rc_ringtones;
    /**
     * Number of the next page to request. It starts at 0 and initView raises it to 1 before the
     * first call.
     */
    private int page;
    /**
     * Position of the last row the user tapped, which onActivityResult updates when a download is
     * reported.
     */
    private int currentPos;
    private Callback<RingtonesDetail> callback = new Callback<RingtonesDetail>() {
        @Override
        public void onResponse(Call<RingtonesDetail> call, Response<RingtonesDetail> response) {

            // a trailing null entry is the loading placeholder
            if(list.size()>0){
                if(list.get(list.size()-1)==null){
                    list.remove(list.size()-1);
                    adapter.notifyItemRemoved(list.size());
                }
            }

            // An error status (no body) or an empty page clears isLoading without advancing page.
            // Reaching the bottom again requests the same page.
            if (response.body() == null || response.body().getData().size() == 0) {
                isLoading = false;
                return;
            }

            List<Ringtone> ringtones = response.body().getData();
            for (int i = 0; i < ringtones.size(); i++) {

                // A downloaded ringtone is pointed at its local file, so playback and later
                // downloaded checks use the copy on the device. The name follows the same title,
                // "_id=" and id pattern that PlayRingtoneActivity.downloadFile saves under.
                if (DatabaseHelper.isDownloaded(RingtoneActivity.this, ringtones.get(i))) {
                    ringtones.get(i).setDownloaded(true);
                    ringtones.get(i).setFileM4r(Const.FILE_PATH + ringtones.get(i).getTitle() + "_id=" + ringtones.get(i).getId() + ".mp3");
                }
            }

            list.addAll(response.body().getData());
            // Refreshes the whole list because the number and position of the appended rows are
            // not tracked here.
            adapter.notifyDataSetChanged();

            isLoading = false;
            page++;
        }

        @Override
        public void onFailure(Call<RingtonesDetail> call, Throwable t) {
            Log.d("response", String.valueOf(t.getMessage()));
            // Retries the same page after 1000 ms, as loadMore does, until the screen is destroyed.
            if (isDestroyed()) return;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    requestApiData();
                }
            }, 1000);
        }
    };
    /**
     * True while a page request, or the delay before one, is pending. onScrolled starts no new
     * request while it is set.
     */
    private boolean isLoading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ringtone);

        initView();
        addEvent();
    }

    private void addEvent() {
        findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initView() {
        list = new ArrayList<>();
        // The adapter shows this placeholder as a loading row until the first page arrives, and
        // onResponse removes it.
        list.add(null);

        // Both the "id" and "title" extras must be present, because getExtras is read here without
        // a check.
        category_id = getIntent().getExtras().getString("id");
        title_catergory = findViewById(R.id.title_catergory);
        title_catergory.setText(getIntent().getExtras().getString("title"));
        rc_ringtones = findViewById(R.id.rc_ringtones);
        // Pages count from 1, and the request object is built with page after this increment.
        page++;
        // Set so the first layout, with only the placeholder, does not ask for a page as well.
        isLoading = true;
        requestApiData();
        rc_ringtones.setLayoutManager(new LinearLayoutManager(this));
        adapter = new RingtonesAdapter(this, list);
        adapter.setLoadNavtiveAds(true);

        rc_ringtones.setAdapter(adapter);

        adapter.setiClickItem(new RingtonesAdapter.IClickItem() {
            @Override
            public void onClickListener(int position) {
                try {
                    currentPos = position;
                    // Reads the liked state from the favorites store at tap time, so a like
                    // changed in PlayRingtoneActivity shows up the next time the item is opened.
                    list.get(position).setLiked(DatabaseHelper.isFavorite(RingtoneActivity.this, list.get(position)));
                    Intent intent = new Intent(RingtoneActivity.this, PlayRingtoneActivity.class);
                    intent.putExtra("ringtones", list.get(position));
                    // The request code must match onActivityResult. RESULT_OK there means the
                    // ringtone was downloaded.
                    startActivityForResult(intent, DownloadFragment.REQUEST_RINGTONE);
                    AdmodManager.loadInterialAds();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        initScrollListener();
    }


    private void requestApiData() {
        ringtonesDetailCall = jsonPlaceHolderApi.getRingtonesFromCategory(new RingtonesDetail(category_id, page));
        ringtonesDetailCall.enqueue(callback);
    }

    private void initScrollListener() {
        rc_ringtones.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                if (!isLoading) {
                    // Example: with 20 rows and no placeholder, a page is requested once position
                    // 19 is completely visible. isLoading is set first, so further scroll events
                    // do not request the page again.
                    if (linearLayoutManager != null && linearLayoutManager.findLastCompletelyVisibleItemPosition() == list.size() - 1) {
                        Log.d("LOGCAT", "isLoading");
                        isLoading = true;
                        loadMore();
                    }
                }

            }
        });
    }

    private void loadMore() {
        // This placeholder row stays until onResponse removes it, on both success and empty
        // replies.
        list.add(null);
        adapter.notifyItemInserted(list.size() -1);

        // The request is sent 1000 ms after the placeholder appears, so the loading row is visible
        // before the page arrives.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                requestApiData();

            }
        }, 1000);
    }


    /**
     * Cancels the pending page request, so its callback no longer holds this screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ringtonesDetailCall.cancel();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode==DownloadFragment.REQUEST_RINGTONE && resultCode== Activity.RESULT_OK){
            // Updates only the row in memory. The list is not fetched again.
            list.get(currentPos).setDownloaded(true);
            adapter.notifyItemChanged(currentPos);
        }

    }
}
