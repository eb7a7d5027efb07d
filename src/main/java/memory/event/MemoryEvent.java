package memory.event;

import java.util.EventObject;

/**
 * A memory event: its source is the memory model that fired it, and its type one of the
 * MemoryAccess codes (a connection state, a refresh, or a connection failure).
 */
public class MemoryEvent extends EventObject {

	private final int type;

	public MemoryEvent(Object source, int type) {
		super(source);
		this.type = type;
	}

	public int getType() {
		return type;
	}
}
