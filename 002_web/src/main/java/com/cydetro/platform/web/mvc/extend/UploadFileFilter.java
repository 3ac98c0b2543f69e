package com.cydetro.platform.web.mvc.extend;

/**
 * 用于上传文件的过滤器。从配置文件中读取配置信息，如文件类型、单个文件大小。
 * .accept方法用于对上传文件做过滤。
 */
public interface UploadFileFilter {

	public static final String RETURN_ACCEPT="talent_UploadFileFilter_accept";
	
	/**
	 * 对上传文件进行检查,过滤。
	 * @param filePathInClient 上传文件在客户端电脑上的路径。包括文件名。
	 * @param fileSize 文件大小，单位为byte。
	 * @return 如果符合给定标准，则返回RETURN_ACCEPT。否则返回检查出的问题。
	 */
	public String accept(String filePathInClient,long fileSize);
}
