/*
 * Holds only an empty main method, so running it does nothing.
 */
package cn.com.brisarex.math;

public class CheckData {
	public static void main(String[] args) {
	}

}
