package com.calmebex.moumou.core.xml;

/**
 * Builder扩展
 */
public class XMLBuilder {

    public static final String DOUBLE_QUOTATION = "\"";
    public static final String SPACE = " ";
    public static final String LEFT_BRACKET = "<";
    public static final String EMPTY = "";
    public static final String LEFT_BRACKET_WITH_END = "</";
    public static final String RIGHT_BRACKET = ">";
    private final int offset;

    private final int closeLength;

    private final StringBuilder sb;

    /**
     * 输出xml结构体
     */
    public XMLBuilder(String nodeName) {
        // Index just past "<name", where attributes go; for "a" it is 2 in "<a></a>".
        offset = nodeName.length() + 1;
        sb = new StringBuilder();
        sb.append(LEFT_BRACKET).append(nodeName).append(RIGHT_BRACKET).append(LEFT_BRACKET_WITH_END).append(nodeName).append(RIGHT_BRACKET);
        // Length of the closing tag, for example 4 for "</a>".
        closeLength = (LEFT_BRACKET_WITH_END + nodeName + RIGHT_BRACKET).length();
    }

    /**
     * 向节点添加子节点
     */
    public void appendChild(String xml) {
        // Inserts after the first '>', the open tag's end, as attribute values are escaped; each
        // call goes before earlier children.
        sb.insert(sb.indexOf(RIGHT_BRACKET) + 1, xml);
    }

    /**
     * 向节点添加属性
     */
    public void insertAttribute(String key, String value) {
        // Each attribute lands right after the name, so later ones come out before earlier ones;
        // values are escaped.
        sb.insert(offset, SPACE + key + "=" + "\"" + escapeAttribute(value) + "\"");
    }

    private static String escapeAttribute(String value) {
        if (value == null) {
            return null;
        }
        return value.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /**
     * 向节点添加文本
     */
    public void insertValue(String value) {
        int currentLength = sb.length();
        // Inserts text just before the closing tag, after any children.
        int indexInsert = currentLength - closeLength;
        sb.insert(indexInsert, value);
    }

    @Override
    public String toString() {
        return sb.toString();
    }
}
