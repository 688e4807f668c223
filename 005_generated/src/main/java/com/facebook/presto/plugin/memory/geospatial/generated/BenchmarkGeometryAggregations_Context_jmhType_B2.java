/*
 * Holds six per-instance volatile int flags, paired as setup and teardown for three scopes: trial,
 * iteration and invocation. Each flag has a static AtomicIntegerFieldUpdater bound to it by field
 * name, so a caller can run compareAndSet or getAndSet on that int in any instance without
 * allocating an AtomicInteger per instance. Every flag starts at zero, the default value of an int
 * field.
 */
package com.facebook.presto.plugin.memory.geospatial.generated;

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;

public class BenchmarkGeometryAggregations_Context_jmhType_B2 extends BenchmarkGeometryAggregations_Context_jmhType_B1 {

   public volatile int setupTrialMutex;
   public volatile int tearTrialMutex;
   /**
    * newUpdater finds the field by the string name when the class initialises, so the field must
    * stay a volatile int declared here; a renamed or non-volatile field makes class initialisation
    * fail.
    */
   public final static AtomicIntegerFieldUpdater<BenchmarkGeometryAggregations_Context_jmhType_B2> setupTrialMutexUpdater
           = AtomicIntegerFieldUpdater.newUpdater(BenchmarkGeometryAggregations_Context_jmhType_B2.class, "setupTrialMutex");
   public final static AtomicIntegerFieldUpdater<BenchmarkGeometryAggregations_Context_jmhType_B2> tearTrialMutexUpdater
           = AtomicIntegerFieldUpdater.newUpdater(BenchmarkGeometryAggregations_Context_jmhType_B2.class, "tearTrialMutex");

   public volatile int setupIterationMutex;
   public volatile int tearIterationMutex;
   public final static AtomicIntegerFieldUpdater<BenchmarkGeometryAggregations_Context_jmhType_B2> setupIterationMutexUpdater
           = AtomicIntegerFieldUpdater.newUpdater(BenchmarkGeometryAggregations_Context_jmhType_B2.class, "setupIterationMutex");
   public final static AtomicIntegerFieldUpdater<BenchmarkGeometryAggregations_Context_jmhType_B2> tearIterationMutexUpdater
           = AtomicIntegerFieldUpdater.newUpdater(BenchmarkGeometryAggregations_Context_jmhType_B2.class, "tearIterationMutex");

   public volatile int setupInvocationMutex;
   public volatile int tearInvocationMutex;
   public final static AtomicIntegerFieldUpdater<BenchmarkGeometryAggregations_Context_jmhType_B2> setupInvocationMutexUpdater
           = AtomicIntegerFieldUpdater.newUpdater(BenchmarkGeometryAggregations_Context_jmhType_B2.class, "setupInvocationMutex");
   public final static AtomicIntegerFieldUpdater<BenchmarkGeometryAggregations_Context_jmhType_B2> tearInvocationMutexUpdater
           = AtomicIntegerFieldUpdater.newUpdater(BenchmarkGeometryAggregations_Context_jmhType_B2.class, "tearInvocationMutex");

}
