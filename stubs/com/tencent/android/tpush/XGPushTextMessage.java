/*
 * Stand-in for the XG push SDK's text message.
 */
package com.tencent.android.tpush;

public class XGPushTextMessage {

	private final String _title;
	private final String _content;

	public XGPushTextMessage(String title, String content) {
		_title = title;
		_content = content;
	}

	public String getTitle() {
		return _title;
	}

	public String getContent() {
		return _content;
	}
}
