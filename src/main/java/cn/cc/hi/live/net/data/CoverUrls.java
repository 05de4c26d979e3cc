/*
 * getUrl returns the first origin URL, or an empty string when origin or its list is null or
 * empty.
 */
package cn.cc.hi.live.net.data;

public class CoverUrls {
    public UrlList origin;

    public String getUrl() {
        if (origin == null || origin.urls == null)
            return "";
        if (origin.urls.size() == 0)
            return "";
        return origin.urls.get(0);
    }
}
