package com.belnovia.controlxml;

import java.text.ParseException;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Base class with DOM lookup helpers. Each sibling walk is bounded by the parent's last child.
 */
public class ControlXmlElement {	
	
	// Given a cur node, gets the first child node of name.
	// Returns null if cur is null or no such child is found.
	Node getChild(Node cur, String name) throws ParseException {
		return this.getChild(cur, name, 1);
	}

	Node getChild(Node cur, String name, int instance) throws ParseException {		
		if (cur != null) {
			Node child = cur.getFirstChild();
			Node lastChild = cur.getLastChild();
			for (int i = 0; i < instance; i++) {
				while (child != null && !child.getNodeName().equals(name)) {
					if (child == lastChild) {
						return null;
					} else {
						child = child.getNextSibling();
					}
				}
			}
			return child;
		} else {
			StringBuilder sb = new StringBuilder();
			sb.append("Could not find instance ");
			sb.append(instance);
			sb.append(" of ").append(name);
			return null;
		}
	}

	// Given a cur node, gets the next sibling with name.
	// Returns null if cur is null; throws if no such sibling is found.
	Node getNextSiblingByName(Node cur, String name) throws ParseException {
		if (cur != null) {
			Node res = null;
			Node lastSibling = cur.getParentNode().getLastChild();
			if (cur == lastSibling)
				res = null;
			else
				res = cur.getNextSibling();
			while (res != null) {
				if (res.getNodeName().equals(name))
					return res;
				else {
					if (res == lastSibling)
						res = null;
					else
						res = res.getNextSibling();
				}
			}
			// Reaching the end without a match throws, unlike getChild, which returns null.
			throw new ParseException("Could not find next instance of " + name,
					0);
		}
		return null;
	}

	/**
	 * Returns null when the node, its attribute map or the attribute is absent. An attribute that
	 * is present but empty gives "".
	 */
	String getAttr(Node node, String name) {
		String res = null;
		if (node != null) {
			NamedNodeMap attrs = node.getAttributes();
			if (attrs != null) {
				Node attr = attrs.getNamedItem(name);
				if (attr != null) {
					if (attr.getNodeValue() != null)
						res = attr.getNodeValue().toString();
				}
			}
		}
		return res;
	}
	
}
