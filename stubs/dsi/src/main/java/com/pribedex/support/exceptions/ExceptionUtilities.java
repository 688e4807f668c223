package com.pribedex.support.exceptions;

/*
 * Stand-in for the driver SDK that the driver core extends: only the members the driver and its example call.
 */
public final class ExceptionUtilities
{
    private ExceptionUtilities()
    {
    }

    public static String getPackageName(Class<?> type)
    {
        return type.getPackageName();
    }
}
