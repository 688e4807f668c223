package com.pribedex.support;

import com.pribedex.dsi.core.impl.DSILogger;
import java.util.Arrays;
import java.util.logging.Level;

/*
 * Stand-in for the driver SDK that the driver core extends: only the members the driver and its example call.
 */
public final class LogUtilities
{
    private LogUtilities()
    {
    }

    public static void logFunctionEntrance(DSILogger log, Object... parameters)
    {
        StackTraceElement caller = new Throwable().getStackTrace()[1];
        log.log(Level.FINE, caller.getClassName() + "." + caller.getMethodName() + Arrays.toString(parameters));
    }

    public static void logInfo(String message, DSILogger log)
    {
        log.log(Level.INFO, message);
    }
}
