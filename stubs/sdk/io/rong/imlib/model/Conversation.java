// Stand-in for the IM SDK (stubs/): conversation types.
package io.rong.imlib.model;

public class Conversation {

	public enum ConversationType {
		PRIVATE
	}
}
