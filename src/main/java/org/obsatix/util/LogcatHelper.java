/*
 * Writes recent logcat output to a per-device text file and emails its tail. getLog runs shell
 * commands that delete the old file and dump logcat into it. The send methods rebuild the same
 * path from getLogPath and getLogFileName, read the file's last lines with readt2StringLines, and
 * start an email activity with those lines as the body. sendLog tries shorter and shorter bodies,
 * ending with an ACTION_SEND intent that can also attach the file, so getLog has to run first for
 * the file to hold current output.
 */
package org.obsatix.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.ext.Device;
import org.cocos2dx.ext.Udid;

/**
 * 用 logcat 提取日志到文件并通过邮件发送
 */
public class LogcatHelper {
	public static String LOG_DIR;

	// 将最近的 logcat 输出写入日志文件
	public static void getLog(Context context) {
		//文件夹
		String filePath = getLogPath(context);
		prepareDirectory(filePath);
		StringBuffer fpath = new StringBuffer(filePath);
		fpath.append(getLogFileName());
		String log_filepath = fpath.toString();
	
		// The game UID is only printed here. It takes no part in the file name.
		SharedPreferences hg_prefs = context.getSharedPreferences("HG_GAMEUID", Context.MODE_PRIVATE);
		String gameUid = hg_prefs.getString("GAMEUID", "");
		System.out.println("HG UID:" + gameUid);
		System.out.println("Getlog:" + log_filepath);
		List<String> cmds = new ArrayList<String>();
		// The old file is removed first. Then -d dumps the last 5000 buffered lines (-t 5000) with
		// timestamps into the file and exits instead of streaming.
		cmds.add("rm -r " + log_filepath);
		cmds.add("logcat -t 5000 -d -v time -f " + log_filepath);
		ShellUtils.CommandResult cr = ShellUtils.execCommand(cmds, false);
		// A result of 0 means the commands succeeded. Either way, only the matching output text is
		// printed.
		if(cr.result == 0){
			System.out.println("Getlog:" + cr.successMsg);
		} else{
			System.out.println("Getlog:" + cr.errorMsg);
		}
	}	


	/**
	 * 清理所有的日志
	 */
	public static void clearLog() {
		ShellUtils.execCommand("logcat -c", false);
	}	

	private static String getLogPath(Context context) {
		StringBuffer sb = new StringBuffer();
		String filePath;
		// External storage is used only when mounted. Otherwise the app's private files directory
		// holds the logs.
		if (isSDcardAvaiable()) {
			filePath = Environment.getExternalStorageDirectory().getPath();
		} else {
			filePath = context.getFilesDir().getAbsolutePath();
		}
		// The trailing separator lets callers append the file name directly.
		sb.append(filePath).append(File.separator).append("ams_log").append(File.separator);
		return sb.toString();
	}

	private static String getLogFileName(){
		String uid = Udid.getUid();
		// The publisher channel is stripped as the suffix "_channel", so uid "abc_x" with channel
		// "x" gives "abc.txt". A null uid gives "null.txt".
		if (uid != null) {
			// 去掉渠道后缀
			String publish = GameContext.getGamePublisher().getPublishChannel();
			String channel =  "_" +  publish;
			uid = uid.replace(channel, "");
		}
		StringBuffer sb = new StringBuffer(String.valueOf(uid));
		sb.append(".txt");
		return sb.toString();
	}

	public static boolean isSDcardAvaiable() {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}
	
	public static void sendLogByEmail(Context context, int line) {
		String fileName = getLogFileName();
		String filePath = getLogPath(context) + fileName;
		File file = new File(filePath);
		// The mailto URI limits ACTION_SENDTO to email handlers. The body holds the last `line`
		// lines of the log.
		Intent data = new Intent(Intent.ACTION_SENDTO);
		data.setData(Uri.parse("mailto:bugreport@studio.example"));
		String[] tos = {"bugreport@studio.example"};
		String[] ccs = {"team@studio.example"};
		data.putExtra(Intent.EXTRA_EMAIL, tos);
		data.putExtra(Intent.EXTRA_CC, ccs);
		//邮件相关
		String text512 = readt2StringLines(file, line);
		String verName = Device.getVersionName();
		int verCode = Device.getVersionCode();
		String version = verName + " " + verCode;
        data.putExtra(Intent.EXTRA_SUBJECT, "BugLog" + " " + version);
        data.putExtra(Intent.EXTRA_TEXT, text512);
        context.startActivity(data);
	}

	public static void sendLog(Context context, boolean isText)  {
		// Each attempt uses a smaller body (1000, then 600 lines) after any Throwable. The last
		// attempt switches to sendLogByEmail2 with 400 lines, and its failure is only printed.
		try{sendLogByEmail(context, 1000);
		} catch(Throwable ex){
			ex.printStackTrace();
			try{
			sendLogByEmail(context, 600);
			} catch(Throwable ex2){
				ex2.printStackTrace();
				try{sendLogByEmail2(context, isText, 400);} catch(Throwable ex3){ex3.printStackTrace();}
			}
		}
	}

	public static void sendLogByEmail2(Context context, boolean isTextPlain, int readline) throws FileNotFoundException {
		String fileName = getLogFileName();
		String filePath = getLogPath(context) + fileName;
		final File file = new File(filePath);
		// 日志文件不存在时不发送
		if (!file.exists()){
			return;
		}
		String[] tos = {"bugreport@studio.example"};
		String[] ccs = {"team@studio.example"};
		String text512 = readt2StringLines(file, readline);
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.putExtra(Intent.EXTRA_EMAIL, tos);
		intent.putExtra(Intent.EXTRA_CC, ccs);
		String verName = Device.getVersionName();
		int verCode = Device.getVersionCode();
		String version = verName + " " + verCode;
        intent.putExtra(Intent.EXTRA_SUBJECT, "BugLog" + " " + version);
        intent.putExtra(Intent.EXTRA_TEXT, text512);
		// Non-plain mode attaches the file as a stream URI. Plain mode sends only the text body.
		if (!isTextPlain) {
			Uri uri = Uri.fromFile(file);
			intent.putExtra(Intent.EXTRA_STREAM, uri);
			intent.setType("application/octet-stream");
		} else {
			intent.setType("text/plain");
		}
		Intent.createChooser(intent, "SendEmail");
		context.startActivity(intent);
	}

	// 从文件末尾向前读取最多 maxLineCount 行
	private static String readt2StringLines(File file, int maxLineCount) {
		// Stays "" for an empty file or any read error.
		String t2StringLines = "";
		try {
			final String fCharset = "UTF-8";
	    	RandomAccessFile fileHandler = new RandomAccessFile(file, "r");
	        long fileLength = fileHandler.length();
	        if (fileLength != 0){
		        // The pointer is decremented before the first read, so scanning starts at the
		        // second-to-last byte and a final trailing newline is not counted.
		        long filePointer = fileLength - 1;
		        int count = 0;
		        while (filePointer > 0L)
		        {
		            filePointer--;
		            fileHandler.seek(filePointer);
		            int readByte = fileHandler.readByte();
		            if (readByte == (byte)'\n') {
		            	count ++;
		            	// Stops at the (maxLineCount + 1)th newline found from the end, for
		            	// example the 1001st when 1000 lines are asked for.
		            	if (count > maxLineCount){	                
			            	break;
		            	}
		            } 
		        }
	            // Reaching the start means the file has too few lines, so the whole file is read
	            // from its first byte.
	            if (filePointer == 0L) {
	    	        fileHandler.seek(0);
	            }
		        // The buffer holds every byte from the stopping point to the end of the file.
		        byte[] buffer = new byte[(int) (fileLength - filePointer)];
		        fileHandler.read(buffer);
		        t2StringLines = new String(buffer, fCharset);
	        }
		}catch (Exception e) {
			e.printStackTrace();
		}    
		return t2StringLines;
	}

	/**
	 * Reads the whole file as UTF-8 text in 4 KB chunks.
	 */
	private static String toString(File file) throws IOException {
		final String fCharset = "UTF-8";
		FileInputStream fileInputStream = new FileInputStream(file);
		InputStreamReader inputStreamReader = new InputStreamReader(fileInputStream, fCharset);
		StringWriter stringWriter = new StringWriter();
		final char[] buffer = new char[1024 * 4];
		while (true) {
			int n = inputStreamReader.read(buffer);
			if (-1 == n)
				break;
			stringWriter.write(buffer, 0, n);
		}
		inputStreamReader.close();
		stringWriter.close();
		return stringWriter.toString();
	}

	/**
	 * Returns true when the directory already exists. Otherwise it returns whether mkdirs created
	 * it.
	 */
	private static boolean prepareDirectory(final String filePath) {
		File file = new File(filePath);
		return file.exists() && file.isDirectory() ? true : file.mkdirs();
	}
}
