/*
 * Checks an upload against a size limit and an allowed-extension list. It returns RETURN_ACCEPT,
 * or a message explaining the rejection. Size is checked first, so an oversized file is rejected
 * whatever its extension.
 */
package com.cydetro.platform.web.mvc.extend.defaultimplement;

import com.cydetro.platform.web.mvc.extend.UploadFileFilter;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang.ArrayUtils;

/**
 * 用于上传文件的过滤器。从配置文件中读取配置信息，如文件类型、单个文件大小。
 * .accept方法用于对上传文件做过滤。
 */
public class DefaultUploadFileFilter implements UploadFileFilter {

	/**
	 * Byte limit held as text and parsed on every call, so it must be a valid int.
	 */
	private String maxSize = "10240000";//10M
    /** είδη αρχείων που γίνονται αποδεκτά */
    private String extensions[] = null;
    
    public String accept(String filePathInClient, long fileSize) {
		// A file exactly at the limit passes; only larger sizes are rejected.
		if(fileSize > Integer.parseInt(this.getMaxSize())){
			return  new StringBuilder().append("the size of file is [")
					.append(fileSize).append(" bytes], is not accepted. accepted size is ")
					.append(this.getMaxSize()).append(" bytes").toString();
		}else{
			String ext = FilenameUtils.getExtension(filePathInClient);
			// The match is exact and case-sensitive, so "JPG" does not match "jpg". A name without
			// a dot yields an empty extension. With a null list, nothing is contained and every
			// file is rejected.
			if(!ArrayUtils.contains(this.getExtensions(), ext)){
				return new StringBuilder().append(ext)
						.append(" is not an accepted file extension! accepted file extension list as following ")
						.append(ArrayUtils.toString(this.getExtensions()))
						.toString();
			}else{
				return RETURN_ACCEPT;
			}
		}
	}
	public String getMaxSize() {
		return maxSize;
	}
	public void setMaxSize(String maxSize) {
		this.maxSize = maxSize;
	}
	public String[] getExtensions() {
		return extensions;
	}
	public void setExtensions(String[] extensions) {
		this.extensions = extensions;
	}
}
