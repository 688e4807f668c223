/*
 * Declares setup and teardown int flags for three levels (trial, iteration, invocation), each
 * volatile and matched by a static AtomicIntegerFieldUpdater. The updaters are built once, in the
 * static block, and let code change one instance's flag atomically, for example moving it from 0
 * to 1 with compareAndSet. This keeps per-instance state as plain ints while the atomic machinery
 * lives in six shared static objects.
 */
package com.facebook.presto.benchmark.generated;

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;

public class BenchmarkSpatialJoin_jmhType_B2 extends BenchmarkSpatialJoin_jmhType_B1 {
    /**
     * The volatile modifier is required by AtomicIntegerFieldUpdater.newUpdater and makes writes
     * visible across threads.
     */
    public volatile int setupTrialMutex;
    public volatile int tearTrialMutex;
    public static final AtomicIntegerFieldUpdater<BenchmarkSpatialJoin_jmhType_B2> setupTrialMutexUpdater;
    public static final AtomicIntegerFieldUpdater<BenchmarkSpatialJoin_jmhType_B2> tearTrialMutexUpdater;
    public volatile int setupIterationMutex;
    public volatile int tearIterationMutex;
    public static final AtomicIntegerFieldUpdater<BenchmarkSpatialJoin_jmhType_B2> setupIterationMutexUpdater;
    public static final AtomicIntegerFieldUpdater<BenchmarkSpatialJoin_jmhType_B2> tearIterationMutexUpdater;
    public volatile int setupInvocationMutex;
    public volatile int tearInvocationMutex;
    public static final AtomicIntegerFieldUpdater<BenchmarkSpatialJoin_jmhType_B2> setupInvocationMutexUpdater;
    public static final AtomicIntegerFieldUpdater<BenchmarkSpatialJoin_jmhType_B2> tearInvocationMutexUpdater;
    
    static {
        // The class literal and field name are resolved reflectively here, so renaming a field
        // without its string breaks class loading.
        setupTrialMutexUpdater = AtomicIntegerFieldUpdater.newUpdater(BenchmarkSpatialJoin_jmhType_B2.class, "setupTrialMutex");
        tearTrialMutexUpdater = AtomicIntegerFieldUpdater.newUpdater(BenchmarkSpatialJoin_jmhType_B2.class, "tearTrialMutex");
        setupIterationMutexUpdater = AtomicIntegerFieldUpdater.newUpdater(BenchmarkSpatialJoin_jmhType_B2.class, "setupIterationMutex");
        tearIterationMutexUpdater = AtomicIntegerFieldUpdater.newUpdater(BenchmarkSpatialJoin_jmhType_B2.class, "tearIterationMutex");
        setupInvocationMutexUpdater = AtomicIntegerFieldUpdater.newUpdater(BenchmarkSpatialJoin_jmhType_B2.class, "setupInvocationMutex");
        tearInvocationMutexUpdater = AtomicIntegerFieldUpdater.newUpdater(BenchmarkSpatialJoin_jmhType_B2.class, "tearInvocationMutex");
    }
}
