/*
 * Tree node that can also hold a whole tree. addElement puts parentless nodes in a root map and
 * inserts the others by a depth-first search, from the first root, for the node whose id equals
 * their parent id. getJsonString serializes recursively from that root. A root must be added
 * before any child, and each parent before its children. Children live in hash maps keyed by node
 * id, so output order is not insertion order.
 */
package net.velnetix.build.components;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.velnetix.util.UtilBase;

import org.apache.log4j.Logger;

public class TreeElement {
  // 节点ＩＤ，全数据库唯一的ＩＤ号
  private String nodeID = "";
  //父结点ＩＤ号，初始化时只需要设置此值，就可将子树自动排到父结点下面
  private String parentID = "";
  //结点名称
  private String nodeName = "";
  private String nodeUrl = "";
  private String nodeData="";
  /**
   * Unlike the other text fields, nodeLeaf starts as null, and its getter keeps null.
   */
  private String nodeLeaf = null;
  //是否已经被选中 
  private boolean checked = false;
  //子结点
  private Map childElement = new HashMap();
  
  private static Logger log = Logger.getLogger(net.velnetix.build.components.TreeElement.class);
  //根节点
  private Map rootElement = new HashMap();
  
  /**
   * With no root yet, getRootElement returns null and the recursive call fails on it, so a root
   * must be added first.
   */
  public boolean addElement(TreeElement element) throws Exception{
      if (element.hasParent()){
            //有父节点，开始处理父子关系
          TreeElement root = getRootElement();
          return addElement(root,element);
      }
      else{
          //无父节点，加到根结点里面
          String nodeId = element.getNodeID();
          // Roots are keyed by id, so a second root with the same id replaces the first.
          rootElement.put(nodeId,element);
          return true;
      }
  }
  
  /**
   * 递归把子树加进母树
   * @param targetElement
   * @param subElement
   * @throws Exception
   */
  
  public boolean addElement(TreeElement targetElement,TreeElement subElement) throws Exception{
	  // Returns true when subElement was attached under targetElement or any of its descendants.
	  // Returns false when no node with its parent id is found, and the element is then kept
	  // nowhere.
	  boolean ifSuccess = false;
      String parentId = subElement.getParentID();
      String currentId = targetElement.getNodeID();
      boolean hasChild = targetElement.hasChild();
      
      if (parentId.equals(currentId)){
          targetElement.addChild(subElement);
      	  return true ;
      }else{
          if (hasChild){
              //有子节点，遍历子节点，将相应的子树加到相应样子节点中
              Map children = targetElement.getChildren();
              boolean hasElement = children.containsKey(parentId);
              // On a direct-child hit, the parent is removed, given the child and put back under
              // the same key, so it stays in place.
              if (hasElement){
                  //子结点中有目标丹Ｄ，将其把结点重子结点中移除
                  TreeElement parentElement = removeJsonElement(children, parentId);
                  
                  parentElement.addChild(subElement);

                  children.put(parentId,parentElement);
                  
                  return true;
              }else{
                  //子结点中没有要找的结点，遍历所有子节点寻找相应节点
                  Iterator it = children.entrySet().iterator();
                  while (it.hasNext()){
                      Map.Entry entry = (Map.Entry)it.next();
                      TreeElement tmp = (TreeElement)entry.getValue();
                      // The depth-first search stops at the first subtree that accepts the
                      // element.
                      boolean has = addElement(tmp, subElement);
                      if (has){
                          return has;   
                      }
                  }
              } 
          }else{
              return false;
          }
      }
      
      return ifSuccess;
  }

  
  /**
   * 得到当前结点的ＪＳＯＮ
   */
  public StringBuffer getJsonString(){
      TreeElement root = getRootElement();
      
      if (root == null){
          return new StringBuffer();
      }
      
      return getJsonString(root);
  }
  
  /**
   * Writes the same id/text/userdata layout as TreeBuilder, but marks checked nodes regardless of
   * children and adds no tree type or child flag.
   */
  public StringBuffer getJsonString(TreeElement element){
     StringBuffer jsonStr = new StringBuffer(); 

     //把节点信息写进去
     jsonStr.append("{\"id\":\"").append(jsonText(element.getNodeID())).append("\",\"text\":\"").append(jsonText(element.getNodeName())).append("\"");
     jsonStr.append(",\"userdata\":[");
     jsonStr.append(new StringBuffer("{\"name\":\"url\",\"content\":\"").append(jsonText(element.getNodeUrl())).append("\"}").toString());
     jsonStr.append(new StringBuffer(",{\"name\":\"data\",\"content\":\"").append(jsonText(element.getNodeData())).append("\"}").toString());
     jsonStr.append("]");

     //判断是否需要设计checkbox属性
     if (element.isChecked()){
    	 
    	jsonStr.append(",\"checked\":\"1\"");
     }
     
     //遍历子树
     if (element.hasChild()){
    	 jsonStr.append(",\"item\":[");
    	 StringBuffer subStr = new StringBuffer();
    	 
    	 Map child = element.getChildren();
    	 Iterator it = child.entrySet().iterator();
    	 while (it.hasNext()){
    		 Map.Entry entry = (Map.Entry)it.next();
    		 TreeElement tmp = (TreeElement)entry.getValue();
    		 //递归调用
    		 subStr.append(this.getJsonString(tmp)).append(",");
    	 }
    	 // Drops the trailing comma, and hasChild guarantees at least one entry. Example: "a,b,"
    	 // becomes "a,b".
    	 jsonStr.append(subStr.substring(0,subStr.length()-1));
    	 jsonStr.append("]");
     }
    
     jsonStr.append("}");
    
	 return jsonStr;
  }

  public boolean hasChild(){
      if (childElement.isEmpty()){
          return false;   
      }else{
          return true;
      }
  }
  
  /**
   * Null, empty and "0" parent ids all mean a root node.
   */
  public boolean hasParent(){
      if (this.getParentID()==null || this.getParentID().equals("0")
          || "".equals(this.getParentID())){
          return false;
      }else{
          return true;
      }
  }
  
  /**
   * 对根元素进行定位
   */
  public TreeElement getRootElement(){
      // With several roots, only one is used, and which one depends on hash-map iteration order.
      if (rootElement.isEmpty())
          return null;       
      //目前只处理一棵树    
      Iterator it = rootElement.entrySet().iterator();
      Map.Entry entry = (Map.Entry)it.next();
      TreeElement tmp = (TreeElement)entry.getValue();       
      return tmp;
  }
  
  private String jsonText(String value) {
    return value == null ? null : String.valueOf(UtilBase.jsonFilter(value));
  }

  private TreeElement removeJsonElement(Map elements,String nodeID) throws Exception{
    TreeElement jsonElement = (TreeElement)elements.remove(nodeID);        
    return jsonElement;
  }
  
  /**
   * Children are keyed by node id, so a child with an existing id replaces the earlier one.
   */
  private void addChild(TreeElement jsonElement){
      String nodeID = jsonElement.getNodeID();
      childElement.put(nodeID,jsonElement);
  }
  
  public Map getChildren(){
      return childElement;
  }
 
  /**
   * The nodeID, nodeName and parentID getters turn null into "", while nodeUrl, nodeData and
   * nodeLeaf return the raw value.
   */
  public String getNodeID() {
    return nodeID==null?"":nodeID;
  }
 
  public void setNodeID(String nodeID) {
    this.nodeID = nodeID;
  }
 
  public String getNodeName() {
    return nodeName==null?"":nodeName;
  }
 
  public void setNodeName(String nodeName) {
    this.nodeName = nodeName;
  }
 
  public String getParentID() {
    return parentID==null?"":parentID;
  }
 
  public void setParentID(String parentID) {
    this.parentID = parentID;
  }

  public boolean isChecked() {
    return checked;
  }

  public void setChecked(boolean checked) {
    this.checked = checked;
  }

public String getNodeUrl() {
	return nodeUrl;
}

public void setNodeUrl(String nodeUrl) {
	this.nodeUrl = nodeUrl;
}

public String getNodeData() {
	return nodeData;
}

public void setNodeData(String nodeData) {
	this.nodeData = nodeData;
}

public String getNodeLeaf() {
	return nodeLeaf;
}

public void setNodeLeaf(String nodeLeaf) {
	this.nodeLeaf = nodeLeaf;
}

}
