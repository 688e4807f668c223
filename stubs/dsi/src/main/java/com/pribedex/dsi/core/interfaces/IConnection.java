package com.pribedex.dsi.core.interfaces;

import com.pribedex.dsi.core.utilities.Variant;
import com.pribedex.support.exceptions.ErrorException;
import java.util.Map;

/*
 * Stand-in for the driver SDK that the driver core extends: only the members the driver and its example call.
 */
public interface IConnection
{
    /**
     * Connects with the settings the application gives, by name.
     */
    void connect(Map<String, Variant> settings) throws ErrorException;

    IStatement createStatement() throws ErrorException;

    void close();
}
