package cn.cc.hi.live.controller.action;

/**
 * 可加载接口
 */
public interface Loadable {
	/**
	 * 加载
	 * @param callback 加载回调
	 */
	void load(LoadCallback callback);

	/**
	 * 加载回调
	 */
	interface LoadCallback {
		/**
		 * 加载后被调用
		 * @param loadable 被加载对象
		 * @param success 是否成功
		 */
		void onLoaded(Loadable loadable, boolean success);
	}
}
