/*
 * Declares six volatile int flags, one each for setup and teardown at trial, iteration and
 * invocation scope. Each flag is paired with a static AtomicIntegerFieldUpdater bound to it by
 * name. The updaters give atomic compare-and-set on these plain int fields without a separate
 * AtomicInteger object per field.
 */
package com.facebook.presto.orc.generated;

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;

public class BenchmarkSelectiveStreamReaders_AllNullBenchmarkData_jmhType_B2 extends BenchmarkSelectiveStreamReaders_AllNullBenchmarkData_jmhType_B1 {

                /**
                 * Starts at zero since it has no initializer, and must stay a volatile int or the
                 * updater below fails.
                 */
                public volatile int setupTrialMutex;
              /**
               * newUpdater finds the field by this name string when the class initializes, so
               * renaming the field without changing the string makes initialization throw.
               */
              public final static AtomicIntegerFieldUpdater<BenchmarkSelectiveStreamReaders_AllNullBenchmarkData_jmhType_B2> setupTrialMutexUpdater = AtomicIntegerFieldUpdater.newUpdater(BenchmarkSelectiveStreamReaders_AllNullBenchmarkData_jmhType_B2.class, "setupTrialMutex");
        
                public volatile int tearTrialMutex;
              /**
               * Typed to this class, so it works on instances of this class and of its subclasses.
               */
              public final static AtomicIntegerFieldUpdater<BenchmarkSelectiveStreamReaders_AllNullBenchmarkData_jmhType_B2> tearTrialMutexUpdater = AtomicIntegerFieldUpdater.newUpdater(BenchmarkSelectiveStreamReaders_AllNullBenchmarkData_jmhType_B2.class, "tearTrialMutex");

            
                public volatile int setupIterationMutex;
              public final static AtomicIntegerFieldUpdater<BenchmarkSelectiveStreamReaders_AllNullBenchmarkData_jmhType_B2> setupIterationMutexUpdater = AtomicIntegerFieldUpdater.newUpdater(BenchmarkSelectiveStreamReaders_AllNullBenchmarkData_jmhType_B2.class, "setupIterationMutex");
        
                public volatile int tearIterationMutex;
              public final static AtomicIntegerFieldUpdater<BenchmarkSelectiveStreamReaders_AllNullBenchmarkData_jmhType_B2> tearIterationMutexUpdater = AtomicIntegerFieldUpdater.newUpdater(BenchmarkSelectiveStreamReaders_AllNullBenchmarkData_jmhType_B2.class, "tearIterationMutex");

            
                
                
                public volatile int setupInvocationMutex;
                public final static AtomicIntegerFieldUpdater<BenchmarkSelectiveStreamReaders_AllNullBenchmarkData_jmhType_B2> setupInvocationMutexUpdater = AtomicIntegerFieldUpdater.newUpdater(BenchmarkSelectiveStreamReaders_AllNullBenchmarkData_jmhType_B2.class, "setupInvocationMutex");
                
                
                
                public volatile int tearInvocationMutex;
                /**
                 * Each updater is static, so one updater serves this field in every instance.
                 */
                public final static AtomicIntegerFieldUpdater<BenchmarkSelectiveStreamReaders_AllNullBenchmarkData_jmhType_B2> tearInvocationMutexUpdater = AtomicIntegerFieldUpdater.newUpdater(BenchmarkSelectiveStreamReaders_AllNullBenchmarkData_jmhType_B2.class, "tearInvocationMutex");
                
            
}
