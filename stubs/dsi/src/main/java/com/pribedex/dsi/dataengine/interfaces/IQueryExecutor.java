package com.pribedex.dsi.dataengine.interfaces;

import com.pribedex.dsi.dataengine.utilities.ExecutionContexts;
import com.pribedex.dsi.dataengine.utilities.ExecutionResults;
import com.pribedex.dsi.core.interfaces.IWarningListener;
import com.pribedex.support.exceptions.ErrorException;

/*
 * Stand-in for the driver SDK that the driver core extends: only the members the driver and its example call.
 */
public interface IQueryExecutor
{
    void execute(ExecutionContexts contexts, IWarningListener warningListener) throws ErrorException;

    ExecutionResults getResults() throws ErrorException;
}
