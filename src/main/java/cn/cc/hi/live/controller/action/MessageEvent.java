package cn.cc.hi.live.controller.action;

import com.alibaba.fastjson.JSONObject;

/**
 * 消息事件
 */
public class MessageEvent extends UserEvent {
	/**
	 * 消息
	 */
	public String message;

	/**
	 * 构造器
	 * 
	 * @param sid 房间id
	 */
	public MessageEvent(long sid) {
		super(sid);
	}

	/**
	 * 创建消息事件
	 * @param json json
	 * @param sid 房间id
	 * @return 消息事件
	 */
	public static MessageEvent create(JSONObject json, long sid) {
		MessageEvent event = new MessageEvent(sid);
		event.parseJson(json);

		return event;
	}

	@Override
	protected void parseData(JSONObject data) {
		// The base parse runs first so that user is set before the message is read.
		super.parseData(data);
		message = data.getString("msg");
		// "msg" takes precedence and "content" is the fallback; message can still be null if both
		// are absent.
		if (message == null) {
			message = data.getString("content");
		}
	}

	@Override
	public void fillMock() {
		super.fillMock();
		// A mock message is never null.
		message = "";
	}
}
