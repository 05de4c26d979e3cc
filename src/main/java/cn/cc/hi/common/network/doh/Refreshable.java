/*
 * Contract for objects that can refresh themselves, plus DohResult, a plain holder for an error
 * code, TTL and IP list.
 */
package cn.cc.hi.common.network.doh;

import java.util.List;

public interface Refreshable {

	/**
	 * 刷新
	 */
	void refresh();


	class DohResult {
		public int errCode;
		public int ttl;
		public List<String> ips;
	}
}
