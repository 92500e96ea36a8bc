/*
 * Dispatches a request by its openType parameter to list, delete or save units. It returns the
 * service result as a string, or null for any other openType value.
 */
package cn.com.valleDex.dim;

import cn.com.brisarex.severlet.AbstractSelvlet;

import javax.servlet.http.HttpServletRequest;

public class DimServlet extends AbstractSelvlet{
   private DimService dimService=new DimService();
	public String execSelvlet(HttpServletRequest request) {
		String openType=request.getParameter("openType");
		if(openType.equals("getDimList")){
			// The listing filters are read through dealParam, while the paging values are read
			// straight from the request.
			String dimid=dealParam.getParam(request, "dimid",1);
			String unitnm=dealParam.getParam(request, "unitnm",1);
			String unitcd=dealParam.getParam(request, "unitcd",1);
			String pageNum=request.getParameter("PageNumber");
	    	String pageSize=request.getParameter("PageSize");
			return DimService.getDim(dimid, unitcd, unitnm,pageNum,pageSize);
		}
		else if(openType.equals("delDim")){
			String unitId=request.getParameter("unit_id");
			return DimService.deleteDim(unitId)+"";
		}
		else if(openType.equals("saveDim")){
			String unit_id = dealParam.getParam(request, "unit_id",1);
			String dim_id = dealParam.getParam(request, "dim_id",1);
			String unit_cd = dealParam.getParam(request, "unit_cd",1);
			String unit_nm = dealParam.getParam(request, "unit_nm",1);
			String ratio = dealParam.getParam(request, "ratio",1);
			String seq_no = dealParam.getParam(request, "seq_no",1);
			String result = "";
			// Save works as an upsert: when no row with this unit_id exists it inserts, otherwise
			// the update overwrites every field. The reply is the affected-row count.
			if(DimService.unitIdIsExist(unit_id)==0){
				result = DimService.insertNewDim(unit_id, dim_id, unit_cd, unit_nm, ratio, seq_no)+"";
			}else{
				result = DimService.updateDim(unit_id, dim_id, unit_cd, unit_nm, ratio, seq_no)+"";
			}
			return result;
		}
		return null;
	}
}
