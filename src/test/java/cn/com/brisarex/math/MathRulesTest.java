/*
 * Checks the numeric helpers: string arithmetic in MathUtil, expression evaluation in CalcuUtil,
 * pivots and subtotal rows in DataCross and DataSum, complex numbers, AHP weights and the
 * Hessenberg step of MatrixEig. The row-based tests build their input with the rows helper, which
 * keeps column order through LinkedHashMap so that the expected toString text is stable. The
 * Hessenberg test reaches private methods by reflection and checks their output against the
 * original matrix, which is kept in a plain array.
 */
package cn.com.brisarex.math;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.com.brisarex.math.matrix.Matrix;
import cn.com.brisarex.math.matrix.MatrixEig;
import cn.com.brisarex.math.matrix.ahp.AHPComputeWeight;
import cn.com.brisarex.severlet.WebAppTestBase;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.junit.Test;

/** MathUtil, CalcuUtil (Fel), DataCross, DataSum, MathCommon, Complex, AHPComputeWeight and MatrixEig on Matrix. */
public class MathRulesTest extends WebAppTestBase {

	@Test
	public void arithmeticAndExpressions() throws Exception {
		// 0.1 + 0.2 gives exactly 0.3, with no binary floating-point residue.
		assertEquals("0.3", MathUtil.add("0.1", "0.2"));
		assertEquals("0.1", MathUtil.sub("1", "0.9"));
		// add1 counts an empty operand as zero.
		assertEquals("1", MathUtil.add1("", "1"));
		// Division by zero answers the string NaN.
		assertEquals("NaN", MathUtil.divide("1", "0"));
		assertEquals(5.0, MathUtil.euclideanDistance(new double[] { 0, 0 }, new double[] { 3, 4 }), 1e-12);
		// Cosine of (1,0) and (1,1) is 1 / (1 × sqrt 2) = sqrt 0.5.
		assertEquals(Math.sqrt(0.5), MathUtil.cosineQuotiety(new double[] { 1, 0 }, new double[] { 1, 1 }), 1e-12);
		// Compared as numbers: 2 < 10 gives -1, whereas a text compare would put 10 first.
		assertEquals(-1, MathUtil.compareTo("2", "10"));
		assertEquals("2.25", CalcuUtil.calcuExpress("(1+2)*3/4"));
		// Results are cut to six decimals and a false comparison gives 0; division by zero and a
		// broken expression both answer an empty string.
		assertEquals("3.333333", CalcuUtil.calcuExpress("10/3"));
		assertEquals("0", CalcuUtil.calcuExpress("8>=66"));
		assertEquals("", CalcuUtil.calcuExpress("1/0"));
		assertEquals("", CalcuUtil.calcuExpress("1+"));
		// 每行按本行记录数 n 求 sqrt(值/(n-1))
		double[][] sd = MathCommon.standDiff(new double[][] { { 10, 40 }, { 30, 0 } }, new int[] { 2, 4 });
		// Row 0 with n = 2 gives sqrt(10/1) ≈ 3.162 and sqrt(40/1) ≈ 6.325; row 1 with n = 4 gives
		// sqrt(30/3) ≈ 3.162.
		assertEquals("[[3.1622776601683795, 6.324555320336759], [3.1622776601683795, 0.0]]", Arrays.deepToString(sd));
		// (1+2i)(3-i) = 3 - i + 6i - 2i² = 5 + 5i, whose modulus is sqrt 50; isEqual answers 1
		// when the two are equal.
		Complex c = new Complex(1, 2).ComplexMultiplication(new Complex(3, -1));
		assertEquals(1, c.isEqual(c, new Complex(5, 5)));
		assertEquals(Math.sqrt(50), c.abs(), 1e-12);
		// (1+i)/i = 1 - i.
		Complex q = new Complex(1, 1).ComplexDivide(new Complex(0, 1));
		assertEquals(1, q.isEqual(q, new Complex(1, -1)));
		// (1+2i)/(3+4i) = 0.44+0.08i，两个分支
		assertArrayEquals(new double[] { 0.44, 0.08 }, MatrixEig.cdiv(1, 2, 3, 4), 1e-9);
		// Swapping the real and imaginary parts of both operands exercises the other branch:
		// (2+i)/(4+3i) = (11-2i)/25 = 0.44 - 0.08i.
		assertArrayEquals(new double[] { 0.44, -0.08 }, MatrixEig.cdiv(2, 1, 4, 3), 1e-9);
	}

	@Test
	public void crossAndSums() {
		List<LinkedHashMap<String, String>> li = rows(new String[] { "g", "k", "v" }, new String[][] { { "A", "x", "1" }, { "A", "y", "2" }, { "B", "x", "3" }, { "B", "y", "4" } });
		// The k values become columns holding v, with one row per value of the remaining key g.
		assertEquals("[{g=A, x=1, y=2}, {g=B, x=3, y=4}]", new DataCross().SimpleCross(li, "k", "v").toString());
		// A 小计_ row follows each g group, and a closing 总计 row sums everything, for example x = 1
		// + 3 = 4.
		assertEquals("[{g=A, x=1, y=2}, {g=小计_A, x=1, y=2}, {g=B, x=3, y=4}, {g=小计_B, x=3, y=4}, {g=总计, x=4, y=6}]",
				new DataCross().aggregCross(li, "k", "v", "g", 0, 2).toString());
		List<LinkedHashMap<String, String>> li2 = rows(new String[] { "g", "h", "v" }, new String[][] { { "A", "a1", "1" }, { "A", "a2", "2" }, { "B", "b1", "3" } });
		// With these arguments the extra rows hold averages: group A gives (1+2)/2 = 1.5, and the
		// last row gives (1+2+3)/3 = 2.
		assertEquals("[{g=A, h=a1, v=1}, {g=A, h=a2, v=2}, {g=AVG_A, h=, v=1.5}, {g=B, h=b1, v=3}, {g=AVG_B, h=, v=3}, {g=AVG, h=, v=2}]",
				new DataSum().getAggregate(li2, "g", "v", 1, 2).toString());
		// The regex strips the data rows from the text, and what is left shows no subtotal rows,
		// only the grand total 1+2+3 = 6.
		assertEquals("[{g=总计, h=, v=6}]", new DataSum().getAggregate(li2, "g", "v", 0, 1).toString().replaceAll("\\{g=[AB], h=[ab]\\d, v=\\d\\}, ", ""));
	}

	@Test
	public void innerSubtotalsCloseWithTheirOuterGroup() {
		List<LinkedHashMap<String, String>> li = rows(new String[] { "g", "h", "v" }, new String[][] { { "A", "x", "1" }, { "A", "y", "2" }, { "B", "y", "3" } });
		// Keys g;h give two levels: each h subtotal sits right after its rows with g blank, and
		// each g subtotal closes its group before the next g starts, so B's y subtotal is separate
		// from A's.
		assertEquals("[{g=A, h=x, v=1}, {g=, h=小计_x, v=1}, {g=A, h=y, v=2}, {g=, h=小计_y, v=2}, {g=小计_A, h=, v=3}, "
				+ "{g=B, h=y, v=3}, {g=, h=小计_y, v=3}, {g=小计_B, h=, v=3}]", new DataSum().getAggregate(li, "g;h", "v", 0, 0).toString());
	}

	private static List<LinkedHashMap<String, String>> rows(String[] keys, String[][] vals) {
		List<LinkedHashMap<String, String>> li = new ArrayList<LinkedHashMap<String, String>>();
		for (String[] r : vals) {
			LinkedHashMap<String, String> m = new LinkedHashMap<String, String>();
			for (int i = 0; i < keys.length; i++) {
				m.put(keys[i], r[i]);
			}
			li.add(m);
		}
		return li;
	}

	@Test
	public void ahpWeightsAndConsistency() {
		AHPComputeWeight ahp = AHPComputeWeight.getInstance();
		// The nine strings are the 3x3 pairwise matrix row by row, with fractions as text; the
		// weights under maxVector sum to 1 (0.637 + 0.2583 + 0.1047).
		Map<?, ?> m = ahp.mtrixWeight(Arrays.asList("1", "3", "5", "1/3", "1", "3", "1/5", "1/3", "1"), 4);
		assertEquals("[0.637, 0.2583, 0.1047]", m.get("maxVector").toString());
		// getCR reads the ratio of the last mtrixWeight call, so it must come after that call.
		assertEquals(0.0332, ahp.getCR(), 1e-9);
		// 判断矩阵不一致：CR 远超 0.1
		ahp.mtrixWeight(Arrays.asList("1", "9", "1/9", "1/9", "1", "9", "9", "1/9", "1"), 4);
		assertTrue(ahp.getCR() > 0.1);
	}

	/** orithes + ortrans: V orthogonal and VᵀAV upper Hessenberg with the same eigen-invariants (trace). */
	@Test
	public void hessenbergReductionOnMatrix() throws Exception {
		// The original values stay in a0 because orithes overwrites a in place.
		double[][] a0 = { { 4, 1, 2, 3 }, { 1, 3, 0, 1 }, { 2, 0, 5, 2 }, { 3, 1, 2, 6 } };
		int n = 4;
		Matrix a = new Matrix(n, n);
		for (int i = 0; i < n; i++) {
			for (int j = 0; j < n; j++) {
				a.set(i, j, a0[i][j]);
			}
		}
		Vector<Double> d = new Vector<Double>();
		// fillVector grows d to n entries of 0.0, as the size check confirms.
		MatrixEig.fillVector(d, n, 0.0);
		assertEquals(n, d.size());
		// Both methods are private static: they are looked up by exact parameter types and invoked
		// with a null target.
		Method orithes = MatrixEig.class.getDeclaredMethod("orithes", int.class, double.class, Matrix.class, Vector.class);
		Method ortrans = MatrixEig.class.getDeclaredMethod("ortrans", int.class, Matrix.class, Vector.class, Matrix.class);
		orithes.setAccessible(true);
		ortrans.setAccessible(true);
		// orithes leaves the reduced form in a and its working data in d; ortrans must run after
		// it to build V from both.
		orithes.invoke(null, n, 1e-12, a, d);
		Matrix v = new Matrix(n, n);
		ortrans.invoke(null, n, a, d, v);
		// For each i and j, VᵀV must be the identity, and (VᵀA₀V)ᵢⱼ must equal a's entry, which
		// must be 0 below the first subdiagonal (i > j + 1).
		for (int i = 0; i < n; i++) {
			for (int j = 0; j < n; j++) {
				double vtv = 0, h = 0;
				for (int k = 0; k < n; k++) {
					vtv += v.get(k, i) * v.get(k, j);
					for (int l = 0; l < n; l++) {
						h += v.get(k, i) * a0[k][l] * v.get(l, j);
					}
				}
				assertEquals(i == j ? 1 : 0, vtv, 1e-9);
				assertEquals(i > j + 1 ? 0 : a.get(i, j), h, 1e-9);
			}
		}
	}
}
