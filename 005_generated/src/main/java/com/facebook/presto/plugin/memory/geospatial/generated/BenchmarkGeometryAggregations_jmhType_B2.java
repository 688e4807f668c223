/*
 * Keeps six volatile int flags per instance, one setup and one teardown flag for each of the
 * trial, iteration and invocation scopes. Each flag is paired with a static
 * AtomicIntegerFieldUpdater, and that single shared updater changes the flag on whichever instance
 * is passed to it, atomically through methods such as compareAndSet. The flags begin at zero.
 */
package com.facebook.presto.plugin.memory.geospatial.generated;

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;

public class BenchmarkGeometryAggregations_jmhType_B2 extends BenchmarkGeometryAggregations_jmhType_B1 {

   public volatile int setupTrialMutex;
   public volatile int tearTrialMutex;
   /**
    * The name string must match the field exactly, and the field must remain volatile, or
    * newUpdater throws while the class initialises.
    */
   public final static AtomicIntegerFieldUpdater<BenchmarkGeometryAggregations_jmhType_B2> setupTrialMutexUpdater
           = AtomicIntegerFieldUpdater.newUpdater(BenchmarkGeometryAggregations_jmhType_B2.class, "setupTrialMutex");
   public final static AtomicIntegerFieldUpdater<BenchmarkGeometryAggregations_jmhType_B2> tearTrialMutexUpdater
           = AtomicIntegerFieldUpdater.newUpdater(BenchmarkGeometryAggregations_jmhType_B2.class, "tearTrialMutex");

   public volatile int setupIterationMutex;
   public volatile int tearIterationMutex;
   public final static AtomicIntegerFieldUpdater<BenchmarkGeometryAggregations_jmhType_B2> setupIterationMutexUpdater
           = AtomicIntegerFieldUpdater.newUpdater(BenchmarkGeometryAggregations_jmhType_B2.class, "setupIterationMutex");
   public final static AtomicIntegerFieldUpdater<BenchmarkGeometryAggregations_jmhType_B2> tearIterationMutexUpdater
           = AtomicIntegerFieldUpdater.newUpdater(BenchmarkGeometryAggregations_jmhType_B2.class, "tearIterationMutex");

   /**
    * The invocation-scope pair follows the same pattern as the two pairs above.
    */
   public volatile int setupInvocationMutex;
   public volatile int tearInvocationMutex;
   public final static AtomicIntegerFieldUpdater<BenchmarkGeometryAggregations_jmhType_B2> setupInvocationMutexUpdater
           = AtomicIntegerFieldUpdater.newUpdater(BenchmarkGeometryAggregations_jmhType_B2.class, "setupInvocationMutex");
   public final static AtomicIntegerFieldUpdater<BenchmarkGeometryAggregations_jmhType_B2> tearInvocationMutexUpdater
           = AtomicIntegerFieldUpdater.newUpdater(BenchmarkGeometryAggregations_jmhType_B2.class, "tearInvocationMutex");

}
