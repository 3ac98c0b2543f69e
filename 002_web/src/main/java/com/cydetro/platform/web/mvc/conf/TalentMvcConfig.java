/*
 * Holds the web layer's settings as one shared instance loaded from a Spring context. Core
 * settings (encoding, view map, servlet mapping suffix) and upload settings (server directory,
 * file name generator, upload filter) sit in two nested beans. On first use, getTalentMvcConfig
 * loads the bean named talentMvcConfig from config/talent-mvc.xml and caches it. initConfig loads
 * the same bean from a given file and replaces the cache.
 */
package com.cydetro.platform.web.mvc.conf;

import com.cydetro.platform.core.SpringUtils;
import com.cydetro.platform.web.mvc.extend.FileNameGenerator4UploadFile;
import com.cydetro.platform.web.mvc.extend.UploadFileFilter;
import com.cydetro.platform.web.mvc.view.V;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TalentMvcConfig {

	private static Logger log = LoggerFactory.getLogger(TalentMvcConfig.class);
	
	/**
	 * Private, so callers get the instance through getTalentMvcConfig or initConfig rather than
	 * with new.
	 */
	private TalentMvcConfig(){
	}
	/*personal configuration bean.*/
	public static class CoreConfig{
		private String applicationEncoding;
		private String springConfigLocation;
		private String packagePrefix;
		private Map<String,V> views;
		/**
		 * JspView removes this many trailing characters from the servlet path to find the JSP to
		 * include.
		 */
		private String suffixOfServletMapping;
		public String getApplicationEncoding() {
			return applicationEncoding;
		}
		public void setApplicationEncoding(String applicationEncoding) {
			this.applicationEncoding = applicationEncoding;
		}
		public String getSpringConfigLocation() {
			return springConfigLocation;
		}
		public void setSpringConfigLocation(String springConfigLocation) {
			this.springConfigLocation = springConfigLocation;
		}
		public String getPackagePrefix() {
			return packagePrefix;
		}
		public void setPackagePrefix(String packagePrefix) {
			this.packagePrefix = packagePrefix;
		}
		public Map<String, V> getViews() {
			return views;
		}
		public void setViews(Map<String, V> views) {
			this.views = views;
		}
		public String getSuffixOfServletMapping() {
			return suffixOfServletMapping;
		}
		public void setSuffixOfServletMapping(String suffixOfServletMapping) {
			this.suffixOfServletMapping = suffixOfServletMapping;
		}
	}
	/**
	 * Starts as an empty CoreConfig, so getCoreConfig returns a non-null object until a setter
	 * replaces it.
	 */
	private CoreConfig coreConfig = new CoreConfig();
	
	public static class UploadfileConfig{
		private String serverDir;
		private FileNameGenerator4UploadFile fileNameGenerator4UploadFile;
		private UploadFileFilter uploadFileFilter;
		public String getServerDir() {
			return serverDir;
		}
		public void setServerDir(String serverDir) {
			this.serverDir = serverDir;
		}
		public FileNameGenerator4UploadFile getFileNameGenerator4UploadFile() {
			return fileNameGenerator4UploadFile;
		}
		public void setFileNameGenerator4UploadFile(
				FileNameGenerator4UploadFile fileNameGenerator4UploadFile) {
			this.fileNameGenerator4UploadFile = fileNameGenerator4UploadFile;
		}
		public UploadFileFilter getUploadFileFilter() {
			return uploadFileFilter;
		}
		public void setUploadFileFilter(UploadFileFilter uploadFileFilter) {
			this.uploadFileFilter = uploadFileFilter;
		}
	}
	private UploadfileConfig uploadfileConfig = new UploadfileConfig();
	
	/**
	 * Cached instance shared by all callers; it stays null until the first load.
	 */
	private static TalentMvcConfig talentMvcConfig = null;
	/**
	 * Synchronized on the class, like initConfig, so concurrent first calls do the check and the
	 * load as one step and all see the same cached instance.
	 */
	public static final synchronized TalentMvcConfig getTalentMvcConfig(){
		if(talentMvcConfig == null){
			talentMvcConfig = SpringUtils.getApplicationContext("config/talent-mvc.xml").getBean("talentMvcConfig",TalentMvcConfig.class);
		}
		return talentMvcConfig;
	}
	public void main(String[] args) throws Exception {
		
	}

	/**
	 * Always replaces the cache. Calling it before getTalentMvcConfig means the default file is
	 * never read; calling it later changes the configuration that later callers see.
	 */
	public static synchronized void initConfig(String configFile){
		talentMvcConfig = SpringUtils.getApplicationContext(configFile).getBean("talentMvcConfig",TalentMvcConfig.class);
	}
	public CoreConfig getCoreConfig() {
		return coreConfig;
	}
	public void setCoreConfig(CoreConfig coreConfig) {
		this.coreConfig = coreConfig;
	}
	public UploadfileConfig getUploadfileConfig() {
		return uploadfileConfig;
	}
	public void setUploadfileConfig(UploadfileConfig uploadfileConfig) {
		this.uploadfileConfig = uploadfileConfig;
	}
}
