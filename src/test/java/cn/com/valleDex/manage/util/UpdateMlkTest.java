/*
 * Checks how UpdateMlk merges a source snapshot of directory rows into a versioned target table at
 * a given start period. Unchanged start periods keep their rows, and a company that already exists
 * gets its old version closed and a new one opened.
 */
package cn.com.valleDex.manage.util;

import static org.junit.Assert.assertEquals;

import cn.com.brisarex.severlet.WebAppTestBase;
import cn.com.db.core.db.external.DBAUtil;

import org.junit.Test;

/** 名录快照：新企业插入，已有企业关闭旧版本 (ENDDT) 并以新起始期插入新版本。 */
public class UpdateMlkTest extends WebAppTestBase {

	@Test
	public void versionsDirectoryRows() {
		sql("CREATE TABLE I18_MLK_SRC (COMPANY_CD VARCHAR(20), TABLE_CLASS VARCHAR(10), REPORT_CLASS VARCHAR(10), COMPANY_NM VARCHAR(50),"
				+ " STDT VARCHAR(10), ENDDT VARCHAR(10))");
		// STDT is part of the primary key, so two versions of one company can coexist. The check
		// constraint rejects a row without a name.
		sql("CREATE TABLE I18_MLK (COMPANY_CD VARCHAR(20), TABLE_CLASS VARCHAR(10), REPORT_CLASS VARCHAR(10), COMPANY_NM VARCHAR(50),"
				+ " STDT VARCHAR(10), ENDDT VARCHAR(10), PRIMARY KEY (COMPANY_CD,TABLE_CLASS,REPORT_CLASS,STDT),"
				+ " CONSTRAINT I18_MLK_NM CHECK (COMPANY_NM IS NOT NULL))");
		sql("INSERT INTO I18_MLK VALUES ('101','A','1','旧名','201901',NULL)");
		sql("INSERT INTO I18_MLK_SRC VALUES ('101','A','1','新名','201901',NULL),('102','A','1','新厂','201901',NULL)");
		UpdateMlk.updateMlkData("I18_MLK_SRC", "I18_MLK", "202001");
		// For company 101, the old version is closed with ENDDT 202001 and a new version starts at
		// 202001 with the new name. Company 102 is new and keeps its source STDT 201901. A null
		// ENDDT shows as empty.
		assertEquals("101/201901/旧名/202001;101/202001/新名/;102/201901/新厂/", DBAUtil.getDBA().get_String(
				"select group_concat(COMPANY_CD||'/'||STDT||'/'||COMPANY_NM||'/'||ENDDT order by COMPANY_CD,STDT separator ';') from I18_MLK", null));
	}
}
