// Stand-in for the Zego LiveRoom SDK (com.zego.zegoavkit2), which no registry serves.
package com.zego.zegoavkit2;

/** Extra settings for playing a stream: free-form parameters and RTMP URLs to pull it from. */
public class ZegoStreamExtraPlayInfo {
    public String params;
    public String[] rtmpUrls;
}
