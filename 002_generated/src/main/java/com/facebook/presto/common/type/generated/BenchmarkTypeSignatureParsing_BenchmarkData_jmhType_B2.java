/*
 * Holds six volatile int flags for three levels: trial, iteration and invocation. Each level has a
 * setup flag and a tear flag. Each flag has its own static AtomicIntegerFieldUpdater, so code
 * holding an instance can change that flag atomically, for example with compareAndSet, without
 * keeping a separate AtomicInteger object for it. The updaters find their fields by name through
 * reflection when the class is initialised.
 */
package com.facebook.presto.common.type.generated;

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;

public class BenchmarkTypeSignatureParsing_BenchmarkData_jmhType_B2 extends BenchmarkTypeSignatureParsing_BenchmarkData_jmhType_B1 {

	public volatile int setupTrialMutex;
	public volatile int tearTrialMutex;
	/**
	 * The string must exactly name a volatile int field of this class; if a field is renamed or
	 * not volatile, newUpdater throws and the class fails to initialise.
	 */
	public final static AtomicIntegerFieldUpdater<BenchmarkTypeSignatureParsing_BenchmarkData_jmhType_B2> setupTrialMutexUpdater = AtomicIntegerFieldUpdater.newUpdater(BenchmarkTypeSignatureParsing_BenchmarkData_jmhType_B2.class, "setupTrialMutex");
	public final static AtomicIntegerFieldUpdater<BenchmarkTypeSignatureParsing_BenchmarkData_jmhType_B2> tearTrialMutexUpdater = AtomicIntegerFieldUpdater.newUpdater(BenchmarkTypeSignatureParsing_BenchmarkData_jmhType_B2.class, "tearTrialMutex");

	public volatile int setupIterationMutex;
	public volatile int tearIterationMutex;
	public final static AtomicIntegerFieldUpdater<BenchmarkTypeSignatureParsing_BenchmarkData_jmhType_B2> setupIterationMutexUpdater = AtomicIntegerFieldUpdater.newUpdater(BenchmarkTypeSignatureParsing_BenchmarkData_jmhType_B2.class, "setupIterationMutex");
	public final static AtomicIntegerFieldUpdater<BenchmarkTypeSignatureParsing_BenchmarkData_jmhType_B2> tearIterationMutexUpdater = AtomicIntegerFieldUpdater.newUpdater(BenchmarkTypeSignatureParsing_BenchmarkData_jmhType_B2.class, "tearIterationMutex");

	public volatile int setupInvocationMutex;
	public volatile int tearInvocationMutex;
	public final static AtomicIntegerFieldUpdater<BenchmarkTypeSignatureParsing_BenchmarkData_jmhType_B2> setupInvocationMutexUpdater = AtomicIntegerFieldUpdater.newUpdater(BenchmarkTypeSignatureParsing_BenchmarkData_jmhType_B2.class, "setupInvocationMutex");
	public final static AtomicIntegerFieldUpdater<BenchmarkTypeSignatureParsing_BenchmarkData_jmhType_B2> tearInvocationMutexUpdater = AtomicIntegerFieldUpdater.newUpdater(BenchmarkTypeSignatureParsing_BenchmarkData_jmhType_B2.class, "tearInvocationMutex");

}
