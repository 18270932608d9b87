/*
 * Builds one PlanDetail from an XML response through SAX callbacks. startDocument creates the text
 * buffer, startElement empties it, characters appends to it, and endElement copies the gathered
 * text into the PlanDetail field whose key equals the closing tag name, ignoring case. A closing
 * tag that matches no key stores nothing and only empties the buffer. startDocument has to run
 * before the other callbacks, because text stays null until then. getResponse returns the filled
 * object, even when the document was partial or empty.
 */
package com.cysabex.sdk.parse.order;

import com.cysabex.sdk.data.group.PlanDetail;
import com.velteren.handler.ResponseXmlHandler;
import com.velteren.response.Response;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * 解析方案详情响应
 */
public final class OrderResponseHandler extends ResponseXmlHandler {

	/**
	 * Holds character data gathered since the last tag. SAX may split one text node into
	 * several calls, so the chunks are appended.
	 */
	private StringBuilder text;

	/**
	 * This object is created with the handler, not in startDocument. If the same handler parses a
	 * second document, it writes into this same object, and fields missing from the second
	 * document keep their earlier values.
	 */
	private PlanDetail data = new PlanDetail();

	@Override
	public final void characters(char[] ch, int start, int length) throws SAXException {
		super.characters(ch, start, length);
		// Each chunk is appended rather than replacing the buffer, so all chunks of one text node
		// are kept. The buffer is emptied only at tag boundaries.
		text.append(ch, start, length);
	}

	@Override
	public final void endElement(String uri, String localName, String name) throws SAXException {
		super.endElement(uri, localName, name);

		if (data != null) {

			// Response code and message are tried first, then each PlanDetail key in order. Only
			// the first matching branch runs, so if two keys held the same tag name, only the
			// earlier setter would get the text.
			if (localName.equalsIgnoreCase(Response.RESP_CODE_KEY)) {
				// 赋值
				data.setRespCode(text.toString());
			} else if (localName.equalsIgnoreCase(Response.RESP_MESG_KEY)) {
				// 赋值
				data.setRespMesg(text.toString());
			} else if (localName.equalsIgnoreCase(data.gameKey)) {

				data.setGame(text.toString());
			} else if (localName.equalsIgnoreCase(data.issueNoKey)) {

				data.setIssueNo(text.toString());
			} else if (localName.equalsIgnoreCase(data.accountKey)) {

				data.setAccount(text.toString());
			} else if (localName.equalsIgnoreCase(data.reserverScoreKey)) {

				data.setReserverScore(text.toString());
			} else if (localName.equalsIgnoreCase(data.playTypeKey)) {

				data.setPlayType(text.toString());
			} else if (localName.equalsIgnoreCase(data.contentKey)) {

				data.setContent(text.toString());
			} else if (localName.equalsIgnoreCase(data.surplusPartKey)) {

				data.setSurplusPart(text.toString());
			} else if (localName.equalsIgnoreCase(data.processKey)) {

				data.setProcess(text.toString());
			} else if (localName.equalsIgnoreCase(data.planStatusKey)) {

				data.setPlanStatus(text.toString());
			} else if (localName.equalsIgnoreCase(data.publicTypeKey)) {

				data.setPublicType(text.toString());
			} else if (localName.equalsIgnoreCase(data.titleKey)) {

				data.setTitle(text.toString());
			} else if (localName.equalsIgnoreCase(data.descKey)) {

				data.setDesc(text.toString());
			} else if (localName.equalsIgnoreCase(data.betContentKey)) {

				data.setBetContent(text.toString());
			} else if (localName.equalsIgnoreCase(data.unitPriceKey)) {

				data.setUnitPrice(text.toString());
			} else if (localName.equalsIgnoreCase(data.totalPartKey)) {

				data.setTotalPart(text.toString());
			} else if (localName.equalsIgnoreCase(data.perAmountKey)) {

				data.setPerAmount(text.toString());
			} else if (localName.equalsIgnoreCase(data.soldPartKey)) {

				data.setSoldPart(text.toString());
			} else if (localName.equalsIgnoreCase(data.buyPartKey)) {

				data.setBuyPart(text.toString());
			} else if (localName.equalsIgnoreCase(data.reservePartKey)) {

				data.setReservePart(text.toString());
			} else if (localName.equalsIgnoreCase(data.timeKey)) {

				data.setTime(text.toString());
			} else if (localName.equalsIgnoreCase(data.multipleKey)) {

				data.setMultiple(text.toString());
			} else if (localName.equalsIgnoreCase(data.amountKey)) {

				data.setAmount(text.toString());
			} else if (localName.equalsIgnoreCase(data.prizeDeductKey)) {

				data.setPrizeDeduct(text.toString());
			} else if (localName.equalsIgnoreCase(data.orgAmountKey)) {

				data.setOrgAmount(text.toString());
			} else if (localName.equalsIgnoreCase(data.joinedPersonKey)) {

				data.setJoinedPerson(text.toString());
			}

			// The buffer is emptied after every closing tag, whether or not it matched. For
			// <plan><game>X</game></plan>, closing plan then sees only the text after </game>, not
			// "X" again.
			text.setLength(0);
		}
	}

	@Override
	public final void startDocument() throws SAXException {
		super.startDocument();
		// A fresh buffer for each document keeps text from an earlier parse out of this one.
		text = new StringBuilder();
	}

	@Override
	public final void startElement(String uri, String localName, String name, Attributes att)
			throws SAXException {
		super.startElement(uri, localName, name, att);
		// Emptying the buffer on every opening tag drops text that came before this element, so an
		// element's value starts at its own text.
		text.setLength(0);

	}

	@Override
	public final Response getResponse() {
		// The same PlanDetail instance is returned on every call, typed as the base Response.
		return data;
	}
}
