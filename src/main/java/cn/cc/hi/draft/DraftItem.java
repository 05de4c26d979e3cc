/*
 * Shows one PostDraft as a row: a thumbnail, then either an upload progress bar with a status text
 * or a retry layout once the draft has failed. The row observes its draft through
 * java.util.Observable, and each notification redraws it on the UI thread from the draft's current
 * fields. Status changes go up through DraftItemListener, so the owning list can adjust its count
 * or drop the row. Taps on the row retry a failed draft and taps on cancel remove it through
 * DraftManager; on success a TargetRequest is posted on EventBus and the draft id is recorded as
 * deleted for the current user.
 */
package cn.cc.hi.draft;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.cc.base.util.ColorUtil;
import cn.cc.hi.R;
import cn.cc.hi.common.settings.CommonSettings;
import cn.cc.hi.draft.model.PostDraft;
import cn.cc.hi.event.TargetRequest;
import cn.cc.hi.resource.StringResources;
import cn.cc.hi.widget.HorizontalProgressView;
import cn.cc.hi.widget.image.WebImageView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.common.Priority;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.Observable;
import java.util.Observer;

/**
 * 草稿箱Item
 */
public class DraftItem extends LinearLayout implements Observer{

  /**
   * Callbacks to the owning list: drop this draft, a draft left the queued count (it failed), a
   * draft rejoined it (a retry succeeded).
   */
  public interface DraftItemListener {
    void onDraftDeleted(PostDraft draft);
    void onDraftRemoved();
    void onDraftAdded();
  }

  // 草稿
  PostDraft draft;

  // 草稿listener
  DraftItemListener listener;

  @BindView(R.id.draftItemLayout)
  View draftItemLayout;

  @BindView(R.id.progressDesc)
  TextView progressDesc;

  @BindView(R.id.draft_icon)
  WebImageView draftIcon;
  @BindView(R.id.processView)
  HorizontalProgressView progressView;

  @BindView(R.id.draft_progress_layout)
  View draftProgressLayout;

  @BindView(R.id.draft_retry_layout)
  View draftRetryLayout;

  @BindView(R.id.draft_cancel)
  View draftCancel;

  public DraftItem(Context context) {
    this(context, null);
  }

  public DraftItem(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public DraftItem(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initView();
  }

  private void initView() {
    // Inflating with attachToRoot true makes the layout's views children of this LinearLayout;
    // ButterKnife.bind then fills the bound fields and click handlers, so it must follow the
    // inflate.
    LayoutInflater.from(getContext()).inflate(R.layout.item_post_draft, this, true);
    ButterKnife.bind(this);
    draftIcon.setColorFilter(ColorUtil.getColor(R.color.layer_cover_skin_model));
  }

  /**
   * deleteObservers on the old draft drops every observer it has, not only this row. A null draft
   * throws at the status check below.
   */
  public void setDraft(PostDraft draft) {

    // 清除已有的draft
    if (this.draft != null)
      this.draft.deleteObservers();

    this.draft = draft;

    // 草稿已经删除
    if (draft.status == 16) {
      // Reported at once and then returned from, so a deleted draft is never observed or drawn.
      if(listener != null)
        listener.onDraftDeleted(this.draft);
      return ;
    }

    // 监听草稿的变化
    this.draft.addObserver(this);
    refreshDraft();
  }

  public void clearDraft() {
    if (draft != null) {
      draft.deleteObservers();
      draft = null;
    }
  }

  private void refreshDraft() {
    // Skipped while the row is not VISIBLE, so a change made while it is hidden shows only after a
    // later notification. Observable calls update on whichever thread notifies, and post() moves
    // the redraw to the UI thread; the null check covers a clearDraft between posting and running.
    if (this.getVisibility() == View.VISIBLE)
      post(new Runnable() {
        @Override
        public void run() {
          if (draft != null) {
            setDraftIcon(draft);
            setUploadStatus(draft.status);
            progressView.setProgress(draft.uploadProcess);
          }
        }
      });
  }

  /**
   * Only the first media sets the icon: type 3 (voice) gets a fixed drawable, and any other type
   * loads that media's local file.
   */
  private void setDraftIcon(PostDraft draft) {
    if (draft == null || draft.medias == null || draft.medias.isEmpty() || draftIcon == null)
      return ;
    //声音
    if (draft.medias.get(0).type == 3 ) {
      draftIcon.setImageDrawable(ColorUtil.getDrawable(R.drawable.ic_publish_voice));
    } else {
      loadLocalImage(draftIcon, draft.medias.get(0).path) ;
    }
  }

  private void setUploadStatus(int status) {
    // 17 swaps to the retry layout and tells the list to lower its count, 16 asks the list to drop
    // the row, and 1 and 0 show the progress layout with two different texts. Any other status
    // leaves the views as they are.
    switch (status) {
      case 17:
        // 上传失败
        draftProgressLayout.setVisibility(View.GONE);
        draftRetryLayout.setVisibility(View.VISIBLE);
        if(listener != null)
          listener.onDraftRemoved();
        break;
      case 16:
        // 需要清除当前草题
        if(listener != null)
          listener.onDraftDeleted(this.draft);
        break;
      case 1:
        draftProgressLayout.setVisibility(View.VISIBLE);
        draftRetryLayout.setVisibility(View.GONE);
        progressDesc.setText(StringResources.getString3(R.string.draftitem_1001));
        break;
      case 0:
        draftProgressLayout.setVisibility(View.VISIBLE);
        draftRetryLayout.setVisibility(View.GONE);
        progressDesc.setText(StringResources.getString3(R.string.draftitem_1002));
        break;
    }

  }

  /**
   * 加载本地图片
   */
  private void loadLocalImage(WebImageView draftIcon, String path) {
    // The decode is downscaled to about 240x240 pixels, and setOldController lets Fresco reuse the
    // view's existing controller.
    ImageRequest request =
      ImageRequestBuilder.newBuilderWithSource(Uri.fromFile(new File(path)))
        .setResizeOptions(new ResizeOptions(240, 240))
        .setProgressiveRenderingEnabled(true)
        .setLocalThumbnailPreviewsEnabled(true)
        .setRequestPriority(Priority.MEDIUM)
        .build();
    draftIcon.setController(Fresco.newDraweeControllerBuilder().setOldController(draftIcon.getController())
      .setImageRequest(request)
      .setAutoPlayAnimations(false)
      .setTapToRetryEnabled(false)
      .build());
  }

  /**
   * 点击重试布局
   */
  @OnClick(R.id.draftItemLayout)
  public void onDraftItemLayout() {
    // Only a failed draft (17) reacts, and a false result from retryDraft changes nothing. The
    // list callback, the EventBus post and the deletion record all run only when a listener is
    // set.
    if (draft == null) {
      return;
    }
    // 草稿状态是失败的并且进行重新发布
    if (draft.status == 17
        && DraftManager.getInstance().retryDraft(draft.id)) {
      if(listener != null) {
        listener.onDraftAdded();
        EventBus.getDefault().post(new TargetRequest(draft));
        CommonSettings.recordDraftDeleted(draft.id,CommonSettings.getInstance().getUserId());
      }
    }
  }

  /**
   * 取消草稿
   */
  @OnClick(R.id.draft_cancel)
  public void onDraftCancel() {
    // removeFailedDraft must succeed first. The TargetRequest and deletion record follow even
    // without a listener.
    if (draft != null && DraftManager.getInstance().removeFailedDraft(draft.id)) {
      // 通知删除草稿
      if(listener != null)
        listener.onDraftDeleted(this.draft);
      EventBus.getDefault().post(new TargetRequest(draft));
      CommonSettings.recordDraftDeleted(draft.id,CommonSettings.getInstance().getUserId());
    }
  }

  public void setDraftItemListener(DraftItemListener listener) {
    this.listener = listener;
  }

  @Override
  public void update(Observable o, Object arg) {
    refreshDraft() ;
  }

}
