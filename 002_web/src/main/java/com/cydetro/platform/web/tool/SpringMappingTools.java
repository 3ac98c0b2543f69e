/*
 * Scans a package once for classes with Spring's @Controller and fills two static maps. One map
 * goes from a class description to descriptions of its mapped methods. The other goes from a
 * combined URL path to a method signature. Both getters call the synchronized init first, and only
 * the first call scans; later calls return the same map objects whatever package they pass.
 */
package com.cydetro.platform.web.tool;

import com.cydetro.platform.core.json.JsonWrap;
import com.cydetro.platform.core.util.ClassScanUtils;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.ArrayUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;

public class SpringMappingTools {

    private static Logger log = LoggerFactory.getLogger(SpringMappingTools.class);

    /**
     * Example entry: "class:UserCtl, requestMapping:/user" mapped to ["method:list,
     * requestMapping:/list"].
     */
    private static Map<String, List<String>> mapOfControllerclsAndRequestmappings = new HashMap<String, List<String>>();
    /**
     * Key is the class path joined with the method path; the value is the class name, method name
     * and parameter types rendered by ArrayUtils.toString.
     */
    private static Map<String, String> mapOfRequestmappingAndMethod = new HashMap<String, String>();


    private static boolean inited = false;

    public static Map<String, List<String>> getMapOfControllerclsAndRequestmappings(String pkg) throws IOException {
        init(pkg);
        return mapOfControllerclsAndRequestmappings;
    }

    public static Map<String, String> getMapOfRequestmappingAndMethod(String pkg) throws IOException {
        init(pkg);
        return mapOfRequestmappingAndMethod;
    }

    /**
     * Synchronized so that concurrent first requests cannot run scan twice or fill the maps at the
     * same time.
     */
    private static synchronized void init(String pkg) throws IOException {
        if (!inited) {
            scan(pkg);
        }
        inited = true;
    }

    private static void scan(String pkg) throws IOException {
        Set<Class<?>> set = ClassScanUtils.getClasses(pkg);
        for (Class<?> clazz : set) {
            Controller controller =clazz.getAnnotation(Controller.class);
            RequestMapping requestMapping = clazz.getAnnotation(RequestMapping.class);
            // A class-level @RequestMapping without @Controller is logged and skipped; classes
            // with neither annotation are ignored silently.
            if(controller == null && requestMapping!=null){
                log.warn("requestMapping is not null, but have not controller.");
                continue;
            }
            if(controller != null){
                // Only the first path of the annotation is used; any further paths are ignored.
                String classMapping = requestMapping == null || requestMapping.value().length == 0 ? "" : requestMapping.value()[0];
                String classKey = "class:" + clazz.getSimpleName() + ", requestMapping:" + classMapping;
                List<String> list = new ArrayList<String>();
                // Added before its methods are examined, so a controller with no mapped methods
                // still appears, with an empty list.
                mapOfControllerclsAndRequestmappings.put(classKey,list);

                // getDeclaredMethods leaves out inherited methods, so mappings declared in a
                // superclass are not recorded.
                Method[] methods = clazz.getDeclaredMethods();
                if(methods == null || methods.length==0){
                    continue;
                }
                for(Method method:methods){

                    RequestMapping methodRequestMapping = method.getAnnotation(RequestMapping.class);
                    if(methodRequestMapping==null){
                        continue;
                    }

                    String[] values = methodRequestMapping.value();
                    String methodMapping = values.length == 0 ? "" : values[0];
                    String methodDesc = "method:" + method.getName() + ", requestMapping:" + methodMapping;
                    list.add(methodDesc);

                    mapOfRequestmappingAndMethod.put((classMapping.replaceAll("\\*","")+methodMapping).replaceAll("//","/"),
                    		clazz.getName()+"."+method.getName()+"("+ArrayUtils.toString(method.getParameterTypes())+")"
                    		);

                }
            }
        }
        // Both maps are dumped as JSON at debug level once the scan ends.
        log.debug(JsonWrap.beanToJsonString_Fastjson(mapOfControllerclsAndRequestmappings));
        log.debug(JsonWrap.beanToJsonString_Fastjson(mapOfRequestmappingAndMethod));
    }

    public static void main(String[] args) throws IOException {
    }

}
