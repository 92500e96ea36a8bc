/*
 * Computes AHP priority weights from a pairwise comparison matrix by the power method and checks
 * its consistency. The list overload parses cell strings row-major into a square matrix and passes
 * it to the array overload. The array overload iterates to the normalized principal eigenvector,
 * derives lamta, CI and CR, rounds them with round and returns them in a map. lamta and CR also
 * stay in the shared instance's fields, where getCR reads them back.
 */
package cn.com.brisarex.math.matrix.ahp;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 特征向量法（幂法）
 * 用迭代计算权向量的方法主要有和值法和特征向量法（幂法）
 */
public class AHPComputeWeight {

	private final static AHPComputeWeight acw = new AHPComputeWeight();
	//平均随机一致性指标，值越大，随机一致性越大。
	private final double[]  RI  =  {  0 ,  0 ,  0.58 ,  0.90 ,  1.12 ,  1.24 ,  1.32 ,  1.41 ,  1.46 , 
									  1.49 ,  1.52 ,  1.54 ,  1.56 ,  1.58 ,  1.59 };
	/**
	 * Overwritten by each call to the array overload.
	 */
	private double CR = 0;//一致性比率CR，当CR<0.10时，可认为判断矩阵具有满意一致性。
	private double lamta = 0;//最大特征根lamta
	
	private AHPComputeWeight(){
		
	}
	
	public static AHPComputeWeight getInstance(){
		return acw;
	}
	
	
	/**
	 * 根据排列配置计算矩阵权重
	 * @param mtli
	 * @param scale
	 * @return
	 */
	public Map mtrixWeight(List mtli,int scale) {
		Map map = new HashMap();
		try{
			if(mtli != null && mtli.size()>0){
				double[][] mtrix;
				int li = mtli.size();
				// The side is the square root of the cell count, e.g. 9 strings give a 3×3 matrix
				// filled row by row through m and n.
				int ll = (int)Math.sqrt(Double.parseDouble(li+""));
				mtrix = new double[ll][ll];
				int m=0,n=0;
				for(int i=0;i<li;i++){
					if(n < ll){
						double numb = 0;
						String s = (String)mtli.get(i);
						// A fraction like "1/3" becomes 1.0/3.0 and a null or empty cell becomes
						// 0; a cell that fails to parse lands in the catch, which returns the
						// empty map.
						if(s != null && s.indexOf("/")>0){
							String ss[] = s.split("/");
							String a = ss[0];//分子a
							String b = ss[1];//分母b
							if(a!=null && !a.equals("") && b!=null && !b.equals("")){
								numb = Double.parseDouble(a)/Double.parseDouble(b);
							}
						}else{
							if(s==null||s.equals("")){
								s = "0";
							}
							numb = Double.parseDouble(s);
						}
						mtrix[m][n] = numb;
					}
					n++;
					if(n==ll){
						n = 0;
						m++;
					}
				}
				map = mtrixWeight(mtrix, scale);
				return map;
			}
		}catch(Exception e){
			e.printStackTrace();
			return map;
		}
		return map;
	}
	
	/**
	 * 原始判断矩阵计算矩阵权重
	 * @param mtrix 原始矩阵数组
	 * @param scale 小数精确位数
	 * @return
	 */
	public Map mtrixWeight(double[][] mtrix,int scale) {
		Map map = new HashMap();
		try{
			String msg = "";
			int N = mtrix[0].length;
			double[] w0 = new double[N];//用于生成w向量
			for(int i=0;i<N;i++){
				w0[i]=1.0/N;//初值w0为1/N，
			}
			double[] vector = new double[N];//存放b向量，b除以各分量之和得到w
			double[] maxVector = new double[N];//存放w向量
			double sum=1.0;//生成向量b用到的中间变量，用于存放各分量之和
			double d=1.0;//经过过一次迭代后w各分量的变化的绝对值
			double delt=0.00001; //控制w各分量的变化
			while(d>delt){
				d=0.0;
				sum = 0.0;
				// vector = A·w for the current w; dividing by its sum gives the next w, and the
				// loop ends once no component moves by more than delt.
				for(int j=0;j<N;j++){
					double t = 0.0;
					for(int l=0;l<N;l++){
						t=t+mtrix[j][l]*w0[l];
					}
					vector[j] =t;
					sum = sum + vector[j];
				}
				for(int k=0;k<N;k++){
					maxVector[k]= vector[k]/sum;
					d=Math.max(Math.abs(maxVector[k]-w0[k]), d);
					w0[k]=maxVector[k];
				}
			}
			//矩阵的一致性检验
			lamta = 0.0;
			// lamta averages (A·w)_k / w_k over the N rows, approximating the largest eigenvalue.
			for(int k=0;k<N;k++){
				lamta=lamta+vector[k]/((double)N*w0[k]);
			}
			double CI=(lamta-N)/(N-1);
			CR = 0.0;
			// RI is indexed by order N−1, e.g. N=3 uses 0.58; orders 1 and 2 keep CR at 0.
			if(RI[N-1]!=0){//一阶和二阶深度检验比率均为0
				CR=CI/RI[N-1];
			}
			lamta = round(lamta, scale);
			CI = round(CI, scale);
			CR = round(CR, scale);
			for(int i=0;i<N;i++){
				w0[i] = round(w0[i], scale);//特征向量
				vector[i] = round(vector[i], scale);//权重比例
				maxVector[i] = round(maxVector[i], scale);//权重
			}
			// vector holds A·w and maxVector the weights summing to 1; a negative scale throws in
			// round before any put, so the catch returns an empty map.
			map.put("lamta", lamta);
			map.put("CR", CR);
			map.put("CI", CI);
			map.put("vector", arrayToList(vector));
			map.put("maxVector", arrayToList(maxVector));
			System.out.println(map);
			return map;
		}catch(Exception e){
			e.printStackTrace();
			return map;
		}
		
	}
	
	private List arrayToList(double ob[]){
		List li = new ArrayList();
		try{
			if(ob != null && ob.length>0){
				for(int i=0;i<ob.length;i++){
					li.add(ob[i]);
				}
				return li;
			}
		}catch(Exception e){
			return li;
		}
		return li;
	}
	
	/**
	 * 数字四舍五入小数精度
	 * @param v
	 * @param scale
	 * @return
	 */
	public  double round(double v, int scale) {
        if (scale < 0) {
            throw new IllegalArgumentException(
                    "The scale must be a positive integer or zero");
        }
        // Converting through Double.toString keeps the shortest decimal text of v; dividing by one
        // at scale with HALF_UP then rounds, e.g. round(0.12345, 4) gives 0.1235.
        BigDecimal b = new BigDecimal(Double.toString(v));
        BigDecimal one = new BigDecimal("1");
        return b.divide(one, scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }
	
	public double getCR(){
		return this.CR;
	}
	
	
	
	public static void main(String[] args) {
		double[][] matrix = {	{1.0,3.0,5.0,1.0,3.0},
								{1.0/3.0,1.0,2.0,1.0/3.0,1.0/4.0},
								{1.0/5.0,1.0/2.0,1.0,1.0/3.0,0.5},
								{1.0,3.0,3.0,1.0,1.0},
								{1.0/3.0,4.0,2.0,1.0,1.0} };
		
		double[][] matrix1 = {	{1.0,3.0,0.2},
								{1.0/3.0,1.0,0.125},
								{5.0,8.0,1.0} };
		
		AHPComputeWeight instance = AHPComputeWeight.getInstance();
		
		instance.mtrixWeight(matrix1,4);
		double a = Math.sqrt(16);
		System.out.println(a);
	}
}
