package net.velnetix.build.mapping;

import net.velnetix.util.io.UtilFile;

/**
 * 读取设计文件类.
 *
 */
public class ReadFile
{
  /**
   * 按路径名读取文件.
   * @param fileName
   * @exception Exception
   * @return
   */
  public static String readFile(String fileName) throws Exception
  {
    // The bytes are decoded as UTF-8 whatever the platform default charset is.
    return new String(UtilFile.readFile(fileName, true), "UTF-8");
  }
}
