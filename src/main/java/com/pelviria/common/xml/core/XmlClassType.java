/*
 * Reflects over an entity class once, at construction, and files its XmlAnnotation metadata into
 * lookup maps that XmlPullParse consults while parsing. The class-level annotation fills rootClass
 * and root. Each annotated declared method of the class and of its direct superclass goes into the
 * attribute, list, object or element map, keyed by the annotation's name, with a Hashtable
 * describing the setter. XmlPullParse caches one instance per class and builds entities through
 * getConstructor.
 */
package com.pelviria.common.xml.core;

import java.lang.annotation.Annotation;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class XmlClassType {
	@SuppressWarnings("unused")
	private Class<?> classType=null;
	/**
	 * Holds name, type, isattribute, target, path and isarray of the class annotation; it stays
	 * empty when the class has none, which leaves root null.
	 */
	private Map<String,Object>rootClass=null;
	/**
	 * Remaining setters, whose text content is converted by type and set directly.
	 */
	private Map<String,Object>elementClass=null;
	/**
	 * Setters with an attributeName other than DMXNONE, keyed by name(); XmlPullParse reads the
	 * XML attribute under that key, so attributeName acts only as a flag.
	 */
	private Map<String,Object>attributeClass=null;
	/**
	 * Setters whose type is exactly List or ArrayList; target is the item class.
	 */
	private Map<String,Object>listClass=null;
	/**
	 * Setters whose target is neither DEFAULT nor a simple type; their value is parsed as a nested
	 * entity of target.
	 */
	private Map<String,Object>objcetClass=null;
	private String root;
	public XmlClassType(Class<?> classType){
		this.classType=classType;
		capture();
	}
	/**
	 * 获取注解的元数据
	 * */
	@SuppressWarnings("unchecked")
	private void capture(){
		if(classType==null)return;
		// With a non-null class these maps are always null when the constructor gets here, so each
		// one is created.
		if(rootClass==null){
			rootClass=new LinkedHashMap<String, Object>();
		}

		if(elementClass==null){
			elementClass=new LinkedHashMap<String, Object>();
		}


		if(attributeClass==null){
			attributeClass=new LinkedHashMap<String, Object>();
		}

		if(objcetClass==null){
			objcetClass=new LinkedHashMap<String, Object>();
		}

		if(listClass==null){
			listClass=new LinkedHashMap<String, Object>();
		}
		String name="";
		Class<?> cl=null;
		Class<?> target=null;
		String isattribute="";
		boolean bisattribute = false;
		String path="";
		Annotation [] annotations=classType.getAnnotations();
		for(Annotation annotation:annotations){
			if(annotation==null)continue;
			if(annotation instanceof XmlAnnotation){
				XmlAnnotation  xmlAnnotation=(XmlAnnotation)annotation;
				name=xmlAnnotation.name();
				cl=xmlAnnotation.type();
				target=xmlAnnotation.target();
				isattribute=xmlAnnotation.attributeName();
				bisattribute=isattribute.equals("DMXNONE")?false:true;
				path=xmlAnnotation.path();
				root=name;
				rootClass.put("name", name);
				rootClass.put("type", cl);
				rootClass.put("isattribute", bisattribute);
				rootClass.put("target", target);
				rootClass.put("path", path);
				boolean isarray=false;// 不是集合
				// Only the exact List or ArrayList classes count as collections; other List
				// implementations are not treated as collections.
				if(cl==List.class || cl==ArrayList.class){
					isarray=true;
				}
				rootClass.put("isarray", isarray);
				break;
			}
		}

		XmlAnnotation xmlAnnotation;
		// getDeclaredMethods sees only this class's own methods, so the direct superclass is
		// scanned next, one level only; a superclass method with the same name() replaces the
		// subclass entry.
		Method []methods=classType.getDeclaredMethods();
		for(Method method :methods){
			xmlAnnotation=method.getAnnotation(XmlAnnotation.class);
			setXmlAnnotation(xmlAnnotation, method);
		}

		Class<?> bass=classType.getSuperclass();
		if(bass!=null){		//如果存在父类的类型
			methods=bass.getDeclaredMethods();
			for(Method method :methods){
				xmlAnnotation=method.getAnnotation(XmlAnnotation.class);
				setXmlAnnotation(xmlAnnotation,method);
			}
		}
	}

	/*
	 * 设置xml注解
	 **/
	@SuppressWarnings("unchecked")
	private void setXmlAnnotation(XmlAnnotation xmlAnnotation,Method method){
		if(xmlAnnotation!=null){ 
			String name=xmlAnnotation.name();
			Class<?> cl=xmlAnnotation.type();
			Class<?> target=xmlAnnotation.target();
			String isattribute = xmlAnnotation.attributeName();
			String path=xmlAnnotation.path();
			int sequence=xmlAnnotation.sequence();//序列
			// Hashtable rejects null values; none occur because annotation members and the Method
			// are never null.
			Map <String,Object>maps=new Hashtable<String,Object>();
			boolean bisattribute=isattribute.equals("DMXNONE")?false:true;
			maps.put("method", method);
			maps.put("type", cl);
			maps.put("isattribute", bisattribute);
			maps.put("target", target);
			maps.put("sequence", sequence);
			maps.put("path", path);
			boolean isarray=false;//不是集合
			if(cl==List.class || cl==ArrayList.class){
				isarray=true;
			}
			maps.put("isarray", isarray);

			// Example: a target of DEFAULT or String gives false and the setter goes to
			// elementClass; an entity class as target gives true and the setter goes to
			// objcetClass.
			boolean isob=false;//是否是object的基本类型
			if(!isarray){
				isob=target==XmlAnnotation.DEFAULT.class?false:isfundamental(target);
			}
			maps.put("isfundamental", isob);
			// Precedence is attribute, then list, then nested object, then element, so a
			// List-typed entry with attributeName set is filed as an attribute.
			if(bisattribute){
				attributeClass.put(name, maps);
			}else{
				if(isarray){
					listClass.put(name, maps);
				}else{
					if(isob){
						objcetClass.put(name, maps);
					}else{
						elementClass.put(name, maps);
					}
				}
			}

		}
	}

	/*
	 * 获取集合的map 排序
	 * param  map
	 * return sort listMap 
	 * 
	 * */
	public  static Map<String,Object> mapSort(Map<String,Object>map){
		// Orders entries ascending by the Integer sequence in each value map; the sort is stable,
		// so ties and values without a sequence keep their input order. Example: sequences 2, 0, 1
		// come out as 0, 1, 2.
		List<Map.Entry<String,Object>>listData=new ArrayList<Map.Entry<String,Object>>(map.entrySet());
		Collections.sort(listData, new Comparator<Map.Entry<String, Object>>(){
			@SuppressWarnings("unchecked")
			public int compare(Map.Entry<String, Object>o1,Map.Entry<String, Object>o2){
				if(o1!=null && o2!=null){
					Map<String,Object>map1;
					Map<String,Object>map2;
					try {
						map1=(Map<String,Object>)o1.getValue();
						map2=(Map<String,Object>)o2.getValue();
						if(map1!=null && map1.containsKey("sequence")){
							if(map2!=null && map2.containsKey("sequence")){
								if((Integer)map1.get("sequence")<(Integer)map2.get("sequence")){
									return -1;
								}else if((Integer)map1.get("sequence")>(Integer)map2.get("sequence")){
									return 1;
								}
							}
						}

					}catch(Exception e){
						e.printStackTrace();
					}
				}
				return 0;
			}
		});

		Map<String,Object> mapSot=new LinkedHashMap<String, Object>();
		Iterator<Map.Entry<String,Object>> i=listData.iterator();
		Map.Entry<String,Object> entry;
		while(i.hasNext()){
			entry=i.next();
			mapSot.put(entry.getKey(),entry.getValue());
		}
		return mapSot;
	}


	public static void main(String [] avg){ }

	/**
	 * 判断是否是object的类型 
	 * */
	public boolean isfundamental(Class<?> classType){
		// False means a simple value: the listed wrappers, String and primitive int; any other
		// class returns true, marking a nested entity.
		if(classType==Integer.class || classType==String.class || classType==Boolean.class || classType==Byte.class
				|| classType==Double.class|| classType==Short.class||classType==Float.class||
				classType==int.class ||classType==Long.class){
			//Integer,String,Boolean,Byte,Double,Short,Float,int,Long
			return false;
		}else{
			return true;
		}
	}
	
	/**
	  * 利用反射创建实体
	  * */
	@SuppressWarnings("unchecked")
	public<T> T getConstructor(Class<?> classType){
		// Uses the public no-argument constructor of the parameter, which shadows the field; a
		// missing constructor, or one that throws, is logged and gives null. The cast to T is
		// unchecked.
		Constructor<T> constructor;
		try {
			constructor = (Constructor<T>)classType.getConstructor();
			T t=constructor.newInstance();
			if(t!=null){
				return t;
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
		return null;
	}

	public Map<String, Object> getRootClass() {
		return rootClass;
	}

	public Map<String, Object> getElementClass() {
		return elementClass;
	}

	public Map<String, Object> getAttributeClass() {
		return attributeClass;
	}

	public Map<String, Object> getListClass() {
		return listClass;
	}

	public Map<String, Object> getObjcetClass() {
		return objcetClass;
	}

	/**
	 * Clearing before nulling also empties maps already returned by the getters, which hand out
	 * live references; root is kept.
	 */
	public void destroy (){
		this.classType=null;
		if(this.rootClass!=null){
			this.rootClass.clear();
			this.rootClass=null;
		}

		if(this.elementClass!=null){
			this.elementClass.clear();
			this.elementClass=null;
		}

		if(this.attributeClass!=null){
			this.attributeClass.clear();
			this.attributeClass=null;
		}

		if(this.listClass!=null){
			this.listClass.clear();
			this.listClass=null;
		}

		if(this.objcetClass!=null){
			this.objcetClass.clear();
			this.objcetClass=null;
		}

	}

	public String getRoot() {
		return root;
	}

	public void setRoot(String root) {
		this.root = root;
	}

}
