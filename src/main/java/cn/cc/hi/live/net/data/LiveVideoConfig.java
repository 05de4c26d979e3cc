/*
 * Streaming video settings: hardware decoder and encoder switches, frame rate, preset index, model
 * URL and basic or adaptive traffic control toggles.
 */
package cn.cc.hi.live.net.data;

public class LiveVideoConfig {

    public boolean hardware_decoder;

    public String model_url;

    public int frame_rate;

    public boolean enable_traffic_control;

    public boolean hardware_encoder;

    public int av_config_preset;

    public boolean traffic_control_basic;

    public boolean traffic_control_adaptive_fps;

    public boolean traffic_control_adaptive_resolution;
}
