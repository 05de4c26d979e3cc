/*
 * Drawee view that shows images from an ImageSource, a file path or a drawable resource by turning
 * each into a URI string for Fresco. A static loadImage also fetches one decoded bitmap outside
 * any view and reports the result through ImageLoadCallback.
 */
package cn.cc.hi.widget.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;

import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

public class WebImageView extends SimpleDraweeView {
  public WebImageView(Context context) {
    this(context, null);
  }

  public WebImageView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public WebImageView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }


  /**
   * An invalid source falls back to its resource URI, which is null when no positive resId was
   * set.
   */
  public void setWebImage(ImageSource src) {
    if (src.isValid()) {
      setImageURI(src.getUrl());
    } else {
      setImageURI(src.getResUri());
    }
  }

  public void setImagePath(String path) {
    setImageURI("file://" + path);
  }

  @Override
  public void setImageURI(String uri) {
    super.setImageURI(uri);
  }

  @Override
  public void setImageResource(int resId) {
    setImageURI("res:///" + resId);
  }

  @Override
  public void setBackgroundResource(int resId) {
    super.setBackgroundResource(resId);
  }

  public interface ImageLoadCallback {
    void onSuccess(Bitmap bitmap);

    void onFailure(String error);
  }

  /**
   * A null callback returns silently, and an empty url fails synchronously. ResizeOptions asks
   * Fresco to downsample toward 256x256, and UiThreadImmediateExecutorService delivers both
   * outcomes on the UI thread.
   */
  public static void loadImage(Context context, String url, ImageLoadCallback callback) {
    if (callback == null) {
      return;
    }
    if (url == null || url.length() == 0) {
      callback.onFailure("url == null || url.length()==0");
      return;
    }
    Uri uri = Uri.parse(url);
    ImageRequest request =
        ImageRequestBuilder.newBuilderWithSource(uri).setProgressiveRenderingEnabled(true).setResizeOptions(new ResizeOptions(256, 256)).build();
    Fresco.getImagePipeline()
        .fetchDecodedImage(request, context)
        .subscribe(
            new BaseBitmapDataSubscriber() {

              @Override
              public void onNewResultImpl(Bitmap bitmap) {

                // Fresco keeps this bitmap only for the duration of the callback, so a caller that
                // needs it later must copy it.
                callback.onSuccess(bitmap);
              }

              @Override
              public void onFailureImpl(DataSource<CloseableReference<CloseableImage>> datasource) {
                callback.onFailure("onFailureDownload");
              }
            },
            UiThreadImmediateExecutorService.getInstance());
  }
}
