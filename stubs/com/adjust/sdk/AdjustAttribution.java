// Stand-in for the Adjust SDK's AdjustAttribution (com.adjust.sdk:adjust-android, not served here).
package com.adjust.sdk;

public class AdjustAttribution {
}
