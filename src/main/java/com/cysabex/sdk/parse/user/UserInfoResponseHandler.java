/*
 * Fills an AccountInfo from an XML response with the response code and message, plus two values
 * read from the info and gameId tags. Those two tags are matched by literal name, ignoring case,
 * and are written straight into public fields. Text is gathered between tags and emptied at each
 * tag boundary.
 */
package com.cysabex.sdk.parse.user;

import com.cysabex.sdk.data.account.AccountInfo;
import com.cysabex.sdk.data.account.UserInfo;
import com.velteren.handler.ResponseXmlHandler;
import com.velteren.response.Response;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * 解析 info 和 gameId
 */
public final class UserInfoResponseHandler extends ResponseXmlHandler {

	private StringBuilder text;

	private AccountInfo data = new AccountInfo();

	@Override
	public final void characters(char[] ch, int start, int length) throws SAXException {
		super.characters(ch, start, length);
		text.append(ch, start, length);
	}

	@Override
	public final void endElement(String uri, String localName, String name) throws SAXException {
		super.endElement(uri, localName, name);

		if (data != null) {

			// Code and message tag names come from UserInfo's static keys, while the values are
			// stored on the AccountInfo.
			if (localName.equalsIgnoreCase(UserInfo.RESP_CODE_KEY)) {
				// 赋值
				data.setRespCode(text.toString());
			} else if (localName.equalsIgnoreCase(UserInfo.RESP_MESG_KEY)) {
				// 赋值
				data.setRespMesg(text.toString());
			} else if (localName.equalsIgnoreCase("info")) {
				// The text of the info tag is assigned directly to the promoText field, without a
				// setter and without trimming.
				data.promoText = text.toString();
			} else if (localName.equalsIgnoreCase("gameId")) {
				// The text of the gameId tag is stored in the lotteryCode field as it was read.
				data.lotteryCode = text.toString();
			}
			// The buffer is emptied after any closing tag, so text from other elements does not
			// reach promoText or lotteryCode.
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
