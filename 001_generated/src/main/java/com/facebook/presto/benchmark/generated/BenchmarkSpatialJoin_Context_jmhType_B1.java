/*
 * Declares sixty-four byte fields, b1_000 through b1_063, and nothing else: no methods and no
 * explicit constructor, so the compiler supplies a public no-argument one and every field starts
 * at 0.
 */
package com.facebook.presto.benchmark.generated;

public class BenchmarkSpatialJoin_Context_jmhType_B1 {
    /**
     * The fields are package-private, so only classes in this package can name them.
     */
    byte b1_000; byte b1_001; byte b1_002; byte b1_003; byte b1_004; byte b1_005; byte b1_006; byte b1_007; byte b1_008; byte b1_009; byte b1_010; byte b1_011; byte b1_012; byte b1_013; byte b1_014; byte b1_015;
    byte b1_016; byte b1_017; byte b1_018; byte b1_019; byte b1_020; byte b1_021; byte b1_022; byte b1_023; byte b1_024; byte b1_025; byte b1_026; byte b1_027; byte b1_028; byte b1_029; byte b1_030; byte b1_031;
    byte b1_032; byte b1_033; byte b1_034; byte b1_035; byte b1_036; byte b1_037; byte b1_038; byte b1_039; byte b1_040; byte b1_041; byte b1_042; byte b1_043; byte b1_044; byte b1_045; byte b1_046; byte b1_047;
    byte b1_048; byte b1_049; byte b1_050; byte b1_051; byte b1_052; byte b1_053; byte b1_054; byte b1_055; byte b1_056; byte b1_057; byte b1_058; byte b1_059; byte b1_060; byte b1_061; byte b1_062; byte b1_063;
}
