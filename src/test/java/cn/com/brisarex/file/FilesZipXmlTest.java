/*
 * Exercises FileUtil, RarZipUtil and ParserXmlFile against real files written under a scratch
 * folder inside the test application folder that the base class prepares. Each test first writes
 * its inputs with the write helper. It then calls the utility and compares the result's string
 * form, a file's contents or a folder listing with exact expected text. The RAR test builds an
 * archive byte by byte with rarBlock and storedRarFile, appending the signature, the main header,
 * the file entries and the closing block in that order. Tests share the folder but use distinct
 * file and subfolder names.
 */
package cn.com.brisarex.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.com.brisarex.ParserXmlFile;
import cn.com.brisarex.severlet.WebAppTestBase;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;

/** FileUtil text/CSV reading and writing and uploads, RarZipUtil zip in and out (nested), ParserXmlFile. */
public class FilesZipXmlTest extends WebAppTestBase {

	/**
	 * Scratch folder under APP; every path below is made by plain string concatenation onto it, so
	 * it must end with a slash.
	 */
	private final String dir = APP + "/i19files/";

	/**
	 * Writes the text as UTF-8 to dir plus name and returns the path, so it can be passed straight
	 * to the utility under test; parent folders are created first so that names such as
	 * pack/sub/b.txt work.
	 */
	private String write(String name, String text) throws Exception {
		File f = new File(dir + name);
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
		return f.getPath();
	}

	@Test
	public void textAndCsvReadPastBlankLines() throws Exception {
		String txt = write("t.txt", "第一行\n\n第三行\n");
		// Both readers must keep the blank line and the trailing newline; the second reader takes
		// the charset by name.
		assertEquals("第一行\n\n第三行\n", FileUtil.readFile(txt));
		assertEquals("第一行\n\n第三行\n", FileUtil.readFile1(txt, "UTF-8"));
		String csv = write("c.csv", "ID,Name\n1,甲\n\n2,乙\n");
		// With a separator, the header row becomes lower-cased keys (ID becomes id) and the blank
		// line is skipped, so two maps come back.
		assertEquals("[{id=1, name=甲}, {id=2, name=乙}]", FileUtil.readFile(csv, ",").toString());
		assertEquals("[2, 乙]", FileUtil.readRowData(csv, 3).toString());
		assertEquals(3, FileUtil.onelyReadFile(csv));

		LinkedHashMap<String, String> head = new LinkedHashMap<String, String>();
		head.put("id", "编号");
		head.put("nm", "名称");
		LinkedHashMap<String, String> row = new LinkedHashMap<String, String>();
		row.put("id", "1");
		row.put("nm", "a,b");
		// The first line holds the header values, not the keys, and a value containing the
		// separator is quoted, as the text read back below shows.
		assertTrue(FileUtil.writeFile(dir + "w.csv", head, Collections.singletonList(row)));
		// The expected text shows that the appended line is followed by a newline.
		FileUtil.appendString(dir + "w.csv", "2,c", true);
		assertEquals("编号,名称\n1,\"a,b\"\n2,c\n", FileUtil.readFile(dir + "w.csv"));
		assertEquals("[[1, a,b], [2, c]]", FileUtil.readFile(dir + "w.csv", ",", "2-3", "1-2").toString());
	}

	/**
	 * Multipart POST with a plain field before the file part, whose filename carries a
	 * Windows-style path; the upload code must find the file part after the other field and keep
	 * only its extension for the saved name.
	 */
	private static MockHttpServletRequest upload() {
		MockHttpServletRequest req = new MockHttpServletRequest("POST", "/up");
		String b = "----i19";
		req.setContentType("multipart/form-data; boundary=" + b);
		req.setContent(("--" + b + "\r\nContent-Disposition: form-data; name=\"note\"\r\n\r\nx\r\n--" + b
				+ "\r\nContent-Disposition: form-data; name=\"f\"; filename=\"C:\\\\tmp\\\\data.csv\"\r\nContent-Type: text/csv\r\n\r\na,b\r\n--" + b + "--\r\n")
						.getBytes(StandardCharsets.UTF_8));
		return req;
	}

	@Test
	public void uploadSavesUnderGivenName() throws Exception {
		// Cleared first so the folder listing below holds only what this test saved.
		FileUtils.deleteDirectory(new File(dir + "up"));
		// Saved under the given base name plus the extension of the client file.
		assertEquals("rep.csv", FileUtil.upClientFile(upload(), dir + "up/", "rep", false));
		assertEquals("a,b", FileUtils.readFileToString(new File(dir + "up/rep.csv"), StandardCharsets.UTF_8));
		assertEquals("[rep.csv]", java.util.Arrays.toString(new File(dir + "up").list()));
		// 文件已存在且不覆盖
		assertEquals("-1", FileUtil.upClientFile(upload(), dir + "up/", "rep", false));
		// With overwrite set to true, the same upload succeeds again under the same name.
		assertEquals("rep.csv", FileUtil.upClientFile(upload(), dir + "up/", "rep", true));
		// 不是上传表单
		assertEquals("0", FileUtil.upClientFile(new MockHttpServletRequest("POST", "/up"), dir + "up/", "", false));
	}

	@Test
	public void zipNestedInAndOut() throws Exception {
		write("pack/a.txt", "A");
		write("pack/sub/b.txt", "B");
		write("outer/c.txt", "C");
		// pack is zipped into a zip placed inside outer, so outer.zip will hold a zip within a
		// zip.
		assertTrue(RarZipUtil.fileToZip(dir + "pack", dir + "outer/inner.zip"));
		// This overload puts the archive next to the folder, names it after the folder and returns
		// its path.
		assertEquals(dir + "outer.zip", RarZipUtil.fileToZip(dir + "outer", true));
		// The expected names mix the outer entry c.txt with a.txt and sub/b.txt from inner.zip, so
		// nested archives are unpacked with their subfolders kept, and the inner zip file itself
		// is not left in x.
		List<String> names = new ArrayList<String>(RarZipUtil.unZipRar(dir + "outer.zip", dir + "x"));
		Collections.sort(names);
		assertEquals("[a.txt, c.txt, sub/b.txt]", names.toString());
		assertEquals("B", FileUtils.readFileToString(new File(dir + "x/sub/b.txt"), StandardCharsets.UTF_8));
		assertTrue(!new File(dir + "x/inner.zip").exists());
		// 不是压缩包，或坏的 rar（junrar 读不了，WinRAR 也没有）：无解压内容
		assertEquals("[]", RarZipUtil.unZipRar(write("plain.txt", "p"), dir + "y").toString());
		assertEquals("[]", RarZipUtil.unZipRar(write("bad.rar", "not a rar"), dir + "z").toString());
	}

	@Test
	public void rarWithAZipInside() throws Exception {
		write("r/d.txt", "D");
		// in.zip holds d.txt and is carried inside the RAR built below.
		RarZipUtil.fileToZip(dir + "r", dir + "in.zip");
		java.io.ByteArrayOutputStream rar = new java.io.ByteArrayOutputStream();
		// Fixed signature bytes open the archive; the main header block follows with six zero
		// field bytes.
		rar.write(new byte[] { 0x52, 0x61, 0x72, 0x21, 0x1A, 0x07, 0x00 });
		rarBlock(rar, 0x73, 0, new byte[6], null);
		// Entries are stored uncompressed, so each file's bytes follow its header as they are.
		storedRarFile(rar, "e.txt", "E".getBytes(StandardCharsets.UTF_8));
		storedRarFile(rar, "in.zip", Files.readAllBytes(new File(dir + "in.zip").toPath()));
		// Closing block with no fields.
		rarBlock(rar, 0x7B, 0x4000, new byte[0], null);
		Files.write(new File(dir + "t.rar").toPath(), rar.toByteArray());
		List<String> names = new ArrayList<String>(RarZipUtil.unZipRar(dir + "t.rar", dir + "w"));
		Collections.sort(names);
		// d.txt appears next to e.txt, so the zip inside the RAR is unpacked as well.
		assertEquals("[d.txt, e.txt]", names.toString());
		assertEquals("E", FileUtils.readFileToString(new File(dir + "w/e.txt"), StandardCharsets.UTF_8));
	}

	/** A RAR 2.9 block (no rar tool here writes archives): CRC, type, flags, size, then the fields. */
	private static void rarBlock(java.io.ByteArrayOutputStream out, int type, int flags, byte[] fields, byte[] data) {
		// Type, flags and size take 1 + 2 + 2 = 5 bytes ahead of the fields, all little-endian.
		java.nio.ByteBuffer b = java.nio.ByteBuffer.allocate(5 + fields.length).order(java.nio.ByteOrder.LITTLE_ENDIAN);
		// The size field counts the whole header, including the two CRC bytes: 7 plus the fields,
		// so 13 for the main header with its 6 field bytes.
		b.put((byte) type).putShort((short) flags).putShort((short) (7 + fields.length)).put(fields);
		// The CRC covers everything after itself, and only its low 16 bits are written, low byte
		// first.
		java.util.zip.CRC32 crc = new java.util.zip.CRC32();
		crc.update(b.array());
		out.write((int) crc.getValue() & 0xFF);
		out.write((int) (crc.getValue() >> 8) & 0xFF);
		out.write(b.array(), 0, b.array().length);
		// File entries pass their data to follow the header; the other blocks pass null.
		if (data != null) {
			out.write(data, 0, data.length);
		}
	}

	/** A stored (uncompressed) file entry. */
	private static void storedRarFile(java.io.ByteArrayOutputStream out, String name, byte[] data) {
		// The CRC of the file data goes into the entry header so that a reader can check it.
		java.util.zip.CRC32 crc = new java.util.zip.CRC32();
		crc.update(data);
		// The name's byte length is written into the header and also sizes the buffer: 25 fixed
		// bytes plus the name, so 25 + 5 = 30 for e.txt.
		byte[] nm = name.getBytes(StandardCharsets.US_ASCII);
		java.nio.ByteBuffer f = java.nio.ByteBuffer.allocate(25 + nm.length).order(java.nio.ByteOrder.LITTLE_ENDIAN);
		// Packed and unpacked sizes are both data.length because the data is stored without
		// compression; the fixed fields add up to 4+4+1+4+4+1+1+2+4 = 25.
		f.putInt(data.length).putInt(data.length).put((byte) 0).putInt((int) crc.getValue()).putInt(0x5A210000).put((byte) 20)
				.put((byte) 0x30).putShort((short) nm.length).putInt(0x20).put(nm);
		// The entry goes out as one block, with its data appended right after the header.
		rarBlock(out, 0x74, 0x8000, f.array(), data);
	}

	@Test
	public void xmlOutAndBack() throws Exception {
		ParserXmlFile p = new ParserXmlFile();
		List<LinkedHashMap<String, String>> rows = new ArrayList<LinkedHashMap<String, String>>();
		for (String[] r : new String[][] { { "1", "甲" }, { "2", "乙" } }) {
			LinkedHashMap<String, String> m = new LinkedHashMap<String, String>();
			m.put("id", r[0]);
			m.put("nm", r[1]);
			rows.add(m);
		}
		// Each map becomes a row element under root.
		String xml = ParserXmlFile.listToXmlStr("root", "row", rows);
		// The expected map shows that row1 picks the second row.
		assertEquals("{id=2, nm=乙}", p.parserXmlStr(xml, "row1").toString());
		// Given an element name and a value, this returns each row whose element holds that text.
		assertEquals("[{id=2, nm=乙}]", p.parserXmlStr(xml, "nm", "乙").toString());
		// For a file written from listToXmlStr1 output, the expected map keys the list of rows by
		// row.
		assertEquals("{root=[{id=1, nm=甲}, {id=2, nm=乙}]}".replace("root=", "row="),
				p.getXmlFileList("root", write("rows.xml", ParserXmlFile.listToXmlStr1("root", "row", rows))).toString());
		// writeXml followed by the one-argument getXmlFileList must return the rows unchanged,
		// including key order.
		assertTrue(p.writeXml(dir + "l.xml", rows));
		assertEquals(rows.toString(), p.getXmlFileList(dir + "l.xml").toString());
		// 坏的 XML：空值
		assertEquals("", p.parseXmlStr("<a><b>1</b>", "b"));
		// 外部实体不展开
		write("secret.txt", "SECRET");
		// The entity points at a real file written just above, so the check fails if the parser
		// resolves external entities.
		assertTrue(!p.parserXmlStr("<!DOCTYPE a [<!ENTITY x SYSTEM \"file://" + dir + "secret.txt\">]><a><b>&x;</b></a>").toString().contains("SECRET"));
	}
}
