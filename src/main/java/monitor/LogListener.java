/*
 * Single-method callback that is handed one LogEvent per occurrence.
 */
package monitor;

public interface LogListener {

	void logEventOccurred(LogEvent ev);

}
