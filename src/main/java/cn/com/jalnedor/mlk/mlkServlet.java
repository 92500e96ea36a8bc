/*
 * Dispatches on the operType request parameter to one of four mlkService calls and returns that
 * call's string, either JSON or a status code. Request values are read through dealParam, with
 * text fields trimmed, while the paging numbers come straight from the request. operType is
 * required, because a missing value fails at the first equals. An operType matching none of the
 * four names yields an empty string.
 */
package cn.com.jalnedor.mlk;

import cn.com.brisarex.severlet.AbstractSelvlet;

import javax.servlet.http.HttpServletRequest;

/**
 * 公司信息Servlet
 */

public class mlkServlet extends AbstractSelvlet {

    /**
     * There is one service per servlet, so the synchronized write methods lock on this object for
     * every request the servlet handles.
     */
    private mlkService ms=new mlkService();
    public mlkServlet() {
        super();
    }

    @Override
    public String execSelvlet(HttpServletRequest request) {
        String operType=request.getParameter("operType");
        String result="";
        if (operType.equals("getCompanyList")) {
            String deptid=dealParam.getParam(request,"deptid",0);
            String deptnm=dealParam.getParam(request,"deptnm",1).trim();
            String industry=dealParam.getParam(request,"industry",1).trim();
            String org_nm=dealParam.getParam(request,"org_nm",1).trim();
            // PageNumber and PageSize are required integers. A missing or non-numeric value throws
            // NumberFormatException before any query runs.
            int pagenumber=Integer.parseInt(request.getParameter("PageNumber"));
            int pagesize=Integer.parseInt(request.getParameter("PageSize"));
            return this.ms.getCompanyList(deptid,deptnm,industry,org_nm,pagenumber,pagesize);
        }else
		//从登陆用户得到部门信息和行业信息，修改公司时使用
		if (operType.equals("getDeptIndustryByUser")) {
			String deptId=dealParam.getParam(request,"deptId",0);
			return this.ms.getdeptIndustyByuser(deptId);
		}else
		//添加新的公司信息
		if (operType.equals("addNewCompany")) {
			String deptnm=dealParam.getParam(request,"deptnm",1).trim();
			String industry=dealParam.getParam(request,"industry",1).trim();
			String org_nm=dealParam.getParam(request,"org_nm",1).trim();
			//当前企业代码
			String deptid=dealParam.getParam(request,"deptid",0);
			//当前行业代码
			String industrycd=dealParam.getParam(request,"industrycd",0);
			//是否可以上传账票
			String allow_upload=dealParam.getParam(request,"allow_upload",0);
			return this.ms.addNewCompany(deptnm,industry,org_nm,deptid,industrycd,allow_upload);
		}else
		//修改公司信息
		if (operType.equals("modifyCompany")) {
			String deptnm=dealParam.getParam(request,"deptnm",1).trim();
			String industry=dealParam.getParam(request,"industry",1).trim();
			String org_nm=dealParam.getParam(request,"org_nm",1).trim();
			//当前企业代码
			String deptid=dealParam.getParam(request,"deptid",0);
			//当前行业代码
			String industrycd=dealParam.getParam(request,"industrycd",0);
			//是否可以上传账票
			String allow_upload=dealParam.getParam(request,"allow_upload",0);
			String type=dealParam.getParam(request,"type",0);
			//原deptid
			String sdeptid=dealParam.getParam(request,"sdeptid",0);
			//原industry
			String sindustrycd=dealParam.getParam(request,"sindustrycd",0);
			//原orgcd
			String sorg_cd=dealParam.getParam(request,"sorg_cd",0);
			//原公司名称
			String sorg_nm=dealParam.getParam(request,"sorg_nm",1);
			// sorg_cd goes to the service as the code of the company to update. sorg_nm is the
			// previous name that org_nm is compared against to decide whether to check for
			// duplicates.
			return this.ms.modifyCompany(deptnm,industry,org_nm,deptid,industrycd,allow_upload,sorg_cd,sorg_nm);
		}
		// Reached only when operType matches none of the handled names.
		return result;
    }

}
