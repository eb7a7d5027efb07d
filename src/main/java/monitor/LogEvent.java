/*
 * Plain data holder for one log record, with each field kept as an unparsed string. Every setter
 * stores its argument as given and the matching getter returns it, with no validation, conversion
 * or defaults. A field that was never set reads back as null. Objects of this type are what
 * LogListener implementations receive.
 */
package monitor;

public class LogEvent {

    protected String level;
    protected String message;
    protected String terminal;
    protected String className;
    protected String methodName;
    protected String date;
    protected String time;
    protected String sequence;
    protected String threadName;
    protected String loggerName;

    public void setLevel(String s) {
        level = s;
    }

    public String getLevel() {
        return level;
    }

    public void setMessage(String s) {
        message = s;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Stores into the field named terminal; the value is kept as text, so a number such as 12
     * round-trips exactly as it was written.
     */
    public void setTerminalNumber(String s) {
        terminal = s;
    }

    public String getTerminalNumber() {
        return terminal;
    }


    public void setClassName(String s) {
        className = s;
    }

    public String getClassName() {
        return className;
    }

    public void setMethodName(String s) {
        methodName = s;
    }

    public String getMethodName() {
        return methodName;
    }


    public void setDate(String s) {
        date = s;
    }

    public String getDate() {
        return date;
    }

    public void setTime(String s) {
        time = s;
    }

    public String getTime() {
        return time;
    }

    /**
     * Stored as text, so comparing two sequence values orders them as strings and not as numbers.
     */
    public void setSequenceNumber(String s) {
        sequence = s;
    }

    public String getSequenceNumber() {
        return sequence;
    }

    public void setThreadName(String s) {
        threadName = s;
    }

    public String getThreadName() {
        return threadName;
    }

    public void setLoggerName(String s) {
        loggerName = s;
    }

    public String getLoggerName() {
        return loggerName;
    }

}
