// Replacement for the RongCloud IM SDK's TextMessage: a plain text message.
package io.rong.message;

import io.rong.imlib.RongIMClient;

public class TextMessage extends RongIMClient.MessageContent {

	private final String content;

	public TextMessage(String content) {
		this.content = content;
	}

	public static TextMessage obtain(String content) {
		return new TextMessage(content);
	}

	public String getContent() {
		return content;
	}

	@Override
	public String getObjectName() {
		return "RC:TxtMsg";
	}
}
