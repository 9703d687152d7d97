/*
 * Tracks the byte range each download thread owns so an interrupted download can resume, and keeps
 * those ranges in a hidden temp file beside the target. The file holds one long for the content
 * length, then three longs (start, end, current) for each section id from 0 to threadcount-1, so
 * three sections take 8 + 3*24 = 80 bytes. open or restoreSections load the file, createSection
 * adds entries, save writes them back and clear drops them.
 */
package bili;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

//断点续传支持
public class DownloadSections {
	protected File file;
	/**
	 * save, open and restoreSections only use ids 0 to threadcount-1.
	 */
	private Map<Integer, Section> sections = new ConcurrentHashMap<Integer, Section>();
	/**
	 * Holds the length read from the temp file; open sets it to -1 first, so it stays -1 when the
	 * read fails.
	 */
	protected long contentLength = 0;
	public void clear(boolean clearFiles) {
		LogUtil.log("DownloadSections", "clear, clearFiles="+clearFiles);
		if (clearFiles) {
			deleteCacheFile();
		}
		sections.clear();
	}
	
	/**
	 * Replaces any section with this id. endPos -1 means unset, and isFinished reports true until
	 * setEndPos runs, because 0 >= -1.
	 */
	public Section createSection(int sectionId){
		Section section = new Section(sectionId);
		section.startPos = 0;
		section.endPos = -1;
		section.currentPos = 0;
		sections.put(sectionId, section);
		return section;
	}
	protected boolean deleteCacheFile(){
		return deleteFile(file);
	}
	
	public boolean deleteFile(File file) {
		if (file != null && file.exists()) {
			return file.delete();
		}
		return false;
	}

	/**
	 * Path /d and name a.mp4 give /d/.a.mp4.dltmp.
	 */
	protected File getTempFile(String path, String name) {
		return new File(path, "." + name + ".dltmp");
	}
	public long getContentLength() {
		return contentLength;
	}
	public Section getSection(int sectionId) {
		return sections.get(sectionId);
	}
	/*
	 * 读取临时文件以恢复下载
	 * */
	public boolean restoreSections(String filePath, String fileName, long contentLength, int threadcount){
		// Reads into a scratch map and adopts it, with the file and the stored length, only when
		// every check passes, so a failure leaves the current state untouched. The contentLength
		// argument only bounds endPos.
		boolean bool = false;
		Map<Integer, Section> tmp = new ConcurrentHashMap<Integer, Section>();
		File file = getTempFile(filePath, fileName);
		long oldFileSize = 0;
		//读取临时文件小标
		if(file != null && file.exists()){
			RandomAccessFile rf = null;
			try {
				rf = new RandomAccessFile(file, "r");
				bool = true;
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				bool = false;
			}
			
			try {
				if(rf != null){
					// A file shorter than 8 + 24*threadcount bytes throws EOFException here or in
					// read, which fails the restore.
					oldFileSize = rf.readLong();
					if(bool){
						for(int i = 0 ; i < threadcount ; i ++){
							Section section = new Section(i);
							section.read(rf);
							tmp.put(i, section);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				bool = false;
			}finally{
				try {
					if(rf != null){
						rf.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		//读取的sections数量是否匹配，是否越界等
		if(tmp.size() == threadcount ){
			// endPos must be a valid last-byte index: with contentLength 1000, an endPos of 999
			// passes and 1000 fails. This loop can only clear bool.
			for(int i = 0 ; i < threadcount ; i ++){
				Section section = tmp.get(i);
				if(section != null){
					if(section.endPos > contentLength - 1){
						bool = false;
						break;
					}
				}
			}
		}else{
			bool = false;
		}
		//状态通过测试
		if(bool){
			sections = tmp;
			this.contentLength = oldFileSize;
			this.file = file;
		}
		return bool;
		
	}

	protected boolean checkSections(long contentLength, int threadcount) {
		boolean bool = false;
		if (sections != null && sections.size() == threadcount) {
			bool = true;
			for (int i = 0; i < threadcount; i++) {
				Section section = sections.get(i);
				if (section != null) {
					if (section.endPos > contentLength - 1) {
						bool = false;
						break;
					}
				}
			}
		}
		return bool;
	}

	/**
	 * A newly created empty file makes readLong throw, so clear(true) deletes the file and empties
	 * the map, which also discards any sections read before a failure. Errors creating or opening
	 * the file reach the caller.
	 */
	public void open(String filePath, String fileName, int threadcount) throws IOException {
		boolean bool = false;
		contentLength = -1L;
		file = getTempFile(filePath, fileName);
		if (!file.exists()) {
			file.createNewFile();
		}
		if (file != null || file.createNewFile()) {
			RandomAccessFile rf = new RandomAccessFile(file, "r");
			try {
				if (file != null) {
					contentLength = rf.readLong();
					for (int i = 0; i < threadcount; i++) {
						Section section = new Section(i);
						section.read(rf);
						sections.put(i, section);
					}

				}
				bool = true;
			} catch (Exception e) {
				bool = false;
				e.printStackTrace();
			} finally {
				try {
					rf.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		if (!bool) {
			clear(true);
		}
	}

	/**
	 * Overwrites from offset 0 in the order restore reads; a missing id leaves no record. Errors
	 * are printed and swallowed.
	 */
	public void save(long contentLength, int threadcount) {
		File file = this.file;
		if (file == null) {
			return;
		}
		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
				return;
			}
		}
		RandomAccessFile rf = null;
		try {
			if (file != null && file.exists()) {
				rf = new RandomAccessFile(file, "rw");
				rf.seek(0);
				rf.writeLong(contentLength);
				for (int i = 0; i < threadcount; i++) {
					Section section = sections.get(i);
					if (section != null) {
						section.write(rf);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (rf != null) {
				try {
					rf.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public void useTempFile(String path, String name) {
		file = getTempFile(path, name);
	}

	public int getSectionCount() {
		return sections.size();
	}

	public static class Section {
		public int sectionId;
		public long startPos;
		private long endPos;
		public long currentPos;

		protected Section(int sectionId) {
			this.sectionId = sectionId;
		}

		/**
		 * The order must match read: start, end, current, 8 bytes each.
		 */
		public void write(DataOutput dout) throws IOException {
			dout.writeLong(startPos);
			dout.writeLong(endPos);
			dout.writeLong(currentPos);
		}

		public long getEndPos() {
			return endPos;
		}

		public void read(DataInput din) throws IOException {
			startPos = din.readLong();
			endPos = din.readLong();
			currentPos = din.readLong();

		}

		/**
		 * endPos 999 with currentPos 999 counts as finished.
		 */
		public boolean isFinished() {
			return currentPos >= endPos;
		}

		public boolean isCanceled() {
			return false;
		}

		public void setEndPos(long endPos) {
			this.endPos = endPos;
		}

		@Override
		public String toString() {
			StringBuffer sb = new StringBuffer();
			sb.append("sectionId=").append(sectionId).append(",");
			sb.append("startPos=").append(startPos).append(",");
			sb.append("endPos=").append(endPos).append(",");
			sb.append("currentPos=").append(currentPos).append(",");
			return sb.toString();
		}
	}
}
