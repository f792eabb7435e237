// Stand-in for the IM SDK (stubs/): a grey information line.
package io.rong.message;

import io.rong.imlib.model.MessageContent;

public class InformationNotificationMessage extends MessageContent {

	private final String message;

	public InformationNotificationMessage(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}
}
