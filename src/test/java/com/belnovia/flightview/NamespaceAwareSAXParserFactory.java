/*
 * Wraps the JVM's default SAX parser factory, made namespace-aware in the constructor, and
 * forwards parser creation and feature calls to it.
 */
package com.belnovia.flightview;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;

/**
 * Robolectric takes javax.xml from the JVM, whose SAX parsers report no local names unless they
 * are made namespace-aware; Android's parser reports them by default, and FvXmlHandler matches on
 * them. Replacements installs this factory so that the app parses as it does on a device.
 */
public class NamespaceAwareSAXParserFactory extends SAXParserFactory {
	/**
	 * newDefaultInstance ignores the javax.xml.parsers.SAXParserFactory property, so this wrapper
	 * does not find itself when that property names it.
	 */
	private final SAXParserFactory mFactory = SAXParserFactory.newDefaultInstance();

	public NamespaceAwareSAXParserFactory() {
		mFactory.setNamespaceAware(true);
	}

	@Override
	public SAXParser newSAXParser() throws ParserConfigurationException, SAXException {
		// Each call makes a fresh parser from the wrapped factory, so the namespace setting from
		// the constructor applies to every parser.
		return mFactory.newSAXParser();
	}

	@Override
	public void setFeature(String name, boolean value)
			throws ParserConfigurationException, SAXNotRecognizedException, SAXNotSupportedException {
		// Features are set on the wrapped factory, so the parsers it makes carry them.
		mFactory.setFeature(name, value);
	}

	@Override
	public boolean getFeature(String name)
			throws ParserConfigurationException, SAXNotRecognizedException, SAXNotSupportedException {
		return mFactory.getFeature(name);
	}
}
