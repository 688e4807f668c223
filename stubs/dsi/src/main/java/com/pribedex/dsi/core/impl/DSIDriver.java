package com.pribedex.dsi.core.impl;

import com.pribedex.dsi.core.interfaces.IEnvironment;
import com.pribedex.dsi.core.utilities.Variant;
import com.pribedex.support.exceptions.ErrorException;
import java.util.HashMap;
import java.util.Map;

/*
 * Stand-in for the driver SDK that the driver core extends: only the members the driver and its example call.
 */
public abstract class DSIDriver
{
    protected final DSIMessageSource m_msgSrc = new DSIMessageSource();
    private final Map<Integer, Variant> properties = new HashMap<>();

    protected DSIDriver() throws ErrorException
    {
    }

    public void setProperty(int key, Variant value) throws ErrorException
    {
        properties.put(key, value);
    }

    public Variant getProperty(int key)
    {
        return properties.get(key);
    }

    public IEnvironment getEnvironment() throws ErrorException
    {
        return createEnvironment();
    }

    public abstract IEnvironment createEnvironment() throws ErrorException;

    public abstract DSILogger getDriverLog();
}
