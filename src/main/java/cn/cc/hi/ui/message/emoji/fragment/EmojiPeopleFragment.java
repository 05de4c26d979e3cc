/*
 * Shows an emoji picker page with a nine-column grid of EmojiCatalog.ALL_EMOJIS and passes each
 * tapped Emoji on to the host. onCreateView inflates frag_emoji_people. onViewCreated builds an
 * EmojiAdapter over the catalog array and registers this fragment as the adapter's listener.
 * onEmojiSelected then forwards the choice to the listener the host set with setListener. Because
 * the fragment sits between adapter and host, the host may call setListener before or after the
 * view exists.
 */
package cn.cc.hi.ui.message.emoji.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.cc.hi.R;
import cn.cc.hi.ui.message.emoji.adapter.EmojiAdapter;
import cn.cc.hi.ui.message.emoji.model.Emoji;
import cn.cc.hi.ui.message.emoji.model.EmojiCatalog;
import cn.cc.hi.ui.message.emoji.model.EmojiSelectListener;

public class EmojiPeopleFragment extends Fragment implements EmojiSelectListener {
    private View rootView;

    private Emoji[] emojis;

    private RecyclerView gridList;

    private EmojiSelectListener listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frag_emoji_people, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        ImageView deleteView = view.findViewById(R.id.emoji_delete);
        gridList = view.findViewById(R.id.emoji_grid_list);
        emojis = EmojiCatalog.ALL_EMOJIS;

        EmojiAdapter adapter = new EmojiAdapter(view.getContext(), emojis);

        // Nine columns per row; changing this count reshapes the grid without touching the
        // adapter.
        GridLayoutManager manager = new GridLayoutManager(getActivity(), 9);

        gridList.setLayoutManager(manager);
        gridList.setAdapter(adapter);

        // Registering after setAdapter is fine because the adapter reads its listener only when a
        // cell is clicked.
        adapter.setListener(this);
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    public void scrollToTop(){
        // gridList is null until onViewCreated runs, so an earlier call does nothing.
        if(null!= gridList){
            gridList.smoothScrollToPosition(0);
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
    }

    public void setListener(EmojiSelectListener emojiSelectListener) {
        this.listener = emojiSelectListener;
    }

    @Override
    public void onEmojiSelected(Emoji emoji) {
        try{
            // The host listener is optional, and any exception it throws is caught and printed so
            // it does not escape the click handler.
            if(null!=listener){
                listener.onEmojiSelected(emoji);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }
}
