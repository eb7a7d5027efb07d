package memory.event;

/**
 * Listener to receive memory statistics events.
 *
 */
public interface MemoryListener {

	/**
	 * Receives memory events
	 * 
	 * @param event the memory event describing the memory state
	 */
	public void memoryEvent(MemoryEvent event);
}
