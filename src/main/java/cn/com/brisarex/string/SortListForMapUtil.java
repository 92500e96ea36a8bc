/*
 * Sorts and searches lists by key. heapSort reads one key from each Map in a list and returns a
 * new list ordered ascending (min-heap) or descending (max-heap), comparing the values as numbers
 * or as text. The QuickSort family sorts a list of Strings, double arrays or String rows in place,
 * using a loop that pops half-open index ranges from an explicit stack instead of recursing. The
 * two binarySearch methods find a Map by key in a list that is already sorted. The String
 * quicksort and the non-number binarySearch both compare through compareTo, so a list searched
 * that way must be in that order.
 */
package cn.com.brisarex.string;

import cn.com.brisarex.ArrayCommon;
import cn.com.brisarex.math.MathUtil;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Holds only static methods and no fields, so calls share nothing but the list passed in.
 */
public class SortListForMapUtil{

	

	/**
	 *  heap_sort 堆排序 O(nLogN)
	 *    升序: 构建小顶堆, 由小到大输出
	 *    降序: 构建大顶堆, 由大到小输出
	 *
	 *  dataType 为 number 时按数值比较, 否则按字符串比较
	 *  返回排序后的新列表, 原列表内容会被打乱
	 */

	
 	public static List heapSort(List list,String sortName,String dataType,String sortType){		
		// zl fixes the heap size once; the helpers then shrink the live heap boundary by one per
		// extracted element rather than removing anything from the list.
		int zl = list.size();//总量

		//升序排序
		if("asc".equals(sortType.toLowerCase())){
			if("number".equals(dataType.toLowerCase()))
				return heapSortAsc_n(list,sortName,zl);
			else
				return heapSortAsc_s(list,sortName,zl);
		//降序序排
		}else{
			//数字类型
			if("number".equals(dataType.toLowerCase()))
				return heapSortDesc_n(list,sortName,zl);
			else
				return heapSortDesc_s(list,sortName,zl);
		}
	}//end heapSort   

	/**
	 * Builds a min-heap over indices 0..zl-1, then for each round copies the root into arr, moves
	 * the last live element (index zl-i-1) to the root and sifts it down over 0..zl-i-2. The old
	 * root is overwritten, not swapped to the end. For keys 1,2,3, arr becomes [1,2,3] and the
	 * input list is left holding three references to the map keyed 3.
	 */
	private static List heapSortAsc_n(List list, String sortName, int zl) {		
		setHeapAsc_n(list,zl,sortName);
		List arr = new ArrayList();
		
		for(int i=0;i<zl;i++){
			arr.add(i,list.get(0));
			list.set(0,list.get(zl-i-1));
			filterAsc_n(list,0,zl-i-2,sortName);
		}
		return arr;			
	}//endheapSort

	/**
	 * Same extraction loop as heapSortAsc_n, with keys compared by plain String.compareTo rather
	 * than this class's compareTo.
	 */
	private static List heapSortAsc_s(List list, String sortName, int zl) {		
		setHeapAsc_s(list,zl,sortName);
		List arr = new ArrayList();
		
		for(int i=0;i<zl;i++){
			arr.add(i,list.get(0));
			list.set(0,list.get(zl-i-1));
			filterAsc_s(list,0,zl-i-2,sortName);
		}
		return arr;			
	}//endheapSort

	/**
	 * Max-heap version of the same loop, so the largest numeric key is extracted first.
	 */
	private static List heapSortDesc_n(List list, String sortName, int zl) {		
		setHeapDesc_n(list,zl,sortName);
		List arr = new ArrayList();
		
		for(int i=0;i<zl;i++){
			arr.add(i,list.get(0));
			list.set(0,list.get(zl-i-1));
			filterDesc_n(list,0,zl-i-2,sortName);
		}
		return arr;			
	}//endheapSort
	
	/**
	 * Max-heap string version, so arr fills from the greatest string down.
	 */
	private static List heapSortDesc_s(List list, String sortName, int zl) {		
		setHeapDesc_s(list,zl,sortName);
		List arr = new ArrayList();
		
		for(int i=0;i<zl;i++){
			arr.add(i,list.get(0));
			list.set(0,list.get(zl-i-1));
			filterDesc_s(list,0,zl-i-2,sortName);
		}
		return arr;			
	}//endheapSort		


	/**
	 * Heapifies bottom-up by sifting each index from zl down to 0 over the full range 0..zl-1,
	 * which leaves the smallest key at index 0. Indices zl and zl-1 fail filter's guards, and
	 * leaves match neither child branch, so only parents move.
	 */
	private static void setHeapAsc_n(List list, int zl, String sortName){
		for(int i=zl;i>=0;i--){
			filterAsc_n(list,i,zl-1,sortName);
		}
	}


	/**
	 * String counterpart of setHeapAsc_n.
	 */
	private static void setHeapAsc_s(List list, int zl, String sortName){
		for(int i=zl;i>=0;i--){
			filterAsc_s(list,i,zl-1,sortName);
		}
	}

	/**
	 * Builds the max-heap for descending numeric order.
	 */
	private static void setHeapDesc_n(List list, int zl, String sortName){
		for(int i=zl;i>=0;i--){
			filterDesc_n(list,i,zl-1,sortName);
		}
	}

	/**
	 * Builds the max-heap for descending string order.
	 */
	private static void setHeapDesc_s(List list, int zl, String sortName){
		for(int i=zl;i>=0;i--){
			filterDesc_s(list,i,zl-1,sortName);
		}
	}
 

	/**
	 * Sifts the map at start down a min-heap confined to start..end, where the children of k are
	 * 2k+1 and 2k+2. When both children exist, the smaller moves up, and a tie between the
	 * children picks the right one. For a key of 5 at start with children 3 and 4, the 3 moves up,
	 * the 5 takes its slot, and sifting continues from 2*start+1.
	 */
	private static void filterAsc_n(List list, int start, int end, String sortName){					
		// The size guard means the last list index is never sifted itself. A start past end, as
		// when setHeap begins at zl, does nothing.
		if( start < list.size()-1 && start<=end){
			//left && right
			if( (2*start+1) <= end && (2*start+2)<=end){
				Map map_i       = (Map)list.get(start);
				Map map_2xi_1   = (Map)list.get(2*start+1);
				Map map_2xi_2   = (Map)list.get(2*start+2);

				// Each comparison parses the keys again through getDou, so a missing or unparsable
				// value counts as 0 and sorts among real zeros.
				double dou_i     = getDou(map_i,sortName);
				double dou_2xi_1 = getDou(map_2xi_1,sortName);
				double dou_2xi_2 = getDou(map_2xi_2,sortName);

				// The parent stays only when it is strictly below both children; an equal child is
				// still swapped up, which does not disturb the order.
				if(dou_i<dou_2xi_1 && dou_i<dou_2xi_2){
					return;
				}else if(dou_2xi_1 < dou_2xi_2){
					Map temp       = map_i;
					list.set(start,map_2xi_1);
					list.set(2*start+1,temp);
					if(2*start+1<=end)
						filterAsc_n(list,2*start+1,end,sortName);//i过程
				}else{
					Map temp       = map_i;
					list.set(start,map_2xi_2);
					list.set(2*start+2,temp);
					if(2*start+2<=end)
						filterAsc_n(list,2*start+2,end,sortName);//i过程
				}//end if
			
			//only left	
			}else if((2*start+1)==end){
				Map map_i     = (Map)list.get(start);
				Map map_2xi_1 = (Map)list.get(2*start+1);

				double dou_i     = getDou(map_i,sortName);
				double dou_2xi_1 = getDou(map_2xi_1,sortName);

				if(dou_i<dou_2xi_1)
					return;
				else{
					Map temp       = map_i;
					list.set(start,map_2xi_1);
					list.set(2*start+1,temp);
					if(2*start+1<=end)
						filterAsc_n(list,2*start+1,end,sortName);//i过程
				}
			}//end if
		}//end if
	}//endHeapSort

	/**
	 * String form of filterAsc_n. A null value returned by getStr makes compareTo throw
	 * NullPointerException, whether it is the receiver or the argument.
	 */
	private static void filterAsc_s(List list, int start, int end, String sortName){		
		if( start < list.size()-1 && start<=end){
			//left && right
			if( (2*start+1) <= end && (2*start+2)<=end){
				Map map_i       = (Map)list.get(start);
				Map map_2xi_1   = (Map)list.get(2*start+1);
				Map map_2xi_2   = (Map)list.get(2*start+2);

				String str_i     = getStr(map_i,sortName);
				String str_2xi_1 = getStr(map_2xi_1,sortName);
				String str_2xi_2 = getStr(map_2xi_2,sortName);

				if(str_i.compareTo(str_2xi_1) < 0 && str_i.compareTo(str_2xi_2) < 0){
					return;
				}else if(str_2xi_1.compareTo(str_2xi_2) < 0){
					Map temp       = map_i;
					list.set(start,map_2xi_1);
					list.set(2*start+1,temp);
					if(2*start+1<=end)
						filterAsc_s(list,2*start+1,end,sortName);//i过程
				}else{
					Map temp       = map_i;
					list.set(start,map_2xi_2);
					list.set(2*start+2,temp);
					if(2*start+2<=end)
						filterAsc_s(list,2*start+2,end,sortName);//i过程
				}//end if
			
			//only left	
			}else if((2*start+1)==end){
				Map map_i     = (Map)list.get(start);
				Map map_2xi_1 = (Map)list.get(2*start+1);

				String str_i     = getStr(map_i,sortName);
				String str_2xi_1 = getStr(map_2xi_1,sortName);

				if(str_i.compareTo(str_2xi_1) < 0)
					return;
				else{
					Map temp       = map_i;
					list.set(start,map_2xi_1);
					list.set(2*start+1,temp);
					if(2*start+1<=end)
						filterAsc_s(list,2*start+1,end,sortName);//i过程
				}
			}//end if
		}//end if

	}//endHeapSort

	/**
	 * Max-heap mirror of filterAsc_n: the larger child moves up, and a tie between the children
	 * picks the right one.
	 */
	private static void filterDesc_n(List list, int start, int end, String sortName){					
		if( start < list.size()-1 && start<=end){
			//left && right
			if( (2*start+1) <= end && (2*start+2)<=end){
				Map map_i       = (Map)list.get(start);
				Map map_2xi_1   = (Map)list.get(2*start+1);
				Map map_2xi_2   = (Map)list.get(2*start+2);

				double dou_i     = getDou(map_i,sortName);
				double dou_2xi_1 = getDou(map_2xi_1,sortName);
				double dou_2xi_2 = getDou(map_2xi_2,sortName);

				if(dou_i>dou_2xi_1 && dou_i>dou_2xi_2){
					return;
				}else if(dou_2xi_1 > dou_2xi_2){
					Map temp       = map_i;
					list.set(start,map_2xi_1);
					list.set(2*start+1,temp);
					if(2*start+1<=end)
						filterDesc_n(list,2*start+1,end,sortName);//i过程
				}else{
					Map temp       = map_i;
					list.set(start,map_2xi_2);
					list.set(2*start+2,temp);
					if(2*start+2<=end)
						filterDesc_n(list,2*start+2,end,sortName);//i过程
				}//end if
			
			//only left	
			}else if((2*start+1)==end){
				Map map_i     = (Map)list.get(start);
				Map map_2xi_1 = (Map)list.get(2*start+1);

				double dou_i     = getDou(map_i,sortName);
				double dou_2xi_1 = getDou(map_2xi_1,sortName);

				// The one-child test stops on equality (>=), so an equal left child is not
				// swapped, unlike the two-child test above.
				if(dou_i>=dou_2xi_1)
					return;
				else{
					Map temp       = map_i;
					list.set(start,map_2xi_1);
					list.set(2*start+1,temp);
					if(2*start+1<=end)
						filterDesc_n(list,2*start+1,end,sortName);//i过程
				}
			}//end if
		}//end if
	}//endHeapSort

	/**
	 * Max-heap string form. Its one-child test is strict, so an equal child is swapped up.
	 */
	private static void filterDesc_s(List list, int start, int end, String sortName){		
		if( start < list.size()-1 && start<=end){
			//left && right
			if( (2*start+1) <= end && (2*start+2)<=end){
				Map map_i       = (Map)list.get(start);
				Map map_2xi_1   = (Map)list.get(2*start+1);
				Map map_2xi_2   = (Map)list.get(2*start+2);

				String str_i     = getStr(map_i,sortName);
				String str_2xi_1 = getStr(map_2xi_1,sortName);
				String str_2xi_2 = getStr(map_2xi_2,sortName);

				if(str_i.compareTo(str_2xi_1) > 0 && str_i.compareTo(str_2xi_2) > 0){
					return;
				}else if(str_2xi_1.compareTo(str_2xi_2) > 0){
					Map temp       = map_i;
					list.set(start,map_2xi_1);
					list.set(2*start+1,temp);
					if(2*start+1<=end)
						filterDesc_s(list,2*start+1,end,sortName);//i过程
				}else{
					Map temp       = map_i;
					list.set(start,map_2xi_2);
					list.set(2*start+2,temp);
					if(2*start+2<=end)
						filterDesc_s(list,2*start+2,end,sortName);//i过程
				}//end if
			
			//only left	
			}else if((2*start+1)==end){
				Map map_i     = (Map)list.get(start);
				Map map_2xi_1 = (Map)list.get(2*start+1);

				String str_i     = getStr(map_i,sortName);
				String str_2xi_1 = getStr(map_2xi_1,sortName);

				if(str_i.compareTo(str_2xi_1) > 0)
					return;
				else{
					Map temp       = map_i;
					list.set(start,map_2xi_1);
					list.set(2*start+1,temp);
					if(2*start+1<=end)
						filterDesc_s(list,2*start+1,end,sortName);//i过程
				}
			}//end if
		}//end if

	}//endHeapSort
	
	/**
	 * Any exception is swallowed and yields 0, whether it comes from a null value, a non-String
	 * value failing the cast, or unparsable text. Such entries sort as if their key were 0.
	 */
	private static double getDou(Map map,String sortName){
		try{
			return Double.parseDouble((String)map.get(sortName));
		}catch(Exception e){
			
		}
		return 0; 
	}
	/**
	 * A non-String value throws ClassCastException here; a null value is returned as it is.
	 */
	private static String getStr(Map map,String sortName){
		return (String)map.get(sortName);
	}

	/**
	 * 二分法查找元素位置
	 *
	 * list  : 列表
	 * key   : map中查询参数
	 * value : 查找的值
	 *
	 * OUTPUT :
	 *          >= 0        等於查找的key元素的角标
	 *          < 0         插入元素的位置:(-(插入点) - 1).插入点定义为该键将被插入数组的那一点
	 *
	 * SAMPLE:
	 *           int tmp = binarySearch(list,"heap_int",3);
	 *           System.out.println(tmp);
	 *           System.out.println(-tmp-1);
	 */
	public static int binarySearch(List list, String key, int value){
		// Requires the list to be sorted ascending by the integer value of key. Each probed value
		// goes through Integer.parseInt, so a missing or non-integer value throws. With duplicate
		// keys, whichever match is probed first is returned.
		int low = 0;
		int high = list.size()-1;
		
		while(low <= high){
			// Computing low + (high-low)/2 keeps the midpoint from overflowing int.
			int mid = low + (high-low) / 2;
			Map midMap = (Map)list.get(mid);
			int midVal = Integer.parseInt((String)midMap.get(key));
	
			if(midVal < value)
				low = mid + 1;
			else if(midVal > value)
				high = mid - 1;
			else
				return mid;
		}
		// low is where value would be inserted. For keys 1,3,5 and value 4, low ends at 2 and the
		// result is -3, which -tmp-1 turns back into 2. An empty list returns -1, meaning
		// insertion point 0.
		return -(low + 1); 
	}

	// 二分法查找, keyType 为 number 时按数值比较大小; 未找到返回 null
	public static Map binarySearch(List list, String key, String keyType, String value){
		// Searches by compare's ordering and returns the matching map itself. The list must
		// already be sorted by that ordering for the given keyType; an empty list returns null at
		// once.
		int low = 0;
		int high = list.size()-1;
		
		while(low <= high){
			int mid = low + (high-low) / 2;
			Map midMap = (Map)list.get(mid);
			String midVal = (String)midMap.get(key);
			// On the greater-than path compare runs twice, and for number keys each call parses
			// both strings into BigDecimal again.
			if(compare(midVal, value, keyType) < 0)
				low = mid + 1;
			else if(compare(midVal, value, keyType) > 0)
				high = mid - 1;
			else
				return midMap;
		}
		return null; 
	}
	
	//数值型/其它
	private static int compare(String val1, String val2, String keyType){
		// keyType must be exactly "number" here (case-sensitive, unlike heapSort).
		// BigDecimal.compareTo ignores scale, so "2.0" equals "2.00", and a null or non-numeric
		// value throws from the BigDecimal constructor.
		if("number".equals(keyType)){
			BigDecimal v1 = new BigDecimal(val1);
			BigDecimal v2 = new BigDecimal(val2);
			return v1.compareTo(v2);
		}else{
			return compareTo(val1, val2);
		}
	}


 
	/** 
	 *  比较两个字符串: 先经 StringUtil.encode 编码, 再按编码后的字符串比较大小
	 */
	public static int compareTo(String str1, String str2){
		// The ranking is that of the two encoded strings, not of str1 and str2 themselves; both
		// the String QuickSort and the non-number binarySearch rely on it.
		String st1 = StringUtil.encode(str1);
		String st2 = StringUtil.encode(str2);
		
		return st1.compareTo(st2);	
	}
	
	/**
	 * Sorts a list of Strings in place over [0, size). Only "desc", in any case, sorts descending;
	 * null or any other sortType sorts ascending. A null or empty list is returned untouched.
	 */
	public static void QuickSort(List list,String sortType)
	{
		
		if(CheckLiIsNull(list))	return;
		
        if(sortType!=null && sortType.toLowerCase().equals("desc")){
        	QuickSortDesc(list,0,list.size());
        }else{
        	QuickSort(list,0,list.size());
        }

		
	}//endQuickSort
	

	/**
	 * Iterative quicksort over the half-open range [left0, right0). lLow and lHight are parallel
	 * stacks of range bounds, and pos indexes their top, so pos == -1 means no ranges remain. Each
	 * popped range is split at the pivot's final index j into [left, j) and [j+1, right). Empty
	 * ranges are never pushed, and single-element ranges pass through unchanged.
	 */
	private static void QuickSort(List list,int left0,int right0)
	{
		if(CheckLiIsNull(list))	return;
		
		List lLow = new ArrayList();	
		List lHight = new ArrayList(); 

		//保存位置的指针
		int pos = 0;
		lLow.add(Integer.valueOf(left0));
		lHight.add(Integer.valueOf(right0));
		
		while(pos != -1)   //循环直到栈为空
		{
			// The untyped stacks hold Integers, which are read back through toString and parseInt.
			int i = Integer.parseInt(lLow.get(pos).toString());
			int left = i;
			int j = Integer.parseInt(lHight.get(pos).toString());
			int right = j;
			
			lLow.remove(pos);
			lHight.remove(pos);
			pos--;
			
			if(left < right)//如果左下标小于右下标
			{
				// The first element is the pivot, so input already in order makes each partition
				// peel off one element (quadratic time). The explicit stack keeps that from
				// deepening the Java call stack.
				String middle = (String)list.get(left); //暂时保存基准数据
				while(true)
				{
					i++;
					// i stops at the first element not below the pivot, but never passes right-1,
					// the last index of the range.
					while(i < right - 1 && compareTo((String)list.get(i),middle) < 0)	
						//在数组的左边部分寻找比基准数据大的数据
					i++;
					
					j--;
					
					// j starts at right-1 and stops at the first element below the pivot, or at
					// left itself. Elements equal to the pivot stay on j's side.
					while(j > left && compareTo((String)list.get(j),middle) >= 0)
						//在数组的右边部分寻找比基准数据小的数据
						j--;
					//if里面的循环执行完>while(true)后面的循环再进行
					if(i >= j)//如果两个指针相遇，则退出循环
						break;
					
					// Swapping moves the smaller element left and the larger right, then both
					// scans resume from where they stopped.
					String temp = (String)list.get(i);
					list.set(i,(String)list.get(j));
					list.set(j, temp);
				}
				//基准数据归位
				list.set(left,(String)list.get(j));
				// Trace for ranks 2,1,3 over [0,3): i stops at index 2 (the right-1 bound) and j
				// stops at 1, so they cross. The element at 1 moves to 0, the pivot lands at 1,
				// and [0,1) and [2,3) are pushed.
				list.set(j,middle);
				
				//将另外两边的数据的下标保存起来下次分割
				if(left != j)//对于全部数组中的数字都相等
				{
					pos++;
					lLow.add(Integer.valueOf(left));
					lHight.add(Integer.valueOf(j));//j保存的是以middle为基准的两端的基准位置下标
				}
				
				// j is incremented inside the test, so the right part starts just past the pivot
				// and is skipped when the pivot was the range's last element.
				if(right != ++j)
				{
					pos++;
					lLow.add(Integer.valueOf(j));//j++,从基准的下一个位置开始
					lHight.add(Integer.valueOf(right));
				}
			}//end if
		}//end while
	}//endQuickSort	
	

	/**
	 * Public descending twin of the private QuickSort with the comparisons reversed. A caller
	 * passing its own bounds must keep right0 at most list.size(), since right0 is exclusive and j
	 * starts at right0-1.
	 */
	public static void QuickSortDesc(List list,int left0,int right0)
	{
		
		if(CheckLiIsNull(list))	return;
		
		List lLow = new ArrayList();	
		List lHight = new ArrayList(); 

		//保存位置的指针
		int pos = 0;
		lLow.add(Integer.valueOf(left0));
		lHight.add(Integer.valueOf(right0));
		
		while(pos != -1)   //循环直到栈为空
		{
			int i = Integer.parseInt(lLow.get(pos).toString());
			int left = i;
			int j = Integer.parseInt(lHight.get(pos).toString());
			int right = j;
			
			lLow.remove(pos);
			lHight.remove(pos);
			pos--;
			
			if(left < right)//如果左下标小于右下标
			{
				String middle = (String)list.get(left); //暂时保存基准数据
				while(true)
				{
					i++;
					// Here i skips elements ranked above the pivot, and j below skips those at or
					// below it, so elements equal to the pivot stay on the right.
					while(i < right - 1 && compareTo((String)list.get(i),middle) > 0)	
						//在数组的左边部分寻找比基准数据小的数据
					i++;
					
					j--;
					
					while(j > left && compareTo((String)list.get(j),middle) <= 0)
						//在数组的右边部分寻找比基准数据大的数据
						j--;
					//if里面的循环执行完>while(true)后面的循环再进行
					if(i >= j)//如果两个指针相遇，则退出循环
						break;
					
					String temp = (String)list.get(i);
					list.set(i,(String)list.get(j));
					list.set(j, temp);
				}
				//基准数据归位
				list.set(left,(String)list.get(j));
				list.set(j,middle);
				
				//将另外两边的数据的下标保存起来下次分割
				if(left != j)//对于全部数组中的数字都相等
				{
					pos++;
					lLow.add(Integer.valueOf(left));
					lHight.add(Integer.valueOf(j));//j保存的是以middle为基准的两端的基准位置下标
				}
				
				if(right != ++j)
				{
					pos++;
					lLow.add(Integer.valueOf(j));//j++,从基准的下一个位置开始
					lHight.add(Integer.valueOf(right));
				}
			}//end if
		}//end while
	}//endQuickSort		



	
	/** 
	 * quick sort for double array
	 * 按 MathUtil.compareTo 比较, sortType 为 asc 时升序, 否则降序
	 */
	public static void QuickSort2(List<double[]> list,String sortType){
		
		// Sorts double arrays in place through MathUtil.compareTo. sortType must equal "asc"
		// exactly, so "ASC" or null gives descending order, unlike QuickSort, where only "desc"
		// reverses.
		if(CheckLiIsNull(list))
		{	return;		}
		
		
		
		int left0 = 0;
		// right0 is exclusive, so the whole list is the range [0, size).
		int right0 = list.size();
		
		if("asc".equals(sortType)){
			QuickSort2Asc(list,left0,right0);
		}else{
			QuickSort2Desc(list,left0,right0);
		}
		
	
	}//endQuickSort2
	

	/**
	 * Uses the same stack-driven partitioning as the String QuickSort, ranking arrays with
	 * MathUtil.compareTo. Only list slots are reassigned; the arrays themselves are not written.
	 */
	private static void QuickSort2Asc(List<double[]> list,int left0,int right0)
	{
		
		if(CheckLiIsNull(list))
		{	return;		}
		
		List lLow = new ArrayList();	
		List lHight = new ArrayList(); 

		//保存位置的指针
		int pos = 0;
		lLow.add(Integer.valueOf(left0));
		lHight.add(Integer.valueOf(right0));
		
		while(pos != -1)   //循环直到栈为空
		{
			int i = Integer.parseInt(lLow.get(pos).toString());
			int left = i;
			int j = Integer.parseInt(lHight.get(pos).toString());
			int right = j;
			
			lLow.remove(pos);
			lHight.remove(pos);
			pos--;
			
			if(left < right)//如果左下标小于右下标
			{
				// The pivot reference is held here because slot left is overwritten before the
				// pivot is placed at j.
				double[] middle = list.get(left); //暂时保存基准数据
				while(true)
				{
					i++;
					while(i < right - 1 && MathUtil.compareTo(list.get(i), middle) < 0)	
						//在数组的左边部分寻找比基准数据大的数据
					i++;
					
					j--;
					
					while(j > left && MathUtil.compareTo(list.get(j), middle) >= 0)
						//在数组的右边部分寻找比基准数据小的数据
						j--;
					//if里面的循环执行完>while(true)后面的循环再进行
					if(i >= j)//如果两个指针相遇，则退出循环
						break;
					
					double[] temp = list.get(i);
					list.set(i,list.get(j));
					list.set(j, temp);
				}
				//基准数据归位
				list.set(left,list.get(j));
				list.set(j,middle);
				
				//将另外两边的数据的下标保存起来下次分割
				if(left != j)//对于全部数组中的数字都相等
				{
					pos++;
					lLow.add(Integer.valueOf(left));
					lHight.add(Integer.valueOf(j));//j保存的是以middle为基准的两端的基准位置下标
				}
				
				if(right != ++j)
				{
					pos++;
					lLow.add(Integer.valueOf(j));//j++,从基准的下一个位置开始
					lHight.add(Integer.valueOf(right));
				}
			}//end if
		}//end while
	}//endQuickSort2Asc	
	

	/**
	 * Descending twin of QuickSort2Asc: arrays ranking above the pivot gather on the left, and
	 * those at or below it stay on the right.
	 */
	private static void QuickSort2Desc(List<double[]> list,int left0,int right0)
	{
				
		if(CheckLiIsNull(list))
		{	return;		}
		List lLow = new ArrayList();	
		List lHight = new ArrayList(); 

		//保存位置的指针
		int pos = 0;
		lLow.add(Integer.valueOf(left0));
		lHight.add(Integer.valueOf(right0));
		
		while(pos != -1)   //循环直到栈为空
		{
			int i = Integer.parseInt(lLow.get(pos).toString());
			int left = i;
			int j = Integer.parseInt(lHight.get(pos).toString());
			int right = j;
			
			lLow.remove(pos);
			lHight.remove(pos);
			pos--;
			
			if(left < right)//如果左下标小于右下标
			{
				double[] middle = list.get(left); //暂时保存基准数据
				while(true)
				{
					i++;
					while(i < right - 1 && MathUtil.compareTo(list.get(i), middle) > 0)	
						//在数组的左边部分寻找比基准数据小的数据
					i++;
					
					j--;
					
					while(j > left && MathUtil.compareTo(list.get(j), middle) <= 0)
						//在数组的右边部分寻找比基准数据大的数据
						j--;
					//if里面的循环执行完>while(true)后面的循环再进行
					if(i >= j)//如果两个指针相遇，则退出循环
						break;
					
					double[] temp = list.get(i);
					list.set(i,list.get(j));
					list.set(j, temp);
				}
				//基准数据归位
				list.set(left,list.get(j));
				list.set(j,middle);
				
				//将另外两边的数据的下标保存起来下次分割
				if(left != j)//对于全部数组中的数字都相等
				{
					pos++;
					lLow.add(Integer.valueOf(left));
					lHight.add(Integer.valueOf(j));//j保存的是以middle为基准的两端的基准位置下标
				}
				
				if(right != ++j)
				{
					pos++;
					lLow.add(Integer.valueOf(j));//j++,从基准的下一个位置开始
					lHight.add(Integer.valueOf(right));
				}
			}//end if
		}//end while
	}//endQuickSort2Desc		

	
	
	
	
	
	 /**
     * 快速排序 - asc | desc
     * @param list
     * @param colIds
     * @param colTypes
     * @param sortType asc | desc
     */
    public static void QuickSort3(List<String[]> list, int[] colIds, String[] colTypes, String sortType)
    {
        // A null or empty list returns before sortType is read, so a null sortType throws only for
        // a non-empty list.
        if (CheckLiIsNull(list))
        {
            return;
        }
        
        int size = list.size();
        
        // Any exception, including one from a null sortType, is rethrown unchecked, and the
        // list may be left partly sorted. Only exact "asc" sorts ascending.
        try
        {
            if (sortType.equals("asc"))
            {
                QuickSort3Asc(list, 0, size, colIds, colTypes);
            }
            else
            {
                QuickSort3Desc(list, 0, size, colIds, colTypes);
            }
        }
        catch (Exception e)
        {
            throw new RuntimeException(e);
        }

    }

    

    /**
     * 快速排序 - asc
     * @param list
     * @param left0
     * @param right0
     * @param colId
     * @param colType
     * @throws IOException
     */
    private static void QuickSort3Asc(List<String[]> list, int left0, int right0, int[] colId, String[] colType)   
            throws IOException
    {
        // Row quicksort over [left0, right0) that orders String arrays with ArrayCommon.compareTo.
        // The same colId and colType arrays are passed to every comparison.
        if (CheckLiIsNull(list))
        {
            return;
        }
        
        List<Integer> lLow = new ArrayList<Integer>();
        List<Integer> lHight = new ArrayList<Integer>();
        
        int pos = 0; //保存位置的指针   
        lLow.add(Integer.valueOf(left0));
        lHight.add(Integer.valueOf(right0));
        while (pos != -1) //循环直到栈为空   
        {
            // The typed stacks unbox directly, with no string parsing of the bounds.
            int i = lLow.get(pos);
            int left = i;
            
            int j = lHight.get(pos);
            int right = j;
            
            lLow.remove(pos);
            lHight.remove(pos);
            pos--;
            
            if (left < right)//如果左下标小于右下标   
            {
                String[] middle = null; //暂时保存基准数据
                middle = list.get(left);
                
                while (true)
                {
                    i++;
                    
                    /*在数组的左边部分寻找比基准数据大的数据*/
                    while (i < right - 1
                            && ArrayCommon.compareTo(list.get(i), middle, colId, colType) < 0)
                    {
                        i++;
                    }
                    
                    //在数组的右边部分寻找比基准数据小的数据   
                    j--;
                    
                    // Rows that compare equal to the pivot stay on the right side.
                    while (j > left && ArrayCommon.compareTo(list.get(j), middle, colId, colType) >= 0)
                    {
                        j--;
                    }
                    
                    //if里面的循环执行完>while(true)后面的循环再进行   
                    if (i >= j)
                    {
                        //如果两个指针相遇，则退出循环   
                        break;
                    }
                    
                    String[] temp = list.get(i);
                    list.set(i, list.get(j));
                    list.set(j, temp);
                    
                }
                
                list.set(left, list.get(j));
                list.set(j, middle);
                
                //将另外两边的数据的下标保存起来下次分割   
                if (left != j)//对于全部数组中的数字都相等   
                    
                {
                    pos++;
                    lLow.add(left);
                    lHight.add(j);//j保存的是以middle为基准的两端的基准位置下标   
                }
                
                // j is incremented inside the test, so the pushed right range starts one past the
                // pivot.
                if (right != ++j)
                {
                	
                    pos++;
                    lLow.add(j);//j++,从基准的下一个位置开始   
                    lHight.add(right);
                }
            }//end if   
        }//end while   
    }//endQuickSort3

    /**
     * 快速排序 - desc
     * @param list
     * @param left0
     * @param right0
     * @param colId
     * @param colType
     * @throws IOException
     */
    private static void QuickSort3Desc(List<String[]> list, int left0, int right0, int[] colId, String[] colType)   
            throws IOException
    {
        // Descending twin of QuickSort3Asc: rows ranking above the pivot move left, and rows at or
        // below it stay right.
        if (CheckLiIsNull(list))
        {
            return;
        }
        
        List<Integer> lLow = new ArrayList<Integer>();
        List<Integer> lHight = new ArrayList<Integer>();
        
        int pos = 0; //保存位置的指针   
        lLow.add(Integer.valueOf(left0));
        lHight.add(Integer.valueOf(right0));
        while (pos != -1) //循环直到栈为空   
        {
            int i = lLow.get(pos);
            int left = i;
            
            int j = lHight.get(pos);
            int right = j;
            
            lLow.remove(pos);
            lHight.remove(pos);
            pos--;
            
            if (left < right)//如果左下标小于右下标   
            {
                String[] middle = null; //暂时保存基准数据
                middle = list.get(left);
                
                while (true)
                {
                    i++;
                    
                    /*在数组的左边部分寻找比基准数据小的数据*/
                    while (i < right - 1
                            && ArrayCommon.compareTo(list.get(i), middle, colId, colType) > 0)
                    {
                        i++;
                    }
                    
                    //在数组的右边部分寻找比基准数据大的数据   
                    j--;
                    
                    while (j > left && ArrayCommon.compareTo(list.get(j), middle, colId, colType) <= 0)
                    {
                        j--;
                    }
                    
                    //if里面的循环执行完>while(true)后面的循环再进行   
                    if (i >= j)
                    {
                        //如果两个指针相遇，则退出循环   
                        break;
                    }
                    
                    String[] temp = list.get(i);
                    list.set(i, list.get(j));
                    list.set(j, temp);
                    
                }
                
                list.set(left, list.get(j));
                list.set(j, middle);
                
                //将另外两边的数据的下标保存起来下次分割   
                if (left != j)//对于全部数组中的数字都相等   
                    
                {
                    pos++;
                    lLow.add(left);
                    lHight.add(j);//j保存的是以middle为基准的两端的基准位置下标   
                }
                
                if (right != ++j)
                {
                	
                    pos++;
                    lLow.add(j);//j++,从基准的下一个位置开始   
                    lHight.add(right);
                }
            }//end if   
        }//end while   
    }//endQuickSort3

    /**
     * 检查列表是否为空
     * @param li
     * @return 列表为 null 或没有元素时返回 true
     */
    private static boolean CheckLiIsNull(List li)
    {
        // Each quicksort method calls this first, so null or empty lists are left as they are.
        // heapSort and binarySearch do not call it, and a null list passed to them throws when its
        // size is read.
        boolean flg = false;
        if ((null == li) || (0 == li.size()))
        {
            flg = true;
        }
        return flg;
    }
	

			
}
