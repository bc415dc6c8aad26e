/*
 * Static helpers for the game side: writing, deleting, copying and checking files, creating
 * folders on external storage, reading this app's network byte counters, looking up installed
 * packages, and adding image or video files to the shared media store. Most methods take the
 * application context from GameActivity.Get(), so that activity must exist before they are called.
 * Failures are mostly logged and turned into false, null or the unsupported traffic value rather
 * than thrown. The traffic getters find the app's uid through getUid and then ask TrafficStats,
 * falling back to /proc/uid_stat files. insertImage and insertVideo add a store entry, stamp its
 * dates by row id, and then hand the path found by getRealFilePath or getRealVideoPathInns to the
 * media scanner.
 */
package com.tencent.tmgp.pubgmhd;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.media.MediaScannerConnection;
import android.net.TrafficStats;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import com.evrivel.ue4.GameActivity;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.List;

@SuppressLint("NewApi")
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class AndroidUtil {
/**
 * 开始创建一个文件，并将data写入生成的文件
 * 
 * @param path
 *            文件输出路径
 * @param data
 *            数据
 * @return
 */
	public static boolean createfile(String path, byte[] data) {

		Log.i("AndroidUtilJava","AndroidUtil.createfile start");
		boolean success = true;
		try {
			// The stream opens in overwrite mode, so an existing file at path is truncated. Any
			// exception, such as a missing parent directory, turns success from true to false.
			FileOutputStream fileOutputStream = new FileOutputStream(path);
			fileOutputStream.write(data);
			fileOutputStream.close();
		}catch (Exception ex) {
			Log.i("AndroidUtilJava","AndroidUtil.createfile exception");
			ex.printStackTrace();
				success = false;
			}
		Log.i("AndroidUtilJava","AndroidUtil.createfile end");
		return success;
	}

	/**
	 * 递归删除目录下的所有文件及子目录下所有文件
	 * 
	 * @param dir
	 *            将要删除的文件目录 是否删除自己的目录
	 * @return boolean Returns "true" if all deletions were successful. If a
	 *         deletion fails, the method stops attempting to delete and returns
	 *         "false".
	 */

	private static boolean deleteInDir(File dir, boolean isSelf) {
		// A missing path gives false, and when that happens for a child it also stops the parent's
		// loop.
		if (!dir.exists())
			return false;

		if (dir.isDirectory()) {
			String[] children = dir.list();
			for (int i = 0; i < children.length; i++) {
				// Children always get isSelf false, so each is emptied and then removed; only the
				// top call can keep its own directory.
				boolean success = deleteInDir(new File(dir, children[i]),
						false);
				// The walk stops at the first failed child, and entries already removed stay
				// removed.
				if (!success) {
					return false;
				}
			}
		}

		// Deletion comes after the loop because File.delete fails on a directory that still has
		// entries.
		if (!isSelf) {
			return dir.delete();
		} else
			return true;
	}

	/**
	 * 递归删除目录下的所有文件及子目录下所有文件
	 * 
	 * @param datadirpath
	 *            将要删除的文件目录
	 * @return boolean Returns "true" if all deletions were successful. If a
	 *         deletion fails, the method stops attempting to delete and returns
	 *         "false".
	 */
	public static boolean deletedatafiles(String datadirpath) {

		Log.i("AndroidUtilJava","AndroidUtil.deletetbsfiles start");
		boolean success = true;
		Context mcntx = GameActivity.Get().getApplicationContext();
		// datadirpath is joined by plain concatenation, so it needs a leading separator: dataDir
		// "/data/app_dir" plus "/cache" gives "/data/app_dir/cache".
		String datadir = mcntx.getApplicationInfo().dataDir + datadirpath;
		try {
			File dir = new File(datadir);
			// isSelf true empties the directory but keeps it; a directory that doesn't exist
			// yields false.
			success = deleteInDir(dir, true);
		}
		catch (Exception e) {
			Log.i("AndroidUtilJava","AndroidUtil.deletetbsfiles exception");
			e.printStackTrace();
			success = false;
		}
		Log.i("AndroidUtilJava","AndroidUtil.deletetbsfiles end");
		return success;
	}

	/**
	 * 开始删除一个文件
	 * 
	 * @param path
	 *            文件路径
	 * @return
	 */

	public static boolean deletefile(String path) {

		Log.i("AndroidUtilJava","AndroidUtil.deletefile start");
		boolean success = false;
		try {
			File file = new File(path);
			// A missing file gives false, the same result as a failed delete.
			if (file.exists()) {
				success = file.delete();
				}
			}
		catch (Exception ex) {
			Log.i("AndroidUtilJava","AndroidUtil.deletefile exception");
			ex.printStackTrace();
			}
		Log.i("AndroidUtilJava","AndroidUtil.createfile end");
		return success;
	}

	/**
	 * 开始拷贝一个文件
	 * 
	 * @param srcPath
	 *            拷贝源文件路径
	 * @param dstPath
	 *            目的文件路径
	 * @return
	 */

	public static boolean filecopy(String srcPath, String dstPath) {
		Log.i("AndroidUtilJava","AndroidUtil.filecopy start");
		try {
			File tmpfilePath = new File(srcPath);// 目录路径
			// Only a directory source is handled; a plain file or a missing path falls through to
			// the final return false.
			if (tmpfilePath.exists() && tmpfilePath.isDirectory()) { // 是否是目录
				// The filter keeps regular files only, so subdirectories are not copied and the
				// copy is one level deep.
				for (File src : tmpfilePath.listFiles(new FileFilter() {
					public boolean accept(File pathname) {
						return pathname.isFile();// 只选文件，不选目录
					}
				})) {
					InputStream in = null;
					OutputStream out = null;
					try {
						in = new FileInputStream(src);
						// Each copy keeps its source name inside dstPath, which must already
						// exist; a file already there is overwritten.
						File dest = new File(dstPath, src.getName());
						Log.i("AndroidUtilJava","AndroidUtil.filecopy : " + dest.getAbsolutePath());
						out = new FileOutputStream(dest);
						// 缓存数组
						byte[] buffer = new byte[1024];
						int length;
						// read returns -1 at end of stream, so the test ends the loop after the
						// last chunk.
						while ((length = in.read(buffer)) > 0) {
							out.write(buffer, 0, length);
						}
					} finally {
						// Both streams are closed per file in finally, so a long listing doesn't
						// keep handles open.
						if (in != null) {
							in.close();
						}
						if (out != null) {
							out.close();
						}
					}
				}
				Log.i("AndroidUtilJava","AndroidUtil.filecopy end");
				return true;
			}
		} catch (IOException ex) {
			Log.i("AndroidUtilJava","AndroidUtil.filecopy exception");
			ex.printStackTrace();
		}
		Log.i("AndroidUtilJava","AndroidUtil.filecopy end");
		return false;
	}

	public static boolean makeMyDir(String dirpath) {

		Log.i("AndroidUtilJava","AndroidUtil.makeMyDir begin dirPath=" + dirpath);
		boolean success = true;
		File dir;
		// 检查sdcard是否存在
		File sdcard_path = Environment.getExternalStorageDirectory();
		if (sdcard_path != null) {
			Log.i("AndroidUtilJava","AndroidUtil.makeMyDir get sdcard");
			// dirpath is taken relative to the external storage root.
			dir = new File(sdcard_path, dirpath);
			// A directory that already exists counts as success; mkdirs also creates missing
			// parents.
			if (!dir.exists()) {
				success = dir.mkdirs();
			}
		}
		else {
			success = false;
			}
		Log.i("AndroidUtilJava","AndroidUtil.makeMyDir end");
		return success;
	}

	//检测手机是否安装指定名称(包名)的app
	public static boolean checkAppExist(String appName) {

		boolean bFind = false;
		// A null or empty name returns false without asking the package manager.
		if (appName == null || appName.isEmpty())
		{
			return bFind;
		}
		GameActivity cnx =  GameActivity.Get();
		PackageManager pm = cnx.getApplicationContext().getPackageManager();
		// Flags 0 asks for basic package entries; the match is an exact, case-sensitive compare of
		// package names.
		List<PackageInfo> packageInfoList = pm.getInstalledPackages(0);
		if (packageInfoList != null && !packageInfoList.isEmpty()) {
			for (int j = 0; j < packageInfoList.size(); j++) {
				String pkName = packageInfoList.get(j).packageName;
				if (appName.equals(pkName)) {
					bFind = true;
					break;
				}
			}
		}

		return bFind;
	}

	/**
	 * 检测指定路径文件是否存在
	 * 
	 * @param path
	 *            文件路径
	 * @return
	 */
	public static boolean ifexistfile(String path) {
		Log.i("AndroidUtilJava","AndroidUtil.ifexistfile start");
		boolean exist = false;
		try {
			File file = new File(path);

			// exists() is also true for a directory, so this reports any entry at the path.
			if (file.exists()) {
				exist = true;
				}
			}
		catch (Exception ex) {
			Log.i("AndroidUtilJava","AndroidUtil.ifexistfile exception");
			ex.printStackTrace();
			}
		Log.i("AndroidUtilJava","AndroidUtil.ifexistfile end");
		return exist;
	}

	/**
	 * 返回指定uid的总接收字节数 -1是不支持的意思
	 * 
	 * @param currentUid
	 *            uid 唯一标识符
	 * @return long
	 */
	private static long getRcvTraffic(int currentUid) {

		long rcvTraffic = TrafficStats.getUidRxBytes(currentUid);
		// The documented -1 result means unsupported; only then is the /proc file read as a
		// fallback.
		if (rcvTraffic != TrafficStats.UNSUPPORTED) {
			return rcvTraffic;
			}

		String filePath = "/proc/uid_stat/" + currentUid + "/tcp_rcv";
		String recvPackages = "0";
		RandomAccessFile rafRcv = null;

		try {
			rafRcv = new RandomAccessFile(filePath, "r");
			recvPackages = rafRcv.readLine();
			// The first line is parsed as a decimal byte count; an empty file gives a null line,
			// parseLong throws, and the catch maps it to UNSUPPORTED.
			rcvTraffic = Long.parseLong(recvPackages);
			}
		catch (Exception e) {
			e.printStackTrace();
			// Every failure, such as a missing file or bad number, maps to the same UNSUPPORTED
			// value so callers test one case.
			rcvTraffic = TrafficStats.UNSUPPORTED;
			}
		finally {
			// Errors while closing are ignored because the result is already known.
			try {
				if (rafRcv != null) {
					rafRcv.close();
					}
				}
			catch (Exception e2) {

				}
			}
		return rcvTraffic;
	}

	/**
	 * 返回指定uid的总发送字节数 -1是不支持
	 * 
	 * @param currentUid
	 *            uid 唯一标识符
	 * @return long
	 */
	private static long getSndTraffic(int currentUid) {

		// Same steps as the receive side, using the tcp_snd file for the fallback.
		long sndTraffic = TrafficStats.getUidTxBytes(currentUid);
		if (sndTraffic != TrafficStats.UNSUPPORTED) {
			return sndTraffic;
			}

		String filePath = "/proc/uid_stat/" + currentUid + "/tcp_snd";
		String sendPackages = "0";
		RandomAccessFile rafSnd = null;
		try {
			rafSnd = new RandomAccessFile(filePath, "r");
			sendPackages = rafSnd.readLine();
			sndTraffic = Long.parseLong(sendPackages);
			}
		catch (Exception e) {
			e.printStackTrace();
			sndTraffic = TrafficStats.UNSUPPORTED;
			}
		finally {
			try {
				if (rafSnd != null) {
					rafSnd.close();
					}
				}
			catch (Exception e2) {

				}
			}
		return sndTraffic;
	}


	/**
	 * 返回唯一标识符 uid
	 * 
	 * @return int
	 */
	public static int getUid() {

		int currentUid = 0;
		try {
			Context cntx = GameActivity.Get().getApplicationContext();
			PackageManager pm = cntx.getPackageManager();
			// Looks up this app's own package, so the uid is the one TrafficStats counts for the
			// game.
			ApplicationInfo ai = pm.getApplicationInfo(cntx.getPackageName(),
					PackageManager.GET_META_DATA);
			currentUid = ai.uid;
			}
		catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			// On failure the uid becomes 0, and the traffic getters then query uid 0.
			currentUid = 0;
			}
		return currentUid;
	}

	/**
	 * 返回当前应用的总接收字节数
	 * 
	 * @return long
	 */
	public static long getRcvTraffic() {
		// The counters are running totals, so usage over a span is the difference between two
		// readings.
		int uid = getUid();
		return getRcvTraffic(uid);
	}

	/**
	 * 返回当前应用的总发送字节数
	 * 
	 * @return long
	 */

	public static long getSndTraffic() {
		int uid = getUid();
		return getSndTraffic(uid);
	}

	public static String getRealFilePath(final Context context, final Uri uri ) {
		if ( null == uri ) return null;
		final String scheme = uri.getScheme();
		String data = null;
		// A URI with no scheme is treated as a bare path, as is a file URI.
		if ( scheme == null )
			data = uri.getPath();
		else if ( ContentResolver.SCHEME_FILE.equals( scheme ) ) {
			data = uri.getPath();
		} else if ( ContentResolver.SCHEME_CONTENT.equals( scheme ) ) {
			// A content URI is resolved by reading the DATA column of the first row; any other
			// scheme returns null.
			Cursor cursor = context.getContentResolver().query( uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null );
			if ( null != cursor ) {
				if ( cursor.moveToFirst() ) {
					int index = cursor.getColumnIndex( MediaStore.Images.ImageColumns.DATA );
					// getColumnIndex gives -1 when the provider lacks the column, leaving the
					// result null.
					if ( index > -1 ) {
						data = cursor.getString( index );
					}
				}
				cursor.close();
			}
		}
		return data;
	}

	public static boolean isUriExist(final String path) {
		boolean isExists=false;
		if(path == null) {
			return isExists;
		}
		Context cntx = GameActivity.Get().getApplicationContext();
		Uri uri = Uri.parse(path);
		Cursor cursor = null;
		try {
			// Two checks must pass: the query must return at least one row, and then the content
			// must open for reading.
			cursor = cntx.getContentResolver().query(uri, null, null, null, null);
			if ( null != cursor ) {
				isExists = (cursor.moveToFirst());
			}
		} catch (Exception e) {
			// A query exception is logged and leaves isExists false, so the method returns false.
			e.printStackTrace();
		} finally {
			if ( null != cursor ) {
				cursor.close();
			}
		}
		if(!isExists) {
			return false;
		}
		InputStream iStr = null;
		try {
			// The stream is opened only to test that the content can be read, then closed at once.
			iStr = cntx.getContentResolver().openInputStream(uri);
		} catch(FileNotFoundException e) {
			Log.e("AndroidUtilJava", "isUriExist FileNotFoundException:" + e.toString());
			e.printStackTrace();
			isExists = false;
		}finally {
			if (iStr!=null) {
				try {
					iStr.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return isExists;
	}

	public static void insertImage( String path ) {
		Context cntx = GameActivity.Get().getApplicationContext();
		File mediaFile = new File(path);

		// Only on API level 19 exactly is DCIM/Camera created before the insert.
		if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
			File file = Environment.getExternalStorageDirectory();
			if (null != file) {
				File cameraPath = new File(file, "DCIM/Camera");
				if (!cameraPath.exists()) {
					cameraPath.mkdirs();
				}
			}
		}

		String mediaUrl = null;
		try {
			// insertImage copies the file into the store and returns the new entry's URI string,
			// or null, in which case nothing else is done.
			mediaUrl = MediaStore.Images.Media.insertImage(cntx.getContentResolver(), path, mediaFile.getName(), null);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		if (null == mediaUrl) return;
		Uri mediaUri = Uri.parse (mediaUrl) ;
		// ContentUris.parseId 如果传入的是文件路径有可能返回-1
		long currentTime = System.currentTimeMillis() / 1000;
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.ImageColumns.DATE_ADDED, currentTime);
		values.put(MediaStore.Images.ImageColumns.DATE_MODIFIED, currentTime);
		values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, currentTime);
		// The row is picked by the id taken from the last segment of mediaUri.
		cntx.getContentResolver().update(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values, "_id=?", new String[]{String.valueOf(ContentUris.parseId(mediaUri))});

		// The scanner gets the path read back from the DATA column of the new entry.
		MediaScannerConnection.scanFile(cntx, new String[]{getRealFilePath(cntx, mediaUri)}, null, null);
	}

	public static String getRealVideoPathInns( final Context context, final Uri uri ) {
		if ( null == uri ) return null;
		final String scheme = uri.getScheme();
		String realPath = null;
		if ( scheme == null )
			realPath = uri.getPath();
		else if ( ContentResolver.SCHEME_FILE.equals( scheme ) ) {
			realPath = uri.getPath();
		} else if ( ContentResolver.SCHEME_CONTENT.equals( scheme ) ) {
			Cursor cursor = null;
			// From API 29 the path is built as storage root + "/" + RELATIVE_PATH + "/" +
			// DISPLAY_NAME, e.g. root R, "DCIM/Camera" and "clip.mp4" give
			// "R/DCIM/Camera/clip.mp4".
			if (android.os.Build.VERSION.SDK_INT >= 29) {
				String relativePath = null;
				String displayName = null;
				cursor = context.getContentResolver().query(uri, new String []{MediaStore.Video.Media.RELATIVE_PATH, MediaStore.Video.Media.DISPLAY_NAME}, null, null, null );
				if ( null != cursor ) {
					if ( cursor.moveToFirst() ) {
						int rpIndex = cursor.getColumnIndex( MediaStore.Video.Media.RELATIVE_PATH);
						if ( rpIndex > -1 ) {
							relativePath = cursor.getString( rpIndex );
						}

						int dnIndex = cursor.getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME);
						if ( dnIndex > -1 ) {
							displayName = cursor.getString( dnIndex );
						}

						// If either column is missing or null, realPath stays null and only a
						// warning is logged.
						if (relativePath == null || displayName == null) {
							Log.w ( "AndroidUtilJava", "getRealVideoPathInns not found path!") ;
						}else {
							File externalStore = Environment.getExternalStorageDirectory();
							if (externalStore != null) {
								realPath = externalStore.getAbsolutePath() + "/" + relativePath + "/" + displayName;
							}else {
								Log.w ( "AndroidUtilJava", "getRealVideoPathInns sdcard not found!") ;
							}
						}
					}else {
						Log.w ( "AndroidUtilJava", "getRealVideoPathInns cursor moveToFirst faild!") ;
					}
					cursor.close();
				}else {
					Log.w ( "AndroidUtilJava", "getRealVideoPathInns query faild!") ;
				}
			}else {
				// Below API 29 the absolute path is read directly from the DATA column.
				cursor = context.getContentResolver().query(uri, new String []{MediaStore.Video.Media.DATA}, null, null, null);
				if (null != cursor) {
					if (cursor.moveToFirst()) {
						int pathIndex = cursor.getColumnIndex( MediaStore.Video.Media.DATA );
						if ( pathIndex > -1 ) {
							realPath = cursor.getString( pathIndex );
						}else {
							Log.w ( "AndroidUtilJava", "getRealVideoPathInns not found path!") ;
						}
					}else {
						Log.w ( "AndroidUtilJava", "getRealVideoPathInns cursor moveToFirst faild!") ;
					}
					cursor.close();
				}else {
					Log.w ( "AndroidUtilJava", "getRealVideoPathInns query faild!") ;
				}
			}
		}
		return realPath;
	}


	public static String insertVideo( String path ) {
		Context cntx = GameActivity.Get().getApplicationContext();
		// The file name is used as title, display name and, below API 29, the name of the target
		// file.
		String title = new File(path).getName();
		Log.i("AndroidUtilJava","AndroidUtil.insertVideo begin " + " filePath=" + path);

		Uri target = null;
		String videoUri = null;
		try {
			ContentValues values = new ContentValues();
			values.put(MediaStore.Video.Media.TITLE,title);
			values.put(MediaStore.Video.Media.DISPLAY_NAME,title);
			// The MIME type is always video/mp4, whatever the file's extension.
			values.put(MediaStore.Video.Media.MIME_TYPE,"video/mp4");
			values.put(MediaStore.Video.Media.DATE_ADDED,System.currentTimeMillis() / 1000);

			// From API 29 the provider places the file under a relative path; older levels need an
			// absolute DATA path, so DCIM/Camera is made first and missing storage returns null
			// before any insert.
			if (Build.VERSION.SDK_INT >= 29) {
				values.put(MediaStore.Video.Media.RELATIVE_PATH,"DCIM/Camera");
			} else {
				File mExternalStorageDirectory = Environment.getExternalStorageDirectory();
				if (null == mExternalStorageDirectory) {
					Log.w ( "AndroidUtilJava", "insertVideo Error! sdcard not found!") ;
					return null;
				}
				File cameraPath = new File(mExternalStorageDirectory, "DCIM/Camera");
				if (!cameraPath.exists()) {
					cameraPath.mkdirs();
				}
				values.put(MediaStore.Video.Media.DATA,cameraPath.getAbsolutePath() + "/" + title);
			}
			// videoUri is taken right after the insert, so it is still returned if the copy below
			// fails.
			target = cntx.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
			videoUri = target.toString();

			// The bytes go into the output stream the provider opened for the new row, 1024 at a
			// time.
			InputStream iStr = new FileInputStream(path);
			OutputStream oStr = cntx.getContentResolver().openOutputStream(target);
			byte[] buffer = new byte[1024];
			int traffic = 0;
			while (( traffic = iStr.read( buffer )) > 0) {
				oStr.write(buffer, 0, traffic);
			}
			iStr.close();
			oStr.close();
		} catch (SQLiteConstraintException e) {
			Log.w ( "AndroidUtilJava", "insertVideo Exists!!" ) ;
		} catch (FileNotFoundException e) {
			Log.e ( "AndroidUtilJava", "insertVideo FileNotFoundException:" + e.toString() ) ;
			e.printStackTrace();
		} catch (IOException e) {
			Log.e ( "AndroidUtilJava", "insertVideo IOException:" + e.toString() ) ;
			e.printStackTrace();
		} catch (Exception e) {
			Log.e ( "AndroidUtilJava", "insertVideo Exception:" + e.toString() ) ;
			e.printStackTrace();
		}

		// Only a missing row stops here; if the copy failed after the insert, the row is still
		// dated and scanned.
		if (target == null) return null;

		// ContentUris.parseId 如果传入的是文件路径有可能返回-1
		long currentTime = System.currentTimeMillis() / 1000;
		ContentValues values = new ContentValues();
		values.put(MediaStore.Video.Media.DATE_ADDED, currentTime);
		values.put(MediaStore.Video.Media.DATE_MODIFIED, currentTime);
		values.put(MediaStore.Video.Media.DATE_TAKEN, currentTime);
		cntx.getContentResolver().update(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values, "_id=?", new String[]{String.valueOf(ContentUris.parseId(target))});

		// The scan path comes from getRealVideoPathInns, which gives null if the path can't be
		// resolved.
		MediaScannerConnection.scanFile(cntx, new String[]{getRealVideoPathInns(cntx, target)}, null, null);

		Log.i("AndroidUtilJava","AndroidUtil.insertVideo end!");
		return videoUri;
	}


	/**
	 * 通过Uri获取视频文件的绝对路径用于游戏读取
	 *
	 * @param videoUri Uri
	 * @return String 文件绝对路径
	 */
	public static String getVideoPathByUri(String videoUri) {
		if (videoUri == null) {
			return null;
		}
		// Takes the string form returned by insertVideo and resolves it with the application
		// context.
		return getRealVideoPathInns(GameActivity.Get().getApplicationContext(), Uri.parse(videoUri));
	}


}
