/*
 * A SAX handler that copies the text of respCode and respMesg elements into a Response, matching
 * them case-insensitively by local name.
 */
package com.velteren.handler;

import com.velteren.response.Response;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ResponseXmlHandler extends DefaultHandler {

	@Override
	public void startDocument() throws SAXException {
		// The buffer is recreated for each parsed document.
		buffer = new StringBuilder();
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		buffer.append(ch, start, length);
	}
	
	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		// Nothing here assigns response, so text is recorded only after a subclass sets the
		// protected field.
		if(response!=null){
			if (localName.equalsIgnoreCase(Response.RESP_CODE_KEY)){
				response.setRespCode(buffer.toString());
			}else if(localName.equalsIgnoreCase(Response.RESP_MESG_KEY)){
				response.setRespMesg(buffer.toString());
			}
		}
	}

	public Response getResponse() {
		return response;
	}
	
	protected Response response;
	protected StringBuilder buffer;
}
