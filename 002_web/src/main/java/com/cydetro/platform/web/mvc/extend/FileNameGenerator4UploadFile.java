/*
 * Contract for naming an uploaded file on the server from the client path and file name.
 */
package com.cydetro.platform.web.mvc.extend;

/**
 * 用于生成上传到服务器端的文件名称。规则是原文件名之前加日期标识。
 * 文件类型从原文件名中提取，跟原文件一样。
 */
public interface FileNameGenerator4UploadFile {

	public String createFileName(String clientFilePath,String clientFileName);
}
