package com.facebook.airlift.log;

import java.util.logging.Level;

/*
 * Stand-in for the engine's logger, over java.util.logging: only the members the connector calls.
 */
public class Logger
{
    private final java.util.logging.Logger logger;

    private Logger(java.util.logging.Logger logger)
    {
        this.logger = logger;
    }

    public static Logger get(Class<?> type)
    {
        return new Logger(java.util.logging.Logger.getLogger(type.getName()));
    }

    public void info(String format, Object... args)
    {
        if (logger.isLoggable(Level.INFO)) {
            // A bad format string throws here; Airlift's logger catches it and logs the raw format
            // instead.
            logger.info(String.format(format, args));
        }
    }

    public void warn(String format, Object... args)
    {
        if (logger.isLoggable(Level.WARNING)) {
            logger.warning(String.format(format, args));
        }
    }

    public void error(Throwable exception, String message)
    {
        logger.log(Level.SEVERE, message, exception);
    }
}
