/*
 * Checks that HelpUtil, run through its main method with the CSV and XML paths as arguments, turns
 * a help CSV into an XML file, and that HhcUtil turns an HHC contents file into flat tree rows.
 * Each input is written under APP/i19help first.
 */
package cn.com.brisarex.help;

import static org.junit.Assert.assertEquals;

import cn.com.brisarex.ParserXmlFile;
import cn.com.brisarex.severlet.WebAppTestBase;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;

import org.junit.Test;

/** HelpUtil (help.csv to help.xml, its main with the two paths as arguments) and HhcUtil (hhc to tree rows) on files made here. */
public class HelpFilesTest extends WebAppTestBase {

	/**
	 * Writes in the platform default charset rather than UTF-8.
	 */
	private static File write(String name, String text) throws Exception {
		File f = new File(APP, "i19help/" + name);
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), text.getBytes(Charset.defaultCharset()));
		return f;
	}

	@Test
	public void helpCsvToXml() throws Exception {
		// The line short,row has only two fields and is expected to be dropped, while the codes
		// come back lower-cased (IDX becomes idx).
		File csv = write("help.csv", "code,name,url\nIDX,指标,help/idx.htm\nshort,row\nRPT,报表,help/rpt.htm\n");
		File xml = new File(APP, "i19help/help.xml");
		HelpUtil.main(new String[] { csv.getPath(), xml.getPath() });
		assertEquals("[{code=idx, name=指标, url=help/idx.htm}, {code=rpt, name=报表, url=help/rpt.htm}]",
				new ParserXmlFile().getXmlFileList(xml.getPath()).toString());
	}

	@Test
	public void hhcToTreeRows() throws Exception {
		File hhc = write("main.hhc", "<HTML>\n<HEAD>\n<meta name=\"GENERATOR\" content=\"HTML Help Workshop\">\n</HEAD><BODY>\n"
				+ "<UL>\n\t<LI> <OBJECT type=\"text/sitemap\">\n\t\t<param name=\"Name\" value=\"Overview\">\n\t\t<param name=\"Local\" value=\"html/a.htm\">\n\t\t</OBJECT>\n"
				+ "\t<UL>\n\t\t<LI> <OBJECT type=\"text/sitemap\">\n\t\t\t<param name=\"Name\" value=\"明细\">\n\t\t\t<param name=\"Local\" value=\"html/b.htm\">\n\t\t\t</OBJECT>\n\t</UL>\n"
				+ "\t<LI> <OBJECT type=\"text/sitemap\">\n\t\t<param name=\"Name\" value=\"Faq\">\n\t\t<param name=\"Local\" value=\"html/c.htm\">\n\t\t</OBJECT>\n"
				+ "</UL>\n</BODY></HTML>\n");
		HhcUtil hu = new HhcUtil();
		// creatXml writes main.xml beside the .hhc file and returns its path.
		String xml = hu.creatXml(hhc.getPath());
		assertEquals(new File(APP, "i19help/main.xml").getPath(), xml);
		// Rows are numbered from 0 in document order; entries of a nested UL take the id of the LI
		// before it as pid, and top-level entries get -1.
		assertEquals("[{id=0, pid=-1, name=Overview, url=html/a.htm}, {id=1, pid=0, name=明细, url=html/b.htm}, {id=2, pid=-1, name=Faq, url=html/c.htm}]",
				hu.parseXmlToTreeDataLi(xml).toString());
		// 没有这个文件
		assertEquals("", new HhcUtil().creatXml(APP + "/i19help/none.hhc"));
	}
}
