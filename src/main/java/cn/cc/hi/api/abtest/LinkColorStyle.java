/*
 * Singleton that tells whether the new link colour style is switched on.
 */
package cn.cc.hi.api.abtest;

/**
 * 链接和文案颜色风格
 *
 */
public final class LinkColorStyle {

    /**
     * value cache
     */
    private static int cachedValue = -1;

    private static int newStyleCache = -1;
    public static final LinkColorStyle instance = new LinkColorStyle();

    private LinkColorStyle() {

    }

    public final boolean isNewStyle() {
        // -1 means not yet read. After the first call the value stays 0 or 1 for the life of the
        // process, so later ABCache changes are not seen.
        if (newStyleCache < 0) {
            newStyleCache = ABCache.isEnabled("link_color_new_style") ? 1 : 0;
        }
        return newStyleCache == 1;
    }
}
