/*
 * A search screen with a text field, a history list and a pager of result tabs under a title
 * indicator. Each text change either shows the history and clears every tab's results, or hides
 * the history and sends the keyword to every tab fragment. Both actions are posted to the pager,
 * so they run in a later main-thread message. The activity also reruns the current search after a
 * login, and saves the field's text to history whenever a FollowRefreshEvent arrives.
 */
package cn.cc.hi.ui.follow.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.cc.hi.R;
import cn.cc.hi.feature.account.AccountManager;
import cn.cc.hi.resource.StringResources;
import cn.cc.hi.ui.base.BaseActivity;
import cn.cc.hi.ui.follow.search.event.FollowRefreshEvent;
import cn.cc.hi.ui.follow.search.manager.SearchHistoryManager;
import cn.cc.hi.ui.follow.search.widget.SearchHistoryView;
import cn.cc.hi.widget.filter.NewlineFilter;
import cn.cc.hi.widget.filter.SimpleTextWatcher;
import cn.cc.hi.widget.filter.ToastLengthFilter;
import cn.cc.hi.widget.indicator.IndicatorNavigator;
import cn.cc.hi.widget.indicator.MagicIndicator;
import cn.cc.hi.widget.indicator.TitleNavigatorAdapter;
import cn.dreamtobe.kpswitch.util.KeyboardUtil;

import androidx.viewpager2.widget.ViewPager2;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SearchActivity extends BaseActivity
    implements AccountManager.OnLoginStateChangeListener {

  @BindView(R.id.edit)
  EditText mEdit;

  @BindView(R.id.clear)
  ImageView mClear;

  @BindView(R.id.indicator)
  MagicIndicator mIndicator;

  @BindView(R.id.pager)
  ViewPager2 mPager;

  @BindView(R.id.search)
  View mSearch;

  @BindView(R.id.history)
  SearchHistoryView mHistory;

  private SearchPagerAdapter pagerAdapter;
  /**
   * The keyword of the current search; it is null while the field is empty, and it is read after a
   * login to repeat the search.
   */
  private String keyword;

  public SearchActivity() {
    // The pager adapter is built in the constructor, before onCreate, with this activity as the
    // host of its fragments.
    pagerAdapter = new SearchPagerAdapter(this);
  }

  public static void start(Context context) {
    Intent starter = new Intent(context, SearchActivity.class);
    context.startActivity(starter);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_search);
    // Matched by the removal in onDestroy, so the singleton does not keep a reference to this
    // activity.
    AccountManager.INSTANCE.addOnUserLoginStateChangedListener(this);
    initEditText();

    initHistory();
    initIndicator();
    initPager();
  }

  @Override
  protected boolean isImmersiveEnabled() {
    return false;
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    AccountManager.INSTANCE.removeOnUserLoginStateChangedListener(this);
  }

  private void initEditText() {
    mEdit.setFilters(new InputFilter[]{
        new NewlineFilter(),
        new ToastLengthFilter(20, null)
    });

    mEdit.addTextChangedListener(new SimpleTextWatcher() {

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        String keyword = s.toString();
        // Every keystroke starts a new search with no delay; an empty field shows history and
        // clears results instead.
        if (TextUtils.isEmpty(keyword)) {
          // 输入关键字为空，查看历史记录
          mHistory.setVisibility(View.VISIBLE);
          mSearch.setVisibility(View.GONE);
          clearSearchResults();
          // 清空按钮隐藏
          mClear.setVisibility(View.GONE);
        } else {
          // 输入关键字不为空，查看搜索结果
          mHistory.setVisibility(View.GONE);
          mSearch.setVisibility(View.VISIBLE);
          performSearch(keyword);
          // 清空按钮显示
          mClear.setVisibility(View.VISIBLE);
        }
      }
    });

    // Posting waits until the field is attached before the keyboard is requested.
    mEdit.post(() -> showKeyboard());
  }

  private void showKeyboard() {
    KeyboardUtil.showKeyboard(mEdit);
  }

  /**
   * 初始化搜索历史记录
   */
  private void initHistory() {
    // Picking a history entry sets the field's text, which fires the text watcher and so runs the
    // search.
    mHistory.setOnHistoryClickListener(keyword -> fillKeyword(keyword));
  }

  /**
   * 点击搜索历史记录，自动填入关键词
   */
  private void fillKeyword(String keyword) {
    // 填入选中关键词
    mEdit.setText(keyword);
    // 移至末尾
    mEdit.setSelection(mEdit.getText().length());
  }

  private void initIndicator() {
    TitleNavigatorAdapter titleNavigatorAdapter = new TitleNavigatorAdapter(
        new String[]{
            StringResources.getString(R.string.search_indicator_tag),
            StringResources.getString(R.string.search_indicator_user)
        }, 14.0F, 0);
    titleNavigatorAdapter.setPager(mPager);

    IndicatorNavigator navigator = new IndicatorNavigator(this);
    navigator.setAdapter(titleNavigatorAdapter);
    navigator.setAdjustMode(true);
    navigator.setIsNeedMargin(false);
    mIndicator.setNavigator(navigator);
  }

  private void initPager() {
    mPager.setAdapter(pagerAdapter);
    mPager.setCurrentItem(0);
    // With two pages the limit is 1, so the page that is not shown is still created and can
    // receive searches.
    mPager.setOffscreenPageLimit(pagerAdapter.getItemCount() - 1);
    mPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mIndicator != null) {
          mIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
      }

      @Override
      public void onPageSelected(int position) {
        if (mIndicator != null) {
          mIndicator.onPageSelected(position);
        }
      }

      @Override
      public void onPageScrollStateChanged(int state) {
        if (mIndicator != null) {
          mIndicator.onPageScrollStateChanged(state);
        }
        // Any scroll-state change of the pager, such as a swipe, hides the keyboard.
        KeyboardUtil.hideKeyboard(mPager);
      }
    });
  }

  private void performSearch(String keyword) {
    this.keyword = keyword;

    // The search runs in a later main-thread message; pages whose fragment does not exist yet are
    // skipped in searchFragments.
    mPager.post(() -> searchFragments(keyword));
  }

  private void searchFragments(String keyword) {
    if (pagerAdapter != null) {
      for (int i = 0; i < pagerAdapter.getItemCount(); i++) {
        // Looks up the fragment the pager already holds instead of creating one; null means that
        // page has none yet.
        BaseSearchFragment fragment = pagerAdapter.getSearchFragment(i);
        if (fragment != null) {
          fragment.search(keyword);
        }
      }
    }
  }

  private void clearSearchResults() {
    this.keyword = null;
    // Also posted, so it runs in order after any search that was posted before it.
    mPager.post(() -> clearFragments());
  }

  private void clearFragments() {
    if (pagerAdapter != null) {
      for (int i = 0; i < pagerAdapter.getItemCount(); i++) {
        BaseSearchFragment fragment = pagerAdapter.getSearchFragment(i);
        if (fragment != null) {
          fragment.clearSearch();
        }
      }
    }
  }

  @OnClick({R.id.clear, R.id.cancel})
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.cancel:
        finish();
        break;
      case R.id.clear:
        // Setting null empties the field, which runs the watcher's empty branch: history is shown
        // and results are cleared.
        mEdit.setText(null);
        break;
    }
  }

  /**
   * 缓存搜索关键词
   */
  @Subscribe(threadMode = ThreadMode.BACKGROUND)
  public void onSaveHistory(FollowRefreshEvent event) {
    // On each FollowRefreshEvent the current field text is saved to history; an empty field saves
    // nothing.
    String keyword = mEdit.getText().toString();
    if (!TextUtils.isEmpty(keyword)) {
      SearchHistoryManager.INSTANCE.recordHistory(keyword);
    }
  }

  @Override
  public void onLoginStateChange(boolean isLogined) {
    // Only a login repeats the search, never a logout, and only while a keyword is set.
    if (isLogined && !TextUtils.isEmpty(keyword)) {
      performSearch(keyword);
    }
  }
}
