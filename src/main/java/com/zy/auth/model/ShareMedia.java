/*
 * Empty marker type; handlers pick the concrete media by instanceof.
 */
package com.zy.auth.model;

public interface ShareMedia {
}
