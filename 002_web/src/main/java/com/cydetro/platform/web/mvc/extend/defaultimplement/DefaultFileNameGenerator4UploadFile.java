/*
 * Names an uploaded file by putting the current time, formatted with the configured date pattern,
 * in front of the client file name.
 */
package com.cydetro.platform.web.mvc.extend.defaultimplement;

import com.cydetro.platform.web.mvc.extend.FileNameGenerator4UploadFile;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 用于生成上传到服务器端的文件名称。规则是原文件名之前加日期标识。
 * 文件类型从原文件名中提取，跟原文件一样。
 * 其中日期前缀由配置的日期格式决定。
 */
public class DefaultFileNameGenerator4UploadFile implements FileNameGenerator4UploadFile {

	public String datePattern;
	
	public String createFileName(String clientFilePath,
			String clientFileName) {
		// A new formatter is built on every call, so no SimpleDateFormat instance is shared
		// between threads. With pattern "yyyyMMdd_" and name "a.txt", the result is eight digits,
		// an underscore, then "a.txt".
		SimpleDateFormat sdf = new SimpleDateFormat(this.getDatePattern());
		String ret = sdf.format(new Date());
		ret += clientFileName;
		return ret;
	}
	public String getDatePattern() {
		return datePattern;
	}
	public void setDatePattern(String datePattern) {
		this.datePattern = datePattern;
	}
}
