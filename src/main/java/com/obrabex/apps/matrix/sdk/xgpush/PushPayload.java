package com.obrabex.apps.matrix.sdk.xgpush;

import org.json.JSONObject;

/**
 * A pushed message: {"title": ..., "content": ..., "link": ...}; a missing key reads as "".
 */
public class PushPayload {

	private final String _title;
	private final String _content;
	private final String _link;

	public PushPayload(JSONObject json) {
		_title = json.optString("title");
		_content = json.optString("content");
		_link = json.optString("link");
	}

	public String getTitle() {
		return _title;
	}

	public String getContent() {
		return _content;
	}

	public String getLink() {
		return _link;
	}
}
