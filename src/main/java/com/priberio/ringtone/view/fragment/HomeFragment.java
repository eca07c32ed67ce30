/*
 * Shows ringtone categories in a three-column grid and a ringtone search list, leaving all data
 * fetching to a host that implements ICallbackApi. The host pushes category pages in through
 * updateList. Scrolling the grid to its last item asks for the next page through requestNextPage
 * after a delay, and isLoading blocks repeat requests in the meantime. Typing in the toolbar
 * SearchView is debounced before searchData is called, and the host answers through resultSearch,
 * which fills the search list. setCallbackApi must be called before the user scrolls or searches,
 * and updateList and resultSearch need the view to exist.
 */
package com.priberio.ringtone.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.priberio.ringtone.R;
import com.priberio.ringtone.adapter.CategoriesAdapter;
import com.priberio.ringtone.adapter.RingtonesAdapter;
import com.priberio.ringtone.database.DatabaseHelper;
import com.priberio.ringtone.manager.AdmodManager;
import com.priberio.ringtone.manager.ApplicationManager;
import com.priberio.ringtone.model.Categories;
import com.priberio.ringtone.model.Ringtone;
import com.priberio.ringtone.view.activity.RingtoneActivity;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends Fragment {

    private RecyclerView rc_categories;
    private List<Categories> categoriesList;
    private CategoriesAdapter categoriesAdapter;
    /**
     * Host that handles page and search requests; it must be set through setCallbackApi before the
     * scroll or search callbacks fire.
     */
    private ICallbackApi callbackApi;
    private RecyclerView rc_ringtones;
    private RingtonesAdapter ringtonesAdapter;
    private List<Ringtone> ringtoneList;
    /**
     * True from the moment a next-page request is scheduled until the delayed runnable in loadMore
     * fires, so scrolling in between schedules nothing more.
     */
    private boolean isLoading = false;
    /**
     * Handler that holds the search debounce; callback is posted to it and removed from it.
     */
    private Handler handler = new Handler();
    private ProgressBar progress_bar;
    /**
     * Latest query text; the debounce runnable reads it when it runs, not when it was posted.
     */
    private String text;


    private Runnable callback = new Runnable() {
        @Override
        public void run() {
            callbackApi.searchData(text);
        }
    };

    public void setCallbackApi(ICallbackApi callbackApi) {
        this.callbackApi = callbackApi;
    }

    /**
     * Appends rather than replaces, so pages accumulate and duplicates are kept. categoriesAdapter
     * is created in initView, so this must be called after the view exists.
     */
    public void updateList(List<Categories> categoriesList) {
        this.categoriesList.addAll(categoriesList);
        Log.d("LOGCAT", "" + this.categoriesList.size());
        categoriesAdapter.updateList(this.categoriesList);
    }

    public HomeFragment() {
        Log.d("LOGCAT", "init");
        // Created here rather than in initView, so updateList has a list to append to and the
        // categories stay with the fragment instance when its view is rebuilt.
        categoriesList = new ArrayList<>();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        initView(view);

        return view;
    }

    private void initView(View view) {
        progress_bar = view.findViewById(R.id.progress_bar);
        rc_ringtones = view.findViewById(R.id.rc_ringtones);
        initRecyclerSearch();
        rc_categories = view.findViewById(R.id.rc_categories);

        Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(getResources().getColor(R.color.colorAccent));
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.home));

        // Grid of three columns; GridLayoutManager extends LinearLayoutManager, which the scroll
        // listener relies on when it casts the layout manager.
        rc_categories.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        rc_categories.setAdapter(categoriesAdapter);
        // The adapter wraps the same categoriesList instance that updateList appends to, and click
        // positions index into that list.
        categoriesAdapter = new CategoriesAdapter(getContext(), categoriesList);
        rc_categories.setAdapter(categoriesAdapter);

        categoriesAdapter.setiClickItem(new CategoriesAdapter.IClickItem() {
            @Override
            public void onClickListener(int position) {
                Intent intent = new Intent(getContext(), RingtoneActivity.class);
                intent.putExtra("title", categoriesList.get(position).getName());
                // The id is trimmed before it is passed to RingtoneActivity along with the
                // category name.
                intent.putExtra("id", categoriesList.get(position).getId().trim());
                startActivity(intent);
                AdmodManager.loadInterialAds();
            }
        });

        initScrollListener();

    }

    private void initRecyclerSearch() {
        // Starts empty. resultSearch later swaps in the host's list, and the click listener reads
        // the field at tap time, so it follows that swap.
        ringtoneList = new ArrayList<>();
        rc_ringtones.setLayoutManager(new LinearLayoutManager(getActivity()));
        ringtonesAdapter = new RingtonesAdapter(getContext(), ringtoneList);
        rc_ringtones.setAdapter(ringtonesAdapter);
        ringtonesAdapter.setiClickItem(new RingtonesAdapter.IClickItem() {
            @Override
            public void onClickListener(int position) {
                ringtoneList.get(position).setLiked(DatabaseHelper.isFavorite(getContext(), ringtoneList.get(position)));
                ApplicationManager.showRingtone(getContext(), ringtoneList.get(position));
            }
        });
    }

    /**
     * Lets the host set or clear the paging flag directly.
     */
    public void setLoading(boolean loading) {
        isLoading = loading;
    }

    private void initScrollListener() {
        rc_categories.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // Example: with 30 categories, a request fires once item 29 is fully visible and
                // no request is pending.
                if (!isLoading) {
                    if (linearLayoutManager != null && linearLayoutManager.findLastCompletelyVisibleItemPosition() == categoriesList.size() - 1) {
                        Log.d("LOGCAT", "isLoading");
                        isLoading = true;
                        loadMore();
                    }
                }
            }
        });
    }

    private void loadMore() {
        // After 3500 ms the flag is cleared and the next page is requested.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                isLoading = false;
                callbackApi.requestNextPage();
            }
        }, 3500); //Calling the Next Page
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Called by the host with search results. The passed list itself becomes ringtoneList and is
     * changed in place.
     */
    public void resultSearch(List<Ringtone> ringtonesList) {
        progress_bar.setVisibility(View.GONE);
        ringtoneList = ringtonesList;
        // Only the downloaded flag is set here; liked is read later, at tap time.
        for (int i = 0; i < ringtoneList.size(); i++) {
            if (DatabaseHelper.isDownloaded(getContext(), ringtoneList.get(i))) {
                ringtoneList.get(i).setDownloaded(true);
            }
        }

        // Inserts null at index 0 without reversing, so results [A, B] become [null, A, B].
        ringtoneList.add(0, null);
        ringtonesAdapter.setLoadNavtiveAds(false);
        ringtonesAdapter.updateList(ringtoneList);
    }


    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        inflater.inflate(R.menu.search_view, menu);
        // This menu is built only because onActivityCreated calls setHasOptionsMenu(true).
        SearchView searchViewAndroidActionBar = (SearchView) menu.findItem(R.id.action_search).getActionView();
        searchViewAndroidActionBar.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                // Closing hides the results and empties the current list; returning false keeps
                // the SearchView's default close behavior.
                rc_ringtones.setVisibility(View.GONE);
                ringtoneList.clear();
                ringtonesAdapter.notifyDataSetChanged();
                return false;
            }
        });
        searchViewAndroidActionBar.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rc_ringtones.setVisibility(View.VISIBLE);
            }
        });

        searchViewAndroidActionBar.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submitting searches at once and shows the progress bar, which resultSearch hides
                // again.
                callbackApi.searchData(query);
                progress_bar.setVisibility(View.VISIBLE);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Each keystroke cancels the pending search and reschedules it 3000 ms later, so
                // typing "a", "ab", "abc" quickly leads to one search for "abc". Clearing the
                // field cancels the pending search without scheduling a new one.
                handler.removeCallbacks(callback);
                text = newText;
                if (newText.length() == 0) {
                    return false;
                }
                handler.postDelayed(callback, 3000);
                return false;
            }
        });
        super.onCreateOptionsMenu(menu, inflater);

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Must be set for onCreateOptionsMenu to be called with the search menu.
        setHasOptionsMenu(true);
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * The fragment fetches nothing itself. These two calls are its only requests, and updateList
     * and resultSearch are the entry points for what comes back.
     */
    public interface ICallbackApi {
        void requestNextPage();

        void searchData(String query);
    }
}
