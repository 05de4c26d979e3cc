/*
 * Connects DebugOptionsActivity's fields and handlers to its layout. The constructor looks each
 * required view up into the activity's fields. It wires every id in CLICKS to event(View) through
 * a debouncing listener and routes each switch's checked changes to its own activity method.
 * unbind undoes this once by detaching the listeners it set and nulling the fields; a second call
 * throws.
 */
package cn.cc.hi.ui.debug;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.cc.hi.R;
import cn.cc.hi.widget.NavigationBar;

import java.util.ArrayList;
import java.util.List;

/**
 * Binds the debug options screen's views, its buttons to event(View) and its switches to their
 * @OnCheckedChanged methods.
 */
public class DebugOptionsActivity_ViewBinding implements Unbinder {
  /**
   * All of these ids share the single event(View) handler, which tells them apart by the view. A
   * new button needs its id here, and an id missing from the layout makes the lookup in the
   * constructor throw.
   */
  private static final int[] CLICKS = {R.id.open_activity, R.id.setting, R.id.net_setting,
      R.id.dev_setting, R.id.debug_api, R.id.test_api, R.id.release_api, R.id.extend_api, R.id.search,
      R.id.test_android_notify, R.id.test_android_notify_clean, R.id.clear_history_cache,
      R.id.clear_message_db, R.id.test_skip, R.id.cdn_test, R.id.get_location, R.id.test_trace_route};

  /**
   * Set to null by unbind, which uses that to detect a repeated call.
   */
  private DebugOptionsActivity target;

  /**
   * Holds the views given click listeners so that unbind can detach exactly those.
   */
  private final List<View> clickViews = new ArrayList<>();

  /**
   * Holds the switches given checked-change listeners so that unbind can detach them.
   */
  private final List<CompoundButton> switches = new ArrayList<>();

  public DebugOptionsActivity_ViewBinding(final DebugOptionsActivity target, View source) {
    this.target = target;
    // Each required lookup throws, naming the field in its message, when the id is absent or the
    // view is not of the requested type.
    target.status = Utils.findRequiredViewAsType(source, R.id.status, "field 'status'", TextView.class);
    target.location = Utils.findRequiredViewAsType(source, R.id.location, "field 'location'", TextView.class);
    target.https_switch = Utils.findRequiredViewAsType(source, R.id.https_switch, "field 'https_switch'", Switch.class);
    target.mid = Utils.findRequiredViewAsType(source, R.id.mid, "field 'mid'", TextView.class);
    target.enable_leak_canary = Utils.findRequiredViewAsType(source, R.id.enable_leak_canary, "field 'enable_leak_canary'", Switch.class);
    target.videoDebugUtil = Utils.findRequiredViewAsType(source, R.id.video_debug_util, "field 'videoDebugUtil'", Switch.class);
    target.enableNight = Utils.findRequiredViewAsType(source, R.id.enable_night_mode, "field 'enableNight'", Switch.class);
    target.nNetworkOperaName = Utils.findRequiredViewAsType(source, R.id.nNetworkOperaName, "field 'nNetworkOperaName'", TextView.class);
    target.editText = Utils.findRequiredViewAsType(source, R.id.editText, "field 'editText'", EditText.class);
    target.mLogFileSize = Utils.findRequiredViewAsType(source, R.id.mLogFileSize, "field 'mLogFileSize'", TextView.class);
    target.mUploadFile = Utils.findRequiredViewAsType(source, R.id.mUploadFile, "field 'mUploadFile'", TextView.class);
    target.editPostId = Utils.findRequiredViewAsType(source, R.id.editPostId, "field 'editPostId'", EditText.class);
    target.enableTranslate = Utils.findRequiredViewAsType(source, R.id.enable_relpy_translate, "field 'enableTranslate'", Switch.class);
    target.enableSecure = Utils.findRequiredViewAsType(source, R.id.enable_support_secure, "field 'enableSecure'", Switch.class);
    target.debug_show_layout = Utils.findRequiredViewAsType(source, R.id.debug_show_layout, "field 'debug_show_layout'", Switch.class);
    target.enableHttpV1 = Utils.findRequiredViewAsType(source, R.id.enable_http_v1_support, "field 'enableHttpV1'", Switch.class);
    target.traceRouteResult = Utils.findRequiredViewAsType(source, R.id.traceRouteResult, "field 'traceRouteResult'", TextView.class);
    target.navBar = Utils.findRequiredViewAsType(source, R.id.nav_bar, "field 'navBar'", NavigationBar.class);

    for (int id : CLICKS) {
      View view = Utils.findRequiredView(source, id, "method 'event'");
      clickViews.add(view);
      // The debouncing listener suppresses rapid repeated clicks before calling event.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.event(v);
        }
      });
    }

    // Listeners are attached only after all lookups, because the method references read these
    // fields. Some handler names differ from the field names, for example videoDebugUtil goes to
    // enableVideoDebug and https_switch goes to https.
    target.enable_leak_canary.setOnCheckedChangeListener(target::enable_leak_canary);
    target.enableTranslate.setOnCheckedChangeListener(target::enableTranslate);
    target.enableSecure.setOnCheckedChangeListener(target::enableSecure);
    target.enableHttpV1.setOnCheckedChangeListener(target::enableHttpV1);
    target.videoDebugUtil.setOnCheckedChangeListener(target::enableVideoDebug);
    target.enableNight.setOnCheckedChangeListener(target::enableNightMode);
    target.https_switch.setOnCheckedChangeListener(target::https);
    target.debug_show_layout.setOnCheckedChangeListener(target::showLayout);
    // This list must match the switches given listeners above. A switch that gets a listener but
    // is not added here keeps it after unbind.
    switches.add(target.enable_leak_canary);
    switches.add(target.enableTranslate);
    switches.add(target.enableSecure);
    switches.add(target.enableHttpV1);
    switches.add(target.videoDebugUtil);
    switches.add(target.enableNight);
    switches.add(target.https_switch);
    switches.add(target.debug_show_layout);
  }

  @Override
  public void unbind() {
    DebugOptionsActivity target = this.target;
    // Clearing target before the cleanup makes any later call fail here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The loops walk the collected lists rather than the activity's fields, so they work
    // regardless of the field nulling below.
    for (CompoundButton button : switches) {
      button.setOnCheckedChangeListener(null);
    }
    switches.clear();
    for (View view : clickViews) {
      view.setOnClickListener(null);
    }
    clickViews.clear();

    // Nulling every bound field releases the views, so the activity keeps no reference to its old
    // layout.
    target.status = null;
    target.location = null;
    target.https_switch = null;
    target.mid = null;
    target.enable_leak_canary = null;
    target.videoDebugUtil = null;
    target.enableNight = null;
    target.nNetworkOperaName = null;
    target.editText = null;
    target.mLogFileSize = null;
    target.mUploadFile = null;
    target.editPostId = null;
    target.enableTranslate = null;
    target.enableSecure = null;
    target.debug_show_layout = null;
    target.enableHttpV1 = null;
    target.traceRouteResult = null;
    target.navBar = null;
  }
}
