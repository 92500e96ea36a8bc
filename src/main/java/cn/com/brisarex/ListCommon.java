/*
 * Static helpers convert between lists of number or string arrays and one text form, add two lists
 * row by row, and sort rows of strings. The to-text methods append each row's text plus
 * PlatformPar.rowSplit and then pass the joined text to StringUtil.myFrontSubstr. The from-text
 * methods split on the same separator and hand each piece to an ArrayCommon parser, so the two
 * sides pair up. The add helpers overwrite the first list in place and return that same list.
 */
package cn.com.brisarex;

import cn.com.brisarex.string.StringUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 描述 ：List对象处理<br/>
 */
public class ListCommon {
	
	 /**
	  * A null list makes size() throw, which the catch absorbs, so null is returned. A bad entry
	  * stops the loop, prints the trace, and returns the partly filled array: ["1.5","x","2"]
	  * gives [1.5, 0.0, 0.0].
	  */
	 public static double[] list2doubleArr(List<String> dataLi){
	        double[] d = null;
	        try {
	            int numb = dataLi.size();
	            d = new double[numb];
	            for (int i = 0; i < numb; ++i) {
	                d[i] = Double.parseDouble(dataLi.get(i));
	            }
	            
	            return d;
	        }
	        catch (Exception e) {
	            e.printStackTrace();
	        }
	        return d;
	    }
	 
	 
	 /**
	  *  描述 ：ints二维转string,以行分隔符分隔<br/>
	  */
	public static String intList2String(List<int[]> list){
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < list.size(); i++) {
			// Every row, the last included, gets a rowSplit after it.
			sb.append(ArrayCommon.intArr2String(list.get(i)) + PlatformPar.rowSplit);
		}
		return StringUtil.myFrontSubstr(sb.toString(), PlatformPar.rowSplit, 1);
	}
	
	/**
	 * 描述 ： string转ints二维<br/>
	 * @param str
	 * @return
	 * @throws IOException
	 */
	public static List<int[]> String2IntList(String str) throws IOException {
        List<int[]> list = new ArrayList<int[]>();
        // String.split reads rowSplit as a regular expression and drops trailing empty pieces. An
        // empty input gives one empty piece, so the result has one row parsed from "".
        String[] strArr = str.split(PlatformPar.rowSplit);
        for (int i = 0; i < strArr.length; i++) {
        	list.add(ArrayCommon.string2intArr(strArr[i])) ;
        }
        return list;
    }

	
	 public static String list2String(List<double[]> uList) {
	        StringBuffer sb = new StringBuffer();
	        for(int i = 0 ; i < uList.size() ; i ++) {
	            sb.append(ArrayCommon.doubleArr2String(uList.get(i)) + PlatformPar.rowSplit);
	        }
	        return StringUtil.myFrontSubstr(sb.toString(), PlatformPar.rowSplit, 1);
	    }
	 
	 /**
	  *  描述 ： 字符串转换为字符串list<br/>
	  * @param str
	  * @param splitstr
	  * @return
	  */
	public static List<String> string2List(String str,String splitstr){
		 List<String> uList = new ArrayList<String>();
		 // splitstr is a regular expression, so "a,b,," split on "," gives [a, b]. A separator
		 // like "|" must be escaped to split literally.
		 for (String s : str.split(splitstr)) {
			 uList.add(s); 
		 }
		 
		 return uList;
	 }
	 
	 /**
	  * The separator goes only between items: [a, b, c] with "," gives "a,b,c", and an empty list
	  * gives "".
	  */
	 public static String list2String(List<String> uList,String splitstr) {
	        String str = "";
	        for(int i = 0 ; i < uList.size() ; i ++) {
	        	if(i>0){str+=splitstr;}
	            str+=uList.get(i);
	        }
	        return str;
	    }
	 

    public static List<double[]> String2List(String str) throws IOException {
        List<double[]> uList = new ArrayList<double[]>();
        String[] strArr = str.split(PlatformPar.rowSplit);
        for(int i = 0 ; i < strArr.length ; i ++) {
            uList.add(ArrayCommon.string2DoubleArr2(strArr[i])) ;
        }
        return uList;
    }

    /**
     * Row i of uList is replaced by the sum of its array and row i of oneReduceUList. The second
     * list needs at least as many rows, or get throws IndexOutOfBoundsException.
     */
    public static List<double[]> listAdd(List<double[]> uList, List<double[]> oneReduceUList) {
        for(int i = 0 ; i < uList.size() ; i ++) {
            uList.set(i, ArrayCommon.doubleArrayAdd(uList.get(i), oneReduceUList.get(i)));
        }
        return uList;
    }
    
    
    /**
     * Same as listAdd, but each row is a two-dimensional array and uses the matching
     * doubleArrayAdd overload.
     */
    public static List<double[][]> listAdd2(List<double[][]> iList, List<double[][]> oneReduceIList) {
        for(int i = 0 ; i < iList.size() ; i ++) {
            iList.set(i, ArrayCommon.doubleArrayAdd(iList.get(i), oneReduceIList.get(i)));
        }
        return iList;
    }
    
    /**
     * list1 is changed and returned. Its new rows are the same array objects held by list2, so a
     * later change to one shows in both.
     */
    public static List<double[]> listAppend(List<double[]> list1, List<double[]> list2) {
        for(int i = 0 ; i < list2.size() ; i ++) {
            list1.add(list2.get(i));
        }
        return list1;
    }

	public static List<long[]> string2LongList(String str) throws IOException {
		List<long[]> uList = new ArrayList<long[]>();
		String[] strArr = str.split(PlatformPar.rowSplit);
		for (int i = 0; i < strArr.length; i++) {
			uList.add(ArrayCommon.string2longArr(strArr[i]));
		}
		return uList;
	}

	/**
	 * Same in-place, row-by-row sum as listAdd, for long arrays.
	 */
	public static List<long[]> listLongAdd(List<long[]> uList,
			List<long[]> oneReduceUList) {
		for (int i = 0; i < uList.size(); i++) {
			uList.set(i, ArrayCommon.longArr2Add(uList.get(i),
					oneReduceUList.get(i)));
		}
		return uList;
	}

	public static String listLong2String(List<long[]> uList) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < uList.size(); i++) {
			sb.append(ArrayCommon.longArr2String(uList.get(i))
					+ PlatformPar.rowSplit);
		}
		return StringUtil.myFrontSubstr(sb.toString(), PlatformPar.rowSplit, 1);
	}
	
	/**
	 * Logs one value per entry; a null or empty list logs nothing.
	 */
	public static void showList(List<Double> list){
		if(list!=null&&list.size()!=0){
			for(int i=0;i<list.size();i++){
				Log.info(list.get(i));
			}
		}
	}
	
	public static void showList2(List<String[]> list){
		if(list!=null&&list.size()!=0){
			for(int i=0;i<list.size();i++){
				String rowStr="";
				String[] rowArr=list.get(i);
				for(int j=0;j<rowArr.length;j++){
					// Each cell is followed by a space, so "a b " keeps a trailing space.
					rowStr+=rowArr[j]+" ";
				}
				Log.info(rowStr);
			}
		}
	}
	
	public static String ListStr2String(List<String[]> StrArrList) {
        StringBuffer sb = new StringBuffer();
        
        for(int i = 0 ; i < StrArrList.size() ; i ++) {
            sb.append(ArrayCommon.stringArr2String(StrArrList.get(i)) + PlatformPar.rowSplit);
        }
        return StringUtil.myFrontSubstr(sb.toString(), PlatformPar.rowSplit, 1);
    }
	
	public static List<String[]> String2ListstrArr(String str){
        List<String[]> list = new ArrayList<String[]>();
        String[] strArr = str.split(PlatformPar.rowSplit);
        for(int i = 0 ; i < strArr.length ; i ++) {
            // Rows and cells are split here directly on rowSplit and colSplit, both read as
            // regular expressions, with no ArrayCommon parser.
            list.add(strArr[i].split(PlatformPar.colSplit)) ;
        }
        return list;
    }
	
	/** 按指定列、列类型和排序方式对行数据排序 */
	public static void sortList(List<String[]> list,int[] colId,String[] colType,String[] sortType){
		
		// compare hands both rows and the three settings to ArrayCommon.compareTo. If that throws
		// IOException, it returns 0, so the two rows count as equal.
		class ListCompartor implements Comparator<String[]>{
			private int [] colId = null;
			private String []colType = null;
			private String []sortType = null;
			
			@Override
			public int compare(String[] strArr1, String[] strArr2) {
				
				try {
					return ArrayCommon.compareTo(strArr1, strArr2,getColId(),getColType(),getSortType());
				} catch (IOException e) {
				}
				return 0;
			}

			public int[] getColId() {
				return colId;
			}

			public void setColId(int[] colId) {
				this.colId = colId;
			}

			public String[] getColType() {
				return colType;
			}

			public void setColType(String[] colType) {
				this.colType = colType;
			}

			public String[] getSortType() {
				return sortType;
			}

			public void setSortType(String[] sortType) {
				this.sortType = sortType;
			}

			
		}
			
		// The settings must be set before sorting, since compare reads them through the getters.
		ListCompartor glc=new ListCompartor();
		glc.setColId(colId);
		glc.setColType(colType);
		glc.setSortType(sortType);
		
		// Collections.sort is stable and sorts the list in place, so rows that compare equal keep
		// their order and the list must allow set.
		Collections.sort(list,glc);
	}
}
