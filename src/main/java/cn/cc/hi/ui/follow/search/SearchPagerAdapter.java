/*
 * Supplies the pages of the search pager and finds the fragment already attached for a page.
 * createFragment returns a new SearchUserFragment for each position. getSearchFragment looks up a
 * page's fragment by tag in the activity's fragment manager. It returns null when there is no such
 * fragment or when the fragment is not a BaseSearchFragment.
 */
package cn.cc.hi.ui.follow.search;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import cn.cc.hi.ui.follow.search.user.SearchUserFragment;

import androidx.viewpager2.adapter.FragmentStateAdapter;

public class SearchPagerAdapter extends FragmentStateAdapter {

  public Fragment getFragment(int position) {
    return getSearchFragment(position);
  }

  /**
   * Kept to reach the fragment manager that FragmentStateAdapter adds its pages to.
   */
  private final FragmentActivity fragmentActivity;

  SearchPagerAdapter(FragmentActivity fragmentActivity) {
    super(fragmentActivity);
    this.fragmentActivity = fragmentActivity;
  }

  @Override
  public Fragment createFragment(int position) {
    return SearchUserFragment.newInstance();
  }

  @Override
  public int getItemCount() {
    // Fixed at two pages; SearchActivity's two indicator titles and its offscreen limit of 1 rely
    // on this count.
    return 2;
  }

  public BaseSearchFragment getSearchFragment(int position) {
    // FragmentStateAdapter adds each page's fragment under the tag "f" + its item id.
    Fragment fragment = fragmentActivity.getSupportFragmentManager().findFragmentByTag("f" + getItemId(position));
    return fragment instanceof BaseSearchFragment ? (BaseSearchFragment) fragment : null;
  }
}
