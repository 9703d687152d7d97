/*
 * Copies a file from the app's assets to a disk path through copyStream; both methods return false
 * on an I/O failure instead of throwing.
 */
package bili;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class AssetCopier {
	/**
	 *	把assets目录下的指定文件拷贝到目标路径
	 */
	public static boolean copyAssetToFile(Context context, String oldPath, String newPath)
	{
	    try {
	    	//创建输入输出流
	    	InputStream is = context.getAssets().open(oldPath);
	    	File file = new File(newPath);
	    	OutputStream os;
	    	// If the output file cannot be opened, the asset stream is closed here, since
	    	// copyStream, which would otherwise close it, is never reached.
	    	try {
	    		os = new FileOutputStream(file);
	    	} catch (IOException e) {
	    		is.close();
	    		throw e;
	    	}
	        return copyStream(is, os);
	    } 
	    catch (IOException e) {
	    	AndroidLogger.log("拷贝异常");
	        e.printStackTrace();
	        return false;
	    }
	}
	
	/**
	 * Closes both streams whether or not the copy succeeds, so callers hand them over and must not
	 * use them afterwards.
	 */
	public static boolean copyStream(InputStream is, OutputStream os)
	{
		try {
			byte[] by = new byte[1024];
    		int ch;
			while ((ch = is.read(by)) > 0) {
				os.write(by, 0, ch);
			}
			is.close();
    		os.close();
    		return true;
		} catch (IOException e) {
			e.printStackTrace();
			try { is.close(); } catch (IOException ignored) { }
			try { os.close(); } catch (IOException ignored) { }
			return false;
		}
	}

}
