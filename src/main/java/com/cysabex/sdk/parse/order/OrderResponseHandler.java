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
	 * Created with the handler and not reset in startDocument, so a second document parsed by the
	 * same handler writes into the same object.
	 */
	private PlanDetail data = new PlanDetail();

	@Override
	public final void characters(char[] ch, int start, int length) throws SAXException {
		super.characters(ch, start, length);
		text.append(ch, start, length);
	}

	@Override
	public final void endElement(String uri, String localName, String name) throws SAXException {
		super.endElement(uri, localName, name);

		if (data != null) {

			// Tags are matched by localName, ignoring case. SAX gives an empty localName unless
			// the parser is namespace-aware. Only the first matching branch runs, so the order of
			// these checks decides which setter gets a tag.
			if (localName.equalsIgnoreCase(Response.RESP_CODE_KEY)) {
				// 赋值
				data.setRespCode(text.toString());
			} else if (localName.equalsIgnoreCase(Response.RESP_MESG_KEY)) {
				// 赋值
				data.setRespMesg(text.toString());
			} else if (localName.equalsIgnoreCase(data.gameKey)) {

				data.setCreator(text.toString());
			} else if (localName.equalsIgnoreCase(data.issueNoKey)) {

				data.setBalance(text.toString());
			} else if (localName.equalsIgnoreCase(data.accountKey)) {

				data.setEndTime(text.toString());
			} else if (localName.equalsIgnoreCase(data.reserverScoreKey)) {

				data.setIssuer(text.toString());
			} else if (localName.equalsIgnoreCase(data.playTypeKey)) {

				data.setExpireTime(text.toString());
			} else if (localName.equalsIgnoreCase(data.contentKey)) {

				data.setProgress(text.toString());
			} else if (localName.equalsIgnoreCase(data.surplusPartKey)) {

				data.setHitCount(text.toString());
			} else if (localName.equalsIgnoreCase(data.processKey)) {

				data.setLotteryType(text.toString());
			} else if (localName.equalsIgnoreCase(data.planStatusKey)) {

				data.setRemark(text.toString());
			} else if (localName.equalsIgnoreCase(data.publicTypeKey)) {

				data.setSortOrder(text.toString());
			} else if (localName.equalsIgnoreCase(data.titleKey)) {

				data.setMinAmount(text.toString());
			} else if (localName.equalsIgnoreCase(data.descKey)) {

				data.setMaxAmount(text.toString());
			} else if (localName.equalsIgnoreCase(data.betContentKey)) {

				data.setServiceFee(text.toString());
			} else if (localName.equalsIgnoreCase(data.publicTypeKey)) {

				data.setUnitPrice(text.toString());
			} else if (localName.equalsIgnoreCase(data.totalPartKey)) {

				data.setQuota(text.toString());
			} else if (localName.equalsIgnoreCase(data.perAmountKey)) {

				data.setRank(text.toString());
			} else if (localName.equalsIgnoreCase(data.soldPartKey)) {

				data.setSales(text.toString());
			} else if (localName.equalsIgnoreCase(data.buyPartKey)) {

				data.setStartTime(text.toString());
			} else if (localName.equalsIgnoreCase(data.reservePartKey)) {

				data.setNickname(text.toString());
			} else if (localName.equalsIgnoreCase(data.timeKey)) {

				data.setViewCount(text.toString());
			} else if (localName.equalsIgnoreCase(data.multipleKey)) {

				data.setSharePercent(text.toString());
			} else if (localName.equalsIgnoreCase(data.amountKey)) {

				data.setNote(text.toString());
			} else if (localName.equalsIgnoreCase(data.prizeDeductKey)) {

				data.setOwner(text.toString());
			} else if (localName.equalsIgnoreCase(data.orgAmountKey)) {

				data.setGroupName(text.toString());
			} else if (localName.equalsIgnoreCase(data.joinedPersonKey)) {

				data.setCoverUrl(text.toString());
			}

			// Clearing on every end tag keeps one element's text out of the next element's value,
			// whether or not the tag matched.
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
		// Returns the same object the parse filled in, including any values left from earlier
		// documents.
		return data;
	}
}
