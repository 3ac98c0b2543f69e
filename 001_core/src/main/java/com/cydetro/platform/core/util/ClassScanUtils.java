/*
 * Finds every .class resource under a package and its subpackages across all classpath roots,
 * directories and jars alike. It reads each class name from the class-file metadata through
 * Spring, then loads the class with the default class loader. One class that fails to load aborts
 * the whole scan.
 */
package com.cydetro.platform.core.util;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

import org.springframework.core.io.Resource;
import org.springframework.core.io.support.PathMatchingResourcePatternResolver;
import org.springframework.core.type.classreading.CachingMetadataReaderFactory;
import org.springframework.core.type.classreading.MetadataReaderFactory;
import org.springframework.util.ClassUtils;

/**
 * 扫描类路径(目录和jar包)下指定包及其子包中的类
 */
public class ClassScanUtils {

	public static Set<Class<?>> getClasses(String pkg) throws IOException {
		PathMatchingResourcePatternResolver resolver = new PathMatchingResourcePatternResolver();
		MetadataReaderFactory readerFactory = new CachingMetadataReaderFactory(resolver);
		Resource[] resources = resolver.getResources("classpath*:" + ClassUtils.convertClassNameToResourcePath(pkg) + "/**/*.class");
		// A set, so a class found under more than one root is kept once.
		Set<Class<?>> ret = new HashSet<Class<?>>();
		for (Resource resource : resources) {
			// The name comes from the bytecode metadata, not from the file path.
			String className = readerFactory.getMetadataReader(resource).getClassMetadata().getClassName();
			try {
				ret.add(ClassUtils.forName(className, ClassUtils.getDefaultClassLoader()));
			} catch (ClassNotFoundException e) {
				// Rethrown as IOException, so one missing class aborts the scan and returns no
				// partial result.
				throw new IOException(e.getMessage(), e);
			}
		}
		return ret;
	}
}
