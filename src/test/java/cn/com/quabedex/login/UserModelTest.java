/*
 * Checks how UserModel.getRegCodeCond builds an SQL filter from the user's regions, department and
 * fax values, given a map from column name to a type code.
 */
package cn.com.quabedex.login;

import static org.junit.Assert.assertEquals;

import java.util.LinkedHashMap;

import org.junit.Test;

public class UserModelTest {

	@Test
	public void severalRegionsOrFaxesAreOneConditionBesideTheDepartment() {
		UserModel um = new UserModel();
		// Two region codes give one bracketed or-group: 320100 becomes like '3201' and 320200
		// becomes like '3202'.
		um.setRegCode("320100,320200");
		um.setUserDeptId("1001");
		// Each fax value becomes a substring match with % on both sides.
		um.setFax("a,b");
		LinkedHashMap<String, String> flds = new LinkedHashMap<String, String>();
		flds.put("REG_CD", "41");
		flds.put("DEPT_CD", "42");
		flds.put("FAX_CD", "3");
		assertEquals("(REG_CD like '3201' or REG_CD like '3202') and DEPT_CD like '1001'"
				+ " and (FAX_CD like '%a%' or FAX_CD like '%b%')", um.getRegCodeCond(flds));
	}

	@Test
	public void aTopDepartmentKeepsTheFaxCondition() {
		UserModel um = new UserModel();
		// With department 12, no DEPT_CD condition appears and only the fax one is left.
		um.setUserDeptId("12");
		um.setFax("a");
		LinkedHashMap<String, String> flds = new LinkedHashMap<String, String>();
		flds.put("DEPT_CD", "42");
		flds.put("FAX_CD", "3");
		assertEquals("FAX_CD like '%a%'", um.getRegCodeCond(flds));
	}
}
