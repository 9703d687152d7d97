/*
 * Copies an APK bundled in the app's assets to a folder on external storage on a background
 * thread, and saves the asset's numeric version in a text file next to it. On each run, that saved
 * version is compared with the asset's version to decide whether to copy at all. The static
 * copyThread and copyRunnable are shared by copyAssertJarToFile, restartCopy, isInCopy and
 * setCopyCallBack, and the runnable reports progress and outcome codes to an optional listener.
 * Separately, zipFolder packs a set of crash files into one of five rotating zip slots, choosing
 * the first missing slot or else the oldest one.
 */
package com.zenvelia.supportjar.utils;

import android.content.Context;
import android.os.Environment;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.zenvelia.supportjar.LogicHelper;
import com.zenvelia.supportjar.listener.OnCopyUnitListener;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class FileUtil {
	/** x5game缓存路径*/
	private static final String X5GAME_LOCAL_PATH = Environment.getExternalStorageDirectory() + File.separator + "tencentGameHelper";
	/** 复制asset到sd卡的线程*/
	private static Thread copyThread;
	/** 复制asset到sd卡的runnable*/
	private static CopyAssetRun copyRunnable;
	/** 本地apk版本好EXCEPTINO的时候*/
	public static int ERROR_APK_VERSION = -1;
	/** COPY_ASSERT_TAG为2时返回的本地apk版本号*/
	public static int MAX_APK_VERSION = 999999;

	/** 复制开始*/
	public static final int START_COPY = 0;
	/** 复制完成*/
	public static final int COPY_FINISH = 1;
	/** 复制中断*/
	public static final int COPY_INTERCEPT = -1;
	/** assert 版本已经存在*/
	public static final int VERSION_EXIST = 2;
	/** 本地有包含版本号的apk,比assert中的版本要新*/
	public static final int LOCAL_VERSION_SO_BIG = 3;
	/** x5game缓存apk*/
	private static final String X5GAME_APK_NAME = "x5game.apk";
	/** x5game缓存版本号*/
	private static final String X5GAME_APK_VERSION_CONFIG = "x5game.txt";
	/** 分割号*/
	private static final String CUT_TAG = "_";
	private static final String TAG = "FileUtil";

	/**
	 * 将assert的jar文件拷贝到sd卡缓存路径下
	 * */
	public static void copyAssertJarToFile() {
		// A tag of 2 turns copying off entirely.
		if(X5Support_Global.COPY_ASSERT_TAG == 2){
			return;
		}
		
		// A second call while a copy runs, or after one has finished normally, does nothing.
		if (copyThread == null) {
			if (copyRunnable == null) {
				copyRunnable = new CopyAssetRun(LogicHelper.ins().getHostContext());
			}
			// Resets the stop flag, which an earlier stopCopy may have cleared, before the reused
			// runnable runs again.
			copyRunnable.startCopy();
			copyThread = new Thread(copyRunnable);
			copyThread.start();
		}
	}

	/**
	 * 如果本地存在这个文件就删除这个文件,否则创建一个新的文件
	 */
	private static File deleteLocalFile(File localFile) {
		// Returns the same File. An existing file is deleted so a stream opened later writes it
		// anew, and a missing one is created empty; failures are only printed.
		if (localFile.exists()) {
			localFile.delete();
		} else {
			try {
				localFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return localFile;
	}

	/**
	 * 获取x5game缓存配置文件
	 */
	public static File getX5GameLocalConfig() {
		return new File(X5GAME_LOCAL_PATH + File.separator + X5GAME_APK_VERSION_CONFIG);
	}

	/**
	 * 获取x5game缓存文件
	 */
	public static File getX5GameLocalFile() {
		return new File(X5GAME_LOCAL_PATH + File.separator + X5GAME_APK_NAME);
	}

	/**
	 * 返回是否在复制中
	 */
	public static boolean isInCopy() {
		if(copyRunnable!=null){
			return copyRunnable.copy;
		}
		return false;
	}

	/**
	 * 获取本地apk版本号
	 */
	public static int localAPKVersion() {
		BufferedReader reader = null;
		// Tag 1 forces -1 and tag 2 forces 999999, without reading the disk.
		switch (X5Support_Global.COPY_ASSERT_TAG) {
		case 1:
			return FileUtil.ERROR_APK_VERSION;
		case 2:
			return FileUtil.MAX_APK_VERSION;
		default:
			break;
		}

		File configFile = getX5GameLocalConfig();
		try {
			if (configFile.exists()) {
				reader = new BufferedReader(new FileReader(configFile));
				// Only the first line is parsed. An empty file gives a null line, which
				// Integer.valueOf rejects with NumberFormatException, so the method falls through
				// to -1.
				return Integer.valueOf(reader.readLine());
			}
		} catch (FileNotFoundException e) {
			X5Log.e(TAG, "FileNotFoundException:" + e);
			e.printStackTrace();
		} catch (NumberFormatException ne) {
			X5Log.e(TAG, "NumberFormatException:" + ne);
			ne.printStackTrace();
		} catch (IOException ioe) {
			X5Log.e(TAG, "IOException:" + ioe);
			ioe.printStackTrace();
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					X5Log.e(TAG, "IOException closeException:" + e);
					e.printStackTrace();
				}
			}
		}
		// A missing version file also gives -1, so never copied and unreadable look the same to
		// callers.
		return FileUtil.ERROR_APK_VERSION;
	}

	/**
	 * 重启x5game拷贝
	 */
	public static void restartCopy() {
		// Clears the tracked thread so that the running copy, once it sees the stop flag with
		// restart set, can start a fresh thread through copyAssertJarToFile.
		if (copyThread != null) {
			copyRunnable.stopCopy(true);// 停止拷贝
			copyThread = null;
		}
	}

	/**
	 * 设置复制回调
	 */
	public static void setCopyCallBack(OnCopyUnitListener cc) {
		// A listener passed before the first copyAssertJarToFile call is dropped, because the
		// runnable does not exist yet.
		if(copyRunnable!=null){
			copyRunnable.setProgressCallBack(cc);
		}
	}

	private static class CopyAssetRun implements Runnable {
		private Context mContext;
		/**
		 * Volatile because stopCopy is called from other threads while run checks the flag once
		 * per chunk.
		 */
		private volatile boolean copy;
		private OnCopyUnitListener mOnCopyUnitListener;
		private boolean mReStart = false;

		public CopyAssetRun(Context mContext) {
			this.mContext = mContext;
			copy = true;
		}

		@Override
		public void run() {
			long startTime = System.currentTimeMillis();
			X5Log.d(TAG, "on pre copy:" + startTime);
			if (mOnCopyUnitListener != null) {
				mOnCopyUnitListener.onPreCopy();
			}
			
			FileOutputStream fos = null;
			InputStream ins = null;
			String desPath = X5GAME_LOCAL_PATH;
			X5Log.d(TAG, "desPath:" + desPath);
			File file = new File(desPath);
			if (!file.exists()) {
				file.mkdir();
			}

			try {
				String usingAsset = X5GAME_APK_NAME;
				
				String[] assets = mContext.getAssets().list("");

				// Takes the first asset whose name contains x5game.apk. If none matches, the plain
				// name is opened, which throws IOException and ends in COPY_INTERCEPT.
				for (int i = 0; i < assets.length; i++) {
					String asset = assets[i];
					if (asset.contains(X5GAME_APK_NAME)) {
						usingAsset = asset;
						break;
					}
				}

				X5Log.d(TAG, "assetsName:" + usingAsset);

				ins = mContext.getAssets().open(usingAsset);

				// The version is the text before the first underscore: 12_x5game.apk gives 12,
				// while an unprefixed x5game.apk is not all digits, so the version stays -1.
				String assetVersion = usingAsset.split(CUT_TAG)[0];
				int assetApkVersion = FileUtil.ERROR_APK_VERSION;
				if (TextUtils.isDigitsOnly(assetVersion)) {
					assetApkVersion = Integer.valueOf(assetVersion);
				}

				int localVersion = FileUtil.localAPKVersion();

				// An unversioned asset (-1) and a missing version file (-1) also land here, so
				// nothing is copied in that case.
				if (assetApkVersion == localVersion) {
					X5Log.d(TAG, "版本是一致的,版本:" + assetApkVersion + " 不拷贝了!");
					stopCopy();
					if (mOnCopyUnitListener != null) {
						mOnCopyUnitListener.onCopyFinish(FileUtil.VERSION_EXIST);
					}
				} else {
					// A local version above the asset's, including 999999 under tag 2, wins and
					// the copy is skipped.
					if (assetApkVersion < localVersion) {
						X5Log.d(TAG, "版本不一致,但是本地的高,版本:" + assetApkVersion + "本地版本:" + localVersion + ", 不拷贝了!");
						stopCopy();
						if (mOnCopyUnitListener != null) {
							mOnCopyUnitListener.onCopyFinish(FileUtil.LOCAL_VERSION_SO_BIG);
						}
					} else {
						// Both files are reset first, and the version file is written only after
						// the APK completes. An interrupted copy therefore leaves localAPKVersion
						// at -1, and the next run copies again.
						File localApkFile = FileUtil.deleteLocalFile(getX5GameLocalFile());
						File localConfigFile = FileUtil.deleteLocalFile(getX5GameLocalConfig());

						Log.d(TAG ,"需要将asset拷贝到sdcard!");
						// available() only estimates the bytes left, and here it serves just as
						// the total passed to the progress callback.
						int len = ins.available();
						fos = new FileOutputStream(localApkFile);
						byte[] buf = new byte[X5Support_Global.COPY_ASSERT_CACHE_BYTE_LENGTH];
						int loadedTotalLen = 0;
						while (copy) {
							int loadedlen = ins.read(buf);
							// The loop ends at end of stream, or at the next chunk after stopCopy
							// clears the flag.
							if (loadedlen == 0 || loadedlen == -1) {
								System.out.println("CopyAssertJarToFile: finish:" + usingAsset);
								break;
							}
							if (mOnCopyUnitListener != null) {
								// Progress is reported before the current chunk is counted: in a
								// three-chunk copy, the last call reports only two chunks' bytes.
								mOnCopyUnitListener.upgrade(len, loadedTotalLen);
							}
							fos.write(buf, 0, loadedlen);
							loadedTotalLen += loadedlen;
							fos.flush();
							X5Log.d(TAG, "flush:" + len);
							// Flushing and sleeping after every chunk slow the copy down; both the
							// chunk size and the pause come from X5Support_Global.
							SystemClock.sleep(X5Support_Global.COPY_ASSERT_SLEEP_SPEED);
						}
						
						if(copy==false){
							if(mOnCopyUnitListener != null){
								mOnCopyUnitListener.onCopyFinish(FileUtil.COPY_INTERCEPT);
							}
							// On a restart request, the same runnable is started on a new thread,
							// and the restart flag on that shared runnable is then cleared.
							if(mReStart){
								copyAssertJarToFile();
								mReStart = false;
							}
							return;
						}
						
						// 配置文件
						FileOutputStream fosConfig = new FileOutputStream(localConfigFile);
						try {
							// Writes the digits of the asset version, which localAPKVersion parses
							// back on the next run.
							fosConfig.write(assetVersion.getBytes(), 0, assetVersion.length());
						} finally {
							fosConfig.close();
						}

						X5Log.d(TAG, "拷贝完成!当前版本:" + assetApkVersion + " !消耗时间:" + (System.currentTimeMillis() - startTime));
						stopCopy();
						if (mOnCopyUnitListener != null) {
							mOnCopyUnitListener.onCopyFinish(FileUtil.COPY_FINISH);
						}
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
				stopCopy();
				// Clearing the thread lets a later copyAssertJarToFile call try again.
				copyThread = null;
				if (mOnCopyUnitListener != null) {
					mOnCopyUnitListener.onCopyFinish(FileUtil.COPY_INTERCEPT);
				}
			} finally {
				if (fos != null) {
					try {
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (ins != null) {
					try {
						ins.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}

		/**
		 * 设置进度回调
		 */
		public void setProgressCallBack(OnCopyUnitListener cc) {
			this.mOnCopyUnitListener = cc;
		}

		/**
		 * 开始复制assets文件
		 */
		public void startCopy() {
			copy = true;
		}

		/**
		 * 停止复制assets文件
		 */
		public void stopCopy() {
			stopCopy(false);
		}

		/**
		 * 停止复制assets文件
		 *@param reStart
		 *		   是否重新复制
		 */
		public void stopCopy(boolean reStart) {
			copy = false;
			mReStart = reStart;
		}
	}
	
	/**
	 * 最多轮换使用的dump zip文件个数
	 * */
	public final static int MAX_DUMP_ZIP_SIZE = 5;
	
	public final static String TARGET_ZIP_PATH = Environment.getExternalStorageDirectory()
			+ File.separator + "qqx5_community" + File.separator + "dump"; // zip文件目标路径

	/**
	 * Adds folderPath + filePath to the zip, recursing into folders, and names each entry by its
	 * path relative to folderPath.
	 */
	private static void zipFiles(String folderPath, String filePath, ZipOutputStream zipOut)
			throws Exception {
		if (zipOut == null) {
			return;
		}
		File file = new File(folderPath + filePath);
		if (file.isFile()) {
			// Nested files keep their subfolder in the entry name, e.g. dir/a.txt.
			ZipEntry zipEntry = new ZipEntry(filePath);
			FileInputStream inputStream = new FileInputStream(file);
			try {
				zipOut.putNextEntry(zipEntry);
				int len;
				byte[] buffer = new byte[100000];
				while ((len = inputStream.read(buffer)) != -1) {
					zipOut.write(buffer, 0, len);
				}
			} finally {
				inputStream.close();
			}
			zipOut.closeEntry();
			// Sources are deleted after zipping unless the relative path starts with crash-. For a
			// crash- folder this keeps every file beneath it, since nested paths carry that
			// prefix.
			if (!filePath.startsWith("crash-")) {
				if (file.exists())
					file.delete();
			}

		} else {
			String fileList[] = file.list();
			// list() returns null when the path is neither a file nor a readable folder, e.g. a
			// missing path, which is then skipped.
			if (fileList == null) {
				return;
			}
			// 如果没有子文件, 则添加进去即可
			if (fileList.length <= 0) {
				// The trailing separator marks the entry as a folder, so empty folders still
				// appear in the archive.
				ZipEntry zipEntry = new ZipEntry(filePath + File.separator);
				zipOut.putNextEntry(zipEntry);
				zipOut.closeEntry();
			}
			// 如果有子文件, 遍历子文件
			for (int i = 0; i < fileList.length; i++) {
				zipFiles(folderPath, filePath + File.separator + fileList[i], zipOut);
			}
		}
	}

	public static void zipFolder(String targetParentPath, String... crashfiles) {
		try {

			ArrayList<File> fileList = new ArrayList<File>();
			// 先查找不存在的或最旧的zip文件
			long minTime = System.currentTimeMillis() + 10086;
			File minFile = null;
			// Slots are targetParentPath plus 0.zip through 4.zip. With 0 to 2 present and 3
			// missing, 3.zip is chosen; with all five present, the one modified longest ago is
			// overwritten.
			for (int i = 0; i < MAX_DUMP_ZIP_SIZE; i++) {
				File file = new File(targetParentPath + i + ".zip");
				fileList.add(file);
				if (!file.exists()) {
					minFile = file;
					break;
				}

				long lm = file.lastModified();
				if (lm < minTime) {
					minTime = lm;
					minFile = file;
				}
			}

			// 打包文件
			ZipOutputStream zipStream = new ZipOutputStream(new FileOutputStream(minFile));
			try {
				for (int i = 0; i < crashfiles.length; i++) {
					File file = new File(crashfiles[i]);
					// Each path is split into its parent folder and name, so the entry is named
					// after the file itself.
					zipFiles(file.getParent() + File.separator, file.getName(), zipStream);
				}
				zipStream.finish();
			} finally {
				zipStream.close();
			}
		} catch (Exception e) {
			// Any failure, including a missing crash file, is printed and the rest of the batch is
			// abandoned.
			e.printStackTrace();
		}
	}
	
}
