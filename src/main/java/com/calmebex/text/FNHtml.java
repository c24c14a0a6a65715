/*
 * Turns HTML into Spanned text with Html.fromHtml, which passes tags it does not handle itself to
 * HtmlTagHandler. HtmlTagHandler then routes them to SpanTagHandlers registered by tag name. On an
 * opening tag, the handler object is set as a zero-length SPAN_MARK_MARK span at the current end
 * of the output, and the tag's attributes are stored if the handler wants them. On the closing
 * tag, that mark is found by the handler's class and removed, and the handler applies its span
 * from the mark to the current end. The handler map and the stored attributes persist across
 * fromHtml calls.
 */
package com.calmebex.text;

import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.Spanned;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.HashMap;

import org.xml.sax.XMLReader;

/**
 * Generate HTML styled text container. Call method fromHtml() or
 * fromHtmlWithImageGetter() to transform HTML text into Spannable format, which
 * can be set to android textView.
 * 
 * You can add more custom handlers by implementing interface SpanTagHandler.
 * 
 */
public class FNHtml {

	/**
	 * applySpan covers startTagIdx up to output.length(). Its attributes argument is null when
	 * needsAttributes returns false.
	 */
	public interface SpanTagHandler {

		public void applySpan(Editable output,
				HashMap<String, Attribute> attributes, int startTagIdx);

		public boolean needsAttributes();

		public String getTagName();
	}

	/**
	 * One parsed attribute, filled from five consecutive entries of the parser's attribute data.
	 */
	public class Attribute implements Serializable {
		public String prefix;
		public String name;
		public String qname;
		public String type;
		public String value;

		public String getPrefix() {
			return prefix;
		}

		public void setPrefix(String prefix) {
			this.prefix = prefix;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getQname() {
			return qname;
		}

		public void setQname(String qname) {
			this.qname = qname;
		}

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}

		public String getValue() {
			return value;
		}

		public void setValue(String value) {
			this.value = value;
		}

	}

	// contains all added handlers
	private HashMap<String, SpanTagHandler> tagHandlers = new HashMap<String, FNHtml.SpanTagHandler>();

	private HtmlTagHandler tagHandler;

	// attributes read when a custom tag opens, kept until it closes
	private HashMap<String, HashMap<String, Attribute>> openAttributes = new HashMap<String, HashMap<String, Attribute>>();

	public FNHtml() {
		tagHandler = new HtmlTagHandler();
	}

	public Spanned fromHtml(String html) {
		return Html.fromHtml(html, null, tagHandler);
	}

	public Spanned fromHtmlWithImageGetter(String html, Html.ImageGetter imgGetter) {
		return Html.fromHtml(html, imgGetter, tagHandler);
	}

	/**
	 * For a given tag name, the handler added last wins.
	 */
	public void addHandler(SpanTagHandler handler) {
		String tagName = handler.getTagName();
		if (tagHandlers.containsKey(tagName)) {
			tagHandlers.remove(tagName);
		}
		tagHandlers.put(tagName, handler);
	}

	public void removeHandler(String tagName) {
		tagHandlers.remove(tagName);
	}

	public void clearHandlers() {
		tagHandlers.clear();
	}

	/**
	 * SPAN_MARK_MARK keeps the zero-length mark at the opening offset while text is appended after
	 * it.
	 */
	private void openTag(String tagName, Editable output) {
		int startTagIdx = output.length();
		
		if (tagHandlers.containsKey(tagName)) {
			output.setSpan(tagHandlers.get(tagName), startTagIdx, startTagIdx,
					Spannable.SPAN_MARK_MARK);
		}
	}

	/**
	 * Attributes and the span are consumed here, so a later tag with the same name starts fresh.
	 */
	private void closeTag(String tagName, XMLReader xmlReader, Editable output) {
		int endTagIdx = output.length();
		
		if (tagHandlers.containsKey(tagName)) {
			SpanTagHandler handler = tagHandlers.get(tagName);
			Object span = findSpan(output, handler.getClass());
			int startTagIdx = output.getSpanStart(span);

			output.removeSpan(span);

			HashMap<String, Attribute> attributes = null;
			if (handler.needsAttributes()) {
				attributes = openAttributes.remove(tagName);
			}

			// Nothing is applied when the tag enclosed no text or no mark position was found.
			if (startTagIdx != endTagIdx && startTagIdx >= 0) {
				handler.applySpan(output, attributes, startTagIdx);
			}
		}
	}

	/**
	 * Reaches through the reader's non-public fields by reflection to a flat String array that
	 * holds five entries per attribute, plus a count. For example, a count of 2 needs at least 10
	 * slots, and the second attribute reads data[5] to data[9]. The map is keyed by local name.
	 * Any exception yields an empty map.
	 */
	private HashMap<String, Attribute> readAttributes(XMLReader xmlReader) {
		try {
			Field elementField = xmlReader.getClass().getDeclaredField(
					"theNewElement");
			elementField.setAccessible(true);
			Object element = elementField.get(xmlReader);
			Field attsField = element.getClass().getDeclaredField("theAtts");
			attsField.setAccessible(true);
			Object atts = attsField.get(element);
			Field dataField = atts.getClass().getDeclaredField("data");
			dataField.setAccessible(true);
			String[] data = (String[]) dataField.get(atts);
			Field lengthField = atts.getClass().getDeclaredField("length");
			lengthField.setAccessible(true);
			int len = (Integer) lengthField.get(atts);

			// A count that is not positive, or an array with fewer than len * 5 slots, yields an
			// empty map.
			if (len <= 0 || data == null || data.length < len * 5) {
				return new HashMap<String, FNHtml.Attribute>();
			}

			HashMap<String, Attribute> attributes = new HashMap<String, FNHtml.Attribute>();

			for (int i = 0; i < len; i++) {
				Attribute attribute = new Attribute();
				attribute.setPrefix(data[i * 5]);
				attribute.setName(data[i * 5 + 1]);
				attribute.setQname(data[i * 5 + 2]);
				attribute.setType(data[i * 5 + 3]);
				attribute.setValue(data[i * 5 + 4]);
				attributes.put(attribute.getName(), attribute);
			}

			return attributes;
		} catch (Exception e) {
		}

		return new HashMap<String, FNHtml.Attribute>();
	}

	/**
	 * Walks the returned array from its end and returns the first span whose flags are exactly
	 * SPAN_MARK_MARK, which skips spans of the same class that handlers have already applied.
	 * Returns null when there is none.
	 */
	private Object findSpan(Editable output, @SuppressWarnings("rawtypes") Class kind) {
		Object[] spans = output.getSpans(0, output.length(), kind);
		if (spans.length == 0)
			return null;

		for (int i = spans.length; i > 0; i--) {
			if ((output.getSpanFlags(spans[i - 1]) == Spannable.SPAN_MARK_MARK)) {
				return spans[i - 1];
			}
		}
		return null;
	}

	private class HtmlTagHandler implements Html.TagHandler {

		@Override
		public void handleTag(boolean opening, String tag, Editable output,
				XMLReader xmlReader) {
			if (opening) {
				openTag(tag, output);
				// Attributes are read only for registered handlers that ask for them, and are kept
				// under the tag name until closeTag.
				if (tagHandlers.containsKey(tag) && tagHandlers.get(tag).needsAttributes()) {
					openAttributes.put(tag, readAttributes(xmlReader));
				}
			} else {
				closeTag(tag, xmlReader, output);
			}
		}
	}
}
