/*
 * Pull-parses a UTF-8 XML stream into objects described by XmlAnnotation, recursing through nested
 * entities and lists. newParser hands out one shared instance backed by a static XmlPullParser.
 * pullParseXML points that parser at the stream and calls getEntity, which walks events, looks tag
 * names up in the class's XmlClassType maps and calls setters through setMethod and classToObject.
 * Nested objects recurse into getEntity and lists into getListEntity, which calls getEntity for
 * each item. All levels share the parser, eventType, pNodeName and the class cache, so each call
 * starts from the event the previous one left current.
 */
package com.pelviria.common.xml.core;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class XmlPullParse<T> {
	private static XmlPullParse instance=null;
	private static XmlPullParser xmlPullParser;
	private Map<String,XmlClassType>  mapXmlClassType;
	private XmlPullParse() {}
	/**
	 * Only creation is synchronized; both the instance and the parser are created again if either
	 * is null.
	 */
	public synchronized static XmlPullParse newParser() throws XmlPullParserException{
		if(instance==null || xmlPullParser== null){
			instance=  new XmlPullParse();
			xmlPullParser=XmlPullParserFactory.newInstance().newPullParser();
		}
		return instance;
	}
	/**
	 * Looks the attribute up in the current element's namespace, so it must be called while the
	 * parser sits on that start tag.
	 */
	private String getAttributeValue(XmlPullParser xmlPullParser, String name){
		return xmlPullParser.getAttributeValue(xmlPullParser.getNamespace(), name);
	}

	/**
	 * 解析xml文档
	 * @return 对象实体
	 * */
	public <T> T pullParseXML(InputStream input,Class<T> clazzs){
		// A null stream gives null; an exception from setInput or from the parse is logged and
		// null is returned.
		if(input==null) return null;
		T entity=null;
		try {
			// The class cache lives for one parse: it is created here and cleared afterwards, so
			// XmlClassType metadata is rebuilt on every call.
			if(mapXmlClassType==null){		
				mapXmlClassType=new HashMap<String, XmlClassType>();
			}
			xmlPullParser.setInput(input,"UTF-8"); 
			// Starting at -1 makes the first getEntity pass match no case and simply advance from
			// START_DOCUMENT to the first tag.
			eventType =-1;
			entity=getEntity(null,null,clazzs,null);
			if(mapXmlClassType!=null){
				mapXmlClassType.clear();
				mapXmlClassType=null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return entity;
	}

	private Boolean isRe=false;
	/**
	 * Current event shared by every recursion level; whoever advances the parser must update it.
	 */
	private int eventType =-1;
	private String pNodeName="";		
	@SuppressWarnings("unchecked")
	private<T> T getEntity (XmlClassType xmlClassType,T entity,Class<?> clazzs,String old){
		// Builds one entity of clazzs, taking its XmlClassType from the cache when none is passed;
		// old is the wrapping tag whose end, like the root's end, stops the loop. The entity is
		// returned only if isSet records an assignment.
		boolean runing=true;
		boolean isSet=false;
		boolean isdela;
		pNodeName="";
		while(eventType!=XmlPullParser.END_DOCUMENT && runing){
			String nodeName = xmlPullParser.getName();//获取元素名
			pNodeName=nodeName;
			if(xmlClassType==null){
				if(mapXmlClassType.containsKey(clazzs.getName())){		 
					xmlClassType=mapXmlClassType.get(clazzs.getName());
				}else{		 
					xmlClassType=new XmlClassType(clazzs);
					mapXmlClassType.put(clazzs.getName(), xmlClassType);
				}
			}
			Map<String,Object> rootClass=xmlClassType.getRootClass();
			String root=(String)rootClass.get("name");
			try {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:   	// 文档开始事件
					break;
				case XmlPullParser.START_TAG: 	// 元素开始事件,表名方式：  <list><name>zs</name></list>
					boolean isaction = false;
					// On the root start tag a fresh entity is built and each attribute-mapped
					// setter is fed from this tag's attributes. A missing attribute passes null:
					// String setters get null, Boolean becomes false, and numeric types throw,
					// which setMethod logs.
					if(nodeName.equals(root)){
						entity=xmlClassType.getConstructor(clazzs);
						// 赋 root 默认值
						Map<String,Object> attributeClass=xmlClassType.getAttributeClass();// 属性映射
						if(attributeClass!=null && !attributeClass.isEmpty()){
							Iterator<Map.Entry<String, Object>> ita= attributeClass.entrySet().iterator();
							Map.Entry<String,Object> entrys;
							Class<?> type;
							Map<String,Object>maps;
							Method method;
							while(ita.hasNext()){
								entrys=ita.next();
								maps=(Map<String,Object>)entrys.getValue();
								method=(Method)maps.get("method");
								type=(Class<?>)maps.get("type");
								setMethod(method, entity, getAttributeValue(xmlPullParser, entrys.getKey()),type);
							}
							isSet=true;
						}
					}

					// 赋 element 默认值
					if(entity==null){
						entity=xmlClassType.getConstructor(clazzs);
					}
					Map<String,Object> elementClass=xmlClassType.getElementClass();//标签，属性映射
					if(elementClass!=null && !elementClass.isEmpty() && elementClass.containsKey(nodeName)){//判断节点
						Map<String,Object>maps=(Map<String,Object>)elementClass.get(nodeName);//获取属性
						Method method=(Method)maps.get("method");
						Class<?> type=(Class<?>)maps.get("type");
						try {
							// nextText leaves the parser on this element's end tag while eventType
							// still says START_TAG, which is why the name is read again below.
							setMethod(method, entity, xmlPullParser.nextText(),type);
						} catch (XmlPullParserException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
						isSet=true;
						isaction = true;
					}
					// 赋objcet 默认值
					Map<String,Object> objcetClass=xmlClassType.getObjcetClass();
					// 赋list 默认值
					Map<String,Object> listClass=xmlClassType.getListClass();// 集合映射
					nodeName = xmlPullParser.getName();//获取元素名
					pNodeName = nodeName;
					if(objcetClass!=null && !objcetClass.isEmpty() && objcetClass.containsKey(nodeName)){//判断对象
						Map<String,Object>maps=(Map<String,Object>)objcetClass.get(nodeName);
						Method method=(Method)maps.get("method");
						Class<?> target=(Class<?>)maps.get("target");
						Class<?> type=(Class<?>)maps.get("type");
						// The recursion starts on this same start tag with old set to its name,
						// and returns with the parser on the closing tag of the nested root or of
						// this tag.
						T t=getEntity(null,null,target,nodeName);
						if(t!=null){
							setMethod(method, entity, t,type);
							isSet=true;
						}
						isaction = true;
					}
					// 赋list 默认值
					isdela = false;
					// Consumes consecutive list-mapped tags, since getListEntity stops on the
					// first named node outside its list, which may start another list. isdela ends
					// up true when that node differs from the previous one and no element or
					// object was handled here.
					while(true){
						nodeName = xmlPullParser.getName();//获取元素名
						isdela = nodeName != null && !nodeName.equals(pNodeName) && !isaction;
						pNodeName = nodeName;
						if(listClass!=null && !listClass.isEmpty() && listClass.containsKey(nodeName)){//判断集合
							Map<String,Object>maps=(Map<String,Object>)listClass.get(nodeName);
							Method method=(Method)maps.get("method");
							Class<?> target=(Class<?>)maps.get("target");
							Class<?> type=(Class<?>)maps.get("type");
							setMethod(method, entity, getListEntity(null,target,nodeName),type);
							isSet=true;
						}else{
							break;
						}
					}

					// A list that ended on the closing tag of this entity or of its wrapper
					// finishes the entity without advancing, leaving that end tag for the caller.
					if(nodeName!=null && eventType!=XmlPullParser.START_TAG && (nodeName.equals(root) || nodeName.equals(old))){
						runing=false;
						break;
					}
					// This pass has already handled START_TAG, so the node getListEntity stopped
					// on would be skipped by the next() below; its root, element and object
					// mappings are applied here instead.
					if(isdela){
						// 赋 root 默认值
						if(nodeName.equals(root)){
							entity=xmlClassType.getConstructor(clazzs);
							// 赋 root 默认值
							Map<String,Object> attributeClass=xmlClassType.getAttributeClass();// 属性映射
							if(attributeClass!=null && !attributeClass.isEmpty()){
								Iterator<Map.Entry<String, Object>> ita= attributeClass.entrySet().iterator();
								Map.Entry<String,Object> entrys;
								Class<?> type;
								Map<String,Object>maps;
								Method method;
								while(ita.hasNext()){
									entrys=ita.next();
									maps=(Map<String,Object>)entrys.getValue();
									method=(Method)maps.get("method");
									type=(Class<?>)maps.get("type");
									setMethod(method, entity, getAttributeValue(xmlPullParser, entrys.getKey()),type);
								}
								isSet=true;
							}
						}

						// 赋 element 默认值
						if(entity==null){
							entity=xmlClassType.getConstructor(clazzs);
						}
						if(elementClass!=null && !elementClass.isEmpty() && elementClass.containsKey(nodeName)){//判断节点
							Map<String,Object>maps=(Map<String,Object>)elementClass.get(nodeName);//获取属性
							Method method=(Method)maps.get("method");
							Class<?> type=(Class<?>)maps.get("type");
							try {
								setMethod(method, entity, xmlPullParser.nextText(),type);
							} catch (XmlPullParserException e) {
								e.printStackTrace();
							} catch (IOException e) {
								e.printStackTrace();
							}
							isSet=true;
						}
						// 赋 objcet 默认值
						if(objcetClass!=null && !objcetClass.isEmpty() && objcetClass.containsKey(nodeName)){//判断对象
							Map<String,Object>maps=(Map<String,Object>)objcetClass.get(nodeName);
							Method method=(Method)maps.get("method");
							Class<?> target=(Class<?>)maps.get("target");
							Class<?> type=(Class<?>)maps.get("type");
							T t=getEntity(null,null,target,nodeName);
							if(t!=null){
								setMethod(method, entity, t,type);
							}
						}
					}
					break;
				case XmlPullParser.END_TAG: 		// 元素结束事件， 以 无命名空间为识别</pubdate>
					// Closing the root or the wrapper tag ends this entity; the parser is not
					// advanced, so the caller still sees this END_TAG and steps past it.
					if(nodeName.equals(root) || nodeName.equals(old)){
						runing=false;
						pNodeName="";
					}
					break;
				}
				if(runing){
					eventType = xmlPullParser.next();
				}			
				nodeName=null;
			} catch (Exception e) {
				e.printStackTrace();
				// The parser may not have moved, so the entity stops here and is returned as null.
				runing=false;
				isSet=false;
			}
		}
		isRe=false;
		if(isSet){
			return entity;
		}else{
			isSet=false;
			return null;
		}
	}

	/**当元素存在多个对象时**/
	@SuppressWarnings("unchecked")
	private<T> List<T> getListEntity(T entity,Class<?> clazzs,String old){
		// Collects items of clazzs inside the wrapper tag old. Each start tag carrying the item
		// root name becomes an entity through getEntity, which builds a new object at that tag and
		// returns on the item's end tag.
		List<T> list=new ArrayList<T>();
		boolean runing=true;
		try {
			XmlClassType xmlClassType=null;
			if(mapXmlClassType.containsKey(clazzs.getName())){		// 判断缓存对象
				xmlClassType=mapXmlClassType.get(clazzs.getName());		//取出缓存的数据
			}else{	
				xmlClassType=new XmlClassType(clazzs);			//解析内含注解实体
				mapXmlClassType.put(clazzs.getName(), xmlClassType);
			}
			Map<String,Object> rootClass=xmlClassType.getRootClass();
			String root=(String)rootClass.get("name");
			while(eventType!=XmlPullParser.END_DOCUMENT && runing){
				String nodeName=xmlPullParser.getName();
				// Any other named node means the list is over; the method returns without
				// advancing, leaving that node current for getEntity.
				if(nodeName!=null &&  root!=null && !root.equals(nodeName) && !nodeName.equals(old)){
					runing=false;
					isRe=true;
					return  list;
				}
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:   //文档开始事件     
					break; 
				case XmlPullParser.START_TAG:    		// 元素开始事件,表名方式：  <list><name>zs</name></list>
					// The only other start tag that reaches here is the wrapper itself, which is
					// logged and skipped. Example: with old "items" and root "item", the items
					// start prints and each item start adds one entity.
					if(root.equals(nodeName)){	
						entity=getEntity(null,entity,clazzs,old);
						if(entity!=null){
							list.add(entity);
						}
					}else{
						System.out.println("  getListEntity  nodeName   " + nodeName + " not root");
					}
					break;  
				case XmlPullParser.END_TAG:     		// 元素结束事件， 以 无命名空间为识别</pubdate>
					// Stops on the wrapper's end tag, or on any end tag seen before an item was
					// parsed, as in an empty wrapper; the next() below still moves past it.
					if(entity==null || old.equals(nodeName)){
						runing=false;
					}
					break;  
				}
				eventType = xmlPullParser.next(); 
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
	/**
	 * Converts the value, then invokes the setter; reflective failures, parse errors and a null
	 * entity or method are logged, and the property is left unset.
	 */
	private void setMethod(Method method,Object currObj,Object value,Class<?> type){
		try {
			method.invoke(currObj, classToObject(value,type));
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	// 将字符串值转换为对应的包装类型，其他类型原样返回
	private Object classToObject(Object value,Class<?> type){
		// Example: "12" with Integer or int yields 12; "TRUE" with boolean yields true and any
		// other text yields false; lists and nested entities pass through the last branch
		// unchanged.
		if(type==Integer.class){
			return Integer.valueOf((String)value);
		}else if(type==Boolean.class || type==boolean.class){
			return Boolean.valueOf((String)value);
		}else if(type==Byte.class || type==byte.class){
			return Byte.valueOf((String)value);
		}else if(type==Double.class || type==double.class){
			return Double.valueOf((String)value);
		}else if(type==Short.class || type==short.class){
			return Short.valueOf((String)value);
		}else if(type==Float.class || type==float.class){
			return Float.valueOf((String)value);
		}else if(type==int.class){
			return Integer.valueOf((String)value);
		}else if(type==Long.class || type==long.class){
			return Long.valueOf((String)value);
		}else {
			return value;
		}
	}
}
