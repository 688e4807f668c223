package com.pribedex.dsi.dataengine.utilities;

import java.util.ArrayList;
import java.util.List;

/*
 * Stand-in for the driver SDK that the driver core extends: only the members the driver and its example call.
 */
public class ExecutionResults
{
    private final List<ExecutionResult> results = new ArrayList<>();

    public void addResult(ExecutionResult result)
    {
        results.add(result);
    }

    public List<ExecutionResult> getResults()
    {
        return results;
    }
}
