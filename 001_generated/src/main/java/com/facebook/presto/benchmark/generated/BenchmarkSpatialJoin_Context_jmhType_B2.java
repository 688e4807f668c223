/*
 * Holds six volatile int flags: a setup flag and a teardown flag for each of the trial, iteration
 * and invocation levels. Each flag is paired with a static AtomicIntegerFieldUpdater, and the
 * static initializer creates every updater once. An updater gives atomic compare-and-set and
 * get-and-set access to its field on any instance. So a single shared updater serves every object
 * of this class and its subclasses, without a separate atomic object per instance.
 */
package com.facebook.presto.benchmark.generated;

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;

public class BenchmarkSpatialJoin_Context_jmhType_B2 extends BenchmarkSpatialJoin_Context_jmhType_B1 {
    /**
     * Must stay a volatile int, because newUpdater rejects any other field type when the class
     * initializes.
     */
    public volatile int setupTrialMutex;
    public volatile int tearTrialMutex;
    public static final AtomicIntegerFieldUpdater<BenchmarkSpatialJoin_Context_jmhType_B2> setupTrialMutexUpdater;
    public static final AtomicIntegerFieldUpdater<BenchmarkSpatialJoin_Context_jmhType_B2> tearTrialMutexUpdater;
    public volatile int setupIterationMutex;
    public volatile int tearIterationMutex;
    public static final AtomicIntegerFieldUpdater<BenchmarkSpatialJoin_Context_jmhType_B2> setupIterationMutexUpdater;
    public static final AtomicIntegerFieldUpdater<BenchmarkSpatialJoin_Context_jmhType_B2> tearIterationMutexUpdater;
    public volatile int setupInvocationMutex;
    public volatile int tearInvocationMutex;
    public static final AtomicIntegerFieldUpdater<BenchmarkSpatialJoin_Context_jmhType_B2> setupInvocationMutexUpdater;
    public static final AtomicIntegerFieldUpdater<BenchmarkSpatialJoin_Context_jmhType_B2> tearInvocationMutexUpdater;
    
    static {
        // Each string must match its field name exactly, or newUpdater throws and the class fails
        // to initialize.
        setupTrialMutexUpdater = AtomicIntegerFieldUpdater.newUpdater(BenchmarkSpatialJoin_Context_jmhType_B2.class, "setupTrialMutex");
        tearTrialMutexUpdater = AtomicIntegerFieldUpdater.newUpdater(BenchmarkSpatialJoin_Context_jmhType_B2.class, "tearTrialMutex");
        setupIterationMutexUpdater = AtomicIntegerFieldUpdater.newUpdater(BenchmarkSpatialJoin_Context_jmhType_B2.class, "setupIterationMutex");
        tearIterationMutexUpdater = AtomicIntegerFieldUpdater.newUpdater(BenchmarkSpatialJoin_Context_jmhType_B2.class, "tearIterationMutex");
        setupInvocationMutexUpdater = AtomicIntegerFieldUpdater.newUpdater(BenchmarkSpatialJoin_Context_jmhType_B2.class, "setupInvocationMutex");
        tearInvocationMutexUpdater = AtomicIntegerFieldUpdater.newUpdater(BenchmarkSpatialJoin_Context_jmhType_B2.class, "tearInvocationMutex");
    }
}
