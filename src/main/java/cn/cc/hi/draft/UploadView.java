/*
 * A floating panel listing pending post drafts, driven by lifecycle events and EventBus. On resume
 * it loads the drafts from DraftManager, chooses a fold state from the static collapsed flag and
 * builds one DraftItem per draft, counting them in draftCount; the rows' listener callbacks then
 * change that count and the shared drafts list. foldState switches between hidden, a small ball
 * with a count, the expanded list and a retry icon, and updateFoldNumber picks ball or retry icon
 * from draftCount. On pause, or when only deleted drafts remain, the panel hides and sets
 * collapsed.
 */
package cn.cc.hi.draft;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.cc.base.util.ColorUtil;
import cn.cc.base.util.ToastUtil;
import cn.cc.hi.R;
import cn.cc.hi.draft.model.PostDraft;
import cn.cc.hi.event.TargetRequest;
import cn.cc.hi.resource.StringResources;
import cn.cc.hi.util.CollectionUtils;

import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 上传列表
 */
public class UploadView extends RelativeLayout implements LifecycleObserver {

  // 上传的折叠状态
  // 0、上传折叠都不显示
  // 1、悬浮球状态
  // 2、展开列表状态
  // 3、上传失败状态
  private int foldState;

  @BindView(R.id.upload_fold)
  ImageView uploadFold;

  @BindView(R.id.upload_list_layout)
  LinearLayout uploadListLayout;

  @BindView(R.id.upload_fold_number)
  TextView uploadFoldNumber;

  // 不显示视频上传列表
  public static boolean collapsed = false;

  /**
   * In the large state a touch on this outer layout collapses the list; that listener removes
   * itself after one touch.
   */
  @BindView(R.id.upload_layout)
  View uploadLayout;

  // 草稿个数
  int draftCount = 0;


  // 草稿列表
  List<PostDraft> drafts;

  public UploadView(Context context) {
    this(context, null);
  }

  public UploadView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public UploadView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    // Registering both here and on attach, each guarded by isRegistered, registers a new view once
    // and registers it again after a detach.
    if(!EventBus.getDefault().isRegistered(this)){
      EventBus.getDefault().register(this);
    }
    initView();
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    if(!EventBus.getDefault().isRegistered(this)){
      EventBus.getDefault().register(this);
    }
  }

  @Override
  protected void onDetachedFromWindow() {
    // Unregistering on detach stops EventBus from holding and calling a view that has left the
    // window.
    EventBus.getDefault().unregister(this);
    super.onDetachedFromWindow();
  }

  @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
  public void tryOpenUploadView() {
    // setFoldState runs before rebuildDraftList, so in the large state the rebuild's count update
    // returns early and the list stays open.
    drafts = DraftManager.getInstance().getAllDrafts();
    if (drafts == null || drafts.isEmpty()) {
      setFoldState(FOLD_STATE_NONE);
    } else {
      if (collapsed) {
        setFoldState(FOLD_STATE_SMALL);
        uploadListLayout.setVisibility(View.GONE);
      } else {
        setFoldState(FOLD_STATE_LARGE);
        uploadListLayout.setVisibility(View.VISIBLE);
      }
      rebuildDraftList();
    }
  }

  @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
  public void closeUploadView() {
    hideIfNothingPending(true);
  }

  /**
   * 动态改变布局位置
   */
  public void shiftMargins(int x, int y) {
    // Offsets add to the current margins, so calls add up: shiftMargins(0, 50) twice adds 100 px
    // to each bottom margin. The casts need RelativeLayout params on all three views.
    RelativeLayout.LayoutParams lp = (LayoutParams) uploadFold.getLayoutParams();
    lp.bottomMargin += y;
    lp.rightMargin += x;
    uploadFold.requestLayout();

    lp = (LayoutParams) uploadFoldNumber.getLayoutParams();
    lp.bottomMargin += y;
    lp.rightMargin += x;
    uploadFoldNumber.requestLayout();

    lp = (LayoutParams) uploadListLayout.getLayoutParams();
    lp.bottomMargin += y;
    lp.rightMargin += x;
    uploadListLayout.requestLayout();

  }

  private void initView() {
    LayoutInflater.from(getContext()).inflate(R.layout.view_upload, this, true);
    ButterKnife.bind(this);
    // 设置自身可见
    setVisibility(View.VISIBLE);
  }

  /**
   * setFoldState switches on these; any other value only sets foldState.
   */
  private static final int FOLD_STATE_NONE = 0;
  private static final int FOLD_STATE_SMALL = 1;
  private static final int FOLD_STATE_LARGE = 2;
  private static final int FOLD_STATE_FAILED = 3;


  private void setFoldState(int state) {
    // foldState is set first, so a nested call made while handling a state (LARGE, then
    // hideIfNothingPending, then NONE) leaves the later value. The ball's click listener is
    // replaced on each call, so a tap follows the current state.
    foldState = state;
    switch (state) {
      case FOLD_STATE_NONE:
        // 上传折叠布局整体不可见
        setVisibility(View.GONE);
        break;
      case FOLD_STATE_SMALL:
        // 上传折叠小圆球状态
        setVisibility(View.VISIBLE);
        uploadFold.setImageDrawable(ColorUtil.getDrawable(R.drawable.icon_draft_upload_normal));
        uploadFold.setOnClickListener(new OnClickListener() {
          @Override
          public void onClick(View view) {
            setFoldState(FOLD_STATE_LARGE);
          }
        });
        uploadFoldNumber.setVisibility(View.VISIBLE);
        break;
      case FOLD_STATE_LARGE:
        // 上传折叠大圆球状态
        setVisibility(View.VISIBLE);
        // Returning true consumes the collapsing touch.
        uploadLayout.setOnTouchListener(new OnTouchListener() {
          @Override
          public boolean onTouch(View view, MotionEvent motionEvent) {
            // Forcing is needed because updateFoldNumber returns early in the large state; here it
            // moves to SMALL or FAILED by draftCount.
            updateFoldNumber(true);
            uploadLayout.setOnTouchListener(null);
            uploadListLayout.setVisibility(View.GONE);
            return true;
          }
        });
        uploadFold.setImageDrawable(ColorUtil.getDrawable(R.drawable.icon_draft_upload_fold));
        uploadFold.setOnClickListener(new OnClickListener() {
          @Override
          public void onClick(View view) {
            updateFoldNumber(true);
            uploadLayout.setOnTouchListener(null);
            uploadListLayout.setVisibility(View.GONE);
          }
        });
        uploadFoldNumber.setVisibility(View.GONE);
        uploadListLayout.setVisibility(View.VISIBLE);
        // 如果当前没有正在上传的草稿，隐藏上传列表
        hideIfNothingPending(false);
        break;
      case FOLD_STATE_FAILED:
        // 失败状态
        setVisibility(View.VISIBLE);
        uploadFold.setImageDrawable(ColorUtil.getDrawable(R.drawable.icon_draft_upload_retry));
        uploadFold.setOnClickListener(new OnClickListener() {
          @Override
          public void onClick(View view) {
            setFoldState(FOLD_STATE_LARGE);
          }
        });
        uploadFoldNumber.setVisibility(View.GONE);
        break;
    }
  }

  /**
   * 重建草稿列表
   */
  private void rebuildDraftList() {
    // 移除所有草稿Item
    for (int i = 0; i < uploadListLayout.getChildCount(); i++) {
      // Each old row stops observing its draft before removal, so the drafts stop refreshing rows
      // that are gone.
      View childView = uploadListLayout.getChildAt(i);
      if (childView instanceof DraftItem) {
        ((DraftItem) childView).clearDraft();
      }
    }
    uploadListLayout.removeAllViews();
    if (drafts == null || drafts.isEmpty())
      return;
    // The count restarts at zero and gains one per row added; the empty-list return above leaves
    // the previous count.
    this.draftCount = 0;
    for (PostDraft draft : drafts) {
      DraftItem draftItem = new DraftItem(getContext());
      // The anonymous listener captures this row's draftItem, so onDraftDeleted removes that exact
      // view.
      draftItem.setDraftItemListener(
        new DraftItem.DraftItemListener() {

          /**
           * 从列表中删除
           */
          @Override
          public void onDraftDeleted(PostDraft draft) {
            UploadView.this.drafts.remove(draft);
            uploadListLayout.removeView(draftItem);
            // Only a status-16 draft also shows a toast and lowers draftCount; other removals
            // leave the count unchanged.
            if (draft.status == 16) {
              ToastUtil.showLong(StringResources.getString3(R.string.common_str_1038));
              UploadView.this.draftCount--;
            }
            updateFoldNumber(false);
            hideIfNothingPending(false);
          }

          /**
           * 草稿从队列区到失败区
           */
          @Override
          public void onDraftRemoved() {
            UploadView.this.draftCount--;
            updateFoldNumber(false);
          }

          /**
           * 从失败区到队列区
           */
          @Override
          public void onDraftAdded() {
            UploadView.this.draftCount++;
            updateFoldNumber(false);
          }
        }
      );
      // The listener is set first so callbacks fired while binding reach this view.
      draftItem.setDraft(draft);
      draftCount++;
      uploadListLayout.addView(draftItem);
    }
    updateFoldNumber(false);
  }

  /**
   * 更新折叠状态的数字
   */
  private void updateFoldNumber(boolean isForce) {
    // Without force the expanded list is left alone. Otherwise the ball shows draftCount: 2 shows
    // "2" in SMALL, while 0 clears the text and switches to the FAILED retry icon.
    if (foldState == FOLD_STATE_LARGE && isForce == false) {
      return;
    }
    if (draftCount > 0) {
      uploadFoldNumber.setText(draftCount + "");
      setFoldState(FOLD_STATE_SMALL);
    } else {
      uploadFoldNumber.setText("");
      setFoldState(FOLD_STATE_FAILED);
    }
  }


  /**
   * 如果没有正在上传的回答，则隐藏列表（需要后面的用户手动打开列表才可见）
   */
  private void hideIfNothingPending(boolean force) {
    // Without force, any non-null draft whose status is not 16 keeps the panel: statuses [16, 17]
    // keep it, while [16, 16], an empty list or a null list hide it. Hiding also sets collapsed,
    // so the next resume opens in the small state.
    if (!force && drafts != null) {
      for (int i = 0; i < drafts.size(); i++) {
        PostDraft draft = drafts.get(i);
        // 没上传完的紫草稿
        if (draft != null && draft.status != 16) {
          return;
        }
      }
    }
    collapsed = true;
    setFoldState(FOLD_STATE_NONE);
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onPostDelete(TargetRequest targetRequest){
    try {
      if (targetRequest != null && targetRequest.target != null && CollectionUtils.isNotEmpty(drafts)) {
        if(targetRequest.force){
          for (Iterator<PostDraft> iterator = drafts.iterator(); iterator.hasNext();) {
            PostDraft draft = iterator.next();
            if(draft.id == targetRequest.target.id){
              if (uploadListLayout.getChildCount() > 0) {
                for (int i = 0; i < uploadListLayout.getChildCount(); i++) {
                  View childView = uploadListLayout.getChildAt(i);
                  if (childView instanceof DraftItem) {
                    DraftItem draftItem = (DraftItem) childView;
                    if (draftItem.draft != null && draftItem.draft.id == draft.id) {
                      uploadListLayout.removeView(draftItem);
                    }
                  }
                }
              }
              iterator.remove();
              updateFoldNumber(false);
              hideIfNothingPending(false);
            }

          }

        }
      }

    }catch (Exception e){
      e.printStackTrace();
    }

  }

}
