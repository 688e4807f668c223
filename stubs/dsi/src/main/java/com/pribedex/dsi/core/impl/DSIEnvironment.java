package com.pribedex.dsi.core.impl;

import com.pribedex.dsi.core.interfaces.IEnvironment;
import com.pribedex.support.exceptions.ErrorException;

/*
 * Stand-in for the driver SDK that the driver core extends: only the members the driver and its example call.
 */
public abstract class DSIEnvironment
        implements IEnvironment
{
    private final DSIDriver driver;

    protected DSIEnvironment(DSIDriver driver) throws ErrorException
    {
        this.driver = driver;
    }

    public DSILogger getLog()
    {
        return driver.getDriverLog();
    }
}
