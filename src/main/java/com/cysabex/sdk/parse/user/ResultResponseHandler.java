/*
 * Reads only the response code and message from an XML response into a plain Response. Text is
 * gathered between tags and kept only when the closing tag matches one of those two keys. Every
 * other element is passed over and its text discarded.
 */
package com.cysabex.sdk.parse.user;

import com.velteren.handler.ResponseXmlHandler;
import com.velteren.response.Response;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * 仅解析响应码和响应信息
 */
public final class ResultResponseHandler extends ResponseXmlHandler {

	private StringBuilder text;

	private Response data = new Response();

	@Override
	public final void characters(char[] ch, int start, int length) throws SAXException {
		super.characters(ch, start, length);
		text.append(ch, start, length);
	}

	@Override
	public final void endElement(String uri, String localName, String name) throws SAXException {
		super.endElement(uri, localName, name);
		if (data != null) {

			if (localName.equalsIgnoreCase(Response.RESP_CODE_KEY)) {
				// 赋值
				data.setRespCode(text.toString());
			} else if (localName.equalsIgnoreCase(Response.RESP_MESG_KEY)) {
				// 赋值
				data.setRespMesg(text.toString());
			}

			// The buffer is emptied after any closing tag, so the text of a skipped element never
			// reaches the code or message value.
			text.setLength(0);
		}
	}

	@Override
	public final void startDocument() throws SAXException {
		super.startDocument();
		text = new StringBuilder();
	}

	@Override
	public final void startElement(String uri, String localName, String name, Attributes att)
			throws SAXException {
		super.startElement(uri, localName, name, att);
		// Emptying the buffer on each opening tag drops text that came before the element, so a
		// value holds only that element's own text.
		text.setLength(0);
	}

	@Override
	public final Response getResponse() {
		return data;
	}
}
