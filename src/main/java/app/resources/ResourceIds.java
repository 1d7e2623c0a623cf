/*
 * Holds only named int constants and int arrays, with no methods, so other code reads every value
 * straight from a static field. The int fields form overlapping numbered runs that restart at 0 or
 * at small values, so many names share one value. The arrays are separate objects, created when
 * the class is initialized, and several list the same entries in different combinations. A value's
 * position differs from one array to the next, so an index found in one array means something only
 * for that array.
 */
package app.resources;

/**
 * Declaring the class abstract stops direct creation with new, but the implicit constructor
 * remains, so a subclass could still be made. Nothing here needs an instance, because every member
 * is static. Reading one of the int fields does not initialize the class, since each is a constant
 * variable. The first read of any array field does run class initialization, and that creates
 * every array at once.
 */
public abstract class ResourceIds {
  /**
   * Uppercase names ending in 0 run from A0 = 12 up to J0 = 21, then K0 jumps to 23 and skips 22.
   * These values are not unique: 12 is also held by F8, Q4, S and W8, among others. Two such names
   * therefore cannot both label cases in one switch statement, because javac rejects duplicate
   * case labels.
   */
  public static final int A0 = 12;
  /**
   * Ends a run that starts at a1 = 8 and climbs by one to z1 = 33, then continues from A1 = 34 to
   * D1 = 37. E1 takes 39, leaving 38 out of this run, and F1 and G1 follow at 40 and 41.
   */
  public static final int A1 = 34;
  /**
   * Every int field here is a compile-time constant, so javac copies its value into each class
   * that reads it. After a value changes, those classes keep the old number until they are
   * recompiled as well.
   */
  public static final int A3 = 3;
  /**
   * Suffix-4 values form several runs. A4 to F4 hold 4 to 9, and H4 to O4 hold 0 to 7, followed by
   * P4 = 11 and Q4 = 12. S4 to Z4 hold 0 to 8, with X4 skipping 5. The run a4 to f4 holds 14 to
   * 21, jumping from c4 = 16 to d4 = 19.
   */
  public static final int A4 = 4;
  /**
   * Names ending in 5 restart often. A5 to C5 hold 2 to 4, N5 to R5 hold 0 to 4, and T5 to Z5 hold
   * 0 to 6. Short groups such as f5, g5 and m5, n5, o5 each begin again at 0.
   */
  public static final int A5 = 2;
  /**
   * Suffix-7 names run from A7 = 1 to I7 = 9. A second run goes from S7 = 0 up to Z7 = 7, and
   * lowercase a7 repeats 7 before b7 = 8 climbs to w7 = 29. z7 drops back to 0.
   */
  public static final int A7 = 1;
  /**
   * Starts the suffix-8 run, A8 = 6 up to E8 = 10, after which F8 and G8 step by two to 12 and 14.
   * A separate run starts with I8 = 0 and K8 = 0 and goes from L8 = 1 to Z8 = 15. Lowercase a8
   * then restarts at 8, so S8 and a8 are both 8.
   */
  public static final int A8 = 6;
  /**
   * Carries on the suffix-9 run after z9 = 41: A9 to T9 take 42 to 61 in letter order. U9 jumps to
   * 64, leaving out 62 and 63, and Z9 reaches 69. For example, A9 to E9 differ by 46 − 42 = 4,
   * matching four letters, but T9 to U9 differ by 3, not 1.
   */
  public static final int A9 = 42;
  public static final int B0 = 13;
  public static final int B1 = 35;
  public static final int B3 = 4;
  public static final int B4 = 5;
  public static final int B5 = 3;
  public static final int B7 = 2;
  public static final int B8 = 7;
  public static final int B9 = 43;
  public static final int C0 = 14;
  public static final int C1 = 36;
  public static final int C4 = 6;
  public static final int C5 = 4;
  /**
   * Suffix-6 values run from C6 = 0 to L6 = 9, then O6 = 2 to S6 = 6. After that come U6 = 0, V6 =
   * 2 to Z6 = 6, and a6 = 7 to i6 = 15. Because U6 is 0 and V6 is 2, no name in that stretch holds
   * 1. r6, v6 and y6 stand alone at 0.
   */
  public static final int C6 = 0;
  public static final int C7 = 3;
  public static final int C8 = 8;
  public static final int C9 = 44;
  public static final int D0 = 15;
  public static final int D1 = 37;
  public static final int D4 = 7;
  public static final int D6 = 1;
  public static final int D7 = 4;
  public static final int D8 = 9;
  public static final int D9 = 45;
  public static final int E0 = 16;
  public static final int E1 = 39;
  /**
   * Suffix-3 values climb from E3 = 0 to K3 = 6, then begin again at M3 = 0 and climb without a
   * gap to Z3 = 13. Lowercase d3 to f3 and x3 to z3 each run 0, 1, 2. A3 = 3 and B3 = 4 sit apart
   * from these runs.
   */
  public static final int E3 = 0;
  public static final int E4 = 8;
  public static final int E6 = 2;
  public static final int E7 = 5;
  public static final int E8 = 10;
  public static final int E9 = 46;
  public static final int F0 = 17;
  public static final int F1 = 40;
  /**
   * Suffix-2 values run F2 = 0, G2 = 1, then I2 = 0 up to U2 = 12. V2 then jumps to 15 and W2 to
   * 16. Lowercase a2 = 9 climbs to o2 = 23, so V2 and g2 are both 15. Y2, q2 and r2 go back to 0
   * and 1.
   */
  public static final int F2 = 0;
  public static final int F3 = 1;
  public static final int F4 = 9;
  public static final int F6 = 3;
  public static final int F7 = 6;
  public static final int F8 = 12;
  public static final int F9 = 47;
  /**
   * Single uppercase letters G to Z hold 0 to 19 in letter order, so each value equals the
   * letter's distance from G. P, for instance, is 9 because it comes nine letters after G.
   */
  public static final int G = 0;
  public static final int G0 = 18;
  public static final int G1 = 41;
  public static final int G2 = 1;
  public static final int G3 = 2;
  public static final int G6 = 4;
  public static final int G7 = 7;
  public static final int G8 = 14;
  public static final int G9 = 48;
  public static final int H = 1;
  public static final int H0 = 19;
  public static final int H3 = 3;
  public static final int H4 = 0;
  public static final int H6 = 5;
  public static final int H7 = 8;
  public static final int H9 = 49;
  public static final int I = 2;
  public static final int I0 = 20;
  public static final int I2 = 0;
  public static final int I3 = 4;
  public static final int I4 = 1;
  public static final int I6 = 6;
  public static final int I7 = 9;
  public static final int I8 = 0;
  public static final int I9 = 50;
  public static final int J = 3;
  public static final int J0 = 21;
  public static final int J2 = 1;
  public static final int J3 = 5;
  public static final int J4 = 2;
  public static final int J6 = 7;
  public static final int J9 = 51;
  public static final int K = 4;
  public static final int K0 = 23;
  /**
   * Uppercase suffix-1 names restart from 0 several times. K1 = 0 and L1 = 1, then N1 = 0, O1 = 1
   * and P1 = 2, then R1 = 0 up to Z1 = 8. Z1 and a1 are therefore both 8.
   */
  public static final int K1 = 0;
  public static final int K2 = 2;
  public static final int K3 = 6;
  public static final int K4 = 3;
  public static final int K6 = 8;
  public static final int K8 = 0;
  public static final int K9 = 52;
  public static final int L = 5;
  public static final int L1 = 1;
  public static final int L2 = 3;
  public static final int L4 = 4;
  public static final int L6 = 9;
  public static final int L8 = 1;
  public static final int L9 = 53;
  public static final int M = 6;
  public static final int M2 = 4;
  public static final int M3 = 0;
  public static final int M4 = 5;
  public static final int M8 = 2;
  public static final int M9 = 54;
  public static final int N = 7;
  public static final int N1 = 0;
  public static final int N2 = 5;
  public static final int N3 = 1;
  public static final int N4 = 6;
  public static final int N5 = 0;
  public static final int N8 = 3;
  public static final int N9 = 55;
  public static final int O = 8;
  public static final int O0 = 3;
  public static final int O1 = 1;
  public static final int O2 = 6;
  public static final int O3 = 2;
  public static final int O4 = 7;
  public static final int O5 = 1;
  public static final int O6 = 2;
  public static final int O8 = 4;
  public static final int O9 = 56;
  public static final int P = 9;
  public static final int P1 = 2;
  public static final int P2 = 7;
  public static final int P3 = 3;
  public static final int P4 = 11;
  public static final int P5 = 2;
  public static final int P6 = 3;
  public static final int P8 = 5;
  public static final int P9 = 57;
  public static final int Q = 10;
  /**
   * Q0 and T0 hold 0, O0 holds 3, and U0 = 1 is followed by V0 = 3 up to Z0 = 7. So the uppercase
   * suffix-0 names after K0 do not carry on from 23 the way A0 to K0 do. A name alone does not
   * show the field's type either: K0 is an int, while L0 and M0 are int arrays.
   */
  public static final int Q0 = 0;
  public static final int Q2 = 8;
  public static final int Q3 = 4;
  public static final int Q4 = 12;
  public static final int Q5 = 3;
  public static final int Q6 = 4;
  public static final int Q8 = 6;
  public static final int Q9 = 58;
  public static final int R = 11;
  public static final int R1 = 0;
  public static final int R2 = 9;
  public static final int R3 = 5;
  public static final int R5 = 4;
  public static final int R6 = 5;
  public static final int R8 = 7;
  public static final int R9 = 59;
  public static final int S = 12;
  public static final int S1 = 1;
  public static final int S2 = 10;
  public static final int S3 = 6;
  public static final int S4 = 0;
  public static final int S6 = 6;
  public static final int S7 = 0;
  public static final int S8 = 8;
  public static final int S9 = 60;
  public static final int T = 13;
  public static final int T0 = 0;
  public static final int T1 = 2;
  public static final int T2 = 11;
  public static final int T3 = 7;
  public static final int T4 = 1;
  public static final int T5 = 0;
  public static final int T7 = 1;
  public static final int T8 = 9;
  public static final int T9 = 61;
  public static final int U = 14;
  public static final int U0 = 1;
  public static final int U1 = 3;
  public static final int U2 = 12;
  public static final int U3 = 8;
  public static final int U4 = 2;
  public static final int U5 = 1;
  public static final int U6 = 0;
  public static final int U7 = 2;
  public static final int U8 = 10;
  public static final int U9 = 64;
  public static final int V = 15;
  public static final int V0 = 3;
  public static final int V1 = 4;
  public static final int V2 = 15;
  public static final int V3 = 9;
  public static final int V4 = 3;
  public static final int V5 = 2;
  public static final int V6 = 2;
  public static final int V7 = 3;
  public static final int V8 = 11;
  public static final int V9 = 65;
  public static final int W = 16;
  public static final int W0 = 4;
  public static final int W1 = 5;
  public static final int W2 = 16;
  public static final int W3 = 10;
  public static final int W4 = 4;
  public static final int W5 = 3;
  public static final int W6 = 3;
  public static final int W7 = 4;
  public static final int W8 = 12;
  public static final int W9 = 66;
  public static final int X = 17;
  public static final int X0 = 5;
  public static final int X1 = 6;
  public static final int X3 = 11;
  public static final int X4 = 6;
  public static final int X5 = 4;
  public static final int X6 = 4;
  public static final int X7 = 5;
  public static final int X8 = 13;
  public static final int X9 = 67;
  public static final int Y = 18;
  public static final int Y0 = 6;
  public static final int Y1 = 7;
  public static final int Y2 = 0;
  public static final int Y3 = 12;
  public static final int Y4 = 7;
  public static final int Y5 = 5;
  public static final int Y6 = 5;
  public static final int Y7 = 6;
  public static final int Y8 = 14;
  public static final int Y9 = 68;
  public static final int Z = 19;
  public static final int Z0 = 7;
  public static final int Z1 = 8;
  public static final int Z3 = 13;
  public static final int Z4 = 8;
  public static final int Z5 = 6;
  public static final int Z6 = 6;
  public static final int Z7 = 7;
  public static final int Z8 = 15;
  public static final int Z9 = 69;
  /**
   * Lowercase suffix-0 names a0 = 20 to g0 = 26 overlap the uppercase run, so a0 equals I0, b0
   * equals J0 and d0 equals K0. Separate runs give k0, l0, m0 the values 0 to 2 and o0 to z0 the
   * values 0 to 11.
   */
  public static final int a0 = 20;
  public static final int a1 = 8;
  public static final int a2 = 9;
  public static final int a4 = 14;
  public static final int a5 = 9;
  public static final int a6 = 7;
  public static final int a7 = 7;
  public static final int a8 = 8;
  /**
   * Opens the lowercase suffix-9 run. Each following letter adds one, so a name's value is 16 plus
   * its letter's place after a: m9, twelve letters on, is 28. z9 ends the run at 41, one below A9.
   */
  public static final int a9 = 16;
  /**
   * aa to da hold 70 to 73, continuing straight on from Z9 = 69, so the suffix-9 names and these
   * four together cover 16 to 73, except 62 and 63.
   */
  public static final int aa = 70;
  public static final int b0 = 21;
  public static final int b1 = 9;
  public static final int b2 = 10;
  public static final int b4 = 15;
  public static final int b5 = 10;
  public static final int b6 = 8;
  public static final int b7 = 8;
  public static final int b8 = 9;
  public static final int b9 = 17;
  public static final int ba = 71;
  public static final int c0 = 22;
  public static final int c1 = 10;
  public static final int c2 = 11;
  public static final int c4 = 16;
  public static final int c6 = 9;
  public static final int c7 = 9;
  public static final int c8 = 10;
  public static final int c9 = 18;
  public static final int ca = 72;
  public static final int d0 = 23;
  public static final int d1 = 11;
  public static final int d2 = 12;
  public static final int d3 = 0;
  public static final int d4 = 19;
  public static final int d6 = 10;
  public static final int d7 = 10;
  public static final int d8 = 11;
  public static final int d9 = 19;
  public static final int da = 73;
  public static final int e0 = 24;
  public static final int e1 = 12;
  public static final int e2 = 13;
  public static final int e3 = 1;
  public static final int e4 = 20;
  public static final int e6 = 11;
  public static final int e7 = 11;
  public static final int e8 = 12;
  public static final int e9 = 20;
  public static final int f0 = 25;
  public static final int f1 = 13;
  public static final int f2 = 14;
  public static final int f3 = 2;
  public static final int f4 = 21;
  public static final int f5 = 0;
  public static final int f6 = 12;
  public static final int f7 = 12;
  public static final int f8 = 13;
  public static final int f9 = 21;
  /**
   * fa, ga and ha hold 0, 1, 2. ka to sa hold 0 to 8, matching the single letters l to t one for
   * one, so ka equals l and sa equals t. Unlike aa to da, these do not continue the suffix-9 run.
   */
  public static final int fa = 0;
  public static final int g0 = 26;
  public static final int g1 = 14;
  public static final int g2 = 15;
  public static final int g5 = 1;
  public static final int g6 = 13;
  public static final int g7 = 13;
  public static final int g8 = 14;
  public static final int g9 = 22;
  public static final int ga = 1;
  public static final int h1 = 15;
  public static final int h2 = 16;
  public static final int h4 = 0;
  public static final int h6 = 14;
  public static final int h7 = 14;
  public static final int h8 = 15;
  public static final int h9 = 23;
  public static final int ha = 2;
  public static final int i1 = 16;
  public static final int i2 = 17;
  public static final int i4 = 1;
  public static final int i5 = 0;
  public static final int i6 = 15;
  public static final int i7 = 15;
  public static final int i8 = 16;
  public static final int i9 = 24;
  public static final int j1 = 17;
  public static final int j2 = 18;
  public static final int j4 = 2;
  public static final int j5 = 1;
  public static final int j7 = 16;
  public static final int j8 = 17;
  public static final int j9 = 25;
  public static final int k0 = 0;
  public static final int k1 = 18;
  public static final int k2 = 19;
  public static final int k4 = 3;
  public static final int k7 = 17;
  public static final int k8 = 18;
  public static final int k9 = 26;
  public static final int ka = 0;
  public static final int l = 0;
  public static final int l0 = 1;
  public static final int l1 = 19;
  public static final int l2 = 20;
  public static final int l7 = 18;
  public static final int l8 = 19;
  public static final int l9 = 27;
  public static final int la = 1;
  public static final int m = 1;
  public static final int m0 = 2;
  public static final int m1 = 20;
  public static final int m2 = 21;
  public static final int m4 = 1;
  public static final int m5 = 0;
  public static final int m7 = 19;
  public static final int m8 = 20;
  public static final int m9 = 28;
  public static final int ma = 2;
  public static final int n = 2;
  public static final int n1 = 21;
  public static final int n2 = 22;
  public static final int n4 = 2;
  public static final int n5 = 1;
  public static final int n7 = 20;
  public static final int n8 = 21;
  public static final int n9 = 29;
  public static final int na = 3;
  public static final int o = 3;
  public static final int o0 = 0;
  public static final int o1 = 22;
  public static final int o2 = 23;
  public static final int o4 = 3;
  public static final int o5 = 2;
  public static final int o7 = 21;
  public static final int o8 = 22;
  public static final int o9 = 30;
  public static final int oa = 4;
  public static final int p = 4;
  public static final int p0 = 1;
  public static final int p1 = 23;
  public static final int p4 = 4;
  public static final int p7 = 22;
  public static final int p8 = 23;
  public static final int p9 = 31;
  public static final int pa = 5;
  public static final int q = 5;
  public static final int q0 = 2;
  public static final int q1 = 24;
  public static final int q2 = 0;
  public static final int q4 = 5;
  public static final int q5 = 0;
  public static final int q7 = 23;
  public static final int q8 = 24;
  public static final int q9 = 32;
  public static final int qa = 6;
  public static final int r = 6;
  public static final int r0 = 3;
  public static final int r1 = 25;
  public static final int r2 = 1;
  public static final int r4 = 7;
  public static final int r5 = 1;
  public static final int r6 = 0;
  public static final int r7 = 24;
  public static final int r8 = 25;
  public static final int r9 = 33;
  public static final int ra = 7;
  public static final int s = 7;
  public static final int s0 = 4;
  public static final int s1 = 26;
  public static final int s4 = 8;
  public static final int s5 = 2;
  public static final int s7 = 25;
  public static final int s8 = 26;
  public static final int s9 = 34;
  public static final int sa = 8;
  public static final int t = 8;
  public static final int t0 = 5;
  public static final int t1 = 27;
  public static final int t4 = 9;
  public static final int t7 = 26;
  public static final int t9 = 35;
  public static final int u0 = 6;
  public static final int u1 = 28;
  public static final int u4 = 10;
  public static final int u5 = 0;
  public static final int u7 = 27;
  public static final int u8 = 0;
  public static final int u9 = 36;
  public static final int v0 = 7;
  public static final int v1 = 29;
  public static final int v5 = 1;
  public static final int v6 = 0;
  public static final int v7 = 28;
  public static final int v8 = 1;
  public static final int v9 = 37;
  /**
   * w, x and y start again at 0, 1, 2 instead of continuing from t = 8. No int is named u, v or z,
   * because those names belong to arrays below.
   */
  public static final int w = 0;
  public static final int w0 = 8;
  public static final int w1 = 30;
  public static final int w4 = 0;
  public static final int w5 = 2;
  public static final int w7 = 29;
  public static final int w8 = 2;
  public static final int w9 = 38;
  public static final int x = 1;
  public static final int x0 = 9;
  public static final int x1 = 31;
  public static final int x3 = 0;
  public static final int x4 = 1;
  public static final int x8 = 3;
  public static final int x9 = 39;
  public static final int y = 2;
  public static final int y0 = 10;
  public static final int y1 = 32;
  public static final int y3 = 1;
  public static final int y4 = 2;
  public static final int y5 = 0;
  public static final int y6 = 0;
  public static final int y8 = 4;
  public static final int y9 = 40;
  public static final int z0 = 11;
  public static final int z1 = 33;
  public static final int z3 = 2;
  public static final int z4 = 3;
  public static final int z5 = 1;
  public static final int z7 = 0;
  public static final int z8 = 5;
  /**
   * The last int field. Every declaration after it is an int array, and the arrays, unlike the
   * ints above, are created during class initialization in the order they are written.
   */
  public static final int z9 = 41;

  /**
   * Twenty-nine entries in increasing order; 2130969015, for example, sits at index 12. final
   * fixes only the reference. Any code can still overwrite an element such as a[0], and every
   * reader of a sees the change because they all share the one array object.
   */
  public static final int[] a = new int[] { 2130968658, 2130968665, 2130968666, 2130968907, 2130968908, 2130968909, 2130968910, 2130968911, 2130968912, 2130968953, 2130968980, 2130968981, 2130969015, 2130969168, 2130969176, 2130969182, 2130969183, 2130969187, 2130969207, 2130969232, 2130969366, 2130969498, 2130969553, 2130969572, 2130969573, 2130969707, 2130969711, 2130969858, 2130969872 };
  /**
   * One entry, so only index 0 is valid. The same number also opens z2, t3 and k6.
   */
  public static final int[] b = new int[] { 16842931 };
  /**
   * A single value that also appears inside larger arrays at other positions. It is index 0 of N0
   * but index 4 of ja, so an index is meaningful only for the array it came from.
   */
  public static final int[] c = new int[] { 16843071 };
  /**
   * Empty, like z further down. A loop over it runs no iterations, and reading d[0] throws
   * ArrayIndexOutOfBoundsException. d and z are separate zero-length arrays, so d == z is false
   * even though Arrays.equals(d, z) is true.
   */
  public static final int[] d = new int[0];
  /**
   * Six entries, five of which also appear in a, at different positions: 2130969168 is index 3
   * here but index 13 in a. Only 2130968821 is absent from a.
   */
  public static final int[] e = new int[] { 2130968658, 2130968665, 2130968821, 2130969168, 2130969711, 2130969872 };
  public static final int[] f = new int[] { 2130969062, 2130969214 };
  public static final int[] g = new int[] { 16842994, 2130968733, 2130968736, 2130969351, 2130969352, 2130969494, 2130969645, 2130969653 };
  /**
   * Holds the same six numbers, in the same order, as L7, but as a separate object. Writing into
   * one does not change the other, and h == L7 is false.
   */
  public static final int[] h = new int[] { 16843036, 16843156, 16843157, 16843158, 16843532, 16843533 };
  /**
   * 16843161 is index 1 here, index 0 of j, and the only entry of M7. An index into one of these
   * arrays cannot be reused with the others.
   */
  public static final int[] i = new int[] { 16842960, 16843161 };
  public static final int[] j = new int[] { 16843161, 16843849, 16843850, 16843851 };
  public static final int[] k = new int[] { 16842964, 16843919, 16844096, 2130969015, 2130969063, 2130969340, 2130969341, 2130969342, 2130969697 };
  public static final int[] u = new int[] { 2130969688, 2130969689, 2130969693, 2130969694 };
  public static final int[] v = new int[] { 2130969332, 2130969333, 2130969334 };
  public static final int[] z = new int[0];
  public static final int[] A = new int[] { 16843033, 2130969676, 2130969855, 2130969856 };
  public static final int[] B = new int[] { 16843074, 2130969849, 2130969850, 2130969851 };
  /**
   * C, D, S0, ea, ja, p5, z6 and A6 all begin with 16842804. C continues with six more values
   * below 16844000, while D switches to numbers above 2130968000 from index 1 onward.
   */
  public static final int[] C = new int[] { 16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667 };
  public static final int[] D = new int[] { 16842804, 2130968651, 2130968652, 2130968653, 2130968654, 2130968655, 2130968993, 2130968994, 2130968995, 2130968996, 2130968998, 2130968999, 2130969000, 2130969001, 2130969019, 2130969097, 2130969133, 2130969143, 2130969261, 2130969344, 2130969761, 2130969817 };
  /**
   * A long increasing list whose third entry starts a consecutive run. 2130968578 is index 2, and
   * each following number adds one up to 2130968590 at index 14. 2130968591 is absent, so
   * 2130968592 lands at index 15 instead of 16.
   */
  public static final int[] E = new int[] { 16842839, 16842926, 2130968578, 2130968579, 2130968580, 2130968581, 2130968582, 2130968583, 2130968584, 2130968585, 2130968586, 2130968587, 2130968588, 2130968589, 2130968590, 2130968592, 2130968593, 2130968594, 2130968595, 2130968596, 2130968597, 2130968598, 2130968599, 2130968600, 2130968601, 2130968602, 2130968603, 2130968604, 2130968605, 2130968606, 2130968607, 2130968608, 2130968609, 2130968610, 2130968616, 2130968623, 2130968624, 2130968625, 2130968626, 2130968649, 2130968706, 2130968725, 2130968726, 2130968727, 2130968728, 2130968729, 2130968738, 2130968739, 2130968767, 2130968778, 2130968834, 2130968835, 2130968836, 2130968838, 2130968839, 2130968840, 2130968841, 2130968866, 2130968868, 2130968890, 2130968922, 2130968971, 2130968976, 2130968977, 2130968983, 2130968988, 2130969006, 2130969007, 2130969011, 2130969012, 2130969014, 2130969182, 2130969201, 2130969347, 2130969348, 2130969349, 2130969350, 2130969353, 2130969354, 2130969355, 2130969356, 2130969357, 2130969358, 2130969359, 2130969360, 2130969361, 2130969528, 2130969529, 2130969530, 2130969552, 2130969554, 2130969580, 2130969582, 2130969583, 2130969584, 2130969610, 2130969615, 2130969617, 2130969618, 2130969664, 2130969665, 2130969723, 2130969784, 2130969786, 2130969787, 2130969788, 2130969790, 2130969791, 2130969792, 2130969793, 2130969805, 2130969806, 2130969875, 2130969876, 2130969878, 2130969879, 2130969919, 2130969934, 2130969935, 2130969936, 2130969937, 2130969938, 2130969939, 2130969940, 2130969941, 2130969942, 2130969943 };
  /**
   * From 2130968669 to 2130968685 the entries are consecutive except that 2130968674 is missing.
   * As a result, 2130968675 is index 7 rather than 8.
   */
  public static final int[] F = new int[] { 2130968647, 2130968659, 2130968669, 2130968670, 2130968671, 2130968672, 2130968673, 2130968675, 2130968676, 2130968677, 2130968678, 2130968679, 2130968680, 2130968681, 2130968682, 2130968683, 2130968684, 2130968685, 2130969184, 2130969185, 2130969260, 2130969424, 2130969428, 2130969505, 2130969507, 2130969917, 2130969918 };
  public static final int[] h0 = new int[] { 16843065, 2130969173, 2130969208, 2130969213, 2130969438, 2130969636, 2130969638, 2130969887, 2130969890, 2130969897 };
  public static final int[] i0 = new int[] { 2130968621, 2130968667, 2130969015, 2130969081, 2130969082, 2130969083, 2130969084, 2130969085, 2130969086, 2130969087, 2130969177, 2130969433, 2130969497, 2130969520, 2130969522, 2130969523, 2130969595 };
  public static final int[] j0 = new int[] { 16843072, 2130968897, 2130969226, 2130969622, 2130969630 };
  /**
   * The first five entries equal the first five of N6, in the same order. Both arrays then hold
   * 2130969622 and 2130969630 side by side: at indices 21 and 22 here, and at 6 and 7 in N6.
   */
  public static final int[] n0 = new int[] { 16843039, 16843040, 16843840, 2130968667, 2130968692, 2130968693, 2130968694, 2130968695, 2130968696, 2130968698, 2130968699, 2130968700, 2130968701, 2130969151, 2130969371, 2130969372, 2130969373, 2130969520, 2130969522, 2130969523, 2130969527, 2130969622, 2130969630, 2130969635 };
  public static final int[] L0 = new int[] { 2130968630 };
  public static final int[] M0 = new int[] { 2130969579, 2130969633 };
  /**
   * Holds 2130968913, 2130968914, 2130968916, 2130968917 and 2130968919, all from the run that M6
   * lists in full. Because 2130968915 and 2130968918 are missing here, the shared values sit at
   * different offsets in the two arrays.
   */
  public static final int[] N0 = new int[] { 16843071, 16843072, 2130968742, 2130968743, 2130968744, 2130968746, 2130968747, 2130968748, 2130968913, 2130968914, 2130968916, 2130968917, 2130968919 };
  /**
   * Eleven consecutive numbers from 2130968750 to 2130968760, so an entry's index is its value
   * minus 2130968750. 2130968755, for example, is index 5.
   */
  public static final int[] P0 = new int[] { 2130968750, 2130968751, 2130968752, 2130968753, 2130968754, 2130968755, 2130968756, 2130968757, 2130968758, 2130968759, 2130968760 };
  public static final int[] R0 = new int[] { 16843016, 2130968764, 2130968765, 2130968766 };
  /**
   * Increasing throughout: seven entries below 16843300 come first, then 35 larger ones, 42 in
   * all. 2130969622 is at index 37.
   */
  public static final int[] S0 = new int[] { 16842804, 16842901, 16842904, 16842923, 16843039, 16843087, 16843237, 2130968770, 2130968771, 2130968775, 2130968776, 2130968779, 2130968780, 2130968781, 2130968783, 2130968784, 2130968785, 2130968786, 2130968787, 2130968788, 2130968789, 2130968794, 2130968795, 2130968796, 2130968798, 2130968814, 2130968815, 2130968816, 2130968817, 2130968818, 2130968819, 2130968820, 2130969040, 2130969174, 2130969188, 2130969193, 2130969597, 2130969622, 2130969630, 2130969641, 2130969807, 2130969823 };
  public static final int[] H1 = new int[] { 2130968769, 2130968790, 2130968791, 2130968792, 2130969619, 2130969654, 2130969656 };
  public static final int[] I1 = new int[] { 2130969209, 2130969211, 2130969212 };
  public static final int[] J1 = new int[] { 2130968810, 2130968813 };
  public static final int[] M1 = new int[] { 2130968811, 2130969402, 2130969620 };
  public static final int[] Q1 = new int[] { 2130968825, 2130968826, 2130968827, 2130968920, 2130969065, 2130969066, 2130969067, 2130969068, 2130969069, 2130969070, 2130969071, 2130969072, 2130969080, 2130969145, 2130969427, 2130969604, 2130969606, 2130969698, 2130969858, 2130969860, 2130969861, 2130969868, 2130969871, 2130969874 };
  public static final int[] p2 = new int[] { 2130969270, 2130969271 };
  public static final int[] s2 = new int[] { 16843173, 16843551, 16844359, 2130968631, 2130969256 };
  public static final int[] t2 = new int[] { 16843015, 2130968730, 2130968740, 2130968741 };
  /**
   * u2, v2, x2 and r3 share a long run of numbers from 2130969272 upward, but each leaves out
   * different members of it. x2 lacks 2130969290 and 2130969313, and r3 lacks 2130969306. So an
   * index found in one of these arrays does not carry over to another.
   */
  public static final int[] u2 = new int[] { 16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130968635, 2130968638, 2130968687, 2130968688, 2130968689, 2130968762, 2130968902, 2130968903, 2130968992, 2130969113, 2130969114, 2130969115, 2130969116, 2130969117, 2130969118, 2130969119, 2130969120, 2130969121, 2130969122, 2130969123, 2130969124, 2130969125, 2130969127, 2130969128, 2130969129, 2130969130, 2130969131, 2130969164, 2130969272, 2130969273, 2130969274, 2130969275, 2130969276, 2130969277, 2130969278, 2130969279, 2130969280, 2130969281, 2130969282, 2130969283, 2130969284, 2130969285, 2130969286, 2130969287, 2130969288, 2130969289, 2130969290, 2130969291, 2130969292, 2130969293, 2130969294, 2130969295, 2130969296, 2130969297, 2130969298, 2130969299, 2130969300, 2130969301, 2130969302, 2130969303, 2130969304, 2130969305, 2130969306, 2130969307, 2130969308, 2130969309, 2130969310, 2130969311, 2130969312, 2130969313, 2130969314, 2130969315, 2130969316, 2130969317, 2130969319, 2130969320, 2130969321, 2130969322, 2130969323, 2130969324, 2130969325, 2130969326, 2130969327, 2130969330, 2130969335, 2130969488, 2130969489, 2130969536, 2130969544, 2130969550, 2130969574, 2130969575, 2130969576, 2130969900, 2130969902, 2130969904, 2130969924 };
  /**
   * At index 1 this array has 16842965 where u2 has 16842960, so the two arrays' positions differ
   * from there on. The values 16842965 to 16842969 are in v2 but not in u2.
   */
  public static final int[] v2 = new int[] { 16842948, 16842965, 16842966, 16842967, 16842968, 16842969, 16842972, 16842996, 16842997, 16842998, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843699, 16843700, 16843701, 16843702, 16843840, 16844091, 16844092, 2130968687, 2130968688, 2130968689, 2130968762, 2130968802, 2130968803, 2130968804, 2130968805, 2130968806, 2130968899, 2130968902, 2130968903, 2130969113, 2130969114, 2130969115, 2130969116, 2130969117, 2130969118, 2130969119, 2130969120, 2130969121, 2130969122, 2130969123, 2130969124, 2130969125, 2130969127, 2130969128, 2130969129, 2130969130, 2130969131, 2130969164, 2130969264, 2130969272, 2130969273, 2130969274, 2130969275, 2130969276, 2130969277, 2130969278, 2130969279, 2130969280, 2130969281, 2130969282, 2130969283, 2130969284, 2130969285, 2130969286, 2130969287, 2130969288, 2130969289, 2130969290, 2130969291, 2130969292, 2130969293, 2130969294, 2130969295, 2130969296, 2130969297, 2130969298, 2130969299, 2130969300, 2130969301, 2130969302, 2130969303, 2130969304, 2130969305, 2130969306, 2130969307, 2130969308, 2130969309, 2130969310, 2130969311, 2130969312, 2130969313, 2130969314, 2130969315, 2130969316, 2130969317, 2130969319, 2130969320, 2130969321, 2130969322, 2130969323, 2130969324, 2130969325, 2130969326, 2130969327, 2130969330, 2130969331, 2130969335 };
  public static final int[] w2 = new int[] { 2130968905, 2130969549 };
  /**
   * Adds 16843189 and 16843190 right after 16843072; u2 has neither value.
   */
  public static final int[] x2 = new int[] { 16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843189, 16843190, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130968635, 2130968638, 2130968687, 2130968688, 2130968689, 2130968762, 2130968898, 2130968902, 2130968903, 2130968970, 2130968992, 2130969113, 2130969114, 2130969115, 2130969116, 2130969117, 2130969118, 2130969119, 2130969120, 2130969121, 2130969122, 2130969123, 2130969124, 2130969125, 2130969127, 2130969128, 2130969129, 2130969130, 2130969131, 2130969164, 2130969272, 2130969273, 2130969274, 2130969275, 2130969276, 2130969277, 2130969278, 2130969279, 2130969280, 2130969281, 2130969282, 2130969283, 2130969284, 2130969285, 2130969286, 2130969287, 2130969288, 2130969289, 2130969291, 2130969292, 2130969293, 2130969294, 2130969295, 2130969296, 2130969297, 2130969298, 2130969299, 2130969300, 2130969301, 2130969302, 2130969303, 2130969304, 2130969305, 2130969306, 2130969307, 2130969308, 2130969309, 2130969310, 2130969311, 2130969312, 2130969314, 2130969315, 2130969316, 2130969317, 2130969319, 2130969320, 2130969321, 2130969322, 2130969323, 2130969324, 2130969325, 2130969326, 2130969327, 2130969330, 2130969335, 2130969488, 2130969489, 2130969536, 2130969544, 2130969550, 2130969576, 2130969686, 2130969902, 2130969904 };
  public static final int[] y2 = new int[] { 2130969255, 2130969696 };
  public static final int[] z2 = new int[] { 16842931, 2130969267, 2130969268, 2130969269, 2130969318, 2130969328, 2130969329 };
  public static final int[] A2 = new int[] { 2130968646, 2130968947, 2130968948, 2130968949, 2130968950, 2130968951, 2130968952, 2130968954, 2130968955, 2130968956, 2130969435 };
  public static final int[] B2 = new int[] { 2130968644, 2130968645, 2130968686, 2130968833, 2130968997, 2130969150, 2130969663, 2130969830 };
  /**
   * Its one value, 2130969015, also appears in many other arrays at varying places. For example,
   * it is index 12 of a, 3 of k, 2 of i0, 1 of D2 and 4 of H2.
   */
  public static final int[] C2 = new int[] { 2130969015 };
  public static final int[] D2 = new int[] { 2130968824, 2130969015, 2130969073, 2130969074, 2130969174, 2130969641, 2130969646 };
  public static final int[] E2 = new int[] { 2130968690, 2130968691 };
  public static final int[] H2 = new int[] { 16842766, 2130968667, 2130968668, 2130968705, 2130969015, 2130969040, 2130969088, 2130969089, 2130969174, 2130969186, 2130969426, 2130969570, 2130969597, 2130969622, 2130969630, 2130969641, 2130969912 };
  /**
   * The only entry of X2 is also the first entry of E2, and E2's second entry is one more. X2[0]
   * and E2[0] are equal but held in different arrays.
   */
  public static final int[] X2 = new int[] { 2130968690 };
  public static final int[] Z2 = new int[] { 2130969243, 2130969345 };
  /**
   * Eight consecutive numbers, 2130969134 to 2130969141. 2130969138 is index 4, since 2130969138 −
   * 2130969134 = 4.
   */
  public static final int[] a3 = new int[] { 2130969134, 2130969135, 2130969136, 2130969137, 2130969138, 2130969139, 2130969140, 2130969141 };
  public static final int[] b3 = new int[] { 16844082, 16844083, 16844095, 16844143, 16844144, 2130969132, 2130969142, 2130969143, 2130969144, 2130969909 };
  public static final int[] c3 = new int[] { 16843017, 16843264, 2130969147 };
  /**
   * h3 is g3 with its middle value, 16842960, removed. So 16842961 is index 2 in g3 but index 1 in
   * h3.
   */
  public static final int[] g3 = new int[] { 16842755, 16842960, 16842961 };
  public static final int[] h3 = new int[] { 16842755, 16842961 };
  public static final int[] i3 = new int[] { 16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051 };
  public static final int[] j3 = new int[] { 16843173, 16844052 };
  public static final int[] k3 = new int[] { 2130968633, 2130968702, 2130968724, 2130968921, 2130968942, 2130969202, 2130969203, 2130969204, 2130969205, 2130969518, 2130969599, 2130969600, 2130969601, 2130969926 };
  public static final int[] l3 = new int[] { 2130969371, 2130969372, 2130969373, 2130969520, 2130969522, 2130969523, 2130969525, 2130969527 };
  /**
   * Holds 16843552, 16843553 and 2130969900, which n3 and p3 lack, so its 19 entries line up with
   * neither array.
   */
  public static final int[] m3 = new int[] { 16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130968946, 2130969149, 2130969488, 2130969490, 2130969900, 2130969902, 2130969904 };
  /**
   * n3 and p3 match on their first 16 entries, then each ends with five consecutive numbers: n3
   * from 2130969928, p3 from 2130969927. 2130969928 is therefore index 16 in n3 but 17 in p3. Both
   * arrays have 21 entries.
   */
  public static final int[] n3 = new int[] { 16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130968946, 2130969149, 2130969488, 2130969490, 2130969902, 2130969904, 2130969928, 2130969929, 2130969930, 2130969931, 2130969932 };
  public static final int[] o3 = new int[] { 2130968946, 2130968992, 2130969149, 2130969253, 2130969490, 2130969536, 2130969538, 2130969539, 2130969540, 2130969541, 2130969657, 2130969902 };
  public static final int[] p3 = new int[] { 16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130968946, 2130969149, 2130969488, 2130969490, 2130969902, 2130969904, 2130969927, 2130969928, 2130969929, 2130969930, 2130969931 };
  public static final int[] q3 = new int[] { 2130969149, 2130969490, 2130969491, 2130969492, 2130969508, 2130969510, 2130969511, 2130969906, 2130969907, 2130969908, 2130969921, 2130969922, 2130969923 };
  public static final int[] r3 = new int[] { 16842948, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843701, 16843702, 2130968687, 2130968688, 2130968689, 2130968762, 2130968902, 2130968903, 2130969164, 2130969272, 2130969273, 2130969274, 2130969275, 2130969276, 2130969277, 2130969278, 2130969279, 2130969280, 2130969281, 2130969282, 2130969283, 2130969284, 2130969285, 2130969286, 2130969287, 2130969288, 2130969289, 2130969290, 2130969291, 2130969292, 2130969293, 2130969294, 2130969295, 2130969296, 2130969297, 2130969298, 2130969299, 2130969300, 2130969301, 2130969302, 2130969303, 2130969304, 2130969305, 2130969307, 2130969308, 2130969309, 2130969310, 2130969311, 2130969312, 2130969313, 2130969314, 2130969315, 2130969316, 2130969317, 2130969319, 2130969320, 2130969321, 2130969322, 2130969323, 2130969324, 2130969325, 2130969326, 2130969327, 2130969330, 2130969335, 2130969425, 2130969430, 2130969437, 2130969441 };
  public static final int[] s3 = new int[] { 16842927, 16842948, 16843046, 16843047, 16843048, 2130968981, 2130968986, 2130969431, 2130969639 };
  public static final int[] t3 = new int[] { 16842931, 16842996, 16842997, 16843137 };
  public static final int[] u3 = new int[] { 2130969206, 2130969210, 2130969896 };
  public static final int[] v3 = new int[] { 16843436, 16843437 };
  public static final int[] w3 = new int[] { 2130968660, 2130968661, 2130968662, 2130968663, 2130968667 };
  /**
   * Six consecutive numbers from 2130969374. G5 is built the same way from 2130969442, so in both
   * the index is the value minus the first entry.
   */
  public static final int[] C3 = new int[] { 2130969374, 2130969375, 2130969376, 2130969377, 2130969378, 2130969379 };
  public static final int[] D3 = new int[] { 16843296, 16843916, 2130969005, 2130969649, 2130969650, 2130969651, 2130969652 };
  public static final int[] L3 = new int[] { 16842964, 16843191, 16843192, 16843193, 16843194, 16843237, 2130968667, 2130968668, 2130968930, 2130969015, 2130969187, 2130969189, 2130969190, 2130969191, 2130969194, 2130969195, 2130969597, 2130969622, 2130969630, 2130969699, 2130969700, 2130969873 };
  public static final int[] g4 = new int[] { 16842766, 2130968768, 2130969619, 2130969656 };
  public static final int[] l4 = new int[] { 16843277, 2130968667, 2130968957, 2130968958, 2130968959, 2130968960, 2130969504, 2130969581, 2130969944, 2130969945, 2130969946 };
  public static final int[] v4 = new int[] { 16843191, 16843192, 16843193, 16843194, 2130969224, 2130969236, 2130969237, 2130969244, 2130969245, 2130969250 };
  public static final int[] G4 = new int[] { 16843237, 2130968745, 2130968770, 2130968772, 2130968773, 2130968774, 2130968775, 2130969597, 2130969622, 2130969630, 2130969690, 2130969699, 2130969700 };
  /**
   * Eleven entries. Both entries of e5 and the single entry of P7 appear here, at indices 5 and
   * 10. t2 shares its first three values with R4, but t2's 2130968741 is not in R4.
   */
  public static final int[] R4 = new int[] { 16843015, 2130968730, 2130968732, 2130968734, 2130968735, 2130968740, 2130968761, 2130968777, 2130969043, 2130969057, 2130969914 };
  public static final int[] c5 = new int[] { 2130969691, 2130969692 };
  public static final int[] d5 = new int[] { 2130968982, 2130968984, 2130968985, 2130968987, 2130969262 };
  public static final int[] e5 = new int[] { 2130968740, 2130969914 };
  /**
   * This pair also appears, adjacent and in the same order, inside j0, n0, S0, H2, L3, G4, k6, M6,
   * N6, y7 and J8. The positions vary, for example index 3 in j0 and 21 in n0.
   */
  public static final int[] h5 = new int[] { 2130969622, 2130969630 };
  /**
   * Two consecutive runs: 2130969834 to 2130969837 fill indices 0 to 3, and 2130969891 to
   * 2130969893 fill indices 4 to 6.
   */
  public static final int[] k5 = new int[] { 2130969834, 2130969835, 2130969836, 2130969837, 2130969891, 2130969892, 2130969893 };
  /**
   * l5 and p5 differ only at index 0; entries 1 and 2 are the same in both.
   */
  public static final int[] l5 = new int[] { 16843958, 16844159, 2130969344 };
  public static final int[] p5 = new int[] { 16842804, 16844159, 2130969344 };
  public static final int[] t5 = new int[] { 2130968667, 2130968812, 2130969254 };
  public static final int[] x5 = new int[] { 2130969367, 2130969369, 2130969497, 2130969708, 2130969859 };
  public static final int[] D5 = new int[] { 16842766, 16842960, 16843156, 16843230, 16843231, 16843232 };
  public static final int[] E5 = new int[] { 16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233, 16843234, 16843235, 16843236, 16843237, 16843375, 2130968591, 2130968611, 2130968613, 2130968632, 2130968906, 2130969194, 2130969195, 2130969506, 2130969637, 2130969881 };
  public static final int[] F5 = new int[] { 16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130969569, 2130969701 };
  public static final int[] G5 = new int[] { 2130969442, 2130969443, 2130969444, 2130969445, 2130969446, 2130969447 };
  public static final int[] H5 = new int[] { 2130968635, 2130968638, 2130968992, 2130969487, 2130969489, 2130969536, 2130969574, 2130969575, 2130969576, 2130969902 };
  public static final int[] I5 = new int[] { 2130969509, 2130969512 };
  public static final int[] J5 = new int[] { 2130968641, 2130968943, 2130969264, 2130969448, 2130969488, 2130969642 };
  public static final int[] K5 = new int[] { 2130968961, 2130969265 };
  public static final int[] L5 = new int[] { 2130969757, 2130969758, 2130969759 };
  public static final int[] M5 = new int[] { 16843093, 16843097, 16843173, 2130969370, 2130969622 };
  public static final int[] S5 = new int[] { 2130968614, 2130968667, 2130969015, 2130969222, 2130969223, 2130969228, 2130969229, 2130969233, 2130969234, 2130969235, 2130969247, 2130969248, 2130969249, 2130969250, 2130969259, 2130969432 };
  public static final int[] j6 = new int[] { 2130969167, 2130969231, 2130969434, 2130969520, 2130969525, 2130969527, 2130969622, 2130969630 };
  /**
   * Begins with the value held by b, and holds C2's value at index 8. Like the other shared
   * values, these sit at positions that belong to this array alone.
   */
  public static final int[] k6 = new int[] { 16842931, 16842964, 16842973, 16843039, 2130968708, 2130968984, 2130968985, 2130969003, 2130969015, 2130969167, 2130969223, 2130969225, 2130969227, 2130969228, 2130969229, 2130969230, 2130969235, 2130969236, 2130969237, 2130969238, 2130969239, 2130969240, 2130969241, 2130969242, 2130969246, 2130969248, 2130969250, 2130969251, 2130969432, 2130969622, 2130969630, 2130969702, 2130969703, 2130969704, 2130969705, 2130969882 };
  public static final int[] l6 = new int[] { 2130968809, 2130969756 };
  public static final int[] m6 = new int[] { 2130968648, 2130968989, 2130968990, 2130968991, 2130969343, 2130969421, 2130969429, 2130969493, 2130969502, 2130969514, 2130969598, 2130969671, 2130969672, 2130969673, 2130969674, 2130969675, 2130969883, 2130969884, 2130969885 };
  public static final int[] n6 = new int[] { 16843126, 16843465, 2130969517 };
  public static final int[] o6 = new int[] { 2130969687 };
  public static final int[] p6 = new int[] { 16842972, 16843551, 2130969306, 2130969488, 2130969924 };
  public static final int[] q6 = new int[] { 2130969402 };
  public static final int[] s6 = new int[] { 2130969439, 2130969916 };
  public static final int[] t6 = new int[] { 2130969519, 2130969526 };
  public static final int[] u6 = new int[] { 16842948, 16842987, 16842993, 2130969090, 2130969091, 2130969092, 2130969093, 2130969094, 2130969266, 2130969596, 2130969662, 2130969677 };
  public static final int[] w6 = new int[] { 2130969216 };
  public static final int[] x6 = new int[] { 2130968697 };
  public static final int[] z6 = new int[] { 16842804, 16843087, 16843088, 2130968667, 2130968962, 2130968964, 2130969015, 2130969146, 2130969175, 2130969497, 2130969699, 2130969700, 2130969857 };
  public static final int[] A6 = new int[] { 16842804, 16842970, 16843039, 16843087, 16843088, 16843296, 16843364, 2130968636, 2130968637, 2130968650, 2130968657, 2130968667, 2130968814, 2130968896, 2130968963, 2130969152, 2130969167, 2130969175, 2130969196, 2130969263, 2130969577, 2130969578, 2130969607, 2130969608, 2130969609, 2130969706, 2130969715, 2130969913, 2130969925 };
  /**
   * Ten numbers from 2130968925 to 2130968935 with 2130968930 left out. The value minus 2130968925
   * gives the index only up to 2130968929; 2130968931 is index 5, not 6.
   */
  public static final int[] B6 = new int[] { 2130968925, 2130968926, 2130968927, 2130968928, 2130968929, 2130968931, 2130968932, 2130968933, 2130968934, 2130968935 };
  /**
   * The first seven entries are the unbroken run 2130968913 to 2130968919, followed by the pair
   * held in h5, then 2130969699 and 2130969700: eleven entries.
   */
  public static final int[] M6 = new int[] { 2130968913, 2130968914, 2130968915, 2130968916, 2130968917, 2130968918, 2130968919, 2130969622, 2130969630, 2130969699, 2130969700 };
  public static final int[] N6 = new int[] { 16843039, 16843040, 16843840, 2130968667, 2130968692, 2130968924, 2130969622, 2130969630 };
  public static final int[] T6 = new int[] { 16842766, 16842788, 16843078, 16843486, 16843487, 2130969165, 2130969166, 2130969257, 2130969258, 2130969440, 2130969831, 2130969832, 2130969833, 2130969838, 2130969839, 2130969840, 2130969844, 2130969845, 2130969846, 2130969847, 2130969848, 2130969852, 2130969853, 2130969854, 2130969887, 2130969888, 2130969889, 2130969894, 2130969895, 2130969896 };
  public static final int[] x7 = new int[] { 2130969659, 2130969660, 2130969661 };
  public static final int[] y7 = new int[] { 16843039, 2130968612, 2130968639, 2130968664, 2130968667, 2130968668, 2130969015, 2130969422, 2130969622, 2130969630 };
  public static final int[] J7 = new int[] { 16842930, 16843126, 16843131, 16843362, 2130969553 };
  public static final int[] K7 = new int[] { 16842960, 2130968904 };
  public static final int[] L7 = new int[] { 16843036, 16843156, 16843157, 16843158, 16843532, 16843533 };
  public static final int[] M7 = new int[] { 16843161 };
  public static final int[] N7 = new int[] { 2130968965 };
  public static final int[] O7 = new int[] { 16843044, 16843045, 16843074, 2130969644, 2130969670, 2130969719, 2130969720, 2130969724, 2130969841, 2130969842, 2130969843, 2130969886, 2130969898, 2130969899 };
  public static final int[] P7 = new int[] { 2130969914 };
  public static final int[] Q7 = new int[] { 16842754, 16842994, 16843087 };
  /**
   * 27 entries. A consecutive run from 2130969727 to 2130969748 fills indices 0 to 21. 2130969749
   * and 2130969752 are absent, which puts 2130969750 at index 22 and 2130969755 at index 26, the
   * last.
   */
  public static final int[] R7 = new int[] { 2130969727, 2130969728, 2130969729, 2130969730, 2130969731, 2130969732, 2130969733, 2130969734, 2130969735, 2130969736, 2130969737, 2130969738, 2130969739, 2130969740, 2130969741, 2130969742, 2130969743, 2130969744, 2130969745, 2130969746, 2130969747, 2130969748, 2130969750, 2130969751, 2130969753, 2130969754, 2130969755 };
  public static final int[] t8 = new int[] { 16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107, 16843108, 16843692, 16844165, 2130969133, 2130969143, 2130969761, 2130969817 };
  public static final int[] H8 = new int[] { 2130969812 };
  public static final int[] J8 = new int[] { 16842766, 16842906, 16843039, 16843071, 16843088, 16843095, 16843098, 2130968713, 2130968714, 2130968715, 2130968716, 2130968717, 2130968718, 2130968719, 2130968720, 2130968721, 2130968722, 2130968723, 2130968936, 2130968937, 2130968938, 2130968939, 2130968940, 2130968941, 2130968944, 2130968945, 2130969030, 2130969031, 2130969032, 2130969033, 2130969034, 2130969035, 2130969036, 2130969037, 2130969044, 2130969048, 2130969051, 2130969052, 2130969053, 2130969054, 2130969058, 2130969059, 2130969064, 2130969169, 2130969170, 2130969171, 2130969172, 2130969178, 2130969179, 2130969180, 2130969181, 2130969531, 2130969532, 2130969533, 2130969534, 2130969535, 2130969546, 2130969547, 2130969548, 2130969566, 2130969567, 2130969568, 2130969622, 2130969630, 2130969679, 2130969680, 2130969681, 2130969682, 2130969683, 2130969684, 2130969685, 2130969712, 2130969713, 2130969714 };
  public static final int[] ea = new int[] { 16842804, 2130969038, 2130969039 };
  public static final int[] ia = new int[] { 16842927, 16843072, 2130968731, 2130968822, 2130968823, 2130968907, 2130968908, 2130968909, 2130968910, 2130968911, 2130968912, 2130969366, 2130969368, 2130969423, 2130969432, 2130969495, 2130969496, 2130969553, 2130969707, 2130969709, 2130969710, 2130969858, 2130969862, 2130969863, 2130969864, 2130969865, 2130969866, 2130969867, 2130969869, 2130969870 };
  public static final int[] ja = new int[] { 16842804, 16842904, 16842965, 16842998, 16843071, 16843072, 16843087, 2130968667, 2130969640 };
  /**
   * Twelve entries. 16843552 to 16843560 are consecutive at indices 0 to 8, followed by 16843770,
   * 16843840 and 2130969900. Its first eleven entries match m3 from m3's index 1 onward.
   */
  public static final int[] ta = new int[] { 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130969900 };
  public static final int[] ua = new int[] { 16842960, 2130968656, 2130968900, 2130968901, 2130969009, 2130969265, 2130969485, 2130969536, 2130969678, 2130969901, 2130969903 };
  /**
   * Starts with 2130968904, which is also the second and last entry of K7.
   */
  public static final int[] va = new int[] { 2130968904, 2130969591, 2130969592, 2130969593, 2130969594 };
  public static final int[] wa = new int[] { 16842752, 16842970, 2130969521, 2130969524, 2130969829 };
  /**
   * The last two entries, 2130968667 and 2130968668, also sit next to each other in H2 at indices
   * 1 and 2, and in y7 at 4 and 5.
   */
  public static final int[] xa = new int[] { 16842964, 2130968667, 2130968668 };
  /**
   * Its one value is also index 0 of u2, v2, x2, r3 and u6, and index 1 of s3.
   */
  public static final int[] ya = new int[] { 16842948 };
  /**
   * The first value, 16842960, is also index 0 of K7 and i, and index 1 of u2, x2 and g3.
   */
  public static final int[] za = new int[] { 16842960, 16842994, 16842995 };
}
