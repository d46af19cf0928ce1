/*
 * Sends tagged messages either to the Android log or to a text file, chosen by two static switches
 * that start off. With file logging on, the first write creates the file, putting three header
 * bytes in it if it is new. One RandomAccessFile then stays open across calls, and each message is
 * appended as a timestamp, tag and text line ending in CRLF. close releases the stream, and the
 * next write reopens it at the same path.
 */
package com.nd.commplatform.icon;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.util.Calendar;
import java.util.Date;

public class Logger {
    /**
     * Replaced by the app files directory only if creating the File object throws.
     */
    private static String LOG_PATH = "/sdcard/sns/log.txt";
    private static RandomAccessFile logStream = null;
    private static File logFile = null;
    private static boolean fileLogging = false;
    /**
     * Gates all output; fileLogging then picks the file over the Android log.
     */
    private static boolean enabled = false;
    
    private static void initLogFile(Context context) {
    	
    	try {
    		logFile = new File(Logger.LOG_PATH);
    		
		} catch (Exception e) {
			e.printStackTrace();
			LOG_PATH = context.getFilesDir().getPath() +"/log.txt";
			logFile = new File(Logger.LOG_PATH);
		}
    	
        if (!logFile.exists()) {
            try {
                logFile.createNewFile();
                logStream = new RandomAccessFile(Logger.LOG_PATH, "rw");
                // The stream opened here is reused by writeToFile; for an existing file nothing is
                // written here and the stream is opened later.
                int i = 239;
                //写入头信息
                logStream.write(i);
                i = 187;
                logStream.write(i);
                i = 191;
                logStream.write(i);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private static void writeToFile(String tag, String message, Context context) {
    	// The file is resolved once; after close only the stream is reopened.
    	if (logFile == null) {
    		initLogFile(context);
    	}
    	
        if (logStream == null) {
            try {
                logStream = new RandomAccessFile(Logger.LOG_PATH, "rw");
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return;
            }
        }
        
        // Seeks to the current length before each write, so entries append after existing content
        // and the header bytes.
        int length = Integer.parseInt( String.valueOf(logFile.length()) ); 
        
        //文件流指定在文件末端继续写入数据   
        try {
			logStream.seek(length);
		} catch (IOException e1) {
			e1.printStackTrace();
		}   
        
        try {
            // Locks on the File object, and write failures are swallowed so they do not reach the
            // caller.
            synchronized (logFile) {
                String desc=currentTimestamp()+":"+tag+":"+message;
                logStream.write(desc.getBytes());
                String str="\r\n";
                logStream.write(str.getBytes());
            }
		} catch (UnsupportedEncodingException e) {
		} 
        catch (IOException e) {
        }

    }
    
    //----------------------------------------------------------------
    //用法：
    //在XML文件中添加如下代码授权写外部存储
    //<uses-permission android:name="android.permission.WRITE_EXTERNAL_STORAGE" />
    //调用Logger.setEnabled(true)和Logger.setFileLogging(true)
    //使用完毕需要释放资源Logger.close()
    //----------------------------------------------------------------
    
    public static void setFileLogging(boolean value) {
        fileLogging = value;
    }
    
    public static boolean isFileLogging() {
		return fileLogging;
	}
    
    /**
     * Calendar months start at 0, hence the +1. Fields are not zero-padded, so 9:05:07 comes out
     * as 9:5:7.
     */
    public static String currentTimestamp(){
    	Calendar c = Calendar.getInstance();
		c.setTime(new Date(System.currentTimeMillis()));
    	StringBuilder sb=new StringBuilder(20);
    	sb.append(c.get(Calendar.YEAR));
    	sb.append("-");
    	sb.append(c.get(Calendar.MONTH)+1);
    	sb.append("-");
    	sb.append(c.get(Calendar.DATE));
    	sb.append(" ");
    	sb.append(c.get(Calendar.HOUR_OF_DAY));
    	sb.append(":");
    	sb.append(c.get(Calendar.MINUTE));
    	sb.append(":");
    	sb.append(c.get(Calendar.SECOND));
    	return sb.toString();
    }

    /**
     * Does nothing unless enabled. In file mode the level is not recorded, only the timestamp, tag
     * and message; the other level methods follow the same rule.
     */
    public static void debug(String tag, String message, Context context) {
        if (enabled) {
            if (!fileLogging) {
                Log.d(tag, message);
            } else {
                writeToFile(tag, message, context);
            }
        }
    }

    public static void verbose(String tag, String message, Context context) {
        if (enabled) {
            if (!fileLogging) {
                Log.v(tag, message);
            } else {
                writeToFile(tag, message, context);
            }
        }
    }

    public static void info(String tag, String message, Context context) {
        if (enabled) {
            if (!fileLogging) {
                Log.i(tag, message);
            } else {
                writeToFile(tag, message, context);
            }
        }
    }

    public static void warn(String tag, String message, Context context) {
        if (enabled) {
            if (!fileLogging) {
                Log.w(tag, message);
            } else {
                writeToFile(tag, message, context);
            }
        }
    }

    public static void error(String tag, String message, Context context) {
        if (enabled) {
            if (!fileLogging) {
                Log.e(tag, message);
            } else {
                writeToFile(tag, message, context);
            }
        }
    }

    public static void setEnabled(boolean pEnabled) {
        enabled = pEnabled;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    /**
     * Close errors are only printed, and the stream is cleared regardless, so the next write opens
     * a new one.
     */
    public static void close() {
        try {
			if (logStream != null) {
				logStream.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		logStream = null;
    }
    
}
