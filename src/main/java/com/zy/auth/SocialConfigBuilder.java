/*
 * Collects named SocialPlatform instances and the Application for SocialManager.init, which reads
 * both fields directly; build() returns the same builder.
 */
package com.zy.auth;

import android.app.Application;

import java.util.HashMap;

/**
 * Config of all social platforms
 */
public class SocialConfigBuilder {

    final HashMap<String, SocialPlatform> platforms = new HashMap<>();

    Application application;

    public SocialConfigBuilder(Application application) {
        platforms.clear();
        this.application = application;
    }

    /**
     * 添加一个社交平台
     *
     * @param name     平台名称，要保证唯一性
     */
    public SocialConfigBuilder addPlatform(String name, SocialPlatform platform) {
        // A repeated name replaces the earlier platform, so only the last one added is kept.
        platforms.put(name, platform);
        return this;
    }

    /**
     * 创建配置
     */
    public SocialConfigBuilder build() {
        return this;
    }
}
