/*
 * Declares three pairs of volatile int flags, setup and teardown, for the trial, iteration and
 * invocation scopes, each starting at zero. A static AtomicIntegerFieldUpdater per flag allows
 * atomic reads and updates such as compareAndSet on that field of any instance. Because the
 * updaters are static, every instance shares them and each instance only carries plain ints.
 */
package com.facebook.presto.plugin.memory.geospatial.generated;

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;

public class BenchmarkSpatialJoin_Context_jmhType_B2 extends BenchmarkSpatialJoin_Context_jmhType_B1 {

   public volatile int setupTrialMutex;
   public volatile int tearTrialMutex;
   /**
    * The updater binds to the field by its name at class initialisation, so renaming the field
    * without changing this string, or dropping volatile, breaks loading the class.
    */
   public final static AtomicIntegerFieldUpdater<BenchmarkSpatialJoin_Context_jmhType_B2> setupTrialMutexUpdater
           = AtomicIntegerFieldUpdater.newUpdater(BenchmarkSpatialJoin_Context_jmhType_B2.class, "setupTrialMutex");
   public final static AtomicIntegerFieldUpdater<BenchmarkSpatialJoin_Context_jmhType_B2> tearTrialMutexUpdater
           = AtomicIntegerFieldUpdater.newUpdater(BenchmarkSpatialJoin_Context_jmhType_B2.class, "tearTrialMutex");

   public volatile int setupIterationMutex;
   public volatile int tearIterationMutex;
   public final static AtomicIntegerFieldUpdater<BenchmarkSpatialJoin_Context_jmhType_B2> setupIterationMutexUpdater
           = AtomicIntegerFieldUpdater.newUpdater(BenchmarkSpatialJoin_Context_jmhType_B2.class, "setupIterationMutex");
   public final static AtomicIntegerFieldUpdater<BenchmarkSpatialJoin_Context_jmhType_B2> tearIterationMutexUpdater
           = AtomicIntegerFieldUpdater.newUpdater(BenchmarkSpatialJoin_Context_jmhType_B2.class, "tearIterationMutex");

   public volatile int setupInvocationMutex;
   public volatile int tearInvocationMutex;
   public final static AtomicIntegerFieldUpdater<BenchmarkSpatialJoin_Context_jmhType_B2> setupInvocationMutexUpdater
           = AtomicIntegerFieldUpdater.newUpdater(BenchmarkSpatialJoin_Context_jmhType_B2.class, "setupInvocationMutex");
   public final static AtomicIntegerFieldUpdater<BenchmarkSpatialJoin_Context_jmhType_B2> tearInvocationMutexUpdater
           = AtomicIntegerFieldUpdater.newUpdater(BenchmarkSpatialJoin_Context_jmhType_B2.class, "tearInvocationMutex");

}
