/*
 * Extracts zip and rar archives into a target directory and builds zip archives from a file or
 * directory tree. unZipRar picks unZip or unRar by extension; both return entry names relative to
 * the target directory, and any zip or rar among those names is extracted into the same directory
 * and then deleted. unRar reads archives with the junrar Archive class and, when that throws,
 * falls back to running WinRAR through UnRar5Utils. The fileToZip overloads collect files with
 * getSubFiles and name each entry relative to the source with getAbsFileName. Both extractors skip
 * entries that isInsideDir places outside the target directory.
 */
package cn.com.brisarex.file;

import cn.com.brisarex.PlatformPar;
import cn.com.brisarex.string.StringUtil;

import de.innosystec.unrar.Archive;
import de.innosystec.unrar.NativeStorage;
import de.innosystec.unrar.rarfile.FileHeader;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import org.apache.commons.io.IOUtils;
import org.apache.tools.zip.ZipEntry;
import org.apache.tools.zip.ZipFile;
import org.apache.tools.zip.ZipOutputStream;

public class RarZipUtil {

    public static void main(String[] args) throws Exception {
    	String filename="D:/test.rar";
    	 // The args are used only when more than one is given; with exactly one argument both
    	 // defaults still apply.
    	 filename=args.length > 1 ? args[0] : "D:/DD/D1.zip";
    	String extplace = args.length > 1 ? args[1] : "D:/untest/";
    	 System.out.println(unZipRar(filename,extplace));;
    }
    public static List<String> unZipRar(String fileName,String extPlace){
    	List<String> fileLi = new ArrayList<String>();
    	List<String> rfileLi = new ArrayList<String>();// 非zip/rar文件：无解压内容
        // A name whose extension is neither zip nor rar leaves rfileLi empty, so the result is an
        // empty list.
        String type = StringUtil.myEndSubstr(fileName, ".", 1);
    	if(type.equalsIgnoreCase("zip")){
    		rfileLi = unZip(fileName, extPlace);
    	}else if(type.equalsIgnoreCase("rar")){
    		rfileLi = unRar(fileName, extPlace);
    	}
    	String fname = "";
    	// Only one nesting level is expanded: names returned from a nested archive are added as
    	// they are, even if they are archives too.
    	for(String name:rfileLi){
    		type = StringUtil.myEndSubstr(name, ".", 1);
    		
    		 // name may contain subdirectories, since entry names are relative to extPlace.
    		 fname = extPlace+"/"+name;
			if(type.equalsIgnoreCase("zip")){
				fileLi.addAll(RarZipUtil.unZip(fname, extPlace));
				FileUtil.delFileByName(fname);
			}else if(type.equalsIgnoreCase("rar")){
				fileLi.addAll(RarZipUtil.unRar(fname, extPlace));
				FileUtil.delFileByName(fname);
			}else{
				fileLi.add(name);
			}
			
    	}
    	
    	return fileLi;
    }
    
    private static List<String> unZip(String zipFileName,String extPlace)  {
    	ArrayList<String> fileList = new ArrayList<String>();
    	ZipFile zipFile = null;
    	try{
	        File f = new File(extPlace);
	        f.mkdirs();
	        //获取文件编码字符集
	        f = new File(zipFileName);
	        // The detected charset is passed to the Ant ZipFile so that entry names are decoded
	        // with it.
	        String charset =FileUtil.getFilecharset(zipFileName);
	        zipFile=new ZipFile(zipFileName,charset); 
	        if ((!f.exists()) && (f.length() <= 0)){
	           throw new Exception("要解压的文件不存在!");
	        }
	        String strPath = "", gbkPath = "", entryPath = "";
	        File extDir = new File(extPlace);
	        strPath = extDir.getAbsolutePath();
	        Enumeration entries = zipFile.getEntries();
	        while (entries.hasMoreElements()) {
	           ZipEntry zipEnt = (ZipEntry) entries.nextElement();
	           gbkPath = zipEnt.getName();
	           if (zipEnt.isDirectory()) {
	              entryPath = strPath + File.separator + gbkPath;
	              File dir = new File(entryPath);
	              if (isInsideDir(extDir, dir)) {
	                 dir.mkdirs();
	              }
	              continue;
	           } else {
	              // A file entry that resolves outside extDir, such as "../x.txt", is skipped and
	              // left out of the returned list.
	              if (!isInsideDir(extDir, new File(strPath + File.separator + gbkPath))) {
	                 continue;
	              }
	              fileList.add(gbkPath);
	              //读写文件
	              InputStream is = zipFile.getInputStream(zipEnt);
	              BufferedInputStream bis = new BufferedInputStream(is);
	              FileOutputStream fos = null;
	              try {
	              gbkPath=zipEnt.getName();
	              entryPath = strPath + File.separator + gbkPath;
	              //建目录
	              String strsubdir = gbkPath;
	              // Creates each ancestor directory at every "/" in the entry name, shortest
	              // first, so "a/b/c.txt" makes "a" then "a/b" and mkdir never needs a missing
	              // parent.
	              for (int i = 0; i < strsubdir.length(); i++) {
	                 if (strsubdir.substring(i, i+1).equalsIgnoreCase("/")) {
	                    String subdirPath = strPath + File.separator + strsubdir.substring(0, i);
	                    File subdir = new File(subdirPath);
	                    if (!subdir.exists())
	                       subdir.mkdir();
	                 }
	              }
	              fos = new FileOutputStream(entryPath);
	              BufferedOutputStream bos = new BufferedOutputStream(fos);
	              int c;
	              // Copies one byte per call, with the buffered wrappers absorbing the cost of
	              // single-byte reads and writes.
	              while ((c = bis.read()) != -1) {
	                 bos.write((byte) c);
	              }
	              bos.close();
	              fos.close();
	              } finally {
	                 if (fos != null) fos.close();
	                 bis.close();
	              }
	            
	           }
	        }
	        zipFile.close();
    	}catch(Exception e){
    		e.printStackTrace();
    	}finally{
    		// Runs even after an exception; zipFile is still null when the constructor failed.
    		IOUtils.closeQuietly(zipFile);
    	}
        
        return fileList;
     }

    /**
     * Canonical paths resolve ".." and symbolic links before comparing; adding the separator keeps
     * a base of "/out" from accepting "/out2/x", while the base itself counts as inside.
     */
    private static boolean isInsideDir(File baseDir, File target) throws IOException {
        String base = baseDir.getCanonicalPath();
        String path = target.getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return path.equals(base) || path.startsWith(prefix);
    }

    
     private static List<String> unRar(String rarFileName,String extPlace){
    	 ArrayList<String> fileList = new ArrayList<String>();
    	 File sourceRar = new File(rarFileName);
    	 File destDir = new File(extPlace);
    	 Archive archive = null;
         FileOutputStream fos = null;
         try {
             archive = new Archive(new NativeStorage(sourceRar));
             archive.isEncrypted();//true:有密码
             
             FileHeader fh = archive.nextFileHeader();
             File destFileName = null;
             while (fh != null) { 
                 // The trimmed name builds the output path, but the list receives the untrimmed
                 // header name.
                 String compressFileName = fh.getFileNameString().trim(); 
                 destFileName = new File(destDir.getAbsolutePath() + "/" + compressFileName); 
                 if (!isInsideDir(destDir, destFileName)) {
                     // The next header must be fetched before continue, or the loop would revisit
                     // the same header forever.
                     fh = archive.nextFileHeader();
                     continue;
                 }
                 if (fh.isDirectory()) { 
                     if (!destFileName.exists()) { 
                         destFileName.mkdirs();// 创建文件夹
                     }

                     fh = archive.nextFileHeader(); 
                     continue; 
                 }
                 fileList.add(fh.getFileNameString()); 
                 if (!destFileName.getParentFile().exists()) { 
                     destFileName.getParentFile().mkdirs(); 
                 } 
                 fos = new FileOutputStream(destFileName); 
                 archive.extractFile(fh, fos); 
                 fos.close(); 
                 // Nulled after closing so the finally block does not close it a second time.
                 fos = null; 
                 fh = archive.nextFileHeader(); 
             }
             archive.close(); 
             archive = null; 
         } catch (Exception re) {
        	 //新版本的压缩包，尝试用windows环境命令解压
        	 List<String> wli = UnRar5Utils.unRARFileWindows(rarFileName, extPlace);
        	 if (wli != null) fileList.addAll(wli);// 命令解压也失败时为null
         } finally { 
             if (fos != null) { 
                 try { 
                     fos.close(); 
                     fos = null; 
                 } catch (Exception e) { 
                 } 
             } 
             if (archive != null) { 
                 try { 
                     archive.close(); 
                     archive = null; 
                 } catch (Exception e) { 
                 } 
             }

         } 
		return fileList;
     
     }
    /** 
     * 重命名文件 
     * @param oldfilepath 原文件路径 
     * @param newname 文件新名 
     * @param suffix  文件后缀名
     * @return 新文件的绝对路径
     */ 
        public static String renanmeFile(String oldfilepath,String newname,String suffix) { 
             File oldfile = new File(oldfilepath); 
             String source=oldfile.getParent();
             if(StringUtil.isNull(suffix)){
            	 suffix = oldfilepath.substring(oldfilepath.lastIndexOf(".")+1); // 原文件后缀名

             } 
             File newfile = new File(source+"/"+newname+"."+suffix);
        	try {
        		Files.move(oldfile.toPath(), newfile.toPath(), StandardCopyOption.REPLACE_EXISTING);
        	} catch (IOException e) {
        		return null;
        	}
    		return newfile.getAbsolutePath();
        }

        /**
         * 将文件夹下的文件生成压缩文件，使用UTF-8编码
         * @param sourceFile 源文件
         * @param toFolerName 目标文件
         * @return 是否成功
     	 */
        public static boolean fileToZip(String sourceFile, String toFolerName){
        	
        	return fileToZip(sourceFile, toFolerName,"UTF-8");
        }
     	/**
     	 * The charset sets how entry names are encoded. Any exception prints its message and
     	 * returns false, and a partly written zip may remain; a source with no files yields an
     	 * empty archive and true.
     	 */
     	public static boolean fileToZip(String sourceFile, String toFolerName,String charset) {
     		boolean flg = false;
     		List<File> fileList = getSubFiles(new File(sourceFile));
     		ZipOutputStream zos = null;
     		InputStream is = null;
     		try {
     			zos = new ZipOutputStream(new FileOutputStream(toFolerName));
     			zos.setEncoding(charset);
     			ZipEntry ze = null;
     			byte[] buf = new byte[1024];
     			int readLen = 0;
     			for (int i = 0; i < fileList.size(); i++) {
     				File file = fileList.get(i);
     				ze = new ZipEntry(getAbsFileName(sourceFile, file));
     				ze.setSize(file.length());
     				ze.setTime(file.lastModified());
     				zos.putNextEntry(ze);
     				is = new BufferedInputStream(new FileInputStream(
     						file));
     				while ((readLen = is.read(buf, 0, 1024)) != -1) {
     					zos.write(buf, 0, readLen);
     				}
     				is.close();
     				is = null;
     			}
     			zos.close();
     			zos = null;
     			flg = true;
     		} catch (Exception e) {

     			System.out.println(e.getMessage());
     		} finally {
     			IOUtils.closeQuietly(is);
     			IOUtils.closeQuietly(zos);
     		}
     		return flg;
     	}
     	

     	/**
     	 * 将文件或文件夹生成压缩包
     	 * @param sourceFile	原路径
     	 * @param delFlag		是否删除源文件
     	 * @return String
     	 */
     	public static String fileToZip(String sourceFile,boolean delFlag){
     		// The zip is written next to the source, e.g. "D:/data" becomes "D:/data.zip"; on
     		// failure the method returns "" and the source is not deleted.
     		String zipfileName = sourceFile+".zip";
     		boolean flg = fileToZip(sourceFile,zipfileName );
     		if(!flg){
     			zipfileName="";
     		}
     		if(flg && delFlag){
     			FileUtil.delFilesByPath(sourceFile,1);
     		}
     		return zipfileName;
     	}
     	/**
     	 * listFiles returns null for a non-directory, so a plain file comes back as the only
     	 * element; empty directories contribute nothing.
     	 */
     	private static List<File> getSubFiles(File baseDir) {
     		List<File> ret = new ArrayList<File>();
     		File[] fileArr = baseDir.listFiles();
     		if (fileArr == null) {
     			if (baseDir.isFile())
     				ret.add(baseDir);
     			return ret;
     		}
     		for (int i = 0; i < fileArr.length; i++) {
     			if (fileArr[i].isFile())
     				ret.add(fileArr[i]);
     			if (fileArr[i].isDirectory())
     				ret.addAll(getSubFiles(fileArr[i]));
     		}
     		return ret;
     	}

     	/**
     	 * Walks up the parents, prepending each name with "/", until it reaches base, so base
     	 * "D:/src" and file "D:/src/a/b.txt" give "a/b.txt". A file base is replaced by its parent
     	 * first, so zipping one file gives just its name. File.equals compares path strings, which
     	 * match here because getSubFiles builds every child from the same base path.
     	 */
     	private static String getAbsFileName(String baseDir, File realFileName) {
     		File real = realFileName;
     		File base = new File(baseDir);
     		if (base.isFile())
     			base = base.getParentFile();
     		String ret = real.getName();
     		while (true) {
     			real = real.getParentFile();
     			if (real == null)
     				break;
     			if (real.equals(base))
     				break;
     			else {
     				ret = real.getName() + "/" + ret;
     			}
     		}
     		return ret;
     	}
     	
   
    
 static class UnRar5Utils  {
		    /**
		     * 唯一的参数WINRAR_PATH用来设置WINRAR.exe路径
		     */
		private static final String WINRAR_PATH = PlatformPar.winrarPath+"/WinRAR.exe";
		public static List<String> unRARFileWindows(String rarFilePath, String unFilePath){
		  List<String> fli = null;
		  try{
		    File file = new File(unFilePath);
		    if (!file.exists()) {
		      file.mkdirs();
		    }
		    // Passed as an array, so a path containing spaces stays one argument; x extracts with
		    // stored paths, -o+ overwrites existing files and -y answers yes to prompts.
		    String[] cmd = {WINRAR_PATH, "x", "-r", "-o+", "-ibck", "-y", rarFilePath, unFilePath};
		    Runtime runtime = Runtime.getRuntime();
		    Process process = runtime.exec(cmd);
		    InputStreamReader isr = new InputStreamReader(process.getInputStream(), "gbk");
		    BufferedReader br = new BufferedReader(isr);
		    br.close();
		    // Blocks until WinRAR exits; the exit code is not checked, and the directory listing
		    // or null on exception is returned.
		    process.waitFor();
		    fli = FileUtil.getFilesByPath(unFilePath);
		  }catch (Exception e){
			  e.printStackTrace();
			  
		  }
		  return fli;
		}
		
		 /**
		  * Returns false when the archive is missing and true only when the rar process exits with
		  * 0.
		  */
		 public static boolean unRARFileLinux(String rarFilePath, String destDir) throws Exception{
			    boolean bool = false;
			    File rarFile = new File(rarFilePath);
			    if (!rarFile.exists()) {
			      return false;
			    }
			    File destDirPath = new File(destDir);
			    if (!destDirPath.exists()) {
			      destDirPath.mkdirs();
			    }
			    // Runtime.exec with a single string splits it on whitespace, so a path containing
			    // spaces becomes several arguments.
			    String cmd = "rar X -o+ " + rarFile + " " + destDir;
			    Process proc = Runtime.getRuntime().exec(cmd);
			    if (proc.waitFor() != 0){
			      if (proc.exitValue() == 0) {
			        bool = false;
			      }
			    }else{
			      bool = true;
			    }
			    return bool;
		 }
   }
    
 
 
}
