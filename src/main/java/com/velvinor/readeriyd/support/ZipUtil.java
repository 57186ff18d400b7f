/*
 * Extracts a zip archive into a target folder, reports progress through BookView static fields,
 * and stops early when BookView.drawState is no longer 1. Each entry's path is checked against the
 * target's canonical path before anything is written.
 */
package com.velvinor.readeriyd.support;

import com.velvinor.readeriyd.BookView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public final class ZipUtil {

    /**
     * 解压文件
     * 
     * @param zipFilePath
     *        zip文件路径
     * @param targetPath
     *        压缩包解压到的位置
     * @return boolean 解压是否完成
     */
    public static boolean unzip(String zipFilePath, String targetPath)
    				 {

    	// Returns false when the file is missing, on cancel or on IOException; entries extracted
    	// before that stay on disk.
    	try{
    		File f = new File(zipFilePath);
    		if (f.exists()) {
    			ZipFile zf = new ZipFile(f);
    			Enumeration<?> enu = zf.entries();
    			InputStream is = null;
    			int zipPc = zf.size();
    			int i = 0;
    			while (enu.hasMoreElements()) {
    				if (BookView.drawState != 1) {
    					return false;
    				}
    				ZipEntry zipEntry = (ZipEntry) enu.nextElement();
    				i++;
    				// Progress runs from 0 to 50 over the entries; for example, 5 of 10 entries
    				// gives 25.
    				BookView.drawOffset = (i * 50) / zipPc;
    				if (zipEntry.isDirectory()) {
    					String name = zipEntry.getName();
    	
    					// Drops the trailing '/' of the directory entry name.
    					name = name.substring(0, name.length() - 1);
    					File dir = new File(targetPath + name);
    					if (!isWithinTarget(targetPath, dir)) {
    						continue;
    					}
    					if (!dir.exists()) {
    						dir.mkdirs();
    					}
    				} else {
    					// targetPath is joined without a separator, so it needs a trailing one for
    					// files to land inside it.
    					File outFile = new File(targetPath + zipEntry.getName());
    					if (!isWithinTarget(targetPath, outFile)) {
    						continue;
    					}
    					// An existing file is kept, not overwritten.
    					if (!outFile.exists()) {
    						outFile.getParentFile().mkdirs();
    						outFile.createNewFile();
    						is = zf.getInputStream(zipEntry);
    						FileOutputStream fos = new FileOutputStream(outFile);
    						int len = 0;
    						byte[] buff = new byte[1024];
    						while ((len = is.read(buff, 0, buff.length)) != -1) {
    							fos.write(buff, 0, len);
    						}
    						is.close();
    						fos.close();
    					}
    				}
    			}
    			if (zf != null) {
    				zf.close();
    			}
    
    			return true;
    		} else {
    			return false;
    		}
    	}catch(IOException e){
    		e.printStackTrace();
    		return false;
    	}
    }

    /**
     * Compares canonical paths, with an empty target meaning the working directory. When the
     * target ends with a separator, the child must lie under base plus separator, so "/data/out/"
     * accepts "/data/out/a.txt" but not "/data/outside". Otherwise only a plain prefix check on
     * base is made.
     */
    private static boolean isWithinTarget(String targetPath, File file) throws IOException {
    	String base = new File(targetPath.length() == 0 ? "." : targetPath).getCanonicalPath();
    	String child = file.getCanonicalPath();
    	if (child.equals(base)) {
    		return true;
    	}
    	if (targetPath.length() == 0 || targetPath.endsWith("/") || targetPath.endsWith(File.separator)) {
    		return child.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
    	}
    	return child.startsWith(base);
    }

}
