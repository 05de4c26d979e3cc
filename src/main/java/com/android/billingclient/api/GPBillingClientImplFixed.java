/*
 * Extends BillingClientImpl so that a purchase flow can carry a developer payload, reading and
 * calling the superclass's private members through reflection. A set of static Field and Method
 * handles is shared by every instance; initFixer fills it in, and isInvalidFixer checks whether
 * any handle is still missing. The constructor fills the handles on first use and then takes a
 * snapshot of the superclass's purchase-finished receiver. launchBillingFlow_FIXED reads the
 * service, context, receiver and feature flags through per-field getters, validates the params,
 * asks the service for a buy intent at the chosen API level, and starts ProxyBillingActivity with
 * it. Every nonzero return passes through broadcastFailureAndReturnBillingResponse_FIXED so the
 * superclass can report it.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.os.ResultReceiver;

import com.android.billingclient.util.BillingHelper;
import com.android.vending.billing.IInAppBillingService;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;

/**
 * Each reflective accessor prints any failure and returns a neutral value (-1, null, 0 or false)
 * when its handle is missing or the read throws, so lookup problems show up as failed launches
 * instead of propagating.
 */
public class GPBillingClientImplFixed extends BillingClientImpl
{
  private static final String LIBRARY_VERSION = "1.2";
  private static final String TAG = "BillingClient_FIXED";

  // Reflection handles on private members of BillingClientImpl
  private static Field mApplicationContext_FIELD;
  /**
   * These handles are static, so a single resolution serves all instances; each stays null until
   * initFixer finds the matching member.
   */
  private static Field mBroadcastManager_FIELD;
  private static Field mChildDirected_FIELD;
  private static Field mClientState_FIELD;
  private static Field mIABv6Supported_FIELD;
  private static Field mOnPurchaseFinishedReceiver_FIELD;
  private static Field mService_FIELD;
  private static Field mSubscriptionUpdateSupported_FIELD;
  private static Field mSubscriptionsSupported_FIELD;
  /**
   * Handles on the superclass's private methods, invoked only by the two _FIXED wrappers below.
   */
  private static Method mSuperBillingBroadcastManager_METHOD;
  private static Method mSuperConstructExtraParams_METHOD;
  /**
   * Snapshot of the superclass's receiver, taken at the end of the constructor; the forwarding
   * receiver falls back to it when no fixed listener is set.
   */
  private ResultReceiver mOnPurchaseFinishedReceiver_ORIGIN = null;
  /**
   * When this is set and the broadcast manager can be read, purchase results reach
   * onPurchasesUpdated_FIXED together with the raw result bundle.
   */
  public PurchasesUpdatedListener_IMPL_FIXED mPurchasesUpdatedListener_IMPL_FIXED = null;

  // Forwards results to the fixed listener when available, otherwise to the original receiver
  private final ResultReceiver mOnPurchaseFinishedReceiver_FIXED = new ResultReceiver(new Handler())
  {
    // Runs on the Handler created during construction, which binds to the looper of the
    // constructing thread.
    public void onReceiveResult(int resultCode, Bundle resultData)
    {
      BillingBroadcastManager manager = GPBillingClientImplFixed.this.getBroadcastManagerValue();
      PurchasesUpdatedListener_IMPL_FIXED fixedListener = GPBillingClientImplFixed.this.mPurchasesUpdatedListener_IMPL_FIXED;
      // Both must be non-null; if the broadcast manager is missing, the result goes to the
      // original receiver even when a listener is set.
      if ((fixedListener != null) && (manager != null))
      {
        // BillingHelper.extractPurchases builds the purchase list from the bundle, and the bundle
        // itself is passed as well so the listener can read other extras.
        fixedListener.onPurchasesUpdated_FIXED(resultCode, BillingHelper.extractPurchases(resultData), resultData);
      }
      else
      {
        ResultReceiver receiver = GPBillingClientImplFixed.this.mOnPurchaseFinishedReceiver_ORIGIN;
        // If there is neither a fixed listener nor an original receiver, the result is dropped.
        if (receiver != null)
          receiver.send(resultCode, resultData);
      }
    }
  };

  /**
   * Wraps the caller's listener in an anonymous delegate that forwards each call before handing it
   * to the superclass. Because the superclass constructor runs first, the reflection handles are
   * resolved only after it finishes.
   */
  public GPBillingClientImplFixed(Context context, final PurchasesUpdatedListener listener)
  {
    super(context, new PurchasesUpdatedListener()
    {
      public void onPurchasesUpdated(int responseCode, List<Purchase> purchases)
      {
        listener.onPurchasesUpdated(responseCode, purchases);
      }
    });
    if (isInvalidFixer())
      initFixer();
    // Must follow initFixer; with a null handle, the getter returns null and the fallback path
    // would have nowhere to send results.
    this.mOnPurchaseFinishedReceiver_ORIGIN = getOnPurchaseFinishedReceiverValue();
  }

  /**
   * Builds a plain BillingClientImpl with the given listener, not an instance of this class.
   */
  public static BillingClient getNewClient(Context context, PurchasesUpdatedListener listener)
  {
    return new BillingClientImpl(context, listener);
  }

  /**
   * Returns true if any handle used by the launch path is still null, which makes the constructor
   * call initFixer. The broadcast manager handle is not checked here, so its being null alone does
   * not trigger initFixer.
   */
  public static boolean isInvalidFixer()
  {
    if (mClientState_FIELD == null)
      return true;
    if (mService_FIELD == null)
      return true;
    if (mApplicationContext_FIELD == null)
      return true;
    if (mChildDirected_FIELD == null)
      return true;
    if (mIABv6Supported_FIELD == null)
      return true;
    if (mSubscriptionsSupported_FIELD == null)
      return true;
    if (mSubscriptionUpdateSupported_FIELD == null)
      return true;
    if (mOnPurchaseFinishedReceiver_FIELD == null)
      return true;
    if (mSuperBillingBroadcastManager_METHOD == null)
      return true;
    return mSuperConstructExtraParams_METHOD == null;
  }

  /**
   * Fills only the handles that are still null, so a repeated call retries earlier failures and
   * leaves found handles untouched. Names must match the superclass's declared names exactly; for
   * example, the receiver field is onPurchaseFinishedReceiver, without the m prefix.
   */
  public static void initFixer()
  {
    if (mClientState_FIELD == null)
      mClientState_FIELD = getSupperField("mClientState");
    if (mService_FIELD == null)
      mService_FIELD = getSupperField("mService");
    if (mApplicationContext_FIELD == null)
      mApplicationContext_FIELD = getSupperField("mApplicationContext");
    if (mChildDirected_FIELD == null)
      mChildDirected_FIELD = getSupperField("mChildDirected");
    if (mIABv6Supported_FIELD == null)
      mIABv6Supported_FIELD = getSupperField("mIABv6Supported");
    if (mSubscriptionsSupported_FIELD == null)
      mSubscriptionsSupported_FIELD = getSupperField("mSubscriptionsSupported");
    if (mSubscriptionUpdateSupported_FIELD == null)
      mSubscriptionUpdateSupported_FIELD = getSupperField("mSubscriptionUpdateSupported");
    if (mBroadcastManager_FIELD == null)
      mBroadcastManager_FIELD = getSupperField("mBroadcastManager");
    if (mOnPurchaseFinishedReceiver_FIELD == null)
      mOnPurchaseFinishedReceiver_FIELD = getSupperField("onPurchaseFinishedReceiver");
    if (mSuperBillingBroadcastManager_METHOD == null)
      mSuperBillingBroadcastManager_METHOD = getSupper_BillingBroadcastManager_Method();
    if (mSuperConstructExtraParams_METHOD == null)
      mSuperConstructExtraParams_METHOD = getSuper_constructExtraParams_METHOD();
  }

  /**
   * Returns null for a null or empty name or when the lookup fails. getDeclaredField sees only
   * fields declared directly on BillingClientImpl, and setAccessible lets later get and set calls
   * bypass private access.
   */
  private static Field getSupperField(String name)
  {
    if ((name == null) || (name.isEmpty()))
      return null;
    Class superClass;
    try
    {
      // Class.forName on the class's own name yields the same BillingClientImpl class object.
      superClass = Class.forName(BillingClientImpl.class.getName());
    }
    catch (ClassNotFoundException e)
    {
      e.printStackTrace();
      superClass = null;
    }
    catch (Exception e)
    {
      e.printStackTrace();
      superClass = null;
    }
    catch (Throwable e)
    {
      e.printStackTrace();
      superClass = null;
    }
    if (superClass == null)
      return null;
    Field field = null;
    try
    {
      field = superClass.getDeclaredField(name);
    }
    catch (NoSuchFieldException e)
    {
      e.printStackTrace();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    catch (Throwable e)
    {
      e.printStackTrace();
    }
    if (field != null)
      field.setAccessible(true);
    return field;
  }

  /**
   * Looks up broadcastFailureAndReturnBillingResponse(int); Integer.TYPE matches a primitive int
   * parameter, so a method taking a boxed Integer would not be found.
   */
  private static Method getSupper_BillingBroadcastManager_Method()
  {
    Class superClass;
    try
    {
      superClass = Class.forName(BillingClientImpl.class.getName());
    }
    catch (ClassNotFoundException e)
    {
      e.printStackTrace();
      superClass = null;
    }
    catch (Exception e)
    {
      e.printStackTrace();
      superClass = null;
    }
    catch (Throwable e)
    {
      e.printStackTrace();
      superClass = null;
    }
    if (superClass == null)
      return null;
    Method method = null;
    try
    {
      method = superClass.getDeclaredMethod("broadcastFailureAndReturnBillingResponse", new Class[] { Integer.TYPE });
    }
    catch (NoSuchMethodException e)
    {
      e.printStackTrace();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    catch (Throwable e)
    {
      e.printStackTrace();
    }
    if (method != null)
      method.setAccessible(true);
    return method;
  }

  /**
   * Looks up constructExtraParams(BillingFlowParams). Unlike the other lookups, a failure of
   * setAccessible here is caught and printed, and the handle is still returned.
   */
  private static Method getSuper_constructExtraParams_METHOD()
  {
    Class superClass;
    try
    {
      superClass = Class.forName(BillingClientImpl.class.getName());
    }
    catch (ClassNotFoundException e)
    {
      e.printStackTrace();
      superClass = null;
    }
    catch (Exception e)
    {
      e.printStackTrace();
      superClass = null;
    }
    catch (Throwable e)
    {
      e.printStackTrace();
      superClass = null;
    }
    if (superClass == null)
      return null;
    Method method = null;
    try
    {
      method = superClass.getDeclaredMethod("constructExtraParams", new Class[] { BillingFlowParams.class });
    }
    catch (NoSuchMethodException e)
    {
      e.printStackTrace();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    catch (Throwable e)
    {
      e.printStackTrace();
    }
    if (method != null)
    {
      try
      {
        method.setAccessible(true);
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
      catch (Throwable e)
      {
        e.printStackTrace();
      }
    }
    return method;
  }

  /**
   * Reads the state through an Integer cast; a missing handle or a failed read yields -1, which
   * makes isConnecting false.
   */
  private int getClientState()
  {
    Field field = mClientState_FIELD;
    if (field != null)
    {
      try
      {
        return ((Integer)field.get(this)).intValue();
      }
      catch (IllegalArgumentException e)
      {
        e.printStackTrace();
        return -1;
      }
      catch (IllegalAccessException e)
      {
        e.printStackTrace();
        return -1;
      }
      catch (Exception e)
      {
        e.printStackTrace();
        return -1;
      }
      catch (Throwable e)
      {
        e.printStackTrace();
        return -1;
      }
    }
    return -1;
  }

  /**
   * Null on any failure, which launchBillingFlow_FIXED reports with code 5 before touching params.
   */
  private IInAppBillingService getServiceValue()
  {
    Field field = mService_FIELD;
    if (field != null)
    {
      try
      {
        return (IInAppBillingService)field.get(this);
      }
      catch (IllegalArgumentException e)
      {
        e.printStackTrace();
        return null;
      }
      catch (IllegalAccessException e)
      {
        e.printStackTrace();
        return null;
      }
      catch (Exception e)
      {
        e.printStackTrace();
        return null;
      }
      catch (Throwable e)
      {
        e.printStackTrace();
        return null;
      }
    }
    return null;
  }

  /**
   * Null on any failure, handled the same way as a missing service.
   */
  private Context getApplicationContextValue()
  {
    Field field = mApplicationContext_FIELD;
    if (field != null)
    {
      try
      {
        return (Context)field.get(this);
      }
      catch (IllegalArgumentException e)
      {
        e.printStackTrace();
        return null;
      }
      catch (IllegalAccessException e)
      {
        e.printStackTrace();
        return null;
      }
      catch (Exception e)
      {
        e.printStackTrace();
        return null;
      }
      catch (Throwable e)
      {
        e.printStackTrace();
        return null;
      }
    }
    return null;
  }

  /**
   * getInt also widens byte, short or char fields. The failure value 0 means no childDirected
   * extra is written.
   */
  private int getChildDirectedValue()
  {
    Field field = mChildDirected_FIELD;
    if (field != null)
    {
      try
      {
        return field.getInt(this);
      }
      catch (IllegalArgumentException e)
      {
        e.printStackTrace();
        return 0;
      }
      catch (IllegalAccessException e)
      {
        e.printStackTrace();
        return 0;
      }
      catch (Exception e)
      {
        e.printStackTrace();
        return 0;
      }
      catch (Throwable e)
      {
        e.printStackTrace();
        return 0;
      }
    }
    return 0;
  }

  /**
   * False on failure, which disables the extras path and makes requests with extra params or
   * rewarded SKUs fail with -2.
   */
  private boolean getIABv6SupportedValue()
  {
    Field field = mIABv6Supported_FIELD;
    if (field != null)
    {
      try
      {
        return field.getBoolean(this);
      }
      catch (IllegalArgumentException e)
      {
        e.printStackTrace();
        return false;
      }
      catch (IllegalAccessException e)
      {
        e.printStackTrace();
        return false;
      }
      catch (Exception e)
      {
        e.printStackTrace();
        return false;
      }
      catch (Throwable e)
      {
        e.printStackTrace();
        return false;
      }
    }
    return false;
  }

  /**
   * False on failure, so subscription purchases are rejected before any service call.
   */
  private boolean getSubscriptionsSupportedValue()
  {
    Field field = mSubscriptionsSupported_FIELD;
    if (field != null)
    {
      try
      {
        return field.getBoolean(this);
      }
      catch (IllegalArgumentException e)
      {
        e.printStackTrace();
        return false;
      }
      catch (IllegalAccessException e)
      {
        e.printStackTrace();
        return false;
      }
      catch (Exception e)
      {
        e.printStackTrace();
        return false;
      }
      catch (Throwable e)
      {
        e.printStackTrace();
        return false;
      }
    }
    return false;
  }

  /**
   * False on failure, so any request with an old SKU is rejected with -2.
   */
  private boolean getSubscriptionUpdateSupportedValue()
  {
    Field field = mSubscriptionUpdateSupported_FIELD;
    if (field != null)
    {
      try
      {
        return field.getBoolean(this);
      }
      catch (IllegalArgumentException e)
      {
        e.printStackTrace();
        return false;
      }
      catch (IllegalAccessException e)
      {
        e.printStackTrace();
        return false;
      }
      catch (Exception e)
      {
        e.printStackTrace();
        return false;
      }
      catch (Throwable e)
      {
        e.printStackTrace();
        return false;
      }
    }
    return false;
  }

  /**
   * The forwarding receiver reads this on every result; null sends results to the original
   * receiver.
   */
  private BillingBroadcastManager getBroadcastManagerValue()
  {
    Field field = mBroadcastManager_FIELD;
    if (field != null)
    {
      try
      {
        return (BillingBroadcastManager)field.get(this);
      }
      catch (IllegalArgumentException e)
      {
        e.printStackTrace();
        return null;
      }
      catch (IllegalAccessException e)
      {
        e.printStackTrace();
        return null;
      }
      catch (Exception e)
      {
        e.printStackTrace();
        return null;
      }
      catch (Throwable e)
      {
        e.printStackTrace();
        return null;
      }
    }
    return null;
  }

  /**
   * Read once in the constructor for the snapshot and again on each launch, where whatever it
   * returns is passed to ProxyBillingActivity.
   */
  private ResultReceiver getOnPurchaseFinishedReceiverValue()
  {
    Field field = mOnPurchaseFinishedReceiver_FIELD;
    if (field != null)
    {
      try
      {
        return (ResultReceiver)field.get(this);
      }
      catch (IllegalArgumentException e)
      {
        e.printStackTrace();
        return null;
      }
      catch (IllegalAccessException e)
      {
        e.printStackTrace();
        return null;
      }
      catch (Exception e)
      {
        e.printStackTrace();
        return null;
      }
      catch (Throwable e)
      {
        e.printStackTrace();
        return null;
      }
    }
    return null;
  }

  /**
   * Writes a receiver into the superclass field by resolving the field again; the cached handle is
   * only checked for null. Returns 0 on success, or a distinct code for the failing step: -1 no
   * cached handle, -2 class not found, -3 field not found, -4 an Exception while setting, -5 any
   * other Throwable.
   */
  private int setOnPurchaseFinishedReceiverValue(ResultReceiver receiver)
  {
    if (mOnPurchaseFinishedReceiver_FIELD == null)
      return -1;
    Class superClass;
    try
    {
      superClass = Class.forName(BillingClientImpl.class.getName());
    }
    catch (ClassNotFoundException e)
    {
      e.printStackTrace();
      superClass = null;
    }
    catch (Exception e)
    {
      e.printStackTrace();
      superClass = null;
    }
    catch (Throwable e)
    {
      e.printStackTrace();
      superClass = null;
    }
    if (superClass == null)
      return -2;
    Field field = null;
    try
    {
      field = superClass.getDeclaredField("onPurchaseFinishedReceiver");
    }
    catch (NoSuchFieldException e)
    {
      e.printStackTrace();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    catch (Throwable e)
    {
      e.printStackTrace();
    }
    if (field == null)
      return -3;
    try
    {
      field.setAccessible(true);
      field.set(this, receiver);
      return 0;
    }
    catch (Exception e)
    {
      e.printStackTrace();
      return -4;
    }
    catch (Throwable e)
    {
      e.printStackTrace();
      return -5;
    }
  }

  /**
   * Invokes the superclass method so it can do its own failure reporting and return a code. An
   * exception, a null result, or a result that is neither Integer nor Long makes the input code
   * the return value. Method.invoke boxes a primitive int return, so it arrives as an Integer and
   * is matched by the Integer.class test.
   */
  private int broadcastFailureAndReturnBillingResponse_FIXED(int responseCode)
  {
    Method method = mSuperBillingBroadcastManager_METHOD;
    if (method != null)
      try
      {
        Object result = method.invoke(this, new Object[] { Integer.valueOf(responseCode) });
        if (result != null)
        {
          if (result.getClass().isAssignableFrom(Integer.TYPE))
            return ((Integer)result).intValue();
          if (result.getClass().isAssignableFrom(Integer.class))
            return ((Integer)result).intValue();
          if (result.getClass().isAssignableFrom(Long.TYPE))
            return (int)((Long)result).longValue();
          if (result.getClass().isAssignableFrom(Long.class))
            return ((Long)result).intValue();
        }
      }
      catch (IllegalAccessException e)
      {
        e.printStackTrace();
      }
      catch (InvocationTargetException e)
      {
        e.printStackTrace();
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
      catch (Throwable e)
      {
        e.printStackTrace();
      }
    return responseCode;
  }

  /**
   * Returns the superclass's bundle, or null if the handle is missing or the invocation fails.
   */
  private Bundle constructExtraParams_FIXED(BillingFlowParams params)
  {
    Method method = mSuperConstructExtraParams_METHOD;
    if (method != null)
      try
      {
        Bundle bundle = (Bundle)method.invoke(this, new Object[] { params });
        return bundle;
      }
      catch (IllegalAccessException e)
      {
        e.printStackTrace();
      }
      catch (InvocationTargetException e)
      {
        e.printStackTrace();
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
      catch (Throwable e)
      {
        e.printStackTrace();
      }
    return null;
  }

  /**
   * True only when the superclass state equals 1; an unreadable state reads as -1 and gives false.
   */
  public boolean isConnecting()
  {
    return getClientState() == 1;
  }

  /**
   * Routes every launch through the reflective path, with no developer payload.
   */
  public int launchBillingFlow(Activity activity, BillingFlowParams params)
  {
    return launchBillingFlow_FIXED(activity, params, null);
  }

  /**
   * Checks run in a fixed order, and the first one that fails decides the code: not ready gives
   * -1; a missing context, service or receiver, or a null SKU or type, gives 5; unsupported
   * subscriptions, updates, extra params or rewarded SKUs give -2. For example, a subs purchase
   * with an old SKU whose update flag reads false logs a warning and returns whatever the
   * superclass reports for -2.
   */
  public int launchBillingFlow_FIXED(Activity activity, BillingFlowParams params, String developerPayload)
  {
    if (!isReady())
      return broadcastFailureAndReturnBillingResponse_FIXED(-1);
    Context context = getApplicationContextValue();
    if (context == null)
      return broadcastFailureAndReturnBillingResponse_FIXED(5);
    IInAppBillingService service = getServiceValue();
    if (service == null)
      return broadcastFailureAndReturnBillingResponse_FIXED(5);
    ResultReceiver receiver = getOnPurchaseFinishedReceiverValue();
    if (receiver == null)
      return broadcastFailureAndReturnBillingResponse_FIXED(5);
    boolean iabV6Supported = getIABv6SupportedValue();
    boolean subscriptionsSupported = getSubscriptionsSupportedValue();
    boolean subscriptionUpdateSupported = getSubscriptionUpdateSupportedValue();
    String skuType = params.getSkuType();
    String sku = params.getSku();
    SkuDetails skuDetails = params.getSkuDetails();
    // A rewarded purchase needs SkuDetails; params carrying no SkuDetails are never treated as
    // rewarded.
    boolean rewarded = (skuDetails != null) && (skuDetails.isRewarded());
    if (sku == null)
    {
      BillingHelper.logWarn("BillingClient_FIXED", "Please fix the input params. SKU can't be null.");
      return broadcastFailureAndReturnBillingResponse_FIXED(5);
    }
    if (skuType == null)
    {
      BillingHelper.logWarn("BillingClient_FIXED", "Please fix the input params. SkuType can't be null.");
      return broadcastFailureAndReturnBillingResponse_FIXED(5);
    }
    if ((skuType.equals("subs")) && (!subscriptionsSupported))
    {
      BillingHelper.logWarn("BillingClient_FIXED", "Current client doesn't support subscriptions.");
      return broadcastFailureAndReturnBillingResponse_FIXED(-2);
    }
    // Any non-null old SKU marks the request as an update, whatever the SKU type.
    boolean isSubscriptionUpdate = params.getOldSku() != null;
    if ((isSubscriptionUpdate) && (!subscriptionUpdateSupported))
    {
      BillingHelper.logWarn("BillingClient_FIXED", "Current client doesn't support subscriptions update.");
      return broadcastFailureAndReturnBillingResponse_FIXED(-2);
    }
    if ((params.hasExtraParams()) && (!iabV6Supported))
    {
      BillingHelper.logWarn("BillingClient_FIXED", "Current client doesn't support extra params for buy intent.");
      return broadcastFailureAndReturnBillingResponse_FIXED(-2);
    }
    if ((rewarded) && (!iabV6Supported))
    {
      BillingHelper.logWarn("BillingClient_FIXED", "Current client doesn't support extra params for buy intent.");
      return broadcastFailureAndReturnBillingResponse_FIXED(-2);
    }
    try
    {
      BillingHelper.logVerbose("BillingClient_FIXED", "Constructing buy intent for " + sku + ", item type: " + skuType);
      Bundle buyIntentExtraParams;
      // Three request paths: the extras path whenever v6 is supported, otherwise a replace-SKU
      // request for updates, otherwise a plain buy intent.
      if (iabV6Supported)
      {
        Bundle bundle = constructExtraParams_FIXED(params);
        // libraryVersion, rewardToken and childDirected are added on top of whatever
        // constructExtraParams put in the bundle.
        bundle.putString("libraryVersion", "1.2");
        if (rewarded)
        {
          bundle.putString("rewardToken", skuDetails.rewardToken());
          int childDirected = getChildDirectedValue();
          // Only 1 or 2 are sent; 0 (the getter's failure value) or any other value leaves the key
          // out.
          if ((childDirected == 1) || (childDirected == 2))
            bundle.putInt("childDirected", childDirected);
        }
        int apiVersion;
        // A VR purchase flow raises the API level passed to the service from 6 to 7.
        if (params.getVrPurchaseFlow())
          apiVersion = 7;
        else
          apiVersion = 6;
        buyIntentExtraParams = service.getBuyIntentExtraParams(apiVersion, context.getPackageName(), sku, skuType, developerPayload, bundle);
      }
      else if (isSubscriptionUpdate)
      {
        // Uses API level 5, always sends the type as subs, and wraps the single old SKU in a
        // one-element list.
        buyIntentExtraParams = service.getBuyIntentToReplaceSkus(5, context.getPackageName(), Arrays.asList(new String[] { params.getOldSku() }), sku, "subs", developerPayload);
      }
      else
      {
        // API level 3 request that uses the caller's SKU type.
        buyIntentExtraParams = service.getBuyIntent(3, context.getPackageName(), sku, skuType, developerPayload);
      }
      // Any nonzero code read from the bundle goes through the failure path, and no activity is
      // started.
      int responseCode = BillingHelper.getResponseCodeFromBundle(buyIntentExtraParams, "BillingClient_FIXED");
      if (responseCode != 0)
      {
        BillingHelper.logWarn("BillingClient_FIXED", "Unable to buy item, Error response code: " + responseCode);
        return broadcastFailureAndReturnBillingResponse_FIXED(responseCode);
      }
      // ProxyBillingActivity receives the receiver read from the superclass field, not the
      // forwarding receiver declared above, so results go wherever that field points.
      Intent intent = new Intent(activity, ProxyBillingActivity.class);
      intent.putExtra("result_receiver", receiver);
      intent.putExtra("BUY_INTENT", (PendingIntent)buyIntentExtraParams.getParcelable("BUY_INTENT"));
      // Returns 0 once the activity is started; the purchase result arrives later through the
      // receiver.
      activity.startActivity(intent);
      return 0;
    }
    catch (RemoteException e)
    {
      BillingHelper.logWarn("BillingClient_FIXED", "RemoteException while launching launching replace subscriptions flow: ; for sku: " + sku + "; try to reconnect");
      // A RemoteException from any of the three service calls is reported as -1, the same code
      // used when the client is not ready.
      return broadcastFailureAndReturnBillingResponse_FIXED(-1);
    }
  }

  /**
   * Subclass this and assign it to mPurchasesUpdatedListener_IMPL_FIXED to receive results with
   * the raw bundle. The forwarding receiver calls only onPurchasesUpdated_FIXED, although
   * onPurchasesUpdated from the parent interface must still be implemented.
   */
  public static abstract class PurchasesUpdatedListener_IMPL_FIXED
    implements PurchasesUpdatedListener
  {
    public abstract void onPurchasesUpdated_FIXED(int responseCode, List<Purchase> purchases, Bundle resultData);
  }
}
