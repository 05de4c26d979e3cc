/*
 * Shows the live-room chat feed as a bottom-anchored RecyclerView inside a FrameLayout: a fixed
 * block of announcement rows comes first, then a capped list of LiveMessage rows. setup() must run
 * before anything touches the adapter; it subscribes to the view model's result stream and sends
 * each message down one of several paths: gift combo buffering, merging into a trailing 801 row, a
 * delayed queue for notice messages whose isReal() is not 1, or straight into addAction. addAction
 * trims the list to kKeepCount rows, notifies the adapter, auto-scrolls unless the user has
 * scrolled away, and toggles a "new bullets" button. A repeating main-thread task releases
 * buffered combo gifts once they go idle, and a self-reposting runnable feeds queued notices in at
 * random one-to-five-second gaps. Rows are bound by building SpannableStringBuilders with level,
 * medal and name prefixes placed before the message body.
 */
package cn.cc.hi.live.ui.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Xfermode;
import android.os.Build;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import cn.cc.base.util.ScreenUtil;
import cn.cc.hi.R;
import cn.cc.hi.analytics.AnalyticsManager;
import cn.cc.hi.feature.account.Account;
import cn.cc.hi.feature.account.login.LoginActivity;
import cn.cc.hi.helper.ErrorHandler;
import cn.cc.hi.json.member.FollowStatusJson;
import cn.cc.hi.live.config.LiveConfigManager;
import cn.cc.hi.live.controller.action.EnterEffectEvent;
import cn.cc.hi.live.controller.action.FlaggedUserMessage;
import cn.cc.hi.live.controller.action.GiftAction;
import cn.cc.hi.live.controller.action.LiveMessage;
import cn.cc.hi.live.controller.action.LiveNoticeMessage;
import cn.cc.hi.live.controller.action.MessageEvent;
import cn.cc.hi.live.controller.action.OperatorEvent;
import cn.cc.hi.live.controller.action.TextMessage;
import cn.cc.hi.live.controller.action.UserEvent;
import cn.cc.hi.live.controller.action.UserInfoMessage;
import cn.cc.hi.live.net.data.LiveUserSimpleInfo;
import cn.cc.hi.live.net.data.Medal;
import cn.cc.hi.live.report.LiveReporter;
import cn.cc.hi.live.ui.event.LuckyInfo;
import cn.cc.hi.live.ui.event.TextWithCode;
import cn.cc.hi.live.ui.viewmodel.ResultViewModel;
import cn.cc.hi.live.ui.views.panel.LiveH5Dialog;
import cn.cc.hi.live.ui.widgets.ByteLengthFilter;
import cn.cc.hi.live.ui.widgets.UserLevelSpan;
import cn.cc.hi.live.ui.widgets.MsgBulletTextView;
import cn.cc.hi.live.ui.widgets.NestedRecyclerView;
import cn.cc.hi.live.util.Debouncer;
import cn.cc.hi.live.util.MainThreadUtils;
import cn.cc.hi.ui.user.FollowHelper;

import com.facebook.drawee.view.SimpleDraweeView;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Random;

/**
 * 弹幕 + 礼物
 * 存储部分消息并显示
 */
public class ViewLiveBullets extends FrameLayout implements View.OnClickListener {

    private static final String kTag = "live_bullets";

    /**
     * Assigned only at the end of setup(); addAction, filterAction and setAnnouncements all notify
     * it, so those paths assume setup() has already run.
     */
    private BulletsAdapter adapter;
    private NestedRecyclerView recyclerView;
    private TextView newBtn;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Top gap in pixels that the ItemDecoration puts above every row except adapter position 0.
     */
    private int itemSpace;
    /**
     * Height in pixels of the fade band drawn by the ItemDecoration at the top edge of the list.
     */
    private int gradientHeight;
    private OnUserClickedListener onUserClickedListener;

    private int colorMainColor;
    private int colorGiftTextColor;
    private int colorOpTextColor;
    private int colorSysMsgTextColor;
    private int colorCommentTextColor;
    private int colorSuperManTextColor;
    private int colorUsernameColor;
    private int colorEnterColor;

    /**
     * Padding applied to rows of the normal type when their MsgBulletTextView is created in
     * onCreateViewHolder.
     */
    private int textPaddingLeft;
    private int textPaddingRight;
    private int textPaddingTopBottom;

    /**
     * When true, normal rows and game rows use the larger text-size dimension.
     */
    private boolean isAnchor = false;


    public ViewLiveBullets(Context context) {
        super(context);
        initView(context);
    }

    public ViewLiveBullets(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ViewLiveBullets(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public ViewLiveBullets(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    /**
     * Releases the repeating combo-gift check. fakeGameFeed needs no separate stop, because it
     * only reposts itself while the view is attached.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopCheckGiftAction();
    }

    private FragmentActivity activity;

    /**
     * Order matters: the gift timer and notice feed start first, then the observer is registered,
     * and only then is the adapter created and attached. The activity saved here is later used for
     * string lookups, the login screen, follow requests and the H5 dialog, so the holders depend
     * on setup() having run.
     */
    public void setup(FragmentActivity activity, final ResultViewModel vm, boolean isAnchor) {
        this.isAnchor = isAnchor;
        this.activity = activity;
        startCheckGiftAction();
        post(fakeGameFeed);
        vm.getResult().observe(activity, action -> {
            // A null result clears every message row. Announcement rows survive, because
            // getItemCount adds announcementsCount to the size of actions.
            if (action == null) {
                actions.clear();
                adapter.notifyDataSetChanged();
            } else if (!dealWithGiftAction(action)) {
                // filterAction returns true when it has already inserted or replaced the message
                // next to a trailing 801 row, so it must not be added a second time.
                if (filterAction(action)) {
                    return;
                }

                // User events whose user name is empty are dropped without showing a row.
                if (action instanceof UserEvent && TextUtils.isEmpty(((UserEvent) action).user.name)) {
                    return;
                }

                // Notice messages whose isReal() is not 1 are queued rather than shown. At 88
                // queued items the oldest is dropped before the new one is offered, so the queue
                // never holds more than 88. fakeGameFeed later releases them one per tick.
                if (action instanceof LiveNoticeMessage && ((LiveNoticeMessage)action).isReal()!=1) {
                    if(fakeGameActions.size()>=88){
                        fakeGameActions.poll();
                    }
                    fakeGameActions.offer((LiveNoticeMessage) action);
                    return;
                }

                addAction(action);
            }
        });

        // The observer lambda above refers to this field when it runs, not when it is registered,
        // so assigning it afterwards still lets later callbacks reach the adapter.
        adapter = new BulletsAdapter();
        recyclerView.setAdapter(adapter);
    }

    /**
     * Reads all colors and dimensions once, then builds the RecyclerView and the floating "new
     * bullets" button in code. The button is added after the list, so it draws on top of it.
     */
    private void initView(Context context) {
        Resources resources = getResources();
        colorMainColor = resources.getColor(R.color.live_bullet_main_text_color);
        colorGiftTextColor = resources.getColor(R.color.live_bullet_gift_text_color);
        colorOpTextColor = resources.getColor(R.color.live_bullet_op_text_color);
        colorSysMsgTextColor = resources.getColor(R.color.live_bullet_sys_msg_text_color);
        colorCommentTextColor = resources.getColor(R.color.live_bullet_comment_text_color);
        colorSuperManTextColor = resources.getColor(R.color.live_bullet_superman_comment_text_color);
        colorEnterColor = resources.getColor(R.color.live_enter_text_color);
        colorUsernameColor = resources.getColor(R.color.live_username_text_color);

        textPaddingLeft = resources.getDimensionPixelSize(R.dimen.live_item_bullet_content_padding_left);
        textPaddingRight = resources.getDimensionPixelSize(R.dimen.live_item_bullet_content_padding_right);
        textPaddingTopBottom = resources.getDimensionPixelSize(R.dimen.live_item_bullet_content_padding_top_bottom);

        itemSpace = resources.getDimensionPixelSize(R.dimen.live_item_bullet_space);
        gradientHeight = resources.getDimensionPixelSize(R.dimen.live_item_bullet_gradient_height);

        recyclerView = new NestedRecyclerView(context);
        // With no item animator, inserts and removals from addAction and filterAction show at once
        // instead of animating.
        recyclerView.setItemAnimator(null);
        recyclerView.setNestAble(false);
        recyclerView.setNestedScrollingEnabled(false);
        // The decoration supplies both the gap between rows and the fade of rows toward the top
        // edge.
        recyclerView.addItemDecoration(new ItemDecoration(itemSpace, gradientHeight));
        linearLayoutManager = new MyLinearLayoutManager(context);
        // Stacking from the end keeps a short list pinned to the bottom, where the newest messages
        // appear.
        linearLayoutManager.setStackFromEnd(true);

        recyclerView.setLayoutManager(linearLayoutManager);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(recyclerView, params);
        //左下角有新弹幕，向下滑动的小按钮
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:// 当屏幕停止滚动时
                        // Compares an adapter position with actions.size() without adding
                        // announcementsCount. For example, with no announcements and 10 actions, a
                        // last visible position of 8 or 9 counts as "at the bottom": auto-scroll
                        // resumes and the button hides. Otherwise inScroll stays true.
                        if (linearLayoutManager.findLastVisibleItemPosition() >= actions.size() - 2) {
                            inScroll = false;
                            newBtn.setVisibility(GONE);
                        } else {
                            inScroll = true;
                        }
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:// 当屏幕处于拖动状态时
                        // Once the user starts dragging, addAction and filterAction stop
                        // smooth-scrolling to new rows until an idle state near the bottom clears
                        // the flag.
                        inScroll = true;
                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING:// 由于用户的操作，屏幕产生惯性滑动时
                        break;
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        // The jump-to-newest button sits at the bottom-left of the frame. It starts hidden, and
        // addAction shows it when new rows land below the visible area.
        newBtn = new TextView(getContext());
        newBtn.setText(getContext().getString(R.string.live_new_bullets));
        newBtn.setTextColor(Color.parseColor("#F34D45"));
        newBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_live_watch_new, 0);
        newBtn.setBackgroundResource(R.drawable.bullets_new_btn_bg);
        newBtn.setPadding(ScreenUtil.dpToPx(8.0F), ScreenUtil.dpToPx(3.0F), ScreenUtil.dpToPx(6.0F), ScreenUtil.dpToPx(4.0F));
        newBtn.setGravity(Gravity.CENTER_VERTICAL);
        FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(ScreenUtil.dpToPx(58.0F), ScreenUtil.dpToPx(26.0F));
        params1.gravity = Gravity.LEFT | Gravity.BOTTOM;
        newBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Scrolls to the last adapter position, which counts the announcement rows ahead
                // of the message rows. With 2 announcements and 5 actions the target is position
                // 6.
                recyclerView.smoothScrollToPosition(announcementsCount + actions.size() - 1);
                newBtn.setVisibility(GONE);
            }
        });
        newBtn.setVisibility(GONE);
        addView(newBtn, params1);
    }

    public void setOnUserClickedListener(OnUserClickedListener listener) {
        this.onUserClickedListener = listener;
    }

    /**
     * Handles clicks on normal rows, whose tag is the bound message (set by setAction).
     * Announcement rows clear their tag, so clicks on them do nothing here. Only UserEvent
     * messages reach the listener, and Debouncer.accept, keyed on the user's mid, can swallow
     * repeated clicks.
     */
    @Override
    public void onClick(View v) {
        if (onUserClickedListener == null)
            return;

        LiveMessage m = (LiveMessage) v.getTag();
        if (m == null)
            return;

        if (m instanceof UserEvent) {
            UserEvent userEvent = (UserEvent) m;
            if (!Debouncer.accept(userEvent.user.mid)) {
                return;
            }

            onUserClickedListener.onUserClicked(userEvent.user.mid,
                    null, userEvent.id, "click_chatname");
        }
    }

    /**
     * Appends the two characters "0 " and covers only the "0" (range length-2 to length-1) with
     * the level ImageSpan, so the trailing space remains as a gap. Nothing is appended for a null
     * user, for level 0, or when the config lacks enough images for that level. The image map is
     * keyed by the level as a string.
     */
    void fillUserLevel(LiveUserSimpleInfo user, SpannableStringBuilder sb, MsgBulletTextView view) {
        if (user == null)
            return;

        if (user.userLevel == 0) {
            return;
        }
        if (!LiveConfigManager.hasEnoughUserLevelImages(user.userLevel))
            return;

        String url = LiveConfigManager.getUserLevelImages().get(user.userLevel + "");
        sb.append("0 ");
        ImageSpan span = view.createLevelSpan(url);
        sb.setSpan(span, sb.length() - 2, sb.length() - 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
    }

    /**
     * Adds one "0 " placeholder per medal, each covered by a medal ImageSpan 39dp wide. Starting
     * from an empty builder, two medals give spans over [0,1) and [2,3) and a final length of 4. A
     * null or empty medal list appends nothing.
     */
    void fillUserMedal(LiveUserSimpleInfo user, SpannableStringBuilder sb, MsgBulletTextView view) {
        if (user == null)
            return;

        List<Medal> emList = user.live_epaulet_list;
        if (emList == null || emList.isEmpty())
            return;

        for (Medal m : emList) {
            Log.d("viewbullets", "m url: " + m.url);
            sb.append("0 ");
            int w = ScreenUtil.dpToPx(39.0F);
            Log.d("viewbullets", "medal: sb.length=" + sb.length());
            ImageSpan span = view.createMedalSpan(m.url, w);
            sb.setSpan(span, sb.length() - 2, sb.length() - 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * Only role 2 produces output. The span ends at length-1, so it leaves out the last character
     * of the appended label. Unlike the level and medal fillers there is no null check, so callers
     * must pass a non-null user.
     */
    void fillNPCMedalText(LiveUserSimpleInfo user, SpannableStringBuilder sb) {
        int oldLen = sb.length();
        if (user.role == 2) {
            sb.append(getResources().getString(R.string.live_manage_super));
            UserLevelSpan span = new UserLevelSpan(user.role, getResources());
            sb.setSpan(span, oldLen, sb.length() - 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * Appends the user's rank as decimal digits and covers exactly those digits with a
     * UserLevelSpan built from the same rank.
     */
    void fillLvString(UserEvent action, SpannableStringBuilder sb) {
        int oldLen = sb.length();
        sb.append(String.valueOf(action.user.rank));
        UserLevelSpan span = new UserLevelSpan(action.user.rank, getResources());
        sb.setSpan(span, oldLen, sb.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
    }

    /**
     * Passes an empty, non-null suffix. That skips the trailing space fillUsername would otherwise
     * add, so the name ends flush and setGiftAction supplies its own leading space.
     */
    void fillGiftUsername(GiftAction action, SpannableStringBuilder sb) {
        fillUsername(action.user, sb, false, false, true, "");
    }

    /**
     * A null suffix makes fillUsername end a no-colon name with a space.
     */
    void fillUsername(LiveUserSimpleInfo user, SpannableStringBuilder sb, boolean useColon, boolean isNPC) {
        fillUsername(user, sb, useColon, isNPC, true, null);
    }

    void fillUsername(LiveUserSimpleInfo user, SpannableStringBuilder sb, boolean useColon, boolean isNPC, boolean showName) {
        fillUsername(user, sb, useColon, isNPC, showName, null);
    }

    /**
     * Always starts with a space. Role 1 shows the admin label alone when isNPC is set; otherwise
     * it shows the name truncated by ByteLengthFilter with limit 14, followed by the admin label
     * in parentheses when showName is set. Role 2 with isNPC shows the super-manager label. Every
     * other case shows the raw, untruncated name. For example, role 0 "Ann" with useColon gives "
     * Ann：", and with isNPC set and no suffix it gives " Ann  ". The whole appended segment,
     * including spaces and colon, gets colorUsernameColor.
     */
    void fillUsername(LiveUserSimpleInfo user, SpannableStringBuilder sb, boolean useColon, boolean isNPC, boolean showName, String suffix) {
        int oldLen = sb.length();
        sb.append(' ');
        String name = user.name;
        if (user.role == 1) {
            if (isNPC) {
                sb.append(getResources().getString(R.string.live_admin));
            } else {
                sb.append(ByteLengthFilter.truncate(name, 14, true));
                if (showName) {
                    sb.append("(");
                    sb.append(getResources().getString(R.string.live_admin));
                    sb.append(")");
                }
            }
        } else if (user.role == 2 && isNPC) {
            sb.append(getResources().getString(R.string.live_manage_super));
        }else{
            sb.append(name);
        }

        if(suffix!=null) {
            sb.append(suffix);
        }

        if (useColon) {
            sb.append('：');
        } else {
            if (isNPC)
                sb.append(' ');
            if(suffix==null){
                sb.append(" ");
            }
        }
        if (user.mid == anchorMid || user.role == 1) {
            sb.setSpan(new ForegroundColorSpan(colorUsernameColor), oldLen, sb.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        } else {
            sb.setSpan(new ForegroundColorSpan(colorUsernameColor), oldLen, sb.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * Set by the host. Read in fillUsername's comparison and sent as anchor_id in both notice
     * analytics events.
     */
    private long anchorMid;
    public void setAnchorMid(long anchorMid){
        this.anchorMid = anchorMid;
    }

    /**
     * Announcements take adapter positions 0 to count-1, and every message row is offset by
     * announcementsCount. Changing them shifts all positions, hence the full refresh. The adapter
     * must exist, so this must be called after setup().
     */
    public void setAnnouncements(String[] announcements){
        this.announcements = announcements;
        if(announcements!=null) {
            this.announcementsCount = announcements.length;
        }else{
            this.announcementsCount = 0;
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Message rows in display order, oldest first. LinkedList gives cheap peekLast, pollFirst and
     * pollLast for merging and trimming.
     */
    private LinkedList<LiveMessage> actions = new LinkedList<>();
    /**
     * Combo gifts held back from display. Each holds its arrival time in reservedLong, and at most
     * one entry per non-empty continuousId stays, because a newer gift with the same id replaces
     * the older one.
     */
    private List<GiftAction> giftActions = new ArrayList<>();
    private Queue<LiveNoticeMessage> fakeGameActions = new LinkedList<>();
    private Random fakeGameRandom = new Random();
    /**
     * Each run shows at most one queued notice, then reposts itself after 1000*(nextInt(5)+1) ms,
     * that is 1, 2, 3, 4 or 5 seconds, while the view is still attached.
     */
    private Runnable fakeGameFeed = new Runnable() {
        @Override
        public void run() {
            LiveNoticeMessage msg = fakeGameActions.poll();
            if (msg != null) {
                addAction(msg);
            }
            if (ViewLiveBullets.this.isAttachedToWindow()) {
                postDelayed(this, 1000 * (fakeGameRandom.nextInt(5) + 1));
            }
        }
    };

    /**
     * Runs checkAndAddGiftAction once per 1000 ms on the main thread until released in
     * onDetachedFromWindow.
     */
    private MainThreadUtils.RepeatingTask checkComboGiftAction = new MainThreadUtils.RepeatingTask(1000L) {
        @Override
        protected void runImp() {
            checkAndAddGiftAction();
        }
    };

    /**
     * True while the user has scrolled away from the newest rows. It stops auto-scrolling to newly
     * added rows.
     */
    private boolean inScroll = false;
    /**
     * Merges user events that arrive within 10,000 ms of a trailing row whose action is 801. A
     * non-801 event is slotted in just above that row, and a newer 801 event replaces it, so the
     * 801 row stays last. Returns true when the message was consumed. Non-UserEvent messages,
     * EnterEffectEvents from users flagged isFcMember, an empty list, or a last row other than 801
     * all return false.
     */
    private boolean filterAction(LiveMessage action) {
        LiveMessage topActon = actions.peekLast();
        if (topActon == null)
            return false;
        if (topActon.action != 801)
            return false;

        if (action instanceof EnterEffectEvent) {
            EnterEffectEvent e = ((EnterEffectEvent) action);
            if (e.user.isFcMember) {
                return false;
            }
        }

        if(!(action instanceof UserEvent)){
            return false;
        }
        if (((action.ts - topActon.ts) < (10 * 1000)) && action instanceof UserEvent) {
            if (action.action != 801) {
                // Index size-1 is taken before the add, so the new event lands just before the
                // last row and the 801 row stays at the bottom.
                actions.add(actions.size() - 1, action);

                // Example with no announcements: 200 rows become 201 after the insert, the oldest
                // row is dropped back to 200, and the new row sits at index 198, which is
                // kKeepCount-2, one above the last row.
                if (announcementsCount + actions.size() > kKeepCount) {
                    actions.pollFirst();
                    adapter.notifyItemRemoved(announcementsCount);
                    adapter.notifyItemInserted(kKeepCount - 2);
                } else {
                    // After the insert the new row is second from last among actions, so its
                    // adapter position is announcementsCount + size - 2.
                    adapter.notifyItemInserted(announcementsCount + actions.size() - 2);
                }

                if (!inScroll)
                    recyclerView.smoothScrollToPosition(announcementsCount + actions.size() - 1);

            } else {

                // The older 801 row is discarded and the new one takes its place, so only the last
                // adapter position needs rebinding.
                topActon = actions.pollLast();
                actions.addLast(action);
                adapter.notifyItemChanged(actions.size() + announcementsCount - 1);
            }
            return true;
        }
        return false;
    }

    /**
     * Consumes every GiftAction. A null continuousId drops the gift without showing it. A
     * non-empty id first removes the earlier buffered gift with the same id. Combo step 1 and
     * every multiple of 10 are shown at once as a copy; other steps are buffered with the current
     * time. For counts 1..12: 1 shows at once, each of 2..9 replaces the buffered one, 10 removes
     * the buffered 9 and shows, and 12 is released by the timer about 4 s after it arrives.
     */
    private boolean dealWithGiftAction(LiveMessage action) {
        //礼物 并且是10的倍数暂时不在底部展示，等合并之后再展示
        if (!(action instanceof GiftAction))
            return false;

        GiftAction giftAction = (GiftAction) action;
        Log.d("dealWithGiftAction", "action: actionId=" + giftAction.actionId + " continueCount=" + giftAction.continuousCount
                +" count="+giftAction.count
                + " continueId=" + giftAction.continuousId
        );
        if (giftAction.continuousId == null) {
            Log.d("dealWithGiftAction", "impossible continue id = null");
            return true;
        }
        String continueId = giftAction.continuousId;
        if (!TextUtils.isEmpty(continueId)) {
            GiftAction targetAction = null;
            for (GiftAction g : giftActions) {
                if (continueId.equals(g.continuousId)) {
                    targetAction = g;
                    break;
                }
            }
            if (targetAction != null) {
                giftActions.remove(targetAction);
                Log.d("dealWithGiftAction", "remove");
            }
        }

        if (giftAction.continuousCount != 1 && giftAction.continuousCount % 10 != 0) {
            giftAction.reservedLong = System.currentTimeMillis();
            giftActions.add(giftAction);
            return true;
        }

        Log.d("dealWithGiftAction", "return false");
        addAction(giftAction.copy());

        return true;
    }

    /**
     * Releases every buffered gift that has waited at least 4000 ms since arrival, removing it
     * through the iterator so the list can shrink while it is being walked. Since the timer ticks
     * each second, a final combo step appears between 4 and about 5 s after it arrives.
     */
    private void checkAndAddGiftAction() {
        Log.d("dealWithGiftAction", "checkAndAddGiftAction");
        if (giftActions != null && !giftActions.isEmpty()) {
            Iterator<GiftAction> iterator = giftActions.iterator();
            while (iterator.hasNext()) {
                GiftAction giftAction = iterator.next();
                Log.d("dealWithGiftAction", "action in cache: actionId=" + giftAction.actionId + " continueCount=" + giftAction.continuousCount
                        +" count="+giftAction.count
                        + " continueId=" + giftAction.continuousId
                );
                if (System.currentTimeMillis() - giftAction.reservedLong >= 4000) {
                    Log.d("dealWithGiftAction", "add action: actionId=" + giftAction.actionId + " continueCount=" + giftAction.continuousCount
                            +" count="+giftAction.count
                            + " continueId=" + giftAction.continuousId
                    );
                    addAction(giftAction);
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Cap on total adapter rows, counting announcements as well as messages.
     */
    private int kKeepCount = 200;
    private String[] announcements = null;
    private int announcementsCount = 0;
    /**
     * Appends the message as the newest row. When the total exceeds kKeepCount, the oldest message
     * (position announcementsCount) is dropped. For example, 2 announcements and 198 actions plus
     * one new row gives 201, so the oldest is removed at position 2 and the new row is reported at
     * 199, which is kKeepCount-1.
     */
    private void addAction(LiveMessage action) {
        actions.add(action);

        // Shows the jump button when the last visible adapter position is below actions.size()-2,
        // the same threshold the idle scroll callback uses to hide it.
        if (linearLayoutManager.findLastVisibleItemPosition() < actions.size() - 2) {
            //有新的item插入
            newBtn.setVisibility(VISIBLE);
        } else {
            newBtn.setVisibility(GONE);
        }

        if (announcementsCount + actions.size() > kKeepCount) {
            actions.pollFirst();
            adapter.notifyItemRemoved(announcementsCount);
            adapter.notifyItemInserted(kKeepCount - 1);
        } else {
            adapter.notifyItemInserted(announcementsCount + actions.size() - 1);
        }

        // Auto-scroll is skipped while the user has scrolled away; the visible button is then the
        // way back.
        if (!inScroll)
            recyclerView.smoothScrollToPosition(announcementsCount + actions.size() - 1);

        // Every notice message shown, including those fed from the queue by fakeGameFeed, fires
        // one view analytics event with the session id and anchorMid.
        if(action instanceof LiveNoticeMessage){
            //互动消息展示埋点
            Map<String, String> properties = AnalyticsManager.getCommonProperties();
            properties.put("module", "130000");
            properties.put("page_name", "130600");
            properties.put("sub_event", "130601");
            properties.put("session_id", String.valueOf(action.sid));
            properties.put("anchor_id", String.valueOf(anchorMid));
            properties.put("session_type", String.valueOf(4));
            AnalyticsManager.trackEvent("_view", properties);
        }
    }

    /**
     * Posts the repeating task that flushes buffered combo gifts. It is called from setup().
     */
    private void startCheckGiftAction() {
        MainThreadUtils.post(checkComboGiftAction);
    }

    private void stopCheckGiftAction() {
        if (checkComboGiftAction != null) {
            checkComboGiftAction.release();
        }
    }

    /**
     * Walks every message row and, for each FlaggedUserMessage whose user mid matches (a null user
     * counts as mid 0), stores the follow state and rebinds that row at its position offset by
     * announcementsCount.
     */
    public void updateFollowStatus(long mid, boolean followed) {
        if (actions != null && !actions.isEmpty()) {
            for (int i = 0; i < actions.size(); i++) {
                LiveMessage msg = actions.get(i);
                if (msg instanceof FlaggedUserMessage) {
                    FlaggedUserMessage guide = (FlaggedUserMessage) msg;
                    if ((guide.user != null ? guide.user.mid : 0L) == mid) {
                        guide.flag = true;
                        if (adapter != null) {
                            guide.flag = followed;
                            adapter.notifyItemChanged(announcementsCount + i);
                        }
                    }
                }
            }
        }
    }


    /**
     * Maps adapter positions onto the announcements array first and then onto actions. Message
     * rows choose one of four layouts by message class.
     */
    private class BulletsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private static final int ITEM_VIEW_TYPE_NORMAL = 0;
        private static final int ITEM_VIEW_TYPE_FOLLOW_GUIDE = 1;
        private static final int ITEM_VIEW_TYPE_PK_SUPPORT = 2;
        private static final int ITEM_VIEW_TYPE_GAME = 3;

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Normal rows are built in code around a MsgBulletTextView, and their clicks go to the
            // outer view's onClick. The other three types are inflated from layouts and handle
            // their own clicks.
            RecyclerView.ViewHolder viewHolder = null;
            switch (viewType) {
                case ITEM_VIEW_TYPE_NORMAL:
                    MsgBulletTextView view = new MsgBulletTextView(parent.getContext());
                    view.setTextColor(Color.WHITE);
                    view.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(isAnchor ? R.dimen.live_text_size_xl_16 : R.dimen.live_text_size_l_14));
                    view.setPadding(textPaddingLeft, textPaddingTopBottom, textPaddingRight, textPaddingTopBottom);
                    view.setOnClickListener(ViewLiveBullets.this);
                    viewHolder = new BulletViewHolder(view);
                    break;
                case ITEM_VIEW_TYPE_FOLLOW_GUIDE:
                    View followGuideView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bullet_follow_guide, parent, false);
                    viewHolder = new FollowGuideViewHolder(followGuideView);
                    break;
                case ITEM_VIEW_TYPE_PK_SUPPORT:
                    View pkSupportView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bullet_pk_support, parent, false);
                    viewHolder = new PkSupportViewHolder(pkSupportView);
                    break;
                case ITEM_VIEW_TYPE_GAME:
                    View gameView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bullet_game, parent, false);
                    viewHolder = new GameViewHolder(gameView);
                    break;
                default:
                    break;
            }
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            int viewType = getItemViewType(position);
            switch (viewType) {
                case ITEM_VIEW_TYPE_NORMAL:
                    BulletViewHolder bulletViewHolder = ((BulletViewHolder) holder);
                    // Holders get reused between announcement and message rows, so message rows
                    // re-apply the background and shadow that setAnnouncement clears or changes.
                    if(position < announcementsCount){
                        bulletViewHolder.setAnnouncement(announcements[position]);
                    }else {
                        ((BulletViewHolder) holder).textView.setBackgroundResource(R.drawable.live_bg_common_shadow_6);
                        ((BulletViewHolder) holder).textView.setShadowLayer(0F, 0F, 0F, Color.parseColor("#4d000000"));
                        ((BulletViewHolder) holder).setAction(actions.get(position - announcementsCount));
                    }
                    break;
                case ITEM_VIEW_TYPE_FOLLOW_GUIDE:
                    ((FollowGuideViewHolder) holder).setData((FlaggedUserMessage) actions.get(position - announcementsCount));
                    break;
                case ITEM_VIEW_TYPE_PK_SUPPORT:
                    ((PkSupportViewHolder) holder).setData((UserInfoMessage) actions.get(position - announcementsCount));
                    break;
                case ITEM_VIEW_TYPE_GAME:
                    ((GameViewHolder) holder).setData((LiveNoticeMessage) actions.get(position - announcementsCount));
                    break;
                default:
                    break;
            }
        }

        @Override
        public int getItemCount() {
            // Announcement rows come first, followed by one row per message.
            return announcementsCount + actions.size();
        }

        @Override
        public int getItemViewType(int position) {
            Log.d("ViewLiveBullets", "pos=" + position + " acitons size=" + actions.size()+" count="+ announcementsCount);
            // 公告条目没有对应的消息，按普通条目显示
            if (position < announcementsCount) {
                // The default adapter implementation returns 0, which matches
                // ITEM_VIEW_TYPE_NORMAL, so announcements bind through BulletViewHolder.
                return super.getItemViewType(position);
            } else {
                // The checks run in order, so a FlaggedUserMessage wins over the later checks. A
                // LiveNoticeMessage gets the game layout only when its type name is "game_order";
                // any other message falls through to the normal type.
                LiveMessage msg = actions.get(position - announcementsCount);
                if (msg instanceof FlaggedUserMessage) {
                    return ITEM_VIEW_TYPE_FOLLOW_GUIDE;
                } else if (msg instanceof UserInfoMessage) {
                    return ITEM_VIEW_TYPE_PK_SUPPORT;
                } else if (msg instanceof LiveNoticeMessage &&
                        TextUtils.equals(((LiveNoticeMessage) msg).getTypeName(), "game_order")) {
                    return ITEM_VIEW_TYPE_GAME;
                }
                else {
                    return ITEM_VIEW_TYPE_NORMAL;
                }
            }
        }
    }

    /**
     * Normal row holder. imageIndex holds the offset that setGiftAction passes to appendBullet for
     * the gift icon.
     */
    private class BulletViewHolder extends RecyclerView.ViewHolder {
        private MsgBulletTextView textView;
        private int imageIndex;

        public BulletViewHolder(View itemView) {
            super(itemView);
            textView = (MsgBulletTextView) itemView;
        }

        /**
         * Prefixes level, medals and the name with a colon, then appends the message body. Role 2
         * colors the body with the super-manager color and role 3 forces white. The range is
         * measured back from the end by the message length, so it covers just the body.
         */
        void setBulletAction(MessageEvent action) {
            SpannableStringBuilder sb = new SpannableStringBuilder();
            LiveUserSimpleInfo user = action.user;

            fillUserLevel(user, sb, textView);
            fillUserMedal(user, sb, textView);
            fillUsername(user, sb, true, false);
            sb.append(action.message);
            if(user.role==2){
                sb.setSpan(new ForegroundColorSpan(colorSuperManTextColor), sb.length() - action.message.length(), sb.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }else if(user.role==3){
                sb.setSpan(new ForegroundColorSpan(Color.WHITE), sb.length() - action.message.length(), sb.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }

            textView.setText(sb, TextView.BufferType.SPANNABLE);
        }

        /**
         * The text is built as NPC label, level, medals, name, then " " plus the give text. Count
         * 1 appends " " + one-word + " "; any other count appends its digits and a space. Then
         * come the gift name, a '0' placeholder, the combo label (giftType 0 only) and " x" plus
         * the combo count, which falls back to 1 when continuousCount is not positive.
         */
        void setGiftAction(GiftAction action) {
            Log.d("dealWithGiftAction: ", "setGiftAction: " + "actionId=" + action.actionId + " continueCount=" + action.continuousCount
                    +" count="+action.count
                    + " continueId=" + action.continuousId
            );
            SpannableStringBuilder sb = new SpannableStringBuilder();
            LiveUserSimpleInfo user = action.user;

            fillNPCMedalText(user, sb);
            fillUserLevel(user, sb, textView);
            fillUserMedal(user, sb, textView);

            fillGiftUsername(action, sb);

            int start = sb.length();
            sb.append(" ");
            sb.append(getResources().getString(R.string.live_give_small_gift));

            int comboCount = 1;
            if (action.count == 1) {
                sb.append(" ");
                sb.append(getResources().getString(R.string.live_give_one));
                sb.append(" ");
                comboCount = action.continuousCount > 0 ? action.continuousCount : 1;
            } else {
                sb.append(String.valueOf(action.count)).append(" ");
                comboCount = action.continuousCount > 0 ? action.continuousCount : 1;
            }

            sb.append(action.giftName);
            String comboText = "";
            if (action.giftType == 0) { //0-连击礼物，1-单点礼物
                comboText += " " + getResources().getString(R.string.live_give_small_gift_combo);
            }
            String countStr = " x" + comboCount;
            Log.d("dealWithGiftAction", "countStr= x" + comboCount);
            sb.append('0');
            sb.append(comboText);
            sb.append(countStr);
            // Equals the length right after the '0' placeholder was appended. For example, with no
            // combo label and a countStr of " x3", it is the total length minus 3.
            imageIndex = sb.length() - comboText.length() - countStr.length();
            // The two spans split three characters from the end and both use colorGiftTextColor,
            // so together they cover everything from the give text to the end.
            sb.setSpan(new ForegroundColorSpan(colorGiftTextColor), start, sb.length() - 3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            sb.setSpan(new ForegroundColorSpan(colorGiftTextColor), sb.length() - 3, sb.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            textView.appendBullet(sb, action.iconUrl, imageIndex);
        }

        /**
         * Colors the whole string with the system-message color. It is used for TextMessage rows
         * and announcements.
         */
        void setSystemBroadcastAction(String message) {
            SpannableString sb = new SpannableString(message);
            ForegroundColorSpan span = new ForegroundColorSpan(colorSysMsgTextColor);
            sb.setSpan(span, 0, message.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            textView.setText(sb, TextView.BufferType.SPANNABLE);
        }

        /**
         * Code 600 shows the target member's name (when present), then the suffix string, a space
         * and the operator's raw name. Code 601 shows the operator's prefixes and name without the
         * admin tag, followed by the management text. Any other code leaves the text empty. oldLen
         * is reset after the name, so the operator color skips the name segment.
         */
        void setOpAction(OperatorEvent action) {
            SpannableStringBuilder sb = new SpannableStringBuilder();
            LiveUserSimpleInfo user = action.user;
            LiveUserSimpleInfo targetUser = action.opMember;
            int oldLen = sb.length();
            switch(action.action) {
                case 600:
                    if(targetUser!= null){
                        fillUsername(targetUser, sb, false, true);
                    }
                    oldLen = sb.length();
                    sb.append(getResources().getString(R.string.live_mute_suffix));
                    sb.append(" ");
                    sb.append(user.name);
                    break;
                case 601:
                    fillNPCMedalText(user, sb);
                    fillUserLevel(user, sb, textView);
                    fillUserMedal(user, sb, textView);
                    fillUsername(user, sb, false, false, false);
                    oldLen = sb.length();
                    sb.append(getResources().getString(R.string.live_housing_management));
                    break;
            }

            sb.setSpan(new ForegroundColorSpan(colorOpTextColor), oldLen, sb.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            textView.setText(sb, TextView.BufferType.SPANNABLE);
        }

        /**
         * Prefixes NPC label, level, medals and the name with a trailing space, then appends a
         * suffix chosen by the action code. Only the suffix gets colorEnterColor. Code 801 casts
         * to EnterEffectEvent, so any 801 user event must be one; every from value, empty or not,
         * yields the same suffix string. Codes other than 801, 803 and 805 show only the prefix
         * and name.
         */
        void setUserAction(final UserEvent action) {
            SpannableStringBuilder sb = new SpannableStringBuilder();
            LiveUserSimpleInfo user = action.user;

            fillNPCMedalText(user, sb);
            fillUserLevel(user, sb, textView);
            fillUserMedal(user, sb, textView);
            fillUsername(user, sb, false, false);
            int oldLen = sb.length();
            switch (action.action) {
                case 801:
                    String from = ((EnterEffectEvent) action).from;
                    if (TextUtils.isEmpty(from)) {
                        sb.append(getResources().getString(R.string.live_audience_enter_suffix));
                    } else {
                        switch (from) {
                            default:
                                sb.append(getResources().getString(R.string.live_audience_enter_suffix));
                                break;
                        }
                    }
                    break;
                case 803:
                    sb.append(getResources().getString(R.string.live_share_suffix));
                    break;
                case 805:
                    sb.append(getResources().getString(R.string.live_follow_suffix));
                    break;
            }

            sb.setSpan(new ForegroundColorSpan(colorEnterColor), oldLen, sb.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            textView.setText(sb, TextView.BufferType.SPANNABLE);
        }

        /**
         * A null message disables and hides the row. Otherwise the type checks run in order and
         * the first match wins. The tag set at the end is what the outer onClick reads to find the
         * clicked message.
         */
        void setAction(LiveMessage msg) {
            try {
                if (msg == null) {
                    itemView.setEnabled(false);
                    textView.setText("");
                    textView.setVisibility(INVISIBLE);
                    return;
                }

                itemView.setEnabled(true);
                textView.setVisibility(VISIBLE);

                if (msg instanceof MessageEvent) {
                    setBulletAction((MessageEvent) msg);
                } else if (msg instanceof GiftAction) {
                    setGiftAction((GiftAction) msg);
                } else if ((msg instanceof TextMessage)) {
                    setSystemBroadcastAction(((TextMessage) msg).text);
                } else if (msg instanceof OperatorEvent) {
                    setOpAction((OperatorEvent) msg);
                } else if (msg instanceof UserEvent) {
                    setUserAction((UserEvent) msg);
                }

                itemView.setTag(msg);
            } catch (Exception e) {

            }
        }

        /**
         * Announcements have no background, a soft text shadow and the system-message color. The
         * tag is cleared so that clicks on them do nothing.
         */
        void setAnnouncement(String announcement) {
            textView.setVisibility(VISIBLE);
            textView.setBackground(null);
            textView.setShadowLayer(3F, 0F, 0F, Color.parseColor("#4d000000"));
            setSystemBroadcastAction(announcement);
            itemView.setTag(null);
        }
    }

    /**
     * Fades the rows out toward the top edge. Before the children draw, onDraw opens an offscreen
     * layer over the whole list; onDrawOver then masks that layer with a vertical gradient and
     * restores it. The two calls share layerId, so they depend on RecyclerView calling onDraw
     * before onDrawOver in each frame.
     */
    private static class ItemDecoration extends RecyclerView.ItemDecoration {
        private Paint mPaint = new Paint();
        final Xfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
        private int layerId;
        private LinearGradient linearGradient;
        private int itemSpace;
        private int topGradientHeight;
        private boolean recycleViewFirstDraw = true;

        ItemDecoration(int itemSpace, int height) {
            this.itemSpace = itemSpace;
            this.topGradientHeight = height;
            mPaint.setXfermode(xfermode);
            // Alpha rises from 0 at y=0 to 255 at y=topGradientHeight. CLAMP keeps it fully opaque
            // below that, so only the top band fades.
            linearGradient = new LinearGradient(0, 0, 0, topGradientHeight, new int[]{0x00000000, 0xFF000000}, null, Shader.TileMode.CLAMP);
        }

        @Override
        public void onDrawOver(Canvas c, final RecyclerView parent, RecyclerView.State state) {
            super.onDrawOver(c, parent, state);
            // DST_IN keeps the pixels already in the layer scaled by the gradient's alpha: items
            // at the very top become invisible and items below the band stay unchanged.
            mPaint.setXfermode(xfermode);
            mPaint.setShader(linearGradient);
            c.drawRect(0, 0f, parent.getRight(), topGradientHeight, mPaint);
            mPaint.setXfermode(null);
            c.restoreToCount(layerId);

            // Requests one extra redraw after the very first draw only.
            if (recycleViewFirstDraw) {
                recycleViewFirstDraw = false;
                parent.postInvalidate();
            }
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            super.onDraw(c, parent, state);
            RectF rectF = new RectF(0.0f, 0.0f, parent.getWidth(), parent.getHeight());
            int apiVersion = Build.VERSION.SDK_INT;
            // On API 21 and up the two-argument saveLayer is used; older versions pass
            // ALL_SAVE_FLAG explicitly. Either way the layer spans the full width and height of
            // the list.
            if (apiVersion >= 21) {
                layerId = c.saveLayer(rectF, mPaint);
            } else {
                layerId = c.saveLayer(rectF, mPaint, Canvas.ALL_SAVE_FLAG);
            }
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Every row except adapter position 0 gets itemSpace above it. Position 0 keeps zero
            // offsets.
            if (parent.getChildAdapterPosition(view) != 0) {
                outRect.left = 0;
                outRect.right = 0;
                outRect.top = itemSpace;
                outRect.bottom = 0;
            }
        }
    }

    public void release() {

    }

    /**
     * Holder for follow-guide rows. action is set in setData and read by the click listener, so
     * clicks act on whichever message is bound at that moment. Once the message is flagged,
     * further clicks do nothing.
     */
    private class FollowGuideViewHolder extends RecyclerView.ViewHolder {

        private TextView tvFollow;
        private SimpleDraweeView sdvAvatar;
        private long anchorId;
        private FlaggedUserMessage action;

        public FollowGuideViewHolder(@NonNull View itemView) {
            super(itemView);
            tvFollow = itemView.findViewById(R.id.tv_follow);
            sdvAvatar = itemView.findViewById(R.id.sdv_avatar);
            itemView.setOnClickListener(v -> {
                if (action.flag) {
                    return;
                }
                followAnchor();
            });
        }

        /**
         * Shows the avatar and picks the followed or follow text, icon and background from the
         * message's flag. It uses the activity stored by setup().
         */
        public void setData(FlaggedUserMessage action) {
            this.action = action;
            LiveUserSimpleInfo user = action.user;
            sdvAvatar.setImageURI(user.avatar);
            anchorId = action.user.mid;
            if (action.flag) {
                tvFollow.setText(activity.getString(R.string.live_follow_guide_following));
                tvFollow.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_live_bullet_followed, 0, 0, 0);
                itemView.setBackgroundResource(R.drawable.follow_guide_bullet_followed_bg);
            } else {
                tvFollow.setText(activity.getString(R.string.live_follow_guide_follow));
                tvFollow.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_live_bullet_follow, 0, 0, 0);
                itemView.setBackgroundResource(R.drawable.follow_guide_bullet_follow_bg);
            }
        }

        /**
         * Sets the flag on the message as well as the views, so a later rebind of the same message
         * keeps the followed look.
         */
        private void onAnchorFollowed() {
            action.flag = true;
            tvFollow.setText(activity.getString(R.string.live_follow_guide_following));
            tvFollow.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_live_bullet_followed, 0, 0, 0);
            itemView.setBackgroundResource(R.drawable.follow_guide_bullet_followed_bg);
        }

        /**
         * Guests are sent to login and nothing else happens. Otherwise the follow request starts:
         * on success the row switches to followed and a LuckyInfo event carrying the result's
         * follow state is posted, and failures go to ErrorHandler. The click report runs straight
         * after starting the request, before the result arrives.
         */
        private void followAnchor() {
            if (Account.INSTANCE.isGuest()) {
                LoginActivity.startLogin(activity, "other", 0);
                return;
            }
            FollowHelper.followUser(activity, anchorId, true, new FollowHelper.FollowCallback() {
                @Override
                public void onSuccess(FollowStatusJson result) {

                    onAnchorFollowed();
                    EventBus.getDefault().post(new LuckyInfo(anchorId, result.isFollowed()));
                }

                @Override
                public void onFailure(Throwable e) {
                    ErrorHandler.handleError(e);
                }
            });
            LiveReporter.reportFollowClick("click_cardfollow", true);
        }

    }

    /**
     * Holder for PK-support rows. Any click on the row posts a TextWithCode event on the default
     * EventBus; setData only loads the avatar and records the user's mid.
     */
    private class PkSupportViewHolder extends RecyclerView.ViewHolder {

        private TextView tvSupport;
        private SimpleDraweeView sdvAvatar;
        private long anchorId;
        private boolean followed;

        public PkSupportViewHolder(@NonNull View itemView) {
            super(itemView);
            tvSupport = itemView.findViewById(R.id.tv_support);
            sdvAvatar = itemView.findViewById(R.id.sdv_avatar);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventBus.getDefault().post(new TextWithCode(""));
                }
            });
        }

        public void setData(UserInfoMessage action) {
            LiveUserSimpleInfo user = action.user;
            sdvAvatar.setImageURI(user.avatar);
            anchorId = action.user.mid;
        }
    }


    /**
     * Holder for "game_order" notice rows. The text size follows the same anchor rule as normal
     * rows.
     */
    private class GameViewHolder extends RecyclerView.ViewHolder {
        private MsgBulletTextView tvContent;
        private static final String DIAMOND_ICON = "<diamond/>";
        private static final String DIAMOND_ICON_MARK = "<diamond mark/>";
        public GameViewHolder(@NonNull View itemView) {
            super(itemView);
            tvContent = itemView.findViewById(R.id.tv_content);
            tvContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(isAnchor ? R.dimen.live_text_size_xl_16 : R.dimen.live_text_size_l_14));
        }

        /**
         * Builds a prefix like a chat message (level, medals, name with colon), then appends the
         * content.
         */
        public void setData(final LiveNoticeMessage action) {
            SpannableStringBuilder sb = new SpannableStringBuilder();
            LiveUserSimpleInfo user = action.getUserInfo();

            fillUserLevel(user, sb, tvContent);
            fillUserMedal(user, sb, tvContent);
            fillUsername(user, sb, true, false);
            sb.append(action.getContent());

            // Each "<diamond/>" marker is replaced by "<diamond mark/>" and that text is covered
            // by a diamond ImageSpan. The search restarts on the updated text; because the
            // replacement does not contain the original marker, the loop ends once every marker
            // has been converted.
            int index = sb.toString().indexOf(DIAMOND_ICON);
            while (index >= 0) {
                //显示钻石图标
                ImageSpan imageSpan = new ImageSpan(getContext(), R.drawable.hi_live_game_room_diamond);
                sb.replace(index, index + DIAMOND_ICON.length(), DIAMOND_ICON_MARK);
                sb.setSpan(imageSpan, index, index+DIAMOND_ICON_MARK.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                index = sb.toString().indexOf(DIAMOND_ICON);
            }

            // Role 2 and role 3 recolor the tail of the text, measured back from the end by the
            // raw content length.
            if(user.role==2){
                sb.setSpan(new ForegroundColorSpan(colorSuperManTextColor), sb.length() - action.getContent().length(), sb.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }else if(user.role==3){
                sb.setSpan(new ForegroundColorSpan(Color.WHITE), sb.length() - action.getContent().length(), sb.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }

            tvContent.setText(sb, TextView.BufferType.SPANNABLE);
            // The listener is replaced on every bind, so it always refers to the message currently
            // shown. A non-empty URL opens the H5 dialog for that session; a click analytics event
            // fires either way.
            itemView.setOnClickListener(v -> {
                if (!TextUtils.isEmpty(action.getUrl())) {
                    LiveH5Dialog.show(activity, true, action.sid, action.getUrl());
                }

                //互动消息点击埋点
                Map<String, String> properties = AnalyticsManager.getCommonProperties();
                properties.put("module", "130000");
                properties.put("page_name", "130600");
                properties.put("sub_event", "130602");
                properties.put("session_id", String.valueOf(action.sid));
                properties.put("anchor_id", String.valueOf(anchorMid));
                properties.put("session_type", String.valueOf(4));
                AnalyticsManager.trackEvent("_click", properties);
            });


        }
    }

    /**
     * Linear layout manager whose smooth scrolls use MySmoothScroller instead of the default
     * scroller. Every smoothScrollToPosition call in the list goes through it.
     */
    private static class MyLinearLayoutManager extends LinearLayoutManager {
        public MyLinearLayoutManager(Context context) {
            super(context);
        }

        public MyLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
            super(context, orientation, reverseLayout);
        }

        public MyLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
            super(context, attrs, defStyleAttr, defStyleRes);
        }

        @Override
        public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
            MySmoothScroller scroller = new MySmoothScroller(recyclerView.getContext());
            scroller.setTargetPosition(position);//目标项
            startSmoothScroll(scroller);//开始滑动
        }
    }

    /**
     * Replaces the deceleration time with the plain linear scrolling time for the same distance,
     * so the final approach to the target is shorter than LinearSmoothScroller's default.
     */
    private static class MySmoothScroller extends LinearSmoothScroller {

        public MySmoothScroller(Context context) {
            super(context);
        }

        @Override
        protected int calculateTimeForDeceleration(int dx) {
            return calculateTimeForScrolling(dx);
        }

    }
}
