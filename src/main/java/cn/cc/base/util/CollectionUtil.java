/*
 * Treats a null collection the same as one with no elements.
 */
package cn.cc.base.util;

import java.util.Collection;

public class CollectionUtil {

	public static boolean isEmpty(Collection collection) {
		if (collection == null || collection.isEmpty()) {
			return true;
		}
		return false;
	}

}
