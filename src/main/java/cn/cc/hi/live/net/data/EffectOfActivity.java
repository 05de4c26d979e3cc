/*
 * Visual effect settings filled from JSON: gradient colors with positions, text colors, background
 * and icon images, an animated WebP, and header and footer APNG entries, each kept as both a URI
 * and a path.
 */
package cn.cc.hi.live.net.data;

public class EffectOfActivity {
    public int effect_type;
    public int[] colors; //颜色
    public float[] colorsPositions;
    public String desc_color;
    public String name_color;
    public String background_url;
    public String icon_url;
    public String ani_webp_url; //动态webp地址
    public String headApngUri; //apng 头部文件
    public String footerApngUri;
    public String headApngPath; //apng 头部文件
    public String footerApngPath;
}
