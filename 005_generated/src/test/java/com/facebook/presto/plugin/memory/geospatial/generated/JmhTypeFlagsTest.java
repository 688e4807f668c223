/*
 * Checks that each of the four generated state classes pairs each of six public int flag fields
 * with a public static updater named after it plus "Updater", and that every updater moves only
 * its own flag from 0 to 1, exactly once.
 */
package com.facebook.presto.plugin.memory.geospatial.generated;

import org.junit.jupiter.api.Test;

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class JmhTypeFlagsTest {
    private static final String[] FLAGS = {"setupTrialMutex", "tearTrialMutex", "setupIterationMutex",
            "tearIterationMutex", "setupInvocationMutex", "tearInvocationMutex"};

    @Test
    void eachUpdaterClaimsItsOwnFlagOnce() throws Exception {
        check(BenchmarkGeometryAggregations_Context_jmhType.class);
        check(BenchmarkGeometryAggregations_jmhType.class);
        check(BenchmarkSpatialJoin_Context_jmhType.class);
        check(BenchmarkSpatialJoin_jmhType.class);
    }

    @SuppressWarnings("unchecked")
    private static void check(Class<?> type) throws Exception {
        for (String claimed : FLAGS) {
            // Built fresh for each claimed flag, so a 1 left by an earlier round cannot show up
            // here.
            Object state = type.getConstructor().newInstance();
            // a fresh state's flag is 0, so the first claim succeeds
            AtomicIntegerFieldUpdater<Object> updater = (AtomicIntegerFieldUpdater<Object>) type.getField(claimed + "Updater").get(null);
            assertTrue(updater.compareAndSet(state, 0, 1), claimed);
            // The flag now holds 1, so the second 0-to-1 compare-and-set must return false.
            assertFalse(updater.compareAndSet(state, 0, 1), claimed);
            for (String flag : FLAGS) {
                // With claimed = "tearInvocationMutex", only that field may read 1; an updater
                // bound to any other field fails this check.
                assertEquals(flag.equals(claimed) ? 1 : 0, type.getField(flag).getInt(state), type.getSimpleName() + "." + flag);
            }
        }
    }
}
