/*
 * Static helpers that dump the device log with logcat and save it as a timestamped text file under
 * a fixed external-storage folder. saveSdcard drives the flow: logsave fills a buffer, then
 * directoryMake makes sure the folder exists, then the buffer is written out and a toast reports
 * the path.
 */
package com.lannonor.AtlanStoryCH;

import android.content.Context;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Calendar;
import java.util.StringTokenizer;

public class LogUtil {

	private static final String SAVE_PATH = "/sdcard/AtlanStoryCH/";
	private static final String Enter = "\n";
	private static final String TAG = "AtlanStory";

	/**
	 * The body is empty, so messages passed here are discarded.
	 */
	public static void LOG(String msg) {
	}	

	public static void directoryMake()
	{
		File files =new File(SAVE_PATH);
		boolean isDirExists = files.isDirectory();
		
		if(!isDirExists)
		{
			files.mkdirs();
		}
	}
	
    public static void logsave(StringBuilder sb){

        Process process = null;
        BufferedReader bufferedreader;
        try {
        	// "-d" makes logcat print the current buffer and exit, so the read loop below reaches
        	// end of stream instead of blocking.
        	process = Runtime.getRuntime().exec("logcat -d");
            bufferedreader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            while ((line = bufferedreader.readLine()) != null) {
                sb.append(line + Enter);
            }
            bufferedreader.close();
            process.destroy();
        } catch (IOException e) {
            Log.e("DEBUG", "CollectLogTask.doInBackground failed", e);
            // Destroying the process also closes its output, which the reader reads.
            if (process != null)
                process.destroy();
        }
    }
    
    public static void saveSdcard(Context context){
    	
    	StringBuilder sb = new StringBuilder();
    	// The log is collected before the storage check, so it is gathered even when there is no
    	// card to write to.
    	logsave(sb);
    	
        if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
        	Toast.makeText(context, "None SDCard.", Toast.LENGTH_SHORT).show();
        } else{
        	directoryMake();
        	        
        	Calendar calendar = Calendar.getInstance();
        	
            // Calendar.MONTH counts from zero, hence the +1; fields are not zero-padded, so
            // 9:05:07 ends the name in "-9-5-7".
            final String currentDateTimeString = calendar.get(Calendar.YEAR) + "-" 
								            		+ (calendar.get(Calendar.MONTH) + 1) + "-"
								            		+ calendar.get(Calendar.DATE) + "-" 
								            		+ calendar.get(Calendar.HOUR_OF_DAY) + "-" 
								            		+ calendar.get(Calendar.MINUTE) + "-" 
								            		+ calendar.get(Calendar.SECOND);
        	
    		File file = new File(SAVE_PATH + currentDateTimeString + ".txt");
    		
            try (FileWriter fileWriter = new FileWriter(file)) {
                // StringTokenizer merges consecutive newline delimiters, so blank log lines are
                // dropped from the saved file.
                StringTokenizer st = new StringTokenizer(sb.toString(), Enter);
                while (st.hasMoreTokens()) {
                    fileWriter.write(st.nextToken() + Enter);
                }
            } catch (IOException e) {
                Log.e("DEBUG", "CollectLogTask.doInBackground failed", e);
                // Returning here skips the success toast when writing fails.
                return;
            }
        	
            Toast.makeText(context, SAVE_PATH + currentDateTimeString + ".txt", Toast.LENGTH_LONG).show();
            System.gc();
        }
    }
}
