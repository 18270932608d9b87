package com.velteren.loader;

import com.velteren.handler.ResponseXmlHandler;
import com.velteren.response.Response;

import org.xml.sax.SAXException;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

/**
 * 以 SAX 解析应答. The parser is namespace-aware, since the handlers match element names by
 * localName. A malformed document is reported as an IOException.
 */
public final class RssParser {

	public static Response parse(InputStream in, ResponseXmlHandler handler) throws IOException {
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			factory.setNamespaceAware(true);
			factory.newSAXParser().parse(in, handler);
		} catch (SAXException e) {
			throw new IOException(e.toString());
		} catch (ParserConfigurationException e) {
			throw new IOException(e.toString());
		}
		return handler.getResponse();
	}
}
