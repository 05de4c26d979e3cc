package cn.cc.hi.voice;

/**
 * A voice message to play: the url of its audio.
 */
public class VoiceItem {

    public String url;
}
