package cn.com.quabedex.login;

import java.security.Principal;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * STAND-IN. The Windows-domain (LDAP) sign-in service is not rebuilt here; this
 * class only lets its callers run. It does not talk to any directory and does not
 * use the ldapUrl / ldapUser / ldapPwd settings of PlatformPar. It answers the
 * name of the user the servlet container (or a server in front of it) has already
 * authenticated for this request, and null when there is none. It never trusts a
 * name sent as a parameter or header.
 * 域账号认证(替身)
 */
public class LDAPAuthentication {

	/**
	 * 获取当前请求的Windows域用户名
	 * @param request
	 * @param response not used by the stand-in
	 * @param withDomain true keeps a "DOMAIN\" (or "@realm") part, false answers the bare account name
	 * @return the user name, or null when the request carries no authenticated user
	 */
	public static String getDomainUserName(HttpServletRequest request, HttpServletResponse response, boolean withDomain) {
		String name = request.getRemoteUser();
		if (name == null || name.trim().length() == 0) {
			Principal p = request.getUserPrincipal();
			name = p == null ? null : p.getName();
		}
		if (name == null || name.trim().length() == 0) {
			return null;
		}
		name = name.trim();
		if (!withDomain) {
			int i = name.lastIndexOf('\\');
			if (i >= 0) {
				name = name.substring(i + 1);
			}
			i = name.indexOf('@');
			if (i > 0) {
				name = name.substring(0, i);
			}
		}
		return name;
	}
}
