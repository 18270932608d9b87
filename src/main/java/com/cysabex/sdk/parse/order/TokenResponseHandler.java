/*
 * Fills a GroupFollowUrls with the response code, message, balance fields and plan number from an
 * XML response, using the same buffer cycle as the other handlers. It also copies any betToken
 * value into the static Config.bettoken.
 */
package com.cysabex.sdk.parse.order;

import com.cysabex.sdk.data.common.BaseInfo;
import com.cysabex.sdk.data.group.GroupFollowUrls;
import com.cysabex.sdk.tool.Config;
import com.velteren.handler.ResponseXmlHandler;
import com.velteren.response.Response;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * 解析响应, 同时更新 {@link Config#bettoken}
 */
public final class TokenResponseHandler extends ResponseXmlHandler {

	private StringBuilder text;

	private GroupFollowUrls data = new GroupFollowUrls();

	@Override
	public final void characters(char[] ch, int start, int length) throws SAXException {
		super.characters(ch, start, length);
		text.append(ch, start, length);
	}

	@Override
	public final void endElement(String uri, String localName, String name) throws SAXException {
		super.endElement(uri, localName, name);

		if (data != null) {

			// The response code and message keys are taken from BaseInfo, while the other keys are
			// read from the data object's fields.
			if (localName.equalsIgnoreCase(BaseInfo.RESP_CODE_KEY)) {
				// 赋值
				data.setRespCode(text.toString());
			} else if (localName.equalsIgnoreCase(BaseInfo.RESP_MESG_KEY)) {
				// 赋值
				data.setRespMesg(text.toString());
			} else if (localName.equalsIgnoreCase(data.balanceKey)) {

				data.setBalance(text.toString());
			} else if (localName.equalsIgnoreCase(data.drawBalanceKey)) {

				data.setDrawBalance(text.toString());
			} else if (localName.equalsIgnoreCase(data.freezeBalanceKey)) {

				data.setFreezeBalance(text.toString());
			} else if (localName.equalsIgnoreCase(data.planNoKey)) {
				data.setPlanNo(text.toString());
			} else if (localName.equalsIgnoreCase("betToken")) {
				// The betToken tag name is matched as a literal, ignoring case. Its text is not
				// stored in the response. Instead it overwrites the shared static Config.bettoken
				// with the trimmed text, so " ab12 " becomes "ab12", and the value outlives this
				// handler.
				Config.bettoken = text.toString() != null ? text.toString().trim()
						: "";
			}
			// The buffer is emptied after every closing tag, so the next element's text starts
			// empty.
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
		text.setLength(0);

	}

	@Override
	public final Response getResponse() {
		return data;
	}
}
