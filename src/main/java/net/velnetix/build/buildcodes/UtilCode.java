/*
 * Merges generated code into existing file text and moves that text to and from disk.
 * readFileContents and inputStreamToString read a file into a string. appendCodeScope builds one
 * section: a description, beginStr, a body and endStr. If the old file already holds beginStr, the
 * body found there by checkContentExit or checkJavaExit is kept; otherwise the default body is
 * used. Each section is appended to newFileStr, and a section new to an existing file is also
 * inserted into oldFileStr by appendStr, so the order of calls sets the order of sections.
 */
package net.velnetix.build.buildcodes;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import net.velnetix.util.io.UtilFile;

import org.apache.log4j.Logger;

public class UtilCode {

	private static Logger log = Logger.getLogger(UtilCode.class);
	//保存类生成类
	public static void saveFile(StringBuffer fileContentStr,String fileName)throws Exception{
		log.debug(">>>>>>>>>>>>>>>>>>>>"+fileName);
		
		try {
			// A failed write is logged at debug level and passed on to the caller.
			UtilFile.writeFile(fileContentStr.toString(), fileName, true, false);
		} catch (Exception e) {
			log.debug(e);
			throw e;
		}
	}
	
	/**
	 * Inserts appendStr at the last occurrence of indexStr: before it when isBefore is true,
	 * otherwise just after it. Example: target "a}b}", indexStr "}", appendStr "X" gives index 3,
	 * so isBefore false inserts at 4 giving "a}b}X", and isBefore true inserts at 3 giving
	 * "a}bX}".
	 */
	public static void appendStr(StringBuffer targetStr,String appendStr,String indexStr,boolean isBefore){
		int index = targetStr.lastIndexOf(indexStr);
		int beginIndex = 0,endIndex = 0;
		if(isBefore){
			beginIndex = index;
			endIndex = index;
		}else{
			beginIndex = index + indexStr.length();
			endIndex = index + indexStr.length();
		}
		// An empty range (begin equals end) makes replace a pure insert, so no existing text is
		// removed.
		targetStr.replace(beginIndex, endIndex, appendStr);
	}
	
	/**
	 * Same as appendStr but uses the first occurrence: "a}b}" with "}", "X" and isBefore false
	 * inserts at 2, giving "a}Xb}".
	 */
	public static void appendFirstStr(StringBuffer targetStr,String appendStr,String indexStr,boolean isBefore){
		int index = targetStr.indexOf(indexStr);
		int beginIndex = 0,endIndex = 0;
		if(isBefore){
			beginIndex = index;
			endIndex = index;
		}else{
			beginIndex = index + indexStr.length();
			endIndex = index + indexStr.length();
		}
		targetStr.replace(beginIndex, endIndex, appendStr);
	}
	
	/**
	 * 存档，读取档案内容 
	 * @param fileName		档案文件名称
	 * @return	读取的内容
	 * @throws Exception
	 */
	public static String readFileContents(String fileName,String encoding) throws Exception{
		File file =new File(fileName);
		// A path that is not a regular file throws. Read errors are logged and then passed on to
		// the caller.
		if(file.isFile()){
			String readStr = "";
			try {
				// The whole stream is decoded with the given charset name before it is closed.
				FileInputStream is = new FileInputStream(file);
				readStr = inputStreamToString(is,encoding);
				is.close();
			} catch (Exception e) {
				log.debug(e);
				throw e;
			}
			return readStr;
		}else{
			throw new Exception(fileName+" 不是文件！");
		}
	}
	
	/**
	 * Copies the stream into memory in 1024-byte chunks until read returns -1, then decodes all
	 * bytes at once, so a multi-byte character split across two chunks still decodes correctly. A
	 * null stream gives an empty string. The stream is not closed here; readFileContents closes
	 * it.
	 */
	public static String inputStreamToString(InputStream is,String encoding){
		try{
            final int readSize = 1024;
            byte[] b = new byte[readSize];
            ByteArrayOutputStream res = new ByteArrayOutputStream();
            
            if(is == null){
                return "";
            }
            
            int bytesRead = 0;
            
            while(true){
                bytesRead = is.read(b, 0, readSize);

                if(bytesRead == -1){
                    break;
                }                

                // Only bytesRead bytes are copied, since a read may fill less than the whole
                // buffer.
                res.write(b, 0, bytesRead);
            }
            
            // An unknown charset name throws here and reaches the caller wrapped in a
            // RuntimeException.
            return res.toString(encoding);
        }catch(Exception e){
            log.debug("Exception: " + e);
            throw new RuntimeException(e);
        }
	}


	/**
	 * 整合代码内容
	 * @param oldFileStr		原始文格式
	 * @param newFileStr		新文件格式
	 * @param beginStr			开始代码
	 * @param defaltFileContentStr	默认处理代码单位内容
	 * @param endStr				结束内容
	 */
	@SuppressWarnings("unused")
	public static void appendCodeScope(boolean exitFile,StringBuffer oldFileStr,StringBuffer newFileStr,String beginStr,String defaltFileContentStr,String endStr,String description,String fileEndStr,boolean isBefore){
		// The section text is "  <!-- description -->\r\n  " + beginStr + body + endStr + "\r\n".
		// Example: beginStr "<bean id=\"a\">", endStr "</bean>" and an old file holding "<bean
		// id=\"a\"><p/></bean>" give the body "<p/>", so the existing body is carried over in
		// place of the default.
		StringBuffer tmpStr = new StringBuffer();
		UtilCode.appendDescription(tmpStr, description);
		tmpStr.append("  "+beginStr);
		// isExit stays false when exitFile is false, and the insertion test below still skips
		// because exitFile is false.
		boolean isExit = false;
		if(exitFile){
			StringBuffer subStr = new StringBuffer();
			isExit = checkContentExit(oldFileStr.toString(), beginStr, endStr, subStr);
			if(isExit){
				tmpStr.append(subStr);
			}else{
				tmpStr.append(defaltFileContentStr);
			}
		}else{
			tmpStr.append(defaltFileContentStr);
		}
		tmpStr.append(endStr+"\r\n");
		newFileStr.append(tmpStr);
		
		// Sections already present in the old file are left where they are; only a new section is
		// added, next to the last fileEndStr.
		if(exitFile && !isExit){
			UtilCode.appendStr(oldFileStr, tmpStr.toString(), fileEndStr, isBefore);
		}
	}
	
	
	/**
	 * 检查内容中是否有该bean属性，并将原有的内容获取出来
	 * @param targetStr	原有内容
	 * @param checkStr		检查的字符串
	 * @param endStr		结束符
	 * @param subStr		检查内容中的bean配置信息
	 * @return				true存在bean属性	false不存在
	 */
	public static boolean checkContentExit(String targetStr,String checkStr,String endStr,StringBuffer subStr){
		// Copies into subStr the text between the end of the first checkStr and the next endStr
		// after it. Example: target "x<a>body</a>", checkStr "<a>", endStr "</a>" gives index 1,
		// then beginIndex 4, tmp "body</a>" and endIndex 4, so subStr receives "body" and the
		// method returns true.
		int beginIndex = targetStr.indexOf(checkStr);
		if(beginIndex>0){
			beginIndex = beginIndex + checkStr.length();
			String tmp = targetStr.substring(beginIndex);
			int endIndex = tmp.indexOf(endStr);
			subStr.append(tmp.substring(0, endIndex));
			return true;
		}
		return false;
	}	
	
	/**
	 * Example: description "User" appends "  <!-- User -->\r\n".
	 */
	public static void appendDescription(StringBuffer springBeanStr,String description){
		springBeanStr.append("  <!-- "+description+" -->\r\n");
	}
	
	
	
	/**
	 * 
	 * @param oldFileStr		原始文格式
	 * @param newFileStr		新文件格式
	 * @param beginStr			开始代码
	 * @param defaltFileContentStr	默认处理代码单位内容
	 * @param endStr				结束内容
	 * @param endIndexStr			结束内容
	 */
	public static void appendCodeScope(boolean exitFile,StringBuffer oldFileStr,StringBuffer newFileStr,String beginStr,String defaltFileContentStr,String endStr,String endIndexStr,StringBuffer description,String fileEndStr,boolean isBefore){
		// Here description is already formatted text and is appended as is. The existing body is
		// found by checkJavaExit, which bounds it with endIndexStr and, failing that, with
		// fileEndStr.
		StringBuffer tmpStr = new StringBuffer();
		tmpStr.append(description).append("  "+beginStr);
		boolean isExit = false;
		if(exitFile){			
			StringBuffer subStr = new StringBuffer();
			isExit = checkJavaExit(oldFileStr.toString(), beginStr, endStr, endIndexStr, fileEndStr, subStr);
			if(isExit){
				tmpStr.append(subStr);
			}else{
				tmpStr.append(defaltFileContentStr);
			}
		}else{
			tmpStr.append(defaltFileContentStr);
		}
		tmpStr.append(endStr+"\r\n");
		newFileStr.append(tmpStr);
		
		if(exitFile && !isExit){
			UtilCode.appendStr(oldFileStr, tmpStr.toString(), fileEndStr, isBefore);
		}
	}
	
	
	/**
	 * 检查内容中是否有该bean属性
	 * @param targetStr	原有内容
	 * @param checkStr		检查的字符串
	 * @return				true存在bean属性	false不存在
	 */
	public static boolean checkContentExit(String targetStr,String checkStr){
		// Only reports whether checkStr occurs; it collects no text.
		int beginIndex = targetStr.indexOf(checkStr);
		if(beginIndex>0){
			return true;
		}
		return false;
	}	
	
	/**
	 * 检查每次都会插入的内容，判断是否存在，如果存在，不用添加，否则添加
	 * @param targetStr	原有内容
	 * @param checkStr		检查的字符串
	 * @param endStr		结束符
	 * @param subStr		检查内容中的bean配置信息
	 * @return				true存在bean属性	false不存在
	 */
	public static boolean checkJavaExit(String targetStr,String checkStr,String endStr,String endIndexStr,String endFileStr,StringBuffer subStr){
		// Cuts the body after the first checkStr. If endIndexStr follows, the body ends there.
		// Otherwise the text is cut at the last endFileStr and then at the last endStr before
		// that. Example: target "class C{void a(){x;}}", checkStr "void a(){", endStr and
		// endFileStr "}", endIndexStr absent: tmp is "x;}}", then "x;}", then subStr gets "x;".
		int beginIndex = targetStr.indexOf(checkStr);
		if(beginIndex>0){
			beginIndex = beginIndex + checkStr.length();
			String tmp = targetStr.substring(beginIndex);
			int endIndex = tmp.indexOf(endIndexStr);
			if(endIndex==-1){
				endIndex = tmp.lastIndexOf(endFileStr);
				tmp = tmp.substring(0,endIndex);
				endIndex = tmp.lastIndexOf(endStr);
				subStr.append(tmp.substring(0, endIndex));
			}else{
				subStr.append(tmp.substring(0, endIndex));
			}
			return true;
		}
		return false;
	}
	
	/**
	 * 将包的路径分解成包和类
	 * @param classPath
	 * @return
	 * @throws Exception
	 */
	public static String[] getPkgCls(String classPath)throws Exception{
		// Splits at the last dot: "a.b.C" gives {"a.b", "C"}, and a name with no dot gives {"",
		// name}.
		if(classPath.indexOf(".")>0){
			int index = classPath.lastIndexOf(".");
			return new String[]{classPath.substring(0,index),classPath.substring(index+1)};
		}else{
			return new String[]{"",classPath};
		}
	}	

}
