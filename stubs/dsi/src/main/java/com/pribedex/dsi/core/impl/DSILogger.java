package com.pribedex.dsi.core.impl;

import java.util.logging.Level;
import java.util.logging.Logger;

/*
 * Stand-in for the driver SDK that the driver core extends: only the members the driver and its example call.
 */
public class DSILogger
{
    private final Logger logger;

    public DSILogger(String name)
    {
        logger = Logger.getLogger(name);
    }

    public void log(Level level, String message)
    {
        logger.log(level, message);
    }
}
