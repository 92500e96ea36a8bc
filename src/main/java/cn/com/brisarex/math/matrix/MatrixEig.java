/*
 * Reduces a square matrix to upper Hessenberg form with orthogonal (Householder) similarity steps
 * and rebuilds the accumulated orthogonal matrix, alongside complex division and vector-filling
 * helpers. Loops use 1-based indices and subtract one for each get and set. ortrans needs the
 * reduced matrix and the same d left by orithes, and d must already hold n elements because it is
 * written with set.
 */
package cn.com.brisarex.math.matrix;

import cn.com.brisarex.math.MathUtil;

import java.util.Vector;

public class MatrixEig {
	/**
	 * 用正交相似变换将矩阵a约化为上Hessenberg形式，变换信息存于d
	 */
	private static void orithes(int n, double tol, Matrix a, Vector<Double> d) {
		double g = 0.0, h = 0.0, f = 0.0;
		int k = 1;
		int l = n;
		int la = l - 1;
		for (int m = k + 1; m <= la; m++) {
			h = 0.0;
			// Walks up from the last row, so f ends as the subdiagonal entry a(m-1, m-2).
			for (int i = l; i >= m; i--) {
				f = a.get(i - 1, m - 2);
				d.set(i - 1, f);
				h += f * f;
			}
			if (MathUtil.compareTo(h, tol) > 0) {
				// g takes the sign opposite to f, so f - g adds magnitudes without cancellation.
				// Entries below the subdiagonal stay in column m-2, where ortrans reads them back.
				if (MathUtil.compareTo(f, 0.0) >= 0) {
					g = -1.0 * Math.sqrt(h);
				} else {
					g = Math.sqrt(h);
				}
				h = h - f * g;
				d.set(m - 1, f - g);
				for (int j = m; j <= n; j++) {
					f = 0.0;
					for (int i = l; i >= m; i--) {
						f += d.get(i - 1) * a.get(i - 1, j - 1);
					}
					f = MathUtil.divide(f, h);
					for (int i = m; i <= l; i++) {
						a.set(i - 1, j - 1, a.get(i - 1, j - 1) - f * d.get(i - 1));
					}
				}
				for (int i = 1; i <= l; i++) {
					f = 0;
					for (int j = l; j >= m; j--) {
						f += d.get(j - 1) * a.get(i - 1, j - 1);
					}
					f = MathUtil.divide(f, h);
					for (int j = m; j <= l; j++) {
						a.set(i - 1, j - 1, a.get(i - 1, j - 1) - f * d.get(j - 1));
					}
				}
				a.set(m - 1, m - 2, g);
			} else {
				a.set(m - 1, m - 2, 0);
			}
		}

	}

	/**
	 * 由orithes的结果累积正交变换矩阵v
	 */
	private static void ortrans(int n, Matrix h, Vector<Double> d, Matrix v) {
		int low = 1;
		int upp = n;
		for (int i = 1; i <= n; i++) {
			for (int j = 1; j <= n; j++) {
				v.set(i - 1, j - 1, 0.0);
			}
			v.set(i - 1, i - 1, 1.0);
		}
		for (int k = upp - 2; k >= low; k--) {
			int m = k + 1;
			double y = h.get(m - 1, k - 1);
			if (MathUtil.compareTo(y, 0.0) != 0) {
				// y becomes g times (f - g), the negative of orithes' h, so adding x*d reapplies
				// the same reflection; steps whose subdiagonal was set to 0 are skipped.
				y *= d.get(m - 1);
				for (int i = k + 2; i <= upp; i++) {
					d.set(i - 1, h.get(i - 1, k - 1));
				}
				for (int j = m; j <= upp; j++) {
					double x = 0.0;
					for (int i = m; i <= upp; i++) {
						x += d.get(i - 1) * v.get(i - 1, j - 1);
					}
					x = MathUtil.divide(x, y);
					for (int i = m; i <= upp; i++) {
						v.set(i - 1, j - 1, v.get(i - 1, j - 1) + x * d.get(i - 1));
					}
				}
			}
		}
	}

	/**
	 * 复数除法 (xr + xi*i) / (yr + yi*i)，返回 {实部, 虚部}
	 */
	public static double[] cdiv(double xr, double xi, double yr, double yi) {
		double h = 0.0, zr, zi;
		// Divides through by the larger component of the divisor to keep intermediates small;
		// (1+2i)/(3+4i) gives h = 0.75, yi = 6.25 and {0.44, 0.08}.
		if (MathUtil.compareTo(Math.abs(yr), Math.abs(yi)) > 0) {
			h = MathUtil.divide(yi, yr);
			yr = h * yi + yr;
			zr = MathUtil.divide((xr + h * xi), yr);
			zi = MathUtil.divide((xi - h * xr), yr);
		} else {
			h = MathUtil.divide(yr, yi);
			yi = h * yr + yi;
			zr = MathUtil.divide((h * xr + xi), yi);
			zi = MathUtil.divide((h * xi - xr), yi);
		}
		return new double[] { zr, zi };
	}

	public static void fillVector(Vector<Double> d, int n, double value) {
		for (int i = 0; i < n; i++) {
			// Appends rather than overwrites, so start from an empty vector to get exactly n
			// entries.
			d.add(value);
		}
	}

	public static void fillVector(Vector<Integer> d, int n, int value) {
		for (int i = 0; i < n; i++) {
			d.add(value);
		}
	}
}
