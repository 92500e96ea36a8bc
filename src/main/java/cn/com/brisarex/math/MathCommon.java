package cn.com.brisarex.math;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 类的介绍:一般数据统计类 用于统计的基础类
 */
public class MathCommon {
	
	
	/**
	 * 方法描述: 用于均值标准偏差的标准方差运算
	 * 输入参数: @param sumValue
	 * 输入参数: @param recordCount
	 * 输入参数: @return
	 */
	public static String[][] standDiff(String[][] sumValue,int[] recordCount){
		for (int i = 0; i < sumValue.length; i++) {
			for(int j = 0 ; j < sumValue[i].length;j++){
				// Row i is divided by recordCount[i] - 1 and the square root is taken, e.g. 8 with
				// 3 records gives sqrt(8/2) = 2. The array is changed in place.
				sumValue[i][j] = recordCount[i] == 1 ? String.valueOf(0.0) : String.valueOf(Math.sqrt(MathUtil.divide(sumValue[i][j], recordCount[i] - 1)));
			}
		}
		return sumValue;
	}
	
	/**
	 * 方法描述: 用于均值标准偏差的标准方差运算 基于二维Double的数据集 
	 * 输入参数: @param sumValue 累计值
	 * 输入参数: @param recordCount 记录数
	 * 输入参数: @return 处理结果
	 */
	public static double[][] standDiff(double[][] sumValue,int[] recordCount){
		for (int i = 0; i < sumValue.length; i++) {
			for(int j = 0 ; j < sumValue[i].length;j++){
				// A single record would divide by zero, so its deviation is set to 0.
				if(recordCount[i] == 1){
					sumValue[i][j] = 0;
				}else{
					sumValue[i][j] =Math.sqrt(MathUtil.divide(sumValue[i][j], recordCount[i] - 1));
				}
				
			}
		}
		return sumValue;
	}
	
	/**
	 * 方法描述: 用于均值标准偏差的标准方差运算 基于二维Double的数据集 
	 * 输入参数: @param sumValue 累计值 二维Double数组
	 * 输入参数: @param recordCount 记录数 long数组
	 * 输入参数: @return 处理结果
	 */
	public static double[][] standDiff(double[][] sumValue,long[] recordCount){
		for (int i = 0; i < sumValue.length; i++) {
			for(int j = 0 ; j < sumValue[i].length;j++){
				// A single record would divide by zero, so its deviation is set to 0.
				if(recordCount[i] == 1L){
					sumValue[i][j] = 0;
				}else{
					sumValue[i][j] =Math.sqrt(MathUtil.divide(sumValue[i][j], recordCount[i] - 1L));
				}
				
			}
		}
		return sumValue;
	}
	
	/**
	 * 方法描述: 用于计算众数 取出现次数最多的值 次数相同时取最小值
	 * 输入参数: @param modeLen 第一维数据的长度
	 * 输入参数: @param modeValueList 该集合是按modeLen的长度 分别以 数值和次数的配置 存放的集合
	 * 输入参数: @return 众数 Double
	 */
	
	public static double[] modeCalMode(int modeLen,List<double[]>[] modeValueList){
		double[] modeArr = new double[modeLen];
		ModeCompartor mc = new ModeCompartor();
		for(int i = 0;i < modeLen;i++){
			List<double[]> list = modeValueList[i];
			// Sorts the caller's list in place, ascending by count and then by value. Each entry
			// is {value, count}. An empty list makes get(-1) throw.
			Collections.sort(list, mc);
			//按照出现次数排序之后 从次数最大的向前查找次数相同的值
			double[] mArr = list.get(list.size() - 1);
			int numb =  Double.valueOf(mArr[1]).intValue();
			double modeValue = mArr[0];
			// Walks back over entries tied on the highest count and ends on the smallest value.
			// For example, {3,2},{1,2},{5,1} gives 1.
			for(int j = list.size() - 2;j > -1;j--){
				double[] mArr1 = list.get(j);
				if(Double.valueOf(mArr1[1]).intValue() != numb){
					break;
				}
				modeValue = mArr1[0];//取最小值
			}
			
			modeArr[i] = modeValue;
		}
		
		return modeArr;
	}
	/**
	 * 类描述: 按出现次数优先排序 次数相同按数值排序
	 */
	private static class ModeCompartor implements Comparator<double[]>{
		/**
		 * 类 <code>double[]</code> 的方法实现 
		 */
		@Override
		public int compare(double[] doubleArr1,double[] doubleArr2) {
			// Counts are compared after truncation to int, so 2.7 and 2.1 are an equal count.
			if(Double.valueOf(doubleArr1[1]).intValue() != Double.valueOf(doubleArr2[1]).intValue()){//doubleArr 的次数大小取整
				return Double.valueOf(doubleArr1[1]).intValue() - Double.valueOf(doubleArr2[1]).intValue();
			}
			return MathUtil.compareTo(doubleArr1[0],doubleArr2[0]);

		}
	 }

}
