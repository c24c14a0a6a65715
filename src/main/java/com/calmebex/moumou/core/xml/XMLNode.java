/*
 * Builds and holds an in-memory XML tree. Each node keeps a name, prefix, namespace, a parent
 * link, attributes in insertion order, and an ordered list of children that are either nested
 * nodes or text. Query methods filter the children by type or name, and the text methods read only
 * the XMLText children. toXML serializes the node through XMLBuilder, using the joined toXML
 * output of every child as the content, so a whole subtree is written recursively.
 */
package com.calmebex.moumou.core.xml;

import com.calmebex.moumou.utils.CommonUtils;

import java.util.LinkedHashMap;
import java.util.LinkedList;

/**
 * XML节点
 *
 */
public class XMLNode implements XMLElement {

    protected String name;
    protected String namespace;
    protected String prefix;

    protected XMLNode parent = null;

    /**
     * A mixed list of XMLNode and XMLText entries, kept in document order.
     */
    protected LinkedList<XMLElement> childs = new LinkedList<XMLElement>();

    /**
     * LinkedHashMap keeps insertion order; adding a key that already exists replaces its value but
     * keeps its position.
     */
    protected LinkedHashMap<String, String> attrs = new LinkedHashMap<String, String>();

    public XMLNode(String name) {
        this(name, "", "", null);
    }

    public XMLNode(String name, String prefix, String namespace) {
        this(name, prefix, namespace, null);
    }

    public XMLNode(String name, String prefix, String namespace, XMLNode parent) {
        super();
        setName(name);
        setPrefix(prefix);
        setNamespace(namespace);
        setParent(parent);
    }

    /**
     * 添加属性
     */
    public void addAttribute(String attrName, String attrValue) {
        attrs.put(attrName, attrValue);
    }

    /**
     * 添加文本
     */
    public void appendText(String text) {
        childs.add(new XMLText(text));
    }

    /**
     * 添加子节点
     */
    public void addElement(XMLNode node) {
        // Does not set the child's parent; addSimpleElement does.
        childs.add(node);
    }

    /**
     * 简单的节点,节点名, 无属性
     */
    public XMLNode addSimpleElement(String nodeName, String text) {
        return addSimpleElement(nodeName, "", "", null, text);
    }

    /**
     * 属性拼装
     */
    public XMLNode addSimpleElement(String nodeName, LinkedHashMap<String, String> attrs, String text) {
        return addSimpleElement(nodeName, "", "", attrs, text);
    }

    public XMLNode addSimpleElement(String nodeName, String prefix, String ns, LinkedHashMap<String, String> attributes, String text) {
        // The new node's parent is set to this node.
        XMLNode node = new XMLNode(nodeName, prefix, ns, this);
        if (!CommonUtils.isEmpty(attributes)) {
            for (String key : attributes.keySet()) {
                node.addAttribute(key, attributes.get(key));
            }
        }
        // A text child is added even when text is null or empty.
        node.appendText(text);
        addElement(node);
        return node;
    }

    /**
     * 获取属性
     */
    public LinkedHashMap<String, String> getAttributes() {
        // Returns the live map, so changes made through it affect this node.
        return attrs;
    }

    /**
     * 获取属性值
     */
    public String getAttribute(String key) {
        // Returns null both when the key is absent and when it maps to null.
        return attrs.containsKey(key) ? attrs.get(key) : null;
    }

    /**
     * 设置所有子元素
     */
    public void setAllElement(LinkedList<XMLElement> elements) {
        // Copies the list, so later changes to the argument do not reach this node.
        this.childs = new LinkedList<XMLElement>(elements);
    }

    /**
     * 获取所有子元素
     */
    public LinkedList<XMLElement> getAllElement() {
        // Returns the live list, not a copy.
        return childs != null ? childs : new LinkedList<XMLElement>();
    }

    /**
     * 获取所有子节点
     */
    public LinkedList<XMLNode> getChilds() {
        LinkedList<XMLNode> xmlNodes = new LinkedList<XMLNode>();

        if (childs.size() > 0) {
            for (XMLElement e : childs) {
                if (e instanceof XMLNode) {
                    xmlNodes.add((XMLNode) e);
                }
            }
        }

        return xmlNodes;
    }

    /**
     * 按名称获取子节点
     */
    public LinkedList<XMLNode> getChildsByName(String name) {
        LinkedList<XMLNode> xmlNodes = new LinkedList<XMLNode>();

        if (childs.size() > 0) {
            for (XMLElement e : childs) {
                // Matches the child's name exactly and case-sensitively, ignoring prefix and
                // namespace.
                if ((e instanceof XMLNode) && (((XMLNode) e).getName().equals(name))) {
                    xmlNodes.add((XMLNode) e);
                }
            }
        }

        return xmlNodes;
    }

    /**
     * 获取第一个子节点
     */
    public XMLNode getFirstChildByName(String name) {

        // Returns the earliest match in child order, or null when there is none.
        if (childs.size() > 0) {
            for (XMLElement e : childs) {
                if ((e instanceof XMLNode) && (((XMLNode) e).getName().equals(name))) {
                    return (XMLNode) e;
                }
            }
        }

        return null;
    }

    /**
     * 获取本节点的内容
     */
    public String getContent() {
        StringBuilder sb = new StringBuilder();

        for (XMLElement e : childs) {
            sb.append(e.toXML());
        }

        return sb.toString();
    }

    /**
     * 获取文本
     */
    public LinkedList<String> getTexts() {
        LinkedList<String> texts = new LinkedList<String>();
        if (childs.size() > 0) {
            for (XMLElement e : childs) {
                if (e instanceof XMLText) {
                    String text = ((XMLText) e).getText();
                    // Null and empty texts are skipped.
                    if (text != null && text.length() > 0) {
                        texts.add(text);
                    }
                }
            }
        }

        return texts;
    }

    /**
     * 获取所有的文本合成1个
     */
    public String getCombineText() {
        StringBuffer sb = new StringBuffer();
        String ret = "";
        // A single text child is returned as it is, even if it is null or empty. Otherwise the
        // non-empty texts are joined; for example, text "a", a node, then text "b" gives "ab".
        if (childs.size() == 1 && (childs.get(0) instanceof XMLText)) {
            ret = ((XMLText) childs.get(0)).getText();
        } else {
            if (childs.size() > 0) {
                for (XMLElement e : childs) {
                    if (e instanceof XMLText) {
                        String text = ((XMLText) e).getText();
                        if (text != null && text.length() > 0) {
                            sb.append(text);
                        }
                    }
                }
            }

            ret = sb.toString();
        }
        return ret;
    }

    @Override
    public CharSequence toXML() {
        XMLBuilder builder = new XMLBuilder(name);

        for (String key : attrs.keySet()) {
            // Each attribute is inserted right after the tag name, so they come out in reverse
            // order. For example, name a with x=1 then y=2 gives <a y="2" x="1"></a>.
            builder.insertAttribute(key, attrs.get(key));
        }
        // The content goes after the first '>', which is the end of the opening tag because
        // attribute values escape '>'. The example then becomes <a y="2" x="1">content</a>.
        builder.appendChild(getContent());
        return builder.toString();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public XMLNode getParent() {
        return parent;
    }

    public void setParent(XMLNode parent) {
        this.parent = parent;
    }

    public String getNamespace() {
        return namespace;
    }

    public void setNamespace(String namespace) {
        this.namespace = namespace;
    }
}
