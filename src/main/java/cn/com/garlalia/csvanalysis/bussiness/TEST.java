/*
 * Reads a fixed CSV path with the H2 Csv tool, which takes column names from the first line when
 * none are given, and logs each cell of each row as label : value.
 */
package cn.com.garlalia.csvanalysis.bussiness;

import cn.com.brisarex.Log;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

import org.h2.tools.Csv;

public class TEST {
	public void read(){
		ResultSet rs = null;
		try {
			rs = new Csv().read("F:\\province-forecast.csv", null, null);
			try {
				ResultSetMetaData meta = rs.getMetaData();
				while(rs.next()){
					for(int i = 0, j = meta.getColumnCount(); i < j; i ++){
						Log.info(meta.getColumnLabel(i+1) + " : " + rs.getString(i+1));
					}
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		} catch (SQLException e) {
			// Errors are only printed, and the result set is closed in finally whether reading
			// succeeded or not.
			e.printStackTrace();
		}finally{
			try {
				if(rs != null){
					rs.close();
				}
				rs = null;
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}
	
	public static void main(String[] args) {
		new TEST().read();
	}
}
