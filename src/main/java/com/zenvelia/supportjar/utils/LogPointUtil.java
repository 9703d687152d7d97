/*
 * Writes timestamped log lines to files under ProductName on external storage, through one eager
 * singleton holding two streams, logs and support_logs. pointLog opens a stream's file lazily,
 * starts a new file once the current one is older than 30 minutes, and flushes after every line.
 * Opening each new file also starts a thread that prunes that stream's folder. The first
 * IOException on either stream sets a shared flag that turns off all further logging.
 */
package com.zenvelia.supportjar.utils;

import android.annotation.SuppressLint;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

public class LogPointUtil {
	////////////////////////////////////////////////////////////////////////////////
	// instance
	////////////////////////////////////////////////////////////////////////////////
	public static LogPointUtil lp = new LogPointUtil();
	public LogStream x5GameLogStream;
	public LogStream supportLogStream;
	
	/**
	 * 当前日志的文件夹路径
	 * */
	public String m_file_directory = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + X5Support_Global.ProductName + File.separator;

	/**
	 * 日志最大个数,如果日志超过这个数字就会对日志进行清理
	 * */
	private static int MAX_LOG_FILE_LENGTH = 60;
	/**
	 * 日志保留个数
	 * */
	private static int SAVE_LOG_FILE_LENGTH = 30;

	public static LogPointUtil ins() {
		return lp;
	}

	private String TAG = "LogPointUtil";

	/**
	 * 使用的日志级别
	 */
	public static int DEBUG_LOG_LEVEL = 2;
	public static int INFO_LOG_LEVEL = 0;
	public static int WARING_LOG_LEVEL = 1;
	public static int ERROR_LOG_LEVEL = 3;
	
	
	/**
	 * Indexed by the level argument, so a level must be 0 to 3: INFO 0, WARING 1, DEBUG 2, ERROR
	 * 3.
	 */
	public static String[] LOG_LEVEL = { "Info", "Waring", "Debug", "Error" };
	/**
	 * 每多久生成一个日志文件(ms)
	 */
	private long logFileTime = 60 * 30 * 1000;// 30分钟
	
	@SuppressLint("SimpleDateFormat")
	private DateFormat fileNameFormatter = new SimpleDateFormat("yy-MM-dd_HH-mm-ss");
	@SuppressLint("SimpleDateFormat")
	private DateFormat formatter = new SimpleDateFormat("(MM-dd_HH:mm:ss.SSS)");
	/**
	 * Set by the first IOException on either stream and never reset.
	 */
	private boolean createFileError;

	private class ClearLogThread extends Thread {
		private String logPath;

		public ClearLogThread(String logPath) {
			this.logPath = logPath;
		}

		@Override
		public void run() {
			// 删除日志
			File floder = new File(logPath);
			if (!floder.exists())
				return;
			String[] files = floder.list();
			// Prunes only when more than 60 entries exist, then deletes the oldest down to 30:
			// with 61 files, 31 are removed. Name order matches age because create names files
			// log-yy-MM-dd_HH-mm-ss.
			if (files != null && files.length > MAX_LOG_FILE_LENGTH) {
				Arrays.sort(files);
				int size = files.length - SAVE_LOG_FILE_LENGTH;
				for (int i = 0; i < size; i++) {
					File f = new File(floder + File.separator + files[i]);
					System.err.println();
					if (f.exists()) {
						if (X5Support_Global.OPEN_LOG) {
							System.err.println("deleteFileName:" + f);
						}
						f.delete();
					}
				}
			}
		}
	}

	/**
	 * Runs after the instance field initializers, so m_file_directory is already set when each
	 * LogStream builds its folder path.
	 */
	private LogPointUtil() {
		x5GameLogStream = new LogStream("logs");
		supportLogStream = new LogStream("support_logs");
		createFileError = false;
	}

	public class LogStream {
		public FileOutputStream fileOutputStream;
		public String tempLogFileName;
		public String m_log_directory;

		/**
		 * 记录流创建的时间
		 * */
		public long startOpenStreamTime = 0;

		public LogStream(String tag) {
			m_log_directory = m_file_directory + tag + File.separator;
		}

		public void create() {
			// Does nothing while a file is open; pointLog calls it before every write.
			if (fileOutputStream != null) {
				return;
			}

			long createTime = System.currentTimeMillis();
			String logFileName = "log-" + fileNameFormatter.format(new Date()) + "-" + createTime + ".log";
			File folder = new File(m_log_directory);
			if (!folder.exists()) {
				folder.mkdirs();
			}
			tempLogFileName = m_log_directory + logFileName;
			FileOutputStream tempOS = null;
			try {
				tempOS = new FileOutputStream(tempLogFileName);
				fileOutputStream = tempOS;
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			// If the file could not be opened, the stream stays null, yet the start time is still
			// set and the cleanup still runs; the next pointLog call tries to open a file again.
			this.startOpenStreamTime = createTime;
			Log.i(TAG, "outputstream create:" + this);
			
			ClearLogThread cleanLogThread = new ClearLogThread(m_log_directory);
			cleanLogThread.start();
		}

		@Override
		public String toString() {
			return "LogStream [startOpenStreamTime=" + startOpenStreamTime + ", m_log_directory=" + m_log_directory + ", tempLogFileName=" + tempLogFileName + "]";
		}
	}

	private void pointLog(LogStream logstream, int level, String tag, String content)
	{
		if(!createFileError){
			try {
				// Once the open file is older than 30 minutes, it gets a closing marker and is
				// closed and nulled, and the recursive call then opens a new file through create.
				if (logstream.fileOutputStream != null && System.currentTimeMillis() - logstream.startOpenStreamTime > logFileTime) {
					logstream.fileOutputStream.write(("out of time, close stream:" + logstream.startOpenStreamTime).getBytes());
					if(logstream.fileOutputStream!=null)
						logstream.fileOutputStream.close();
					logstream.fileOutputStream = null;
					pointLog(logstream, level, tag,content);
					return;
				}
				logstream.create();
				if (logstream.fileOutputStream != null) {
					// Each entry is a time line, then a tab-indented line with the level and tag,
					// with the content following the tag without a space.
					String temp = formatter.format(new Date()) + "\n\t[" + LOG_LEVEL[level] + "] [" + tag + "]" + content + "\n";
					logstream.fileOutputStream.write(temp.getBytes());
					logstream.fileOutputStream.flush();
				}
			} catch (IOException e) {
				// This disables both streams, not just the one that failed.
				createFileError = true;
				try{
					if(logstream.fileOutputStream!=null){
						logstream.fileOutputStream.close();
						logstream.fileOutputStream = null;
					}
				}catch (IOException e1) {
					e1.printStackTrace();
				} catch (NullPointerException e2) {
					e2.printStackTrace();
				}
				e.printStackTrace();
			}
		}
	}
	
	public void pointSupportLog(int level, String tag, String content) {
		pointLog(supportLogStream, level, tag, content);
	}
	
	public void pointX5Log(int level, String tag, String content) {
		pointLog(x5GameLogStream, level, tag, content);
	}

}
