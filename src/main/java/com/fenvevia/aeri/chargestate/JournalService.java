/*
 * Appends plain-text log lines to a file in external storage. The constructor creates the file
 * with a three-byte head if it is absent. Each write method opens the file in append mode, writes
 * one CRLF-terminated line, and closes it. I/O errors are printed and swallowed, so callers never
 * see a failure.
 */
package com.fenvevia.aeri.chargestate;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class JournalService{
	
	private File file;
	public  JournalService(){
		 super();
		 file = new File(Environment.getExternalStorageDirectory()  , "bydilog.txt");  
		 //第一个字段为文件夹位置，第二个字段为文件名
	     byte[] head = {(byte) 0xEF,(byte) 0xBB,(byte) 0xBF};
	     try {
			// createNewFile() returns true only when the file did not exist, so an existing log
			// keeps its contents and gets no second head.
			if(file.createNewFile()){//文件没有创建的时候写入头
				try (OutputStream outputstream = new FileOutputStream(file,false)) {
					outputstream.write(head, 0, 3);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 写日志
	 * @param js Journal 对象
	 * @return (void)
	 * 
	 * */
	public void WriteJournal(Journal js){
		 String journalTime = js.getJournalTime();
		 String temp = "  "+js.getLocalIP();
		 String temp2 = "  "+js.getLocalAction();
		 // Line layout: time, then IP, action and type, each preceded by two spaces, ending in
		 // CRLF.
		 String temp3 = "  "+js.getLocalType()+"\r\n";
		 try (OutputStream outputstream = new FileOutputStream(file,true)) {
			 // getBytes() encodes with the platform default charset.
			 byte[] time = journalTime.getBytes();
			 outputstream.write(time);
			 
			 byte[] tempByte = temp.getBytes();
			 outputstream.write(tempByte);
			 
			 byte[] tempByte2 = temp2.getBytes();
			 outputstream.write(tempByte2);
			 
			 byte[] tempByte3 = temp3.getBytes();
			 outputstream.write(tempByte3);
		 } catch (IOException e) {
			 e.printStackTrace();
		 }
	}
	
	/**
	 * 写正常信息
	 * @param js Journal 对象
	 * @param success 日志信息
	 * @return (void)
	 * */
	public void SuccessInfo(Journal js,String success){
		StringBuilder sb = new StringBuilder();
		sb.append(js.getJournalTime()+"  ");
		sb.append(success+"\r\n");
		 try (OutputStream outputstream = new FileOutputStream(file,true)) {
			 byte[] s = sb.toString().getBytes();
			 outputstream.write(s);
		 } catch (IOException e) {
			 e.printStackTrace();
		 }
	}
	/**
	 * 写错误信息
	 * @param js Journal 对象
	 * @param error 日志信息
	 * @return (void)
	 * */
	public void ErrorInfo(Journal js,String error){
		StringBuilder sb = new StringBuilder();
		sb.append(js.getJournalTime()+"  ");
		// Same layout as SuccessInfo: time, two spaces, message, CRLF.
		sb.append(error+"\r\n");
		 try (OutputStream outputstream = new FileOutputStream(file,true)) {
			 byte[] s = sb.toString().getBytes();
			 outputstream.write(s);
		 } catch (IOException e) {
			 e.printStackTrace();
		 }
	}
}
