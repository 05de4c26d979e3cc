// Stand-in for the Play Store in-app billing service interface (com.android.vending.billing, the
// AIDL interface that Google Play Billing Library 1.x binds to), which no registry serves. Nothing
// implements it here: no billing service is ever bound.
package com.android.vending.billing;

import android.os.Bundle;
import android.os.RemoteException;

import java.util.List;

public interface IInAppBillingService {
    Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) throws RemoteException;

    Bundle getBuyIntentToReplaceSkus(int apiVersion, String packageName, List<String> oldSkus, String newSku, String type, String developerPayload) throws RemoteException;

    Bundle getBuyIntentExtraParams(int apiVersion, String packageName, String sku, String type, String developerPayload, Bundle extraParams) throws RemoteException;
}
