/*
 * Static helpers that build UrlImageSource instances, choose one URL variant from a
 * ServerImageBean by a numeric size code, and compute thumbnail bounds capped at 120 by 120.
 * Variant choice goes through pickImageUrl and then firstUrl, which turn any missing list or data
 * into an empty string instead of null.
 */
package cn.cc.hi.widget.image;

import android.graphics.RectF;
import android.text.TextUtils;

import cn.cc.hi.data.media.ImageData;
import cn.cc.hi.data.media.ImageDataList;
import cn.cc.hi.data.media.ServerImageBean;

public class ImageSources {

  public static ImageSource createSource(String url) {
    return new UrlImageSource(url);
  }

  public static ImageSource createSource(String uri, boolean reserveSize) {
    ImageSource imageSource = createSource(uri);
    imageSource.setUri(uri);
    return imageSource;
  }

  /**
   * Returns a RectF anchored at the origin. A zero width or height gives 90x120. Sizes whose
   * doubled width and height both fit within 120 are kept as they are, e.g. 50x40. Otherwise the
   * width/height ratio picks a band: 30x300 (ratio 0.1, under 0.4) gives 48x120, 200x100 (ratio 2,
   * under 2.5) gives 120x60, and 600x100 (ratio 6) gives 120x48.
   */
  public static RectF computeThumbnailSize(float width, float height) {
    final float ImageMaxHeight = 120;
    final float imageMaxWidth = 120;
    RectF size = new RectF();
    if (width == 0 || height == 0) {
      size.right = 90;
      size.bottom = 120;
      return size;
    } else if (width * 2 <= imageMaxWidth && height * 2 <= ImageMaxHeight) {
      size.left = 0;
      size.top = 0;
      size.right = width;
      size.bottom = height;
      return size;
    } else {
      float imageMinWidth = 48;
      float imageMinHeight = 48;
      float ratio = width / height;
      float imageAssignWidth;
      float imageAssignHeight;
      if (ratio < imageMinWidth / imageMaxWidth) { // long and narrow
        imageAssignWidth = imageMinWidth;
        imageAssignHeight = Math.min(imageMaxWidth, imageAssignWidth * height / width);
      } else if (ratio < imageMaxWidth / imageMinHeight) { // near square
        if (width < height) {
          imageAssignWidth = Math.min(imageMaxWidth, width * imageMaxWidth / height);
          imageAssignHeight = imageMaxWidth;
        } else {
          imageAssignHeight = Math.min(ImageMaxHeight, height * imageMaxWidth / width);
          imageAssignWidth = imageMaxWidth;
        }
      } else { // wide and short
        imageAssignHeight = imageMinHeight;
        imageAssignWidth = Math.min(imageMaxWidth, imageAssignHeight * width / height);
      }
      size.left = 0;
      size.top = 0;
      size.right = imageAssignWidth;
      size.bottom = imageAssignHeight;
      return size;
    }
  }

  /**
   * The uri argument becomes the source's url field, so isValid reflects it, while getUrl returns
   * the picked variant, which may be empty.
   */
  public static ImageSource createSource(String uri, ServerImageBean serverImageBean, int size) {
    ImageSource imageSource = createSource(uri);
    imageSource.setUri(pickImageUrl(serverImageBean, size));
    return imageSource;
  }

  /**
   * serverImageBean is dereferenced without a check, so it must be non-null. Codes 3 and 5 fall
   * back to origin when their own variant is empty, and codes outside 0..5 return an empty string.
   */
  private static String pickImageUrl(ServerImageBean serverImageBean, int size) {
    ImageDataList imageDataList = serverImageBean.imageDataList;
    String url = "";
    if (imageDataList == null) {
      return "";
    }
    switch (size) {
      case 0:
        url = firstUrl(serverImageBean.imageDataList.aspect360);
        break;
      case 1:
        url = firstUrl(serverImageBean.imageDataList.aspect540);
        break;
      case 2:
        url = firstUrl(serverImageBean.imageDataList.origin);
        break;
      case 3:
        url = firstUrl(serverImageBean.imageDataList.originWebp);
        if (TextUtils.isEmpty(url)) {
          url = firstUrl(serverImageBean.imageDataList.origin);
        }
        break;
      case 4:
        url = firstUrl(serverImageBean.imageDataList.gifMp4);
        break;
      case 5:
        url = firstUrl(serverImageBean.imageDataList.share);
        if (TextUtils.isEmpty(url)) {
          url = firstUrl(serverImageBean.imageDataList.origin);
        }
        break;
    }
    return url;
  }

  /**
   * Only the first URL in the list is used.
   */
  private static String firstUrl(ImageData imageData) {
    if (imageData == null || imageData.urls == null || imageData.urls.size() == 0) {
      return "";
    }
    return imageData.urls.get(0);
  }
  public static ImageSource createSource(long l, boolean b) {
    return null;
  }
}
