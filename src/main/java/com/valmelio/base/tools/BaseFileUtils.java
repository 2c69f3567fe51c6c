/*
 * Static helpers for path strings and file operations on local storage and app-private files. The
 * path splitters work only on the last '/' and '.' in the string, and turn any exception into an
 * empty string instead of throwing. File operations return early on null or blank paths through
 * isNullString, and both copy and rename delete the target first so the new content replaces it.
 * Read helpers decode bytes as UTF-8 and return an empty string on failure, while write helpers
 * encode with the platform default charset.
 */
package com.valmelio.base.tools;

import android.content.Context;
import android.graphics.Bitmap;

import com.valmelio.base.log.BaseLog;
import com.valmelio.base.storage.BaseStorageUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.util.EncodingUtils;

public class BaseFileUtils {

	private static final String TAG = BaseFileUtils.class.getSimpleName();
	
	
	
	/**
	 * 文件是否存在
	 */
	public static boolean isExist( String filePathName ){
		File file = new File(filePathName);
		// A directory at the path returns false even though it exists; only non-directory entries
		// count.
		if( !file.isDirectory() ){
			if( file.exists() ){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * 目录是否存在
	 */
	public static boolean isDirExist( String filePathName ){
		// java.io.File normalizes away the trailing separator, so "/a/b" and "/a/b/" test the same
		// directory.
		if( !filePathName.endsWith("/") ){
			filePathName += "/";
		}
		File file = new File(filePathName);
		if( file.isDirectory() ){
			if( file.exists() ){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * 取得文件夹全路径,如果结尾缺"/"则加上
	 */
	public static String getFullByPath( String filePath ){
		filePath = filePath.trim();
		if( !filePath.endsWith("/") ){
			filePath += "/";
		}
		
		return filePath;
	}
	
	/**
	 * 文件名 取得路径
	 */
	public static String getPath( String filePathName){
		
		String resultName = "";
		
		try {
			// lastIndexOf gives -1 when there is no '/', so the result is ""; "/a/b/c.txt" gives
			// "/a/b/" with the trailing slash kept, and a null input throws here and also yields
			// "".
			resultName = filePathName.substring( 0 , filePathName.lastIndexOf('/') +1 );
		} catch (Exception e) {
			resultName = "";
		}
		
		return resultName;
	}
	/**
	 * 文件名 取得 文件夹名称
	 */
	public static String getDirPathName( String filePathName){
		
		String resultName = "";
		
		try {
			if ( filePathName.endsWith("/"))
			{
				// Stripping a trailing slash first makes "/a/b/" return "b" rather than "".
				filePathName = filePathName.substring(0, filePathName.lastIndexOf('/'));
			}
			resultName = filePathName.substring(filePathName.lastIndexOf("/")+1, filePathName.length());
		} catch (Exception e) {
			resultName = "";
		}
		
		return resultName;
	}
	/**
	 * 文件名 取得 名称 (含后缀)
	 */
	public static String getName( String filePathName){
		
		String resultName = "";
		
		try {
			// With no '/' the index is -1 and the whole string comes back; "/a/b/c.txt" gives
			// "c.txt".
			resultName = filePathName.substring( filePathName.lastIndexOf('/')+1 );
		} catch (Exception e) {
			resultName = "";
		}
		
		return resultName;
	}
	/**
	 * 文件名 取得 名称 (不含后缀)
	 */
	public static String getNameNoPostfix( String filePathName){
		
		String resultName = "";
		
		try {
			// "/a/b/c.txt" gives "c"; with no '.' (end index -1) or with the last '.' before the
			// last '/', substring throws and "" is returned.
			resultName = filePathName.substring( filePathName.lastIndexOf('/')+1 , filePathName.lastIndexOf('.') );
		} catch (Exception e) {
			resultName = "";
		}
		
		return resultName;
	}
	
	/**
	 * 文件名 取得 后缀
	 */
	public static String getPostfix( String filePathName){
		
		String resultName = "";
		
		try {
			// Without any '.' the start index becomes 0 and the whole input is returned; "c.txt"
			// gives "txt".
			resultName = filePathName.substring( filePathName.lastIndexOf('.') + 1 , filePathName.length() );
		} catch (Exception e) {
			resultName = "";
		}
		
		return resultName;
	}
	
	/**
	 * 重设文件名
	 */
	public static void rename( String filePathName, String newPathName ){
		/** * 验证来源 */
		if (isNullString(filePathName)) {
			return;
		}
		if (isNullString(newPathName)) {
			return;
		}
		// Any existing file at the target is cleared first; delete skips directories, so a
		// directory there stays in place.
		delete( newPathName );
		File file = new File(filePathName);
		File newFile = new File( newPathName );
    	file.renameTo( newFile );
	}

	/**
	 * 删除文件
	 */
	public static void delete(String filePathName) {
		/** * 验证来源 */
		if (isNullString(filePathName)) {
			return;
		}
		File file = new File(filePathName);
		// Only regular files are removed; directories and missing paths are left alone without
		// error.
		if (file.isFile()) {
			if( file.exists() ){
				boolean flag = file.delete();
				System.out.println("filePathName reset:" + filePathName + " flag:" + flag);
			}
		}
	}

	/**
	 * 创建文件夹 如果父级文件夹不存在一并创建
	 */
	public static void createDir(String path) {
		File file = new File(path);
		if (!file.exists()) {
			// mkdirs also creates missing parents; an existing file or directory at the path is
			// left as it is.
			file.mkdirs();
		}
	}

	/**
	 * 创建空文件
	 */
	public static boolean createEmptyFile( String path ){
		File file = new File(path);
		boolean result = false ;
		// An existing entry, even a directory, counts as success; createNewFile failures such as a
		// missing parent directory are swallowed and give false.
		if ( !file.exists() ){
			try {
				result = file.createNewFile();
			} catch (Exception e) {

			}
		}else{
			result = true;
		}
		return result;
	}

	/**
	 * 取得文件大小
	 */
	public static long getSize(String filePathName) {
		
		/** * 验证来源 */
		if (isNullString(filePathName)) {
			return 0L;
		}
		long size = 0L;
		File dataFile = new File(filePathName);
		if (dataFile.isFile()) {
			if( dataFile.exists() ){
				FileInputStream fis = null;
				try {
					fis = new FileInputStream(dataFile);
					// The size comes from available() on a freshly opened stream; blank paths,
					// directories and open errors all give 0.
					size = fis.available();
				} catch (Exception e) {
					e.printStackTrace();
				}finally{
					if( fis != null ){
						try {
							fis.close();
						} catch (Exception e) {
							
						}
					}
				}
			}
		}
		return size;
	}

	/**
	 * 文件copy 源文件路径
	 */
	public static int copy(String fromPathName, String toPathName) {
		
		try {
			InputStream from = new FileInputStream(fromPathName);
			// The opened stream is handed over, and the two-argument copy closes it on both
			// success and failure.
			return BaseFileUtils.copy(from, toPathName);
		} catch (FileNotFoundException e) {
			return -1;
		}
	}

	/**
	 * 文件copy, 成功返回0, 失败返回-1
	 */
	public static int copy( InputStream from, String toPathName){
		OutputStream to = null;
		try {
			int byteread = 0;
			/** * 先删除文件 */
			delete(toPathName);
			to = new FileOutputStream(toPathName);
			byte[] buffer = new byte[1024];

			// Data moves through a 1024-byte buffer; read returns -1 at end of stream, and a 0
			// also ends the loop.
			while ((byteread = from.read(buffer)) > 0) {
				to.write(buffer, 0, byteread);
			}

			// Both streams are closed here and in the catch block, so the caller must not reuse
			// the input stream afterwards.
			from.close();
			to.close();

			return 0;
		} catch (Exception e) {
			try {
				from.close();
				if (to != null) to.close();
			} catch (IOException ioe) {
			}
			return -1;
		}
	}

	/**
	 * 通过zip文件路径获得去掉.zip后缀的文件路径和名称
	 */
	public static String zip2FileFullPath(String zipFullPath) {
		// Lowercase ".zip" takes precedence; a mixed-case suffix such as ".Zip" or no suffix
		// returns "". Example: "/x/y.zip" becomes "/x/y".
		int zipIndex = zipFullPath.lastIndexOf(".zip");
		int zipIndexTmp = zipFullPath.lastIndexOf(".ZIP");
		String tmp = "";
		if (zipIndex > -1) {
			tmp = zipFullPath.substring(0, zipIndex);
		} else if (zipIndexTmp > -1) {
			tmp = zipFullPath.substring(0, zipIndexTmp);
		}
		return tmp;
	}

	/**
	 * 判断是否为空
	 */
	public static boolean isNullString( String str){
		return BaseStringUtils.isBlank(str);
	}
	
	public static File getRootStorageDirectory( Context context, String directory_name ) {
        File result;
        /* check sdcard is existing */
        if (BaseStorageUtils.isSDCardExist()) {
            /* Using sdcard */
            BaseLog.d(TAG, "Using sdcard");
            // The path becomes the SD root plus /Android/data/, the package name from the
            // application context, and directory_name.
            result = new File(BaseStorageUtils.getSDPath(), "/Android/data/" + context.getApplicationContext().getPackageName() + "/" + directory_name);
        } else {
            /* Using internal storage */
            BaseLog.d(TAG, "Using internal storage");
			result = new File(context.getApplicationContext().getFilesDir(), directory_name);

        }

        // Creates the directory tree if it is absent; if a regular file already sits at the path,
        // null is returned instead.
        if (!result.exists()) {
            result.mkdirs();

        } else if (result.isFile()) {
            return null;
        }
		BaseLog.d(TAG, result.getAbsolutePath());
        return result;
    }
	
	/**
	 * 追加写入数据目录下私有文件
	 */
    public static void writeDataCatelogFile(  Context context, String fileName, String writestr ) throws IOException{		
		FileOutputStream fout = null;
		try{
			// MODE_APPEND adds to the end of the app-private file, creating it if absent.
			fout =context.openFileOutput(fileName, Context.MODE_APPEND);
			// getBytes uses the platform default charset, while readDataCatelogFile decodes as
			// UTF-8.
			byte [] bytes = writestr.getBytes();
			fout.write(bytes);
		}finally{
			if( fout != null ) fout.close();
		}

	}    
    
    /**
     * 读数据目录下私有文件
     */
    public static String readDataCatelogFile( Context context, String fileName  ) throws IOException{
    	String res = "";
		try{
	    	FileInputStream fis = context.openFileInput(fileName);
	    	// The buffer is sized from available() and filled by one read; any exception,
	    	// including a missing file, is printed and yields "".
	    	int length = fis.available();
	    	byte [] buffer = new byte[length];
	    	fis.read(buffer);
	    	res = EncodingUtils.getString(buffer, "UTF-8");
	    	fis.close();
		}catch( Exception e){
			e.printStackTrace();
		}
    	return res;
    }	
	
	/**
	 * 读SD路径下文件
	 */
    public static String readSDFile( String fileName ) throws IOException{
    	String res = "";
		try{
	    	File file = new File(fileName);
	
	    	FileInputStream fis = new FileInputStream(file);
	
	    	// Same single-read approach as readDataCatelogFile but on a plain path; failures
	    	// return "" rather than throwing.
	    	int length = fis.available();
	
	    	byte [] buffer = new byte[length];
	    	fis.read(buffer);
	
	    	res = EncodingUtils.getString(buffer, "UTF-8");
	
	    	fis.close();
		}catch( Exception e){
			e.printStackTrace();
		}
    	return res;
    }	
    /**
     * 写SD路径下文件
     */
    public static void writeSDFile( String fileName, String write_str ) throws IOException{
		FileOutputStream fos = null;
		try{
	    	File file = new File(fileName);
	
	    	// Opened without append, so existing content is replaced.
	    	fos = new FileOutputStream(file);
	
	    	byte [] bytes = write_str.getBytes();
	
	    	fos.write(bytes);
		}finally{
			if( fos != null ) fos.close();
		}
	}
    
    public static String writeSDImgFile( String fileName, Bitmap bitmap ,int quality){
    	File file = new File(fileName);
		try {
			BufferedOutputStream bos = null;    
	        bos = new BufferedOutputStream(new FileOutputStream(file));    
	        // Always encodes as JPEG whatever the file extension; quality follows the 0 to 100
	        // scale of Bitmap.compress.
	        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bos);    
	        bos.flush();    
	        bos.close();
		} catch (IOException e) {
			e.printStackTrace();
			fileName = "";
		}
    	// Returns the given path on success and "" if writing threw an IOException, so callers can
    	// test the result for emptiness.
    	return fileName;
    	
    }

}
