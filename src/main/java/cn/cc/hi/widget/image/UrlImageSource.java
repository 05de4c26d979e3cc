/*
 * Image source backed by one URL, valid only when that URL is non-null and non-empty.
 */
package cn.cc.hi.widget.image;

public class UrlImageSource extends ImageSource {

  private final String url;

  public UrlImageSource(String url) {
    this.url = url;
    setUri(url);
  }


  @Override
  public boolean isValid() {
    return url != null && !url.isEmpty();
  }

}
