package cn.cc.hi.res;

import cn.cc.hi.resource.StringResources;

/**
 * String resources read through the application context (StringResources).
 */
public class ResUtil extends StringResources {
}
