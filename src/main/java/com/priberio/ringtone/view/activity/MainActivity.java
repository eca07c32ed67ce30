/*
 * The main screen hosts three tab fragments in one container and serves as HomeFragment's
 * ICallbackApi. It runs Home's category and search requests through the Retrofit API and passes
 * the results back with updateList and resultSearch. The paging state lives here in page, which
 * advances only after a non-empty page arrives, so a failed or empty request is asked again with
 * the same number on the next requestNextPage. Downloads and Favourites are built anew on every
 * tab tap, while Home is one instance reused. Back shows a dialog listing more apps, with an exit
 * button, instead of closing the activity.
 */
package com.priberio.ringtone.view.activity;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.priberio.ringtone.R;
import com.priberio.ringtone.adapter.MoreAppAdapter;
import com.priberio.ringtone.manager.AdmodManager;
import com.priberio.ringtone.model.Categories;
import com.priberio.ringtone.model.MyApp;
import com.priberio.ringtone.model.Ringtone;
import com.priberio.ringtone.retrofit.JsonPlaceHolderApi;
import com.priberio.ringtone.retrofit.RetrofitClient;
import com.priberio.ringtone.view.fragment.DownloadFragment;
import com.priberio.ringtone.view.fragment.FavoriteFragment;
import com.priberio.ringtone.view.fragment.HomeFragment;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The start: hosts Home, Downloads and Favourites, switched by the bottom bar, and answers Home's
 * requests to the API. The one HomeFragment is kept, so the categories loaded survive a switch.
 */
public class MainActivity extends AppCompatActivity implements HomeFragment.ICallbackApi {
    /**
     * Created together with the activity, so each Home tap shows the same fragment along with any
     * list it holds.
     */
    private final HomeFragment homeFragment = new HomeFragment();
    /**
     * getClient returns the shared instance, so every API proxy uses the same base URL and
     * main-thread callbacks.
     */
    private final JsonPlaceHolderApi jsonPlaceHolderApi = RetrofitClient.getClient().create(JsonPlaceHolderApi.class);
    /**
     * The next page of categories to ask for.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Must run before any interstitial is requested, because AdmodManager keeps the context
        // from this call.
        AdmodManager.init(this);
        // Set before the fragment is first shown, so Home can ask for data as soon as its view
        // exists.
        homeFragment.setCallbackApi(this);

        findViewById(R.id.tab_home).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFragment(homeFragment);
            }
        });
        findViewById(R.id.tab_download).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFragment(new DownloadFragment());
            }
        });
        findViewById(R.id.tab_favourite).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFragment(new FavoriteFragment());
            }
        });

        showFragment(homeFragment);
        // The answer comes on the main thread, after Home's view exists.
        requestNextPage();
    }

    private void showFragment(Fragment fragment) {
        // replace removes the current fragment from the container. commit is asynchronous, so the
        // new fragment is attached on a later pass of the main thread.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }

    @Override
    public void requestNextPage() {
        jsonPlaceHolderApi.getCategories(page).enqueue(new Callback<List<Categories>>() {
            @Override
            public void onResponse(Call<List<Categories>> call, Response<List<Categories>> response) {
                // An empty or missing body leaves page unchanged. Example: after pages 1 and 2
                // load, page is 3; if page 3 comes back empty, later calls keep asking for 3.
                if (response.body() == null || response.body().isEmpty()) return;
                page++;
                homeFragment.updateList(response.body());
            }

            @Override
            public void onFailure(Call<List<Categories>> call, Throwable t) {
                Log.d("response", String.valueOf(t.getMessage()));
            }
        });
    }

    @Override
    public void searchData(String query) {
        jsonPlaceHolderApi.searchRingtones(query).enqueue(new Callback<List<Ringtone>>() {
            @Override
            public void onResponse(Call<List<Ringtone>> call, Response<List<Ringtone>> response) {
                // A null body, as on an error status, passes nothing to Home.
                if (response.body() != null) homeFragment.resultSearch(response.body());
            }

            @Override
            public void onFailure(Call<List<Ringtone>> call, Throwable t) {
                Log.d("response", String.valueOf(t.getMessage()));
            }
        });
    }

    /**
     * Back shows the more-apps dialog, whose button leaves the app.
     */
    @Override
    public void onBackPressed() {
        // A new dialog is built on each Back press. The app list loads asynchronously, so the
        // dialog can appear empty before the answer fills it.
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_more_app);
        final RecyclerView rc_more_app = dialog.findViewById(R.id.rc_more_app);
        rc_more_app.setLayoutManager(new LinearLayoutManager(this));
        dialog.findViewById(R.id.btnExit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });
        jsonPlaceHolderApi.getMoreApps().enqueue(new Callback<List<MyApp>>() {
            @Override
            public void onResponse(Call<List<MyApp>> call, Response<List<MyApp>> response) {
                final List<MyApp> apps = response.body();
                // With a null body the list stays empty, but the exit button still works.
                if (apps == null) return;
                MoreAppAdapter adapter = new MoreAppAdapter(MainActivity.this, apps);
                adapter.setiClickItem(new MoreAppAdapter.IClickItem() {
                    @Override
                    public void onClickListener(int position) {
                        // position indexes the apps list captured above, which is the same list
                        // handed to the adapter.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(apps.get(position).getLink())));
                    }
                });
                rc_more_app.setAdapter(adapter);
            }

            @Override
            public void onFailure(Call<List<MyApp>> call, Throwable t) {
                Log.d("response", String.valueOf(t.getMessage()));
            }
        });
        dialog.show();
    }
}
