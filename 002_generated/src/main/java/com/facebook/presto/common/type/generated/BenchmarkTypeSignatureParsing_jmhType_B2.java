/*
 * Gives each instance a setup flag and a tear flag for each of the trial, iteration and invocation
 * levels, all held as volatile ints. Each flag has a shared static AtomicIntegerFieldUpdater that
 * performs atomic reads and compare-and-set updates on that field in any instance. Every updater
 * finds its field through reflection, by the name string given when the class loads.
 */
package com.facebook.presto.common.type.generated;

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;

public class BenchmarkTypeSignatureParsing_jmhType_B2 extends BenchmarkTypeSignatureParsing_jmhType_B1 {

	public volatile int setupTrialMutex;
	public volatile int tearTrialMutex;
	/**
	 * The field name and type are checked only when the updater is created, so a typo or a
	 * non-volatile int field is caught when the class initialises, not at compile time.
	 */
	public final static AtomicIntegerFieldUpdater<BenchmarkTypeSignatureParsing_jmhType_B2> setupTrialMutexUpdater = AtomicIntegerFieldUpdater.newUpdater(BenchmarkTypeSignatureParsing_jmhType_B2.class, "setupTrialMutex");
	public final static AtomicIntegerFieldUpdater<BenchmarkTypeSignatureParsing_jmhType_B2> tearTrialMutexUpdater = AtomicIntegerFieldUpdater.newUpdater(BenchmarkTypeSignatureParsing_jmhType_B2.class, "tearTrialMutex");

	public volatile int setupIterationMutex;
	public volatile int tearIterationMutex;
	public final static AtomicIntegerFieldUpdater<BenchmarkTypeSignatureParsing_jmhType_B2> setupIterationMutexUpdater = AtomicIntegerFieldUpdater.newUpdater(BenchmarkTypeSignatureParsing_jmhType_B2.class, "setupIterationMutex");
	public final static AtomicIntegerFieldUpdater<BenchmarkTypeSignatureParsing_jmhType_B2> tearIterationMutexUpdater = AtomicIntegerFieldUpdater.newUpdater(BenchmarkTypeSignatureParsing_jmhType_B2.class, "tearIterationMutex");

	public volatile int setupInvocationMutex;
	public volatile int tearInvocationMutex;
	public final static AtomicIntegerFieldUpdater<BenchmarkTypeSignatureParsing_jmhType_B2> setupInvocationMutexUpdater = AtomicIntegerFieldUpdater.newUpdater(BenchmarkTypeSignatureParsing_jmhType_B2.class, "setupInvocationMutex");
	public final static AtomicIntegerFieldUpdater<BenchmarkTypeSignatureParsing_jmhType_B2> tearInvocationMutexUpdater = AtomicIntegerFieldUpdater.newUpdater(BenchmarkTypeSignatureParsing_jmhType_B2.class, "tearInvocationMutex");

}
