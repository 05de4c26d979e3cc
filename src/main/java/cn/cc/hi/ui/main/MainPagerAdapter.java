package cn.cc.hi.ui.main;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import cn.cc.hi.game.FissionWebFragment;
import cn.cc.hi.game.GameFragment;
import cn.cc.hi.ui.home.HomeListFragment;
import cn.cc.hi.ui.me.MeTabFragment;
import cn.cc.hi.ui.message.MessageFragment;

import androidx.viewpager2.adapter.FragmentStateAdapter;

public class MainPagerAdapter extends FragmentStateAdapter {

    // How many times each page has been reset; part of the page's item id.
    private final long[] resetCounts = new long[5];

    public MainPagerAdapter(FragmentActivity fragmentActivity) {
        super(fragmentActivity);
    }

    @Override
    public Fragment createFragment(int position) {
        switch (position) {
            case 0:
                return new HomeListFragment();
            case 1:
                return new GameFragment();
            case 2:
                return new FissionWebFragment();
            case 3:
                return new MessageFragment();
            case 4:
                return new MeTabFragment();
        }
        return null;
    }

    @Override
    public int getItemCount() {
        // Must match the cases in createFragment; any higher position would reach the null return.
        return 5;
    }

    /**
     * Replaces the page's fragment with a new one: the page gets a new item id, so the pager
     * removes the old fragment and calls createFragment again.
     */
    public void resetPage(int position) {
        resetCounts[position]++;
        notifyItemChanged(position);
    }

    @Override
    public long getItemId(int position) {
        return position + resetCounts[position] * getItemCount();
    }

    @Override
    public boolean containsItem(long itemId) {
        return itemId >= 0 && getItemId((int) (itemId % getItemCount())) == itemId;
    }
}
