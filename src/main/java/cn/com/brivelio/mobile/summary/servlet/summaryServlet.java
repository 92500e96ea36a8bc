/*
 * Single servlet entry point that reads operType and dispatches to one of five service calls. It
 * returns the JSON string the call builds, or an empty string for an unknown type. The two catalog
 * operations read the user id from the session attribute userModel, so
 * userService.registerUserdByName must have stored it first. The other operations take all their
 * input from request parameters.
 */
package cn.com.brivelio.mobile.summary.servlet;

import cn.com.brivelio.mobile.summary.service.summaryService;
import cn.com.brivelio.mobile.summary.service.userService;
import cn.com.brisarex.severlet.AbstractSelvlet;
import cn.com.quabedex.login.UserModel;

import javax.servlet.http.HttpServletRequest;

/**
 * 数据计算服务及其相关服务类
 *
 */
public class summaryServlet extends AbstractSelvlet{

	/**
	 * Both service objects are created once per servlet and shared across requests; neither keeps
	 * per-request state in its fields.
	 */
	private userService us=new userService();
	
	private summaryService ss=new summaryService();
	

	
	// getParam 第三个参数：0 为必填，1 为可选
	@Override
	public String execSelvlet(HttpServletRequest request) {
		// operType must be present, since equals is called on it directly.
		String operType=request.getParameter("operType");//用以判断执行模型
		String result="";
		if(operType.equals("getMlkSelList")){//获取模型目录、
			// The cast requires a UserModel stored under userModel; without one this throws.
			String userId=((UserModel) request.getSession().getAttribute("userModel")).getUserId();
			String type_id=dealParam.getParam(request,"type_id",0);
			String reporttype=dealParam.getParam(request,"reporttype",0);
			result=us.getMlkListByUserId(userId,type_id,reporttype);
		}else if(operType.equals("gettabList")){ //获取权限下相关kpi表
			String userId=((UserModel) request.getSession().getAttribute("userModel")).getUserId();
			String type_id=dealParam.getParam(request,"type_id",0);
			// Model type and table name are optional filters here.
			String selMlkType=dealParam.getParam(request,"selMlkType",1);
			String seltbname=dealParam.getParam(request,"seltbname",1);
			result=us.getTableListByUserId(userId,type_id,selMlkType,seltbname);	
		}else if(operType.equals("getIndexAndDim")){//获取指标和维度
			String tab_id=dealParam.getParam(request,"tab_id",0);
			String mlkTypeCon=dealParam.getParam(request,"mlkTypeCon",0);
			String firestTreeNum=dealParam.getParam(request,"firestTreeNum",0);
			result=ss.getDimAndIndex(tab_id,mlkTypeCon,firestTreeNum);
		}else if(operType.equals("getIndex")){//获取指标
			String tab_id=dealParam.getParam(request,"tab_id",0);
			// Only keyword is optional; firestTreeNum is the row cap.
			String keyword=dealParam.getParam(request,"keyword",1);
			String firestTreeNum=dealParam.getParam(request,"firestTreeNum",0);
			// Argument order differs from the method's parameter order: firestTreeNum goes in as
			// limitNum and keyword comes last.
			result=ss.getIndexByTabId(tab_id,firestTreeNum,keyword);
		}else if(operType.equals("sumData")){//计算数据
			String selidexinfo=dealParam.getParam(request,"selidexinfo",0);
			String seldiminfo=dealParam.getParam(request,"seldiminfo",0);
			// coniditonsql and userregcond are the only optional inputs. An empty userregcond
			// makes getUserAreaAuth return an empty clause.
			String coniditonsql=dealParam.getParam(request,"coniditonsql",1);
			String relate_type=dealParam.getParam(request,"relate_type",0);
			String basetab=dealParam.getParam(request,"basetab",0);
			String regcodes=dealParam.getParam(request,"regcodes",0);
			String mlkTypeCon=dealParam.getParam(request,"mlkTypeCon",0);
			String reportTypeCon=dealParam.getParam(request,"reportTypeCon",0);
			String pkcode=dealParam.getParam(request,"pkcode",0);
			String regionauthcd=dealParam.getParam(request,"regionauthcd",0);
			String regionauthtype=dealParam.getParam(request,"regionauthtype",0);
			String userregcond=dealParam.getParam(request,"userregcond",1);
			String timetype=dealParam.getParam(request,"timetype",0);
			String timePoint=dealParam.getParam(request,"timePoint",0);
			String fonttime=dealParam.getParam(request,"fonttime",0);
			String endtime=dealParam.getParam(request,"endtime",0);

			// Everything is passed as raw strings; getSumData parses the JSON and answers -2 for
			// any relate_type other than 0.
			result=ss.getSumData(selidexinfo,seldiminfo, coniditonsql, relate_type, basetab, regcodes,
					mlkTypeCon, reportTypeCon, pkcode, regionauthcd, regionauthtype, userregcond,
					timetype, timePoint, fonttime, endtime);
		}

		// Stays empty when operType matches none of the branches.
		return result;
	}

}
