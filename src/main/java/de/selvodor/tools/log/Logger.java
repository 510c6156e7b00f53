package de.selvodor.tools.log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.StringTokenizer;

/**
 * this Logger follows similar concepts to the one of Log4J
 * by apache.org. It provides
 * <ul>
 *  <li>named loggers</li>
 *  <li>some levels (fatal, error, warn, info, debug, trace, log)</li>
 * </ul>
 * 
 */
public class Logger {
    public static final String TIMESTAMP_FORMAT_STRING = "yyyy-MM-dd HH:mm:ss,SSS";
    /**
     * SimpleDateFormat is not thread-safe, and this one instance is shared by all loggers, so
     * log() locks on it while formatting.
     */
    public static final SimpleDateFormat TIMESTAMP_FORMAT = new SimpleDateFormat(TIMESTAMP_FORMAT_STRING);

    /**
     * strings for log levels.
     * in order to be same length.
     * sorted by number, fatal is lowest number.
     */
    public static final String[] MESSAGE_LEVEL_STRINGS = {
            "OFF  ", "FATAL", "ERROR", "WARN ", "INFO ", "DEBUG", "TRACE",
            "ALL  "
    };
    /**
     * highest message level that is treated as fatal and throws an exception.
     * @see #setFatalLevel(int)
     */
    protected static int fatalLevel = 1;
    /**
     * One counter per level 1 to 7, shared by all loggers. The index is the level minus 1, and
     * level 0 is never counted.
     */
    private static int[] messageLevelCounters = new int[7];
    public static final StringWriterAppender DEFAULT_STRING_WRITER_APPENDER = new StringWriterAppender("memlogbuffer");
    public static final PrintStreamAppender SYSTEM_OUT_APPENDER = new PrintStreamAppender(System.out, "sysout");
    public static final PrintStreamAppender SYSTEM_ERR_APPENDER = new PrintStreamAppender(System.err, "syserr");

    /**
     * bounds a level into the range from 0 to 7.
     */
    public static int normLogLevel(int level) {
        // Example: -3 becomes 0 and 12 becomes 7, so the result always indexes
        // MESSAGE_LEVEL_STRINGS.
        return Math.max(0, Math.min(7, level));
    }

    /**
     * set new highest level for fatal.
     */
    public static void setFatalLevel(int level) {
        // This is static, so it applies to every logger. Level 0 never throws, and 7 makes every
        // enabled message throw.
        Logger.fatalLevel = normLogLevel(level);
    }

    /**
     * the anomymous logger.
     */
    private volatile static Logger rootLogger = null;

    /**
     * @return root logger
     */
    public final static synchronized Logger getRootLogger() {
        if (null == rootLogger) {
            // The root logger is kept out of the named set, so getLogger(null) and getRootLogger()
            // return the same object.
            rootLogger = new Logger(null);
        }
        return rootLogger;
    }

    private static LinkedHashSet<Logger> loggers = new LinkedHashSet<Logger>();

    /**
     * create or get named logger
     * 
     * @param name
     *            logger name. might be null to return anonymous logger
     * @return named logger
     */
    public final static synchronized Logger getLogger(String name) {
        if (null == name) {
            // anonynomous logger.
            return getRootLogger();
        }
        // A linear search by name. Together with the class-level lock, it keeps one logger per
        // name.
        for (Logger logger : loggers) {
            if (name.equals(logger.name)) {
                return logger;
            }
        }
        Logger logger = new Logger(name);
        loggers.add(logger);
        return logger;
    }

    /**
     * create or get named logger
     * 
     * @param clazz
     *            class, for that this logger is created.
     * @return named logger
     */
    public final static Logger getLogger(Class<?> clazz) {
        // Only the simple name is used, so classes with the same simple name in different packages
        // share one logger.
        return getLogger(stripPackagesFromClassName(clazz.getName()));
    }

    private String name; // logger name, null for the root logger.
    private boolean isToShowDate = true; // default: show date
    private boolean isToShowThread = false;
    private boolean isToShowStack = true;

    public Logger(String name) {
        this.name = name;
        // Every new logger writes to standard output until this appender is removed. The memory
        // appender read by getWholeLog() must be added explicitly.
        this.appenders.add(SYSTEM_OUT_APPENDER);
    }

    public int getLogLevel() {
        return loglevel;
    }

    public void setLogLevel(int level) {
        // This bounds the level the same way as normLogLevel, which keeps toString() and the level
        // tables in range.
        this.loglevel = Math.max(0, Math.min(7, level));
    }

    /**
     * a list of writers. message will be send to each of them.
     */
    private LinkedHashSet<Appender> appenders = new LinkedHashSet<Appender>();

    public synchronized void addAppender(Appender print) {
        this.appenders.add(print);
    }

    public synchronized void removeAppender(Appender print) {
        this.appenders.remove(print);
    }

    public boolean isToShowThread() {
        return isToShowThread;
    }

    public void setToShowThread(boolean isToShowThread) {
        this.isToShowThread = isToShowThread;
    }

    public boolean isToShowDate() {
        return isToShowDate;
    }

    public void setToShowDate(boolean isToShowDate) {
        this.isToShowDate = isToShowDate;
    }

    public boolean isToShowStack() {
        return isToShowStack;
    }

    public void setToShowStack(boolean isToShowStack) {
        this.isToShowStack = isToShowStack;
    }

    public String getClassName() {
        return this.name;
    }

    /**
     * messages with a higher level than this are ignored by this logger.
     */
    protected int loglevel = 5;

    public static boolean isFor(int messagelevel, int test) {
        // Level 0 is never enabled. A threshold of 0 turns everything off, and 7 lets levels 1 to
        // 7 through.
        return 0 < messagelevel && messagelevel <= test;
    }

    public boolean isEnabledFor(int levelOfLogMessage) {
        return isFor(levelOfLogMessage, loglevel);
    }

    public boolean isFatalFor(int level) {
        return isFor(level, fatalLevel);
    }

    private void showErrorDialog(String title, String msg) {
    }

    /**
     * @param messagelevel
     * @param message
     * @param t throwable, might be null
     * @param reallyShowStack flag for throwable.
     * stack trace will only be shown, if log level is on debug or this parameter is set to true.
     */
    public synchronized void log(int messagelevel, String message,
            Throwable t, boolean reallyShowStack) {
        // Disabled messages are not counted and cannot throw as fatal.
        if (isEnabledFor(messagelevel)) {
            StringBuffer line = new StringBuffer();
            if (isToShowDate) {
                Date date = new Date();
                synchronized (TIMESTAMP_FORMAT) {
                    line.append(TIMESTAMP_FORMAT.format(date)).append(' ');
                }
            }
            // messagelevel is at least 1 here, because isEnabledFor rejects 0, and at most
            // loglevel, which setLogLevel keeps at 7 or below.
            line.append('[').append(MESSAGE_LEVEL_STRINGS[messagelevel])
                    .append("] ");
            if (null != this.name) {
                line.append("{").append(this.name).append("} ");
            }
            if (isToShowThread) {
                line.append("<").append(Thread.currentThread().getName())
                        .append("> ");
            }
            line.append(message);
            if (null != t) {
                line.append("\n            ").append(t.toString());
            }
            String formattedMessage = line.toString();
            // Appenders run in insertion order. Each one gets the whole line, then the optional
            // stack trace, then a flush.
            for (Appender print : this.appenders) {
                print.println(formattedMessage);
                if (null != t) {
                    // At debug level or higher, stack traces are printed whatever the flag says.
                    if ((5 <= this.loglevel) || reallyShowStack) {
                        print.printStackTrace(t);
                    }
                }
                // flush and commit formatted log message
                print.flush();
            }

            // increase number of messages of this level.
            synchronized (Logger.class) {
                // This locks on the class because the counters are shared across instances, while
                // this method only locks this logger.
                messageLevelCounters[messagelevel - 1]++;
            }
            // test, if the message is fatal.
            if (isFatalFor(messagelevel)) {
                // This is thrown only after every appender has written and flushed the line and
                // the counter was raised. With the default fatalLevel 1, only level 1 throws.
                throw new IllegalStateException("A fatal log message appeared: " + line.toString());
            }
        }
    }

    /**
     * log message without annoying stack traces.
     * @param messagelevel
     * @param message
     */
    public void log(int messagelevel, String message) {
        log(messagelevel, message, null, false);
    }

    /**
     * Logs a fatal message. With the default fatal level this throws an IllegalStateException.
     * @param message extra message for local level
     */
    public void fatal(String message) {
        showErrorDialog(message, message);
        log(1, message, null, false);
    }

    /**
     * @param message extra message for local level
     * @param t thrown Throwable with stacktrace
     */
    public void fatal(String message, Throwable t) {
        showErrorDialog(message, message);
        log(1, message, t, isToShowStack);
    }

    /**
     * Error messages report problems that occurred during an action.
 	 * @param message extra message for local level
     */
    public void error(String message) {
    	showErrorDialog(message, message);
    	log(2, message, null, false);
    }

    /**
     * @param message extra message for local level
     * @param t thrown Throwable
     */
    public void error(String message, Throwable t) {
        // t must not be null here, because its toString() is called before log() is reached.
        showErrorDialog(t.toString(), message);
    	log(2, message, t, isToShowStack);
    }

    /**
     * @param message extra message for local level
     * @param t thrown Throwable (with stacktrace)
     */
    public void errorWithStackTrace(String message, Throwable t) {
    	showErrorDialog(t.toString(), message);
        log(2, message, t, true);	// true for details
    }

    /**
     * Warnings report conditions that are undesired but ignorable.
     * @param message extra message for local level
     */
    public void warn(String message) {
    	log(3, message, null, false);
    }

    /**
     * @param message extra message for local level
     * @param t thrown Throwable
     */
    public void warn(String message, Throwable t) {
    	log(3, message, t, isToShowStack);
    }

    /**
     * Infos report details about successful processing. They shouldn't be numerous.
     * @param message extra message for local level
     */
    public void info(String message) {
    	log(4, message, null, false);
    }

    /**
     * @param message extra message for local level
     * @param t thrown Throwable
     */
    public void info(String message, Throwable t) {
    	log(4, message, t, isToShowStack);
    }

    /**
     * Debugs are used to output more detailed information about each action.
     * @param message extra message for local level
     */
    public void debug(String message) {
    	log(5, message, null, false);
    }

    /**
     * @param message extra message for local level
     * @param t thrown Throwable
     */
    public void debug(String message, Throwable t) {
    	log(5, message, t, isToShowStack);
    }

    /**
     * Traces simply indicate that some particular part of the code was reached.
     */
    public void trace(String message) {
    	log(6, message, null, false);
    }

    /**
     * @param message extra message for local level
     * @param t thrown Throwable
     */
    public void trace(String message, Throwable t) {
    	log(6, message, t, isToShowStack);
    }

    /**
     * general log method - no level information.
     */
    public void log(String msg) {
        // Level 7 prints as "ALL  " and is written only when the log level is 7.
        log(7, msg, null, false);
    }

    /**
     * @param message extra message for local level
     * @param t thrown Throwable
     */
    public void log(String message, Throwable t) {
    	log(7, message, t, isToShowStack);
    }

    /**
     * Helper method that removes the package names from a class name
     * 
     * @param fullName
     *            full name of class
     * @return class name without packages
     */
    private static String stripPackagesFromClassName(String fullName) {
        String shortname;
        int dotPos = fullName.lastIndexOf('.');
        // Example: "a.b.Foo" gives "Foo", and a name without a dot is kept whole.
        if (dotPos < 0 || dotPos >= fullName.length() + 1)
            shortname = fullName.substring(0);
        else
            shortname = fullName.substring(dotPos + 1);
        return shortname;
    }

    public void dumpXMLString(String xmlString, String prefix) {
        // replace line breaks by null characters
        xmlString = xmlString.replace('\n', '\0');
        xmlString = xmlString.replace('\r', '\0');

        // string volume will be tokenized
        StringTokenizer tokenizer = new StringTokenizer(xmlString, "<>");

        // output all tokens of the tokenizer
        while (tokenizer.hasMoreTokens()) {
            String token = tokenizer.nextToken();
            // Example: "<a>x</a>" gives the debug lines "<a>", "<x>" and "</a>". Nothing appears
            // unless the log level is at least 5.
            this.debug(prefix + "<" + token + ">");
        }
    }

    /**
     * by counting, the number of log message is counted.
     * 
     * @param level
     *            between one and seven for all message levels.
     * @return number of messages. If level is out of range, 0 is returned.
     */
    public static int getErrorLevelCounter(int level) {
        // Out-of-range levels count as zero, so callers may pass any int.
        if (level < 1 || level > 7)
            return 0;
        return Logger.messageLevelCounters[level - 1];
    }

    /**
     * summates expected occurance of errors.
     * 
     * @param from
     *            first level, for which occurance is summated.
     * @param to
     *            layst level, for which occurance is smmated.
     */
    public static int getErrorLevelSum(int from, int to) {
        int sum = 0;
        if (from <= to) {
            for (int level = from; level <= to; level++) {
                sum += getErrorLevelCounter(level);
            }
        } else {
            // Reversed bounds are swapped, so getErrorLevelSum(3, 1) equals getErrorLevelSum(1,
            // 3).
            sum = getErrorLevelSum(to, from);
        }
        return sum;
    }
    public static int getErrorLevelSum(int to) {
        // Counts from fatal upward. For example, getErrorLevelSum(2) is the fatal count plus the
        // error count.
        return getErrorLevelSum(1, to);
    }
    private static void resetLogBuffer() {
        Logger.DEFAULT_STRING_WRITER_APPENDER.clearContent();
    }
    /**
     * Counters and the shared memory buffer are reset together, so getWholeLog() restarts with the
     * counts.
     */
    public synchronized static void resetErrorLevelCounters() {
        // set each counter back to 0.
        for (int i = 0; i < messageLevelCounters.length; i++) {
            Logger.messageLevelCounters[i] = 0;
        }

        // remove all content from memory log buffer
        resetLogBuffer();
    }
    public synchronized static String getWholeLog() {
        return Logger.DEFAULT_STRING_WRITER_APPENDER.getContent();
    }

    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(this.getClass().getName());
        buffer.append("(");
        buffer.append(this.name);
        buffer.append(",");
        // Relies on loglevel staying within 0 to 7, as setLogLevel ensures.
        buffer.append(MESSAGE_LEVEL_STRINGS[this.loglevel]);
        buffer.append(",");
        buffer.append("(");
        boolean first = true;
        for (Appender app : this.appenders) {
            if (false == first) {
                buffer.append(",");
            } else {
                first = false;
            }
            buffer.append(app.toString());
        }
        buffer.append(")");
        buffer.append(")");
        return buffer.toString();
    }
}
