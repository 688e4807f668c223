/*
 * Carries six volatile int flags per instance, a setup and a teardown flag for the trial,
 * iteration and invocation scopes, all zero at construction. Each flag gets one static
 * AtomicIntegerFieldUpdater, shared by all instances, which performs atomic operations such as
 * compareAndSet on the named field of the instance it is given.
 */
package com.facebook.presto.plugin.memory.geospatial.generated;

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;

public class BenchmarkSpatialJoin_jmhType_B2 extends BenchmarkSpatialJoin_jmhType_B1 {

   public volatile int setupTrialMutex;
   public volatile int tearTrialMutex;
   /**
    * newUpdater resolves the field reflectively from this name; the field must exist here as a
    * volatile int, or class initialisation throws.
    */
   public final static AtomicIntegerFieldUpdater<BenchmarkSpatialJoin_jmhType_B2> setupTrialMutexUpdater
           = AtomicIntegerFieldUpdater.newUpdater(BenchmarkSpatialJoin_jmhType_B2.class, "setupTrialMutex");
   public final static AtomicIntegerFieldUpdater<BenchmarkSpatialJoin_jmhType_B2> tearTrialMutexUpdater
           = AtomicIntegerFieldUpdater.newUpdater(BenchmarkSpatialJoin_jmhType_B2.class, "tearTrialMutex");

   public volatile int setupIterationMutex;
   public volatile int tearIterationMutex;
   public final static AtomicIntegerFieldUpdater<BenchmarkSpatialJoin_jmhType_B2> setupIterationMutexUpdater
           = AtomicIntegerFieldUpdater.newUpdater(BenchmarkSpatialJoin_jmhType_B2.class, "setupIterationMutex");
   public final static AtomicIntegerFieldUpdater<BenchmarkSpatialJoin_jmhType_B2> tearIterationMutexUpdater
           = AtomicIntegerFieldUpdater.newUpdater(BenchmarkSpatialJoin_jmhType_B2.class, "tearIterationMutex");

   public volatile int setupInvocationMutex;
   public volatile int tearInvocationMutex;
   public final static AtomicIntegerFieldUpdater<BenchmarkSpatialJoin_jmhType_B2> setupInvocationMutexUpdater
           = AtomicIntegerFieldUpdater.newUpdater(BenchmarkSpatialJoin_jmhType_B2.class, "setupInvocationMutex");
   public final static AtomicIntegerFieldUpdater<BenchmarkSpatialJoin_jmhType_B2> tearInvocationMutexUpdater
           = AtomicIntegerFieldUpdater.newUpdater(BenchmarkSpatialJoin_jmhType_B2.class, "tearInvocationMutex");

}
