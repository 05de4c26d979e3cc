package cn.cc.hi.stats;

import cn.cc.hi.analytics.AnalyticsManager;

import java.util.Map;

/**
 * Reports the gender and age group a user chose to the app's event log, each as an event with the
 * chosen type.
 */
public class UserStats {

    public static void setGender(int genderType) {
        report("user_gender", "gender", genderType);
    }

    public static void setAge(int ageType) {
        report("user_age", "age", ageType);
    }

    private static void report(String event, String key, int type) {
        Map<String, String> properties = AnalyticsManager.getCommonProperties();
        properties.put(key, String.valueOf(type));
        AnalyticsManager.trackEvent(event, properties);
    }
}
