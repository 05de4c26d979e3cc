package com.zy.auth;

import androidx.core.content.FileProvider;

/**
 * Add uri support for android 24 or above
 */
public class ShareProvider extends FileProvider {
}
