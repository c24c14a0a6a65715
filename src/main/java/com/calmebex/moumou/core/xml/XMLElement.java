package com.calmebex.moumou.core.xml;

import org.jivesoftware.smack.packet.Element;

import java.io.Serializable;

/**
 * xml接口
 *
 */
public interface XMLElement extends Element,Serializable {
}
