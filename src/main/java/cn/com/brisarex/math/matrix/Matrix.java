package cn.com.brisarex.math.matrix;

/**
 * 矩阵: rows x cols doubles, indexes from 0, all zero when created.
 */
public class Matrix {

	private final double[][] data;

	public Matrix(int rows, int cols) {
		data = new double[rows][cols];
	}

	public double get(int i, int j) {
		return data[i][j];
	}

	public void set(int i, int j, double value) {
		data[i][j] = value;
	}
}
