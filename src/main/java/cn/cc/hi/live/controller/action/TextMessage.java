/*
 * Plain text message whose text is read from the data object's "msg" key. fromJson creates one
 * with the given sid and runs the base envelope parse.
 */
package cn.cc.hi.live.controller.action;

import com.alibaba.fastjson.JSONObject;

public class TextMessage extends LiveMessage
{
    public String text;

    public TextMessage(long sid) {
        super(sid);
    }

    @Override
    public void fillMock() {
        // Fills text with a fixed sample string instead of parsed data.
        this.text = "\u4eca\u5929\u5929\u6c14\u4e0d\u9519\uff0c\u5927\u5bb6\u8981\u597d\u597d\u5b66\u4e60\u5929\u5929\u5411\u4e0a\uff0c\u5168\u6c11\u5954\u5c0f\u5eb7\u624d\u80fd\u5b9e\u73b0\u793e\u4f1a\u4e3b\u4e49\u7684\u5171\u540c\u8fdb\u6b65";
    }

    @Override
    protected void parseData(final JSONObject jSONObject) {
        // text becomes null when "msg" is missing.
        this.text = jSONObject.getString("msg");
    }

    public static TextMessage fromJson(final JSONObject jsonObject, final long n) {
        final TextMessage textMessage = new TextMessage(n);
        textMessage.parseJson(jsonObject);
        return textMessage;
    }
}
