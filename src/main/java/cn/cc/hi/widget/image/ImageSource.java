/*
 * Base image source holding a URI and a resource id, with validity left for each subclass to
 * define.
 */
package cn.cc.hi.widget.image;

public abstract class ImageSource {

  private String uri;
  private int resId;

  public ImageSource() {
  }

  public abstract boolean isValid();

  public void setUri(String uri) {
    this.uri = uri;
  }

  public String getUrl() {
    return uri;
  }

  public void setResId(int resId) {
    this.resId = resId;
  }

  public String getResUri() {
    if (resId > 0) {
      return "res:///" + resId;
    }
    return null;
  }
}
