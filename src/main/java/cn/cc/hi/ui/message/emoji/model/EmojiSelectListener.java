/*
 * Callback that receives the Emoji picked from the emoji grid.
 */
package cn.cc.hi.ui.message.emoji.model;

public interface EmojiSelectListener {

    void onEmojiSelected(Emoji emoji);
}
