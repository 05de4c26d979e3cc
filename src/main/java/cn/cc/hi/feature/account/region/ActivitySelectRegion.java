/*
 * Lets the user pick a region from an indexed list or by typing a search, and hands the choice
 * back to the calling activity. onCreate runs init, which wires the search box, the index list and
 * the search-result list, then loads the region string array off the main thread. The loaded list
 * goes into the index adapter and the regions field. Typing shows the search overlay and filters
 * that same regions list on an IO thread, and clearing the box hides the overlay. A tap in either
 * list ends in returnRegion, which finishes with RESULT_OK and part of the region's name under
 * "kRegionCode".
 */
package cn.cc.hi.feature.account.region;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cn.cc.hi.R;
import cn.cc.hi.ui.base.BaseActivity;
import cn.cc.location.adapter.RegionIndexAdapter;
import cn.cc.location.model.Region;
import cn.cc.location.widget.HeaderDecoration;
import cn.cc.location.widget.IndexedAdapter;
import cn.cc.location.widget.IndexDecoration;
import cn.cc.location.widget.IndexItem;
import cn.cc.location.widget.IndexLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class ActivitySelectRegion extends BaseActivity {
    @BindView(R.id.region_search_list)
    RecyclerView searchResult;
    @BindView(R.id.region_index_layout)
    IndexLayout indexLayout;
    @BindView(R.id.region_search_nothing)
    View searchEmpty;
    @BindView(R.id.region_search_layout)
    View searchLayout;
    @BindView(R.id.region_search_edit)
    EditText searchEdit;

    private RegionIndexAdapter indexAdapter;
    private RegionAdapter searchAdapter;
    /**
     * Holds the full loaded list that search filters; it stays null until loadRegions delivers, so
     * a search typed before then shows the empty view.
     */
    private List<Region> regions;

    /**
     * The caller gets the pick in onActivityResult under requestCode; leaving with back sends no
     * "kRegionCode" extra.
     */
    public static void start(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, ActivitySelectRegion.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_region);

        this.init();
    }

    /**
     * The adapters are created before loadRegions starts, so the load callback normally finds
     * indexAdapter set.
     */
    private void init() {
        this.setupSearch();
        this.setupIndexLayout();
        this.setupSearchResult();
        this.setupPlaceholder();

        this.loadRegions();
    }

    private void setupSearch() {
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the box only hides the overlay; searchAdapter keeps its old rows until
                // a later search replaces them.
                if(TextUtils.isEmpty(s)) {
                    searchLayout.setVisibility(View.GONE);
                }
                else {
                    searchLayout.setVisibility(View.VISIBLE);
                    search(s.toString());
                }
            }
        });
    }

    /**
     * Each text change starts its own filter run on Schedulers.io, with results handled on the
     * main thread.
     */
    private void search(final String keyword) {
        // One run covers the text as typed and in lower case (the case of the pinyin).
        final String lowerKeyword = keyword.toLowerCase();
        Observable.create(new Observable.OnSubscribe<List<Region>>() {
            @Override
            public void call(Subscriber<? super List<Region>> subscriber) {
                if (ActivitySelectRegion.this.regions != null && !ActivitySelectRegion.this.regions.isEmpty()) {
                    List<Region> searchRegions = new ArrayList<>();
                    for (Region r : ActivitySelectRegion.this.regions) {
                        // A region matches if the keyword, as typed or in lower case, appears
                        // anywhere in its name, or if its pinyin begins with the lower-case keyword.
                        if (r.name.contains(keyword) || r.name.contains(lowerKeyword) || r.pinyin.startsWith(lowerKeyword)) {
                            // For example, the keyword "Ab" also matches names containing "ab",
                            // since lowerKeyword is tried too.
                            searchRegions.add(r);
                        }
                    }

                    // No match is sent as an error so the error action shows the empty view; the
                    // adapter would ignore an empty list anyway.
                    if(searchRegions.isEmpty()) {
                        subscriber.onError(new Throwable());
                    }
                    else {
                        subscriber.onNext(searchRegions);
                        subscriber.onCompleted();
                    }
                }
                else {
                    // Regions not yet loaded, or none at all, give the same empty view as no
                    // match.
                    subscriber.onError(new Throwable());
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<List<Region>>() {
            @Override
            public void call(List<Region> regions) {
                // These checks let the callback arrive safely after the fields have been set to
                // null.
                if(ActivitySelectRegion.this.searchAdapter != null) {
                    ActivitySelectRegion.this.searchAdapter.setItems(regions);
                }

                if(ActivitySelectRegion.this.searchEmpty != null) {
                    ActivitySelectRegion.this.searchEmpty.setVisibility(View.GONE);
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                if(ActivitySelectRegion.this.searchEmpty != null) {
                    ActivitySelectRegion.this.searchEmpty.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void setupIndexLayout() {
        this.indexLayout.setLayoutManager(new LinearLayoutManager(this));
        this.indexLayout.setCompareMode(2);

        this.indexAdapter = new RegionIndexAdapter(this);
        this.indexAdapter.setOnItemClickListener(new IndexedAdapter.OnItemClickListener<Region>() {
            @Override
            public void onItemClick(View view, int viewType, int position, Region region) {
                if(region != null && !TextUtils.isEmpty(region.name)) {
                    // index > 0 needs a space after the first character; a name with no space, or
                    // only a leading one, returns nothing. For "Abc 123" the value passed on is "
                    // 123", leading space included.
                    int index = region.name.indexOf(" ");
                    if(index > 0) {
                        ActivitySelectRegion.this.returnRegion(region.name.substring(index));
                    }
                }
            }
        });
        this.indexLayout.setAdapter(this.indexAdapter);

        // The decoration gets an empty header list and nulls for its other arguments, and its
        // header click listener does nothing.
        IndexDecoration<Region> indexDecoration = new IndexDecoration<>(this.indexAdapter, null, null, this.emptyRegions());
        this.indexLayout.addItemDecoration(indexDecoration);
        indexDecoration.setOnItemClickListener(new HeaderDecoration.OnItemClickListener<Region>() {
            @Override
            public void onItemClick(View view, int index, Region item) {
            }
        });

        indexLayout.refresh();
    }

    /**
     * Puts the value under "kRegionCode", sets RESULT_OK and closes the screen.
     */
    private void returnRegion(String region) {
        Intent intent = new Intent();
        intent.putExtra("kRegionCode", region);
        ActivitySelectRegion.this.setResult(Activity.RESULT_OK, intent);
        ActivitySelectRegion.this.finish();
    }

    /**
     * Returns a new empty list on each call.
     */
    private List<Region> emptyRegions() {
        final List<Region> emptyItem = new ArrayList<>();
        return emptyItem;
    }

    private void setupSearchResult() {
        this.searchResult.setLayoutManager(new LinearLayoutManager(this));

        // Taps in the search results use the same name-splitting rule as the index list.
        this.searchAdapter = new RegionAdapter();
        this.searchAdapter.setOnItemClickListener(new RegionAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(Region region) {
                if(region != null && !TextUtils.isEmpty(region.name)) {
                    int index = region.name.indexOf(" ");
                    if(index > 0) {
                        ActivitySelectRegion.this.returnRegion(region.name.substring(index));
                    }
                }
            }
        });
        this.searchResult.setAdapter(this.searchAdapter);
    }

    /**
     * Turns each entry of R.array.region into a Region with only its name set, reading the
     * resources on an IO thread.
     */
    private void loadRegions() {
        Observable.create(new Observable.OnSubscribe<List<Region>>() {
            @Override
            public void call(Subscriber<? super List<Region>> subscriber) {
                final List<Region> data = new ArrayList<>();
                for (String regionText : Arrays.asList(getResources().getStringArray(R.array.region))) {
                    Region region = new Region();
                    region.name = regionText;
                    data.add(region);
                }

                subscriber.onNext(data);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<List<Region>>() {
            @Override
            public void call(List<Region> regions) {
                // Skips the update while the activity is finishing; regions is set only when the
                // index adapter took the list, so search and index share one data set.
                if (!isFinishing() && indexAdapter != null) {
                    indexAdapter.setItems(regions, new IndexedAdapter.OnDataChangedListener<Region>() {
                        @Override
                        public void onDataChanged(List<IndexItem<Region>> data) {

                        }
                    });

                    ActivitySelectRegion.this.regions = regions;
                }
            }
        }, new Action1<Throwable>() {
            // Load errors are ignored, leaving both lists empty.
            @Override
            public void call(Throwable throwable) {

            }
        });
    }

    private void setupPlaceholder() {

    }
}
