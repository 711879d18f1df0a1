/*
 * Wraps java.io file operations for the app: creating files and directories, writing, reading and
 * appending text, renaming, copying, deleting and listing, plus name helpers and an MP3 duration
 * reader. The writing methods go through prepareFile, which makes missing parent directories via
 * ensureDirectory before a stream opens, so callers can pass paths whose directories do not exist
 * yet. Text is encoded and decoded with HttpConfig.charset, and copies move data in
 * HttpConfig.bufferSize chunks. Failures are mostly caught and logged, and the caller gets a
 * false, null or -1 result instead of an exception.
 */
package com.android.mc.file;

import android.os.Environment;
import android.util.Log;

import com.android.mc.config.HttpConfig;
import com.android.mc.log.AppLog;
import com.android.mc.util.StringUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

import org.jaudiotagger.audio.mp3.MP3AudioHeader;
import org.jaudiotagger.audio.AudioFileIO;

public class FileUtils {

	/**
	 * Storage root path, assigned only as a side effect of createExternalDir while storage is
	 * mounted; no other method here reads it.
	 */
	private static String externalPath;

	/**
	 * 创建文件
	 *
	 * @return true - 成功 false - 失败
	 */
	public static boolean createFile(String path) {
		// Returns true when the file already exists, and false only when an exception is caught;
		// the boolean results of mkdirs and createNewFile are not checked. A bare name with no
		// parent makes getParentFile return null, which lands in the catch and gives false.
		boolean isOk = true;
		File file = new File(path);
		if (!file.exists()) {// 判断文件是否存在
			try {
				if (!file.getParentFile().exists()) {// 判断文件夹是否存在
					System.out.println("//不存在" + file.getParentFile());
					file.getParentFile().mkdirs();// 创建文件夹
				} else {
					System.out.println("//目录存在");
				}
				file.createNewFile(); // 创建文件
			} catch (Exception e) {
				Log.i("mcdev", "创建文件出错：" + e.getMessage());
				isOk = false;
			}
		}
		return isOk;
	}

	/**
	 * 判断内存卡是否已安装
	 */
	public static boolean isSdCardMounted() {
		String state = Environment.getExternalStorageState();
		// Read-only media counts as unavailable, since only MEDIA_MOUNTED matches.
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 创建内存卡文件夹
	 */
	public static boolean createExternalDir(String directoryName) {
		// The result reflects only whether storage is mounted, not the outcome of mkdirs. Example:
		// "logs" becomes the storage root followed by /mcapp/logs.
		boolean isOk = true;
		// 判断内存卡当前是否可用
		if (isSdCardMounted()) {
			// 内存卡根目录
			externalPath = Environment.getExternalStorageDirectory().getPath();
			// 文件夹绝对路径
			String directoryPath = externalPath + File.separator + "mcapp/" + directoryName;
			File directory = new File(directoryPath);
			if (!directory.exists()) {
				directory.mkdirs();
			}
		} else {
			isOk = false;
		}
		return isOk;
	}

	/**
	 * 创建文件夹
	 */
	public static boolean createDirectory(String directoryPath) {
		// directoryPath is used exactly as given, yet the mount check still gates it, so any path
		// gives false while external storage is unmounted.
		boolean isOk = true;
		// 判断内存卡当前是否可用
		if (isSdCardMounted()) {
			// 文件夹绝对路径
			File directory = new File(directoryPath);
			if (!directory.exists()) {
				directory.mkdirs();
			}
		} else {
			isOk = false;
		}
		return isOk;
	}

	/**
	 * 将字符串写入字符串到制定文件
	 */
	public static boolean writeString(String logPath, String content) {
		// FileOutputStream opens without append, so existing content is replaced; a null content
		// throws inside the try and yields false.
		boolean success = false;
		FileOutputStream outputStream = null;
		try {
			File logFile = prepareFile(logPath);
			outputStream = new FileOutputStream(logFile);
			outputStream.write(content.getBytes(HttpConfig.charset));
			success = true;
		} catch (Exception e) {
			AppLog.error(FileUtils.class.getName(), "将信息[" + content + "]写入[" + logPath + "]中出错", e);
		} finally {
			if (outputStream != null) {
				try {
					outputStream.flush();
					outputStream.close();
				} catch (Exception e) {
				}
			}
		}
		return success;
	}

	/**
	 * 功能描述：读取文本文件里的内容
	 */
	public static List<String> readLines(String fileName) {
		File file = new File(fileName);
		// Returns null when the file is missing, an empty list for an empty file, and the lines
		// read so far if reading fails midway.
		List<String> fileLines = null;
		if (file.exists()) {
			fileLines = new ArrayList<String>();
			InputStreamReader inputStreamReader = null;
			BufferedReader bufferedReader = null;
			try {
				inputStreamReader = new InputStreamReader(new FileInputStream(file), HttpConfig.charset);
				bufferedReader = new BufferedReader(inputStreamReader);
				// 读取文件里的内容
				String line = bufferedReader.readLine();
				while (line != null) {
					fileLines.add(line);
					line = bufferedReader.readLine();
				}
			} catch (Exception e) {
				AppLog.error(FileUtils.class.getName(), "读取文件[" + fileName + "]时出错", e);
			} finally {
				try {
					if (inputStreamReader != null) {
						inputStreamReader.close();
					}
					if (bufferedReader != null) {
						bufferedReader.close();
					}
				} catch (Exception e) {

				}
			}
		}
		return fileLines;
	}

	public static boolean appendLog(String logPath, String logMsg) {
		boolean success = false;
		RandomAccessFile raLog = null;
		try {
			File logFile = prepareFile(logPath);
			Log.i("mcdev", "日志文件大小：" + logFile.length());
			// Rotation threshold in whole mebibytes with truncating division: 2,097,151 bytes
			// gives 1 + 1 = 2 and no rotation, while 2,097,152 bytes gives 2 + 1 = 3, so the file
			// is renamed to logPath plus ".log" and whatever still sits at logPath is deleted.
			if (logFile.length() / 1024 / 1024 + 1 > 2) {
				logFile.renameTo(new File(logPath + ".log"));
				FileUtils.deletePath(logPath);
			}
			// prepareFile runs again so the parent exists; opening with "rw" creates the file when
			// rotation removed it.
			logFile = prepareFile(logPath);
			raLog = new RandomAccessFile(logFile, "rw");
			// Seeking to the end appends; each message follows a newline, so a freshly created log
			// starts with an empty line.
			raLog.seek(raLog.length());
			raLog.write(("\n" + logMsg).getBytes(HttpConfig.charset));
			success = true;
		} catch (Exception e) {
			AppLog.error(FileUtils.class.getName(), "将信息[" + logMsg + "]追加写入[" + logPath + "]中出错", e);
		} finally {
			if (raLog != null) {
				try {
					raLog.close();
				} catch (Exception e) {
				}
			}
		}
		return success;
	}

	/**
	 * 创建目录
	 */
	public static void ensureDirectory(String path) {
		// Null or whitespace-only paths do nothing, which covers prepareFile on a bare filename
		// whose getParent is null.
		if (StringUtils.isNotBlank(path)) {
			File dir = new File(path);
			if (!dir.exists()) {
				dir.mkdirs();
			}
		}
	}

	/**
	 * 重命名文件
	 */
	public static boolean renameFile(String oleFilePath, String newFilePath) {
		boolean isOk = false;
		File oleFile = new File(oleFilePath);
		// prepareFile creates the target's parent directories first so the rename has a place to
		// land.
		File newFile = prepareFile(newFilePath);
		if (oleFile.isFile()) {
			oleFile.renameTo(newFile);
			// Success is judged by a regular file existing at the new path afterwards, not by the
			// renameTo result.
			if (newFile.isFile()) {
				isOk = true;
			}
		}
		return isOk;
	}

	/**
	 * 重命名同目录下的文件
	 */
	public static boolean renameInSameDir(String oleFilePath, String newName) {
		boolean isOk = true;
		File oleFile = new File(oleFilePath);
		File newFile = new File(oleFile.getParent() + File.separator + newName);
		// The result reflects only whether the old path is a regular file; the renameTo outcome is
		// not checked.
		if (oleFile.isFile()) {
			oleFile.renameTo(newFile);
		} else {
			isOk = false;
		}
		return isOk;
	}

	/**
	 * 判断文件是否存在
	 */
	public static boolean fileExists(String filepath) {
		File file = new File(filepath);
		return file.exists();
	}

	/**
	 * 删除文件或目录
	 *
	 * @param path 文件或目录的绝对路径
	 */
	public static void deletePath(String path) {
		File file = new File(path);
		deleteRecursive(file);
	}

	/**
	 * 递归的删除文件或目录
	 *
	 * @param fileOrDirectory 文件或目录
	 */
	public static void deleteRecursive(File fileOrDirectory) {
		// Children are deleted before their directory because File.delete does not remove a
		// non-empty directory; a missing path is a no-op.
		if (fileOrDirectory.exists()) {
			// 若file不是一个目录，直接删除
			if (fileOrDirectory.isFile()) {
				fileOrDirectory.delete();
			} else {
				// 递归的删除当前目录下的所有文件
				File[] files = fileOrDirectory.listFiles();
				for (int i = 0; i < files.length; i++) {
					deleteRecursive(files[i]);
				}
				fileOrDirectory.delete();
			}
		}
	}

	/**
	 * 复制文件
	 */
	public static boolean copyFile(String origin, String to) {
		boolean isOk = false;
		FileInputStream in = null;
		FileOutputStream out = null;
		File originFile = null;
		File toFile = null;
		try {
			originFile = new File(origin);
			// A missing source returns false without logging; an existing destination is truncated
			// and overwritten.
			if (originFile.exists()) {
				in = new FileInputStream(origin);
				toFile = prepareFile(to);
				out = new FileOutputStream(toFile);
				byte[] bt = new byte[HttpConfig.bufferSize];
				int c;
				while ((c = in.read(bt)) != -1) {
					out.write(bt, 0, c);
				}
				isOk = true;
			}
		} catch (Exception ex) {
			AppLog.error(FileUtils.class.getName(), "将文件[" + origin + "]复制到[" + to + "]时出错", ex);
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.flush();
					out.close();
				}
			} catch (Exception e) {
			}
		}
		return isOk;
	}

	/**
	 * 复制整个文件夹内容
	 *
	 * @param origin 原文件夹路径
	 * @param to     新文件路径
	 */
	public static void copyDirectory(String origin, String to) {
		// The destination is created before listing, so it exists even when the source lists as
		// null and the method returns early.
		ensureDirectory(to);
		File dir = new File(origin);
		String[] files = dir.list();
		if (files == null) {
			return;
		}
		File temp = null;
		for (int i = 0; i < files.length; i++) {
			// Avoids a doubled separator when origin already ends with one.
			if (origin.endsWith(File.separator)) {
				temp = new File(origin + files[i]);
			} else {
				temp = new File(origin + File.separator + files[i]);
			}
			if (temp.isFile()) {
				FileOutputStream out = null;
				FileInputStream input = null;
				try {
					input = new FileInputStream(temp);
					out = new FileOutputStream(to + File.separator + (temp.getName()).toString());
					byte[] buffer = new byte[HttpConfig.bufferSize];
					int len;
					while ((len = input.read(buffer)) != -1) {
						out.write(buffer, 0, len);
					}
				} catch (FileNotFoundException ex) {
					AppLog.error(FileUtils.class.getName(), "将文件[" + origin + "]里面的文件复制到[" + to + "]时出错", ex);
				} catch (IOException ex2) {
					AppLog.error(FileUtils.class.getName(), "将文件[" + origin + "]里面的文件复制到[" + to + "]时出错", ex2);
				}
				// Closing sits outside the try so it runs after success or failure, and an error
				// on one file does not stop the remaining entries.
				try {
					if (out != null) {
						out.flush();
						out.close();
					}
					if (input != null) {
						input.close();
					}
				} catch (Exception e) {
				}
			}
			if (temp.isDirectory()) {
				// Subdirectories recurse under the same name inside the destination.
				copyDirectory(origin + File.separator + files[i], to + File.separator + files[i]);
			}
		}
	}

	/**
	 * 为目标文件的准备工作
	 */
	public static File prepareFile(String filePath) {
		// Returns the File without creating it; only missing parent directories are made.
		File file = new File(filePath);
		FileUtils.ensureDirectory(file.getParent());
		return file;
	}

	/**
	 * 获取文件的扩展名
	 */
	public static String getExtension(String name) {
		// Returns the text after the last dot; a name with no dot or a trailing dot comes back
		// whole, as do null and empty. Example: "a.tar.gz" gives "gz", while "notes." stays
		// "notes.".
		String suffixname = name;
		if (suffixname != null && suffixname.length() > 0) {
			int index = suffixname.lastIndexOf('.');
			if (index > -1 && index < suffixname.length() - 1) {
				suffixname = suffixname.substring(index + 1);
			}
		}
		return suffixname;
	}

	/**
	 * 获取文件名中最后一个点及其之前的部分
	 */
	public static String getNameWithDot(String name) {
		// Keeps everything up to and including the last dot: "a.tar.gz" gives "a.tar."; with no
		// dot the name comes back unchanged.
		String filename = name;
		if (filename != null && filename.length() > 0) {
			int index = filename.lastIndexOf('.');
			if (index > -1 && index < filename.length()) {
				filename = filename.substring(0, index + 1);
			}
		}
		return filename;
	}

	/**
	 * 列举目录下面的文件，无子目录
	 */
	public static File[] listFiles(String directory) {
		File dir = new File(directory);
		return dir.listFiles();
	}

	/**
	 * 列举目录下面的文件名，无子目录
	 */
	public static String[] listFileNames(String directory) {
		File[] files = listFiles(directory);
		// listFiles returns null for a non-directory or an I/O error; that case becomes an empty
		// array.
		if (files == null) {
			return new String[0];
		}
		// One slot per entry, and slots for subdirectories stay null, so callers must skip nulls.
		String[] names = new String[files.length];
		if (files.length != 0) {
			for (int i = 0; i < files.length; i++) {
				if (files[i].isFile()) {
					names[i] = files[i].getName();
				}
			}
		}
		return names;
	}

	/**
	 * 获得音频文件时长，单位s
	 */
	public static double getAudioDuration(String filePath) {
		// -1 signals any failure, including a missing file or one that AudioFileIO does not read
		// as an MP3File, since the cast throws and is swallowed.
		double duration = -1;
		try {
			org.jaudiotagger.audio.mp3.MP3File audioFile = (org.jaudiotagger.audio.mp3.MP3File) AudioFileIO.read(new File(filePath));
			MP3AudioHeader header = (MP3AudioHeader) audioFile.getAudioHeader();
			// Track length in seconds as a fractional value.
			duration = header.getPreciseTrackLength();
		} catch (Exception e) {
		}
		return duration;
	}

	public static void deleteChild(String path, String name) {
		File file = new File(path + "/" + name);
		// Only a regular file is removed; a directory at that path is left in place.
		if (file.isFile()) {
			file.delete();
		}
		file.exists();
	}

}
